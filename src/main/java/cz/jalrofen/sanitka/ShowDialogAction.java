package cz.jalrofen.sanitka;

/**
 * Opens the application dialog over the main shell.
 */
final class ShowDialogAction extends org.eclipse.swt.events.SelectionAdapter {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      AppContext.showDialog(AppContext.mainShell);
   }
}
