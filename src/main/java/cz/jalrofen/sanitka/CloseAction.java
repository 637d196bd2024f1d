/*
 * Selection listener that closes the application's main shell, AppContext.mainShell, each time its
 * widget is selected.
 */
package cz.jalrofen.sanitka;

final class CloseAction extends org.eclipse.swt.events.SelectionAdapter {
	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		AppContext.mainShell.close();
	}
}
