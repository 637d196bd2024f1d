package cz.jalrofen.sanitka;

/**
 * Selection callback that runs the same refresh as the Delete key.
 */
final class RefreshHandler implements org.eclipse.swt.events.SelectionListener {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      AppContext.access$7200();
   }

   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
   }
}
