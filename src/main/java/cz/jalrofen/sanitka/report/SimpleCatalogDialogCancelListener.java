package cz.jalrofen.sanitka.report;

/**
 * dialog cancel button listener
 */
final class SimpleCatalogDialogCancelListener implements org.eclipse.swt.events.SelectionListener {

	/**
	 * This is set by the constructor and used only by widgetSelected. Default selection on the
	 * cancel button is ignored, so only a real press closes the dialog.
	 */
	private SimpleCatalogDialog dialog = null;

//----------------------------------------------------------------------------
	
	/**
	 * Constructor
	 * @param dialog	the dialog
	 */
	SimpleCatalogDialogCancelListener(SimpleCatalogDialog dialog) {
		this.dialog = dialog;
	}

//----------------------------------------------------------------------------

  /**
   * Default selection is not handled.
   * @param e event object encapsulating event information
   */
  @Override
  public void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {		
  }
    
 /**
  * Closes the dialog.
  * @param e event object encapsulating event information
  */
  @Override
  public void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {		
  	// Closing without setting result leaves it at 0, so open() reports that nothing was saved.
  	this.dialog.shell.close();
  }

}

/* EOF */
