package cz.jalrofen.sanitka.report;

/**
 * Converts [Enter] to [Tab] and confirms the dialog from the last field
 */
final class SimpleCatalogKeyNavigationListener implements org.eclipse.swt.events.TraverseListener {

	private SimpleCatalogDialog dialog = null;

//----------------------------------------------------------------------------
	
	/**
	 * Constructor
	 * @param dialog	the dialog
	 */
	SimpleCatalogKeyNavigationListener(SimpleCatalogDialog dialog) {
		this.dialog = dialog;
	}

//----------------------------------------------------------------------------

  /**
   * Processes the event
   * @param e event to process
   */
  @Override
  public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {
  	
    // Focus is read from the display, not from the event widget.
    org.eclipse.swt.widgets.Control focusedComponent = this.dialog.shell.getDisplay().getFocusControl();
    // Check boxes and other non-push buttons still get Enter turned into Tab.
    if (focusedComponent instanceof org.eclipse.swt.widgets.Button) {
      org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)focusedComponent;
    	// A focused push button keeps its own Enter handling, so the key is passed through
    	// unchanged.
    	if ((button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH) // don't filter strokes if a push button has the focus
    		return;
      }

  	// Other traversal keys, including Tab itself, pass through untouched.
  	if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
  		// fire selection event of the OK button
      if (focusedComponent == this.dialog.validToField) {
    		org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
        event.widget = this.dialog.okButton;
      	// The OK handler may close the dialog and dispose this field, which is why the tab step
      	// checks isDisposed first.
      	this.dialog.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, event);
      	}

    	// convert [Enter] key to [Tab] key
      if (!focusedComponent.isDisposed()) focusedComponent.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);

      // filter [Enter] event itself
    	e.doit = false;
  		}

    }


  }

/* EOF */
