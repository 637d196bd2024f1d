/*
 * Selection listener that calls AppContext.reload each time its widget is selected.
 */
package cz.jalrofen.sanitka;

final class ReloadAction extends org.eclipse.swt.events.SelectionAdapter {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      AppContext.reload();
   }
}
