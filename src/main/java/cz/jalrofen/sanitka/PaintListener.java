package cz.jalrofen.sanitka;

import cz.jalrofen.lib.AppSupport;

final class PaintListener implements org.eclipse.swt.c.x {
	  private MapView view;
	
	  PaintListener(MapView view) {
	    this.view = view;
	  }

	  public final void a(org.eclipse.swt.c.w event) {
	    org.eclipse.swt.d.i gc = null;
	    try {
	      gc = event.a;
	      // Holding the view's lock keeps tiles, overlays and route consistent while drawing.
	      synchronized (view) {
	        view.drawTiles(gc);
	        view.drawMaps(gc);
	        view.drawRoute(gc, view.points, view.routeColor, view.markerSize);
	      }
	    } catch (Exception e) {
	      view.log.a("draw map error", e);
	      // Failures are logged and shown to the user, not rethrown into the paint loop.
	      AppSupport.showError(e, view.aH(), "MapView#Paint");
	    } finally {
	      if (gc != null) {
	        // Releases the graphics context even when drawing failed.
	        gc.l();
	      }
	    }
	      }
	}
