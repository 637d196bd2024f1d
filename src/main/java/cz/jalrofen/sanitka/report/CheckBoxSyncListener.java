package cz.jalrofen.sanitka.report;

/**
 * Enables OK only when the new password is non-empty and equals the confirmation.
 */
final class CheckBoxSyncListener implements org.eclipse.swt.c.r {

	private PasswordChangeDialog owner;

	CheckBoxSyncListener(PasswordChangeDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void a(org.eclipse.swt.c.q event) {
		boolean value = (owner.newPasswordField.C().length() > 0) && (owner.newPasswordField.C().equals(owner.confirmField.C()));
		// The enabled state is set only when it differs from the current one.
		if (value != owner.okButton.aw())
			owner.okButton.c(value);
	}
}
