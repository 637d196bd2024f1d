package cz.jalrofen.sanitka;

/**
 * Deletes the selected address row; nothing happens when no row is selected.
 */
final class DeleteItemListener implements org.eclipse.swt.c.B {
   public final void a(org.eclipse.swt.c.A event) {
      int index;
      if((index = AppContext.addressTable.bm()) >= 0) {
         AppContext.deleteAddress(index);
      }

   }

   public final void b(org.eclipse.swt.c.A event) {
   }
}
