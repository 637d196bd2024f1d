package cz.jalrofen.sanitka;

/**
 * Selection callback that triggers a data refresh.
 */
final class RefreshDataHandler implements org.eclipse.swt.c.B {
   public final void a(org.eclipse.swt.c.A event) {
      AppContext.access$7100();
   }

   public final void b(org.eclipse.swt.c.A event) {
   }
}
