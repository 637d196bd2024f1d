/*
 * Writes the picker dialog's shell size and maximized flag to the user settings on every resize,
 * while moves are ignored. The size is written only while the shell is not maximized.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;

final class WorkplacePickerWindowStateSaver implements ControlListener {

	private WorkplacePickerDialog	owner;

	WorkplacePickerWindowStateSaver(WorkplacePickerDialog owner) {
		this.owner = owner;
	}
	
	public final void controlResized(org.eclipse.swt.events.ControlEvent e) {
		Point size = this.owner.dialogShell.getSize();
		boolean maximized;
		// A maximized shell leaves the stored size untouched, so the settings keep the last
		// unmaximized size.
		if (!(maximized = this.owner.dialogShell.getMaximized())) {
			AppInfo.service.setUserInt("SelectIcpSize_X", size.x);
			AppInfo.service.setUserInt("SelectIcpSize_Y", size.y);
		}
		AppInfo.service.setUserString("SelectIcpMaximized", maximized ? "1" : "0");
	}

	public final void controlMoved(org.eclipse.swt.events.ControlEvent e) {
	}

}
