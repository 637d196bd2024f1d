package cz.jalrofen.sanitka;

final class  ZoomOutListener implements org.eclipse.swt.widgets.z {
	  private MapView view;
	
	  ZoomOutListener(MapView view) {
	    this.view = view;
	  }
	
	  public final void a(org.eclipse.swt.widgets.o event) {
		  // Each click halves the scale.
		  view.setScale(view.scale / 2, (double[])null, true);
	
	    view.a();
	  }
	}
