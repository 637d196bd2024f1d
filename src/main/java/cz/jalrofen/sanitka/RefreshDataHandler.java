/*
 * Button listener that starts a new person entry through AppContext.newPerson when selected; a
 * default selection is ignored.
 */
package cz.jalrofen.sanitka;

/**
 * "Nová" on the person tab.
 */
final class RefreshDataHandler implements org.eclipse.swt.events.SelectionListener {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      AppContext.newPerson();
   }

   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
   }
}
