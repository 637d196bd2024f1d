package cz.jalrofen.sanitka;

/**
 * Selection callback that clears the view.
 */
final class ClearHandler implements org.eclipse.swt.c.B {
   public final void a(org.eclipse.swt.c.A event) {
      AppContext.access$7500();
   }

   public final void b(org.eclipse.swt.c.A event) {
   }
}
