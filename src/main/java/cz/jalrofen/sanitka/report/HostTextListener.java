/*
 * Enables the dialog's OK button only while the host field holds non-whitespace text, re-checking
 * after every edit of that field.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class HostTextListener implements ModifyListener {
	private CodeListImportConnectionDialog dialog;
	
	HostTextListener(CodeListImportConnectionDialog dialog) { 
		this.dialog = dialog;
	}

	@Override
	public final void modifyText(ModifyEvent e) {
		try {
			// A host of only spaces trims to empty, so OK stays disabled.
			dialog.okButton.setEnabled(!dialog.hostField.getText().trim().isEmpty());
		} catch (Exception ex) {}
	}
}
