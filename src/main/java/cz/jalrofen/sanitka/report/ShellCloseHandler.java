/*
 * On each resize of the shell, stores its width and height as user settings when it is not
 * maximized, and always stores whether it is maximized as "1" or "0". Moves are ignored.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;

final class ShellCloseHandler implements ControlListener {
    private VehicleLogWindow model;
    
    ShellCloseHandler(final VehicleLogWindow model) {
        this.model = model;
    }
    
    @Override
    public final void controlResized(org.eclipse.swt.events.ControlEvent e) {
        final Point size = this.model.shell.getSize();
        final boolean maximized = this.model.shell.getMaximized();
        // Size is not saved while maximized, so the last normal size stays stored.
        if (!maximized) {
            AppInfo.service.setUserInt("StazkaShellSize_X", size.x);
            AppInfo.service.setUserInt("StazkaShellSize_Y", size.y);
        }
        AppInfo.service.setUserString("StazkaShellMaximized", maximized ? "1" : "0");
    }
    
    @Override
    public final void controlMoved(org.eclipse.swt.events.ControlEvent e) {
    }
}
