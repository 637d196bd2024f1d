/*
 * Shows, in the label beside the insurer chooser, the data stored under the chooser's current
 * text, or an empty label when nothing is stored under that text.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class InsurerSelectListener implements ModifyListener {



        private TransportCodeDialog owner = null;


        InsurerSelectListener(TransportCodeDialog dialog) {
          owner = dialog;
        }


        @Override
        public final void modifyText(ModifyEvent e) {
                String id = null;
				// The key is the displayed text, so an insurer ID typed or selected maps to the
				// name stored for it in open(); a failed lookup or cast leaves id null.
				try { id = (String)owner.insurer.getData(owner.insurer.getText()); }
                catch (Exception ex) {   }

                if (id==null)  {
                    owner.insurerLabel.setText("");
                }
                else {
                        owner.insurerLabel.setText(id);
                }

        }
}
