/*
 * Passes a selection on its control to bk() on the owner's dialogShell; a default selection is
 * ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SettingsOkListener implements SelectionListener {

	private SettingsDialog2 owner;
	
	SettingsOkListener(SettingsDialog2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		this.owner.dialogShell.bk();
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {}
}
