/*
 * Doubles the map scale on each event, then gives keyboard focus back to the map view.
 */
package cz.jalrofen.sanitka;

final class  ZoomInListener implements org.eclipse.swt.widgets.Listener {
	  private MapView view;
	
	  ZoomInListener(MapView view) {
	    this.view = view;
	  }
	
	  public final void handleEvent(org.eclipse.swt.widgets.Event event) {
	    view.setScale(view.scale * 2, null, true);
	
	    view.setFocus();
	  }
	}
