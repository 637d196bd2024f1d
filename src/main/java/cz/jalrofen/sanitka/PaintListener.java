/*
 * Repaints the map view on each SWT paint event. While holding the view's monitor it draws the
 * map, then the addresses, then the route from the view's points, color and marker size. Any
 * exception is logged and passed to AppSupport.showError instead of propagating.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.AppSupport;

final class PaintListener implements org.eclipse.swt.events.PaintListener {
	  private MapView view;
	
	  PaintListener(MapView view) {
	    this.view = view;
	  }

	  public final void paintControl(org.eclipse.swt.events.PaintEvent event) {
	    org.eclipse.swt.graphics.GC gc = null;
	    try {
	      gc = event.gc;
	      synchronized (view) {
	        view.paintMap(gc);
	        view.drawAddresses(gc);
	        view.drawRoute(gc, view.points, view.routeColor, view.markerSize);
	      }
	    } catch (Exception e) {
	      view.log.error("draw map error", e);
	      AppSupport.showError(e, view.getShell(), "MapView#Paint");
	    }
	      }
	}
