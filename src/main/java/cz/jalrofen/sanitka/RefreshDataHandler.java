package cz.jalrofen.sanitka;

/**
 * Selection callback that triggers a data refresh.
 */
final class RefreshDataHandler implements org.eclipse.swt.events.SelectionListener {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      AppContext.access$7100();
   }

   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
   }
}
