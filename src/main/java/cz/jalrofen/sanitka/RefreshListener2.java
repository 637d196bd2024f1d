package cz.jalrofen.sanitka;

final class RefreshListener2 implements org.eclipse.swt.c.c {
	  private MapView view;
		
		  RefreshListener2(MapView view) {
		    this.view = view;
		  }
		
		  /**
		   * Intentionally inert; only the other callback updates the map.
		   */
		  public final void b() {
		  }
		
		  /**
		   * Triggers a full map update.
		   */
		  public final void a() {
		    this.view.updateMap();
		  }

}
