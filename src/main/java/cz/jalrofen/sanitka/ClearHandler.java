package cz.jalrofen.sanitka;

/**
 * Selection callback that clears the view.
 */
final class ClearHandler implements org.eclipse.swt.events.SelectionListener {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      AppContext.access$7500();
   }

   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
   }
}
