/*
 * On every text change, calls okButton.c with true exactly when inputField.C() returns a non-empty
 * string.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class SettingsTextListener implements ModifyListener {

	private SettingsDialog2 owner;
	
	SettingsTextListener(SettingsDialog2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void modifyText(ModifyEvent e) {
		this.owner.okButton.c(this.owner.inputField.C().length() > 0);
	}
}
