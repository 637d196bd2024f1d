/*
 * Halves the map scale on each event, then gives keyboard focus back to the map view.
 */
package cz.jalrofen.sanitka;

final class  ZoomOutListener implements org.eclipse.swt.widgets.Listener {
	  private MapView view;
	
	  ZoomOutListener(MapView view) {
	    this.view = view;
	  }
	
	  public final void handleEvent(org.eclipse.swt.widgets.Event event) {
		  view.setScale(view.scale / 2, null, true);
	
	    view.setFocus();
	  }
	}
