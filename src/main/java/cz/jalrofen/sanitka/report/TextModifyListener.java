/*
 * Enables the find dialog's OK button exactly while the number field holds at least one character,
 * calling setEnabled only when the state actually changes.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class TextModifyListener implements ModifyListener {

	private FindDocumentDialog d;

	TextModifyListener(FindDocumentDialog d) {
		this.d = d;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		boolean enabled = d.numberField.getText().length() > 0;
		if (enabled != d.okButton.getEnabled())
			d.okButton.setEnabled(enabled);
	}

}
