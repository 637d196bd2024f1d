package cz.jalrofen.sanitka;

/**
 * Selection callback that runs the same refresh as the Delete key.
 */
final class RefreshHandler implements org.eclipse.swt.c.B {
   public final void a(org.eclipse.swt.c.A event) {
      AppContext.access$7200();
   }

   public final void b(org.eclipse.swt.c.A event) {
   }
}
