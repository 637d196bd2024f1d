package cz.jalrofen.sanitka;

final class SelectionHandler2 implements org.eclipse.swt.c.B {
	  private MapView view;
	
	  SelectionHandler2(MapView view) {
	    this.view = view;
	  }
	
	  public final void a(org.eclipse.swt.c.A event) {
	    // The event's field is passed on before the view is refreshed.
	    org.eclipse.swt.g.a_2.a(event.e);
	
	    view.a();
	  }
	
	  public final void b(org.eclipse.swt.c.A event) {
	  }
	}
