package cz.jalrofen.sanitka;

/**
 * Acts on the selected person row; a negative index means no selection, and nothing happens.
 */
final class SelectionHandler implements org.eclipse.swt.c.B {
   public final void a(org.eclipse.swt.c.A event) {
      int index;
      if((index = AppContext.personTable.bm()) >= 0) {
         AppContext.selectPerson(index);
      }

   }

   public final void b(org.eclipse.swt.c.A event) {
   }
}
