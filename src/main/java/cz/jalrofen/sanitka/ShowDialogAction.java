package cz.jalrofen.sanitka;

/**
 * Opens the application dialog over the main shell.
 */
final class ShowDialogAction extends org.eclipse.swt.c.z {
   public final void a(org.eclipse.swt.c.A event) {
      AppContext.showDialog(AppContext.mainShell);
   }
}
