/*
 * On selection, deletes the address that is currently selected in the address table, passing its
 * row index to AppContext.deleteAddress.
 */
package cz.jalrofen.sanitka;

final class DeleteItemListener implements org.eclipse.swt.events.SelectionListener {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      int index;
      // getSelectionIndex returns -1 when no row is selected, and then nothing is deleted.
      if((index = AppContext.addressTable.getSelectionIndex()) >= 0) {
         AppContext.deleteAddress(index);
      }

   }

   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
   }
}
