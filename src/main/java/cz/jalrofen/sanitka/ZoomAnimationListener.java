/*
 * Maps the zoom slider position onto a scale between the view's minScale and maxScale along a
 * logarithmic curve.
 */
package cz.jalrofen.sanitka;

final class ZoomAnimationListener implements org.eclipse.swt.widgets.Listener {
	  private MapView view;
	
	  ZoomAnimationListener(MapView view) {
	    this.view = view;
	  }
	
	  public final void handleEvent(org.eclipse.swt.widgets.Event event) {
	    // interpolate the scale logarithmically along the slider position
	    double mins = Math.log(view.minScale);
	    double maxs = Math.log(view.maxScale);
	    // rel is 0 at the slider maximum and 1 at its minimum. For example, with a 0..100 slider
	    // at 75, rel is 0.25; with scales from 1 to 10000 that gives exp(0.25 · ln 10000) = 10.
	    double rel = (double)(view.zoomSlider.getMaximum() - view.zoomSlider.getSelection()) / (view.zoomSlider.getMaximum() - view.zoomSlider.getMinimum());
	    view.setScale(Math.exp(mins + rel * (maxs - mins)), null, true);
	  }
	}
