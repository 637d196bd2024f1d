package cz.jalrofen.sanitka;

/**
 * "Smazat" on the person tab, the same as the Delete key there.
 */
final class RefreshHandler implements org.eclipse.swt.events.SelectionListener {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      AppContext.deletePerson();
   }

   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
   }
}
