package cz.jalrofen.sanitka;

final class ToggleListener implements org.eclipse.swt.widgets.z {
	  private MapView view;
	
	  ToggleListener(MapView view) {
	    this.view = view;
	  }
	
	  public final void a(org.eclipse.swt.widgets.o event) {
	    // Pressed selects move mode; releasing disables dragging entirely.
	    view.setMode(view.moveButton.p() ? Mode.MOVE
	                                     : Mode.NONE);
	  }
	}
