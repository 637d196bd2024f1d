package cz.jalrofen.sanitka;

final class  ZoomInListener implements org.eclipse.swt.widgets.z {
	  private MapView view;
	
	  ZoomInListener(MapView view) {
	    this.view = view;
	  }
	
	  public final void a(org.eclipse.swt.widgets.o event) {
	    // Each click doubles the scale.
	    view.setScale(view.scale * 2, (double[])null, true);
	
	    view.a();
	  }
	}
