/*
 * Forwards each size change of the observed control to MapView.resized(). Moves are ignored, so
 * only resizing reaches the view.
 */
package cz.jalrofen.sanitka;

final class MapViewResizeListener implements org.eclipse.swt.events.ControlListener {
	  private MapView view;
		
		  MapViewResizeListener(MapView view) {
		    this.view = view;
		  }
		
		  public final void controlMoved(org.eclipse.swt.events.ControlEvent e) {
		  }
		
		  public final void controlResized(org.eclipse.swt.events.ControlEvent e) {
		    this.view.resized();
		  }

}
