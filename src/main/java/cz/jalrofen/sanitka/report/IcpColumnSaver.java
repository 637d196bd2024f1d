/*
 * When the shell closes, stores each table column's width as a user int keyed SelectIcpColumn_
 * plus the column index, then saves the settings. Activation does nothing.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.ShellAdapter;

final class IcpColumnSaver extends ShellAdapter {

	private WorkplacePickerDialog	owner;

	IcpColumnSaver(WorkplacePickerDialog owner) {
		this.owner = owner;
	}
	
	public final void shellActivated(org.eclipse.swt.events.ShellEvent event) {
	}

	public final void shellClosed(org.eclipse.swt.events.ShellEvent event) {
		// Remember the column widths
		for (int i = 0; i < this.owner.table.getColumnCount(); i++) {
			AppInfo.service.setUserInt("SelectIcpColumn_" + i, this.owner.table.getColumn(i).getWidth());
		}
		// Any exception from save is swallowed, so closing still proceeds.
		try {
			AppInfo.service.save();
		} catch (Exception e) {
		}
	}

}
