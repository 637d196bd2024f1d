package cz.jalrofen.sanitka.report;

// Enables the OK button when both fields hold the same non-empty text
final class SameTextSyncListener
implements org.eclipse.swt.c.r {

	private PasswordChangeDialog form;
	
	// Constructor...
	SameTextSyncListener(PasswordChangeDialog input) {
		super();
		
		this.form = input;
		return;
	}
	
	// Event handler...
	@Override
	public final void a(org.eclipse.swt.c.q e) {
		boolean state = false;
		
		// Validate...
		if (this.form.newPasswordField.C().length() > 0) {
			state = this.form.newPasswordField.C().equals(this.form.confirmField.C());
		}
		// The button is updated only when its state actually changes.
		if (state != this.form.okButton.aw()) {
			this.form.okButton.c(state);
		}
        return;
	}
}
