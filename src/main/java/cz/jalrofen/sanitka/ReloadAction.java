package cz.jalrofen.sanitka;

/**
 * Menu action that reloads the application context.
 */
final class ReloadAction extends org.eclipse.swt.c.z {
   public final void a(org.eclipse.swt.c.A event) {
      AppContext.reload();
   }
}
