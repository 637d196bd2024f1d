package cz.jalrofen.sanitka.report;

/**
 * Povolí OK dialogu zdravotního výkonu, jen když je vyplněn kód.
 */
final class ButtonEnableListener implements org.eclipse.swt.events.ModifyListener {

	private ProcedureEditDialog dialog;

	ButtonEnableListener(ProcedureEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
		// This runs on every edit, so clearing the code disables OK again. Spaces count as a
		// filled code because the text is not trimmed.
		this.dialog.okButton.setEnabled(this.dialog.codeText.getText().length() > 0);
	}
}
