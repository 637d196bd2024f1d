/*
 * Saves the OpenDbDialog shell's size under DbOpenSize_X and DbOpenSize_Y on every resize; open()
 * reads these keys to size the next opening. Moves are not recorded.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;

final class SizeSaveListener implements ControlListener {

	private OpenDbDialog owner;
	
	SizeSaveListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void controlResized(org.eclipse.swt.events.ControlEvent e) {
		Point size = this.owner.shell.getSize();
		AppInfo.service.setUserInt("DbOpenSize_X", size.x);
		AppInfo.service.setUserInt("DbOpenSize_Y", size.y);
	}
	@Override
	public final void controlMoved(org.eclipse.swt.events.ControlEvent e) {
	}
}
