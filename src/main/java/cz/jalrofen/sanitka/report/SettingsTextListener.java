package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Keeps the OK button enabled only while the input field is not empty.
 */
final class SettingsTextListener implements r {

	private SettingsDialog2 owner;
	
	SettingsTextListener(SettingsDialog2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(q e) {
		this.owner.okButton.c(this.owner.inputField.C().length() > 0);
	}
}
