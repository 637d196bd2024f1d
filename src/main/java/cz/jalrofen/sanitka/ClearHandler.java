/*
 * Button listener whose selection calls AppContext.deleteFromThirdTable to remove the vehicle-tab
 * entry; a default selection (such as Enter) does nothing.
 */
package cz.jalrofen.sanitka;

/**
 * "Smazat" on the vehicle tab.
 */
final class ClearHandler implements org.eclipse.swt.events.SelectionListener {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      AppContext.deleteFromThirdTable();
   }

   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
   }
}
