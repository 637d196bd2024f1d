/*
 * Keeps the dialog's OK button enabled only while the new password is non-empty and equals the
 * confirmation text.
 */
package cz.jalrofen.sanitka.report;

final class CheckBoxSyncListener implements org.eclipse.swt.events.ModifyListener {

	private PasswordChangeDialog owner;

	CheckBoxSyncListener(PasswordChangeDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		boolean value = (owner.newPasswordField.getText().length() > 0) && (owner.newPasswordField.getText().equals(owner.confirmField.getText()));
		// Touches the button only when its state actually changes.
		if (value != owner.okButton.getEnabled())
			owner.okButton.setEnabled(value);
	}
}
