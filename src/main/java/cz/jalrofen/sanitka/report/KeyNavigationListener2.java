package cz.jalrofen.sanitka.report;

/**
 * Converts [Enter] to [Tab] and confirms the dialog from the last field
 */
final class KeyNavigationListener2 implements org.eclipse.swt.c.G {

	private SimpleCatalogDialog dialog = null;

//----------------------------------------------------------------------------
	
	/**
	 * Constructor
	 * @param dialog	the dialog
	 */
	KeyNavigationListener2(SimpleCatalogDialog dialog) {
		this.dialog = dialog;
	}

//----------------------------------------------------------------------------

  /**
   * Processes the event
   * @param e event to process
   */
  @Override
  public void a(org.eclipse.swt.c.F e) {
  	
    org.eclipse.swt.widgets.f focusedComponent = this.dialog.shell.bz().t();
    if (focusedComponent instanceof org.eclipse.swt.widgets.a_2) {
      org.eclipse.swt.widgets.a_2 button = (org.eclipse.swt.widgets.a_2)focusedComponent;
    	// A focused push button keeps its own Enter handling, so the key is passed through
    	// unchanged.
    	if ((button.g() & 8) == 8) // don't filter strokes if a push button has the focus
    		return;
      }

  	if (e.e == 4) {
  		// fire selection event of the OK button
      if (focusedComponent == this.dialog.validToField) {
    		org.eclipse.swt.widgets.o event = new org.eclipse.swt.widgets.o();
        event.b = this.dialog.okButton;
      	this.dialog.okButton.b(13, event);
      	}

    	// convert [Enter] key to [Tab] key
      focusedComponent.q(16);

      // filter [Enter] event itself
    	e.d = false;
  		}

    }


  }

/* EOF */
