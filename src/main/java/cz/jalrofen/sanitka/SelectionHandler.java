/*
 * Opens the person selected in the person table for editing each time the selection changes.
 */
package cz.jalrofen.sanitka;

final class SelectionHandler implements org.eclipse.swt.events.SelectionListener {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      int index;
      // getSelectionIndex returns -1 when nothing is selected, and then nothing is edited.
      if((index = AppContext.personTable.getSelectionIndex()) >= 0) {
         AppContext.editPerson(index);
      }

   }

   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
   }
}
