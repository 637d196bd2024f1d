/*
 * On each event, sets the map view to MOVE mode when the move button is selected and to NONE when
 * it is not.
 */
package cz.jalrofen.sanitka;

final class ToggleListener implements org.eclipse.swt.widgets.Listener {
	  private MapView view;
	
	  ToggleListener(MapView view) {
	    this.view = view;
	  }
	
	  public final void handleEvent(org.eclipse.swt.widgets.Event event) {
	    view.setMode(view.moveButton.getSelection() ? Mode.MOVE
	                                     : Mode.NONE);
	  }
	}
