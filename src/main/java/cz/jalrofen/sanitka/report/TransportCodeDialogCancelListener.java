/*
 * Closes the TransportCodeDialog's shell on selection without setting its result, unlike
 * TransportCodeSaveListener, which sets result to 1 first; default selection is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class TransportCodeDialogCancelListener implements SelectionListener {



        private TransportCodeDialog owner = null;

        TransportCodeDialogCancelListener(TransportCodeDialog dialog) {
                owner = dialog;
        }
        
        public final void widgetDefaultSelected(SelectionEvent ev) {
        }

        public final void widgetSelected(SelectionEvent ev) {
                this.owner.dialog.close();
        }
}
