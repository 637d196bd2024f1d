package cz.jalrofen.sanitka.report;

// Enables the OK button when both fields hold the same non-empty text
final class SameTextSyncListener
implements org.eclipse.swt.events.ModifyListener {

	private PasswordChangeDialog form;
	
	// Constructor...
	SameTextSyncListener(PasswordChangeDialog input) {
		super();
		
		this.form = input;
		return;
	}
	
	// Event handler...
	@Override
	public final void modifyText(org.eclipse.swt.events.ModifyEvent e) {
		boolean state = false;
		
		// Validate...
		if (this.form.newPasswordField.getText().length() > 0) {
			state = this.form.newPasswordField.getText().equals(this.form.confirmField.getText());
		}
		// The button is updated only when its state actually changes.
		if (state != this.form.okButton.getEnabled()) {
			this.form.okButton.setEnabled(state);
		}
        return;
	}
}
