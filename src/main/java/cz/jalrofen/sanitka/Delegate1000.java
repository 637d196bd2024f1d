package cz.jalrofen.sanitka;

/**
 * Menu action forwarding to the matching context handler.
 */
final class Delegate1000 extends org.eclipse.swt.c.z {
   public final void a(org.eclipse.swt.c.A event) {
      AppContext.access$1000();
   }
}
