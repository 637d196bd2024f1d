/*
 * Records the main shell's size and maximized flag in AppInfo.service on every resize, and ignores
 * moves.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.ControlListener;

final class ShellStateSaver implements ControlListener
{
	@Override
	public final void controlResized(org.eclipse.swt.events.ControlEvent e)
	{
		boolean maximized;
		org.eclipse.swt.graphics.Point size = AppContext.mainShell.getSize();
		// The size is stored only while the shell is not maximized, so the last normal size
		// survives maximizing. ShellMaximized is written as "1" or "0" in both cases.
		if (!(maximized = AppContext.mainShell.getMaximized())) {
			AppInfo.service.setUserInt("ShellSize_X", size.x);
			AppInfo.service.setUserInt("ShellSize_Y", size.y);
		}
		AppInfo.service.setUserString("ShellMaximized", maximized ? "1" : "0");
	}
    @Override
    public final void controlMoved(org.eclipse.swt.events.ControlEvent e) {}
} // ShellStateSaver
