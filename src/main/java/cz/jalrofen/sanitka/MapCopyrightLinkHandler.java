/*
 * Opens the clicked link text with the desktop's associated program through Program.launch, then
 * gives keyboard focus back to the map view. Default selection does nothing.
 */
package cz.jalrofen.sanitka;

final class MapCopyrightLinkHandler implements org.eclipse.swt.events.SelectionListener {
	  private MapView view;
	
	  MapCopyrightLinkHandler(MapView view) {
	    this.view = view;
	  }
	
	  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
	    org.eclipse.swt.program.Program.launch(event.text);
	
	    view.setFocus();
	  }
	
	  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	  }
	}
