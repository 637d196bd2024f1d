/*
 * Handles the Enter key for the transport-code dialog's shell, unless a push button has focus.
 * Enter then acts like Tab and moves focus to the next control. On the validTo date field it also
 * fires the OK button's selection listeners before focus moves on.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

final class EnterKeyHandler implements TraverseListener {



        private TransportCodeDialog owner = null;

        EnterKeyHandler(TransportCodeDialog dialog) {
                owner = dialog;
        }




        @Override
        public final void keyTraversed(TraverseEvent event) {
                Control focused;

                // push buttons keep their own handling of Enter
                if (((focused = owner.dialog.getDisplay().getFocusControl()) instanceof Button) &&
                   ((((Button)focused).getStyle() &
                     SWT.PUSH) == SWT.PUSH))
                         return;

                // Enter moves the focus on; on the last date field it also presses OK
                if (event.detail == SWT.TRAVERSE_RETURN) {
                        // A synthetic Selection event with widget set to okButton runs the
                        // listeners attached to OK in open(), as a click would.
                        if (focused==owner.validTo) {
                                Event evt = new Event();
                                evt.widget = owner.okButton;
                                owner.okButton.notifyListeners(SWT.Selection, evt);
                        }
			
                        // Handling OK above can dispose the focused control, so that is checked
                        // before moving focus on.
                        if (!focused.isDisposed()) focused.traverse(SWT.TRAVERSE_TAB_NEXT);
                        // Setting doit to false cancels SWT's default Return traversal, which in a
                        // dialog shell would activate the default button.
                        event.doit = false;
                }
        }
}
