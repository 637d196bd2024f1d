/*
 * Selection listener that opens the transport codes through AppContext.openTransportCodes when
 * selected.
 */
package cz.jalrofen.sanitka;

final class OpenTransportCodesAction extends org.eclipse.swt.events.SelectionAdapter {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      AppContext.openTransportCodes();
   }
}
