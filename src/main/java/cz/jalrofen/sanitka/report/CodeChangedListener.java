package cz.jalrofen.sanitka.report;

/**
 * code field MODIFY listener
 */
final class CodeChangedListener implements org.eclipse.swt.events.ModifyListener {

	private SimpleCatalogDialog dialog = null;

//----------------------------------------------------------------------------
	
	/**
	 * Constructor
	 * @param dialog	the dialog
	 */
	CodeChangedListener(SimpleCatalogDialog dialog) {
		this.dialog = dialog;
	}

//----------------------------------------------------------------------------

  /**
   * Enables the OK button only when a code is entered.
   * @param e event object encapsulating event information
   */
  @Override
  public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
		// Any non-empty code, even spaces, enables OK; an empty field disables it.
		this.dialog.okButton.setEnabled(this.dialog.codeField.getText().length() > 0);
  	}

}

/* EOF */
