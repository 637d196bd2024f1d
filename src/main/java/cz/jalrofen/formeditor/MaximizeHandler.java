/*
 * On every resize, stores whether the shell is maximized as the user string FormMaximized, "1" or
 * "0", through AppInfo.service; moves are ignored.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.lib.i.AppInfo;

class MaximizeHandler implements org.eclipse.swt.events.ControlListener {
    private PrintPreview window;

    MaximizeHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void controlResized(org.eclipse.swt.events.ControlEvent e) {
        AppInfo.service.setUserString("FormMaximized", window.shell.getMaximized() ? "1" : "0");
    }

    @Override
    public final void controlMoved(org.eclipse.swt.events.ControlEvent e) {
    }
}
