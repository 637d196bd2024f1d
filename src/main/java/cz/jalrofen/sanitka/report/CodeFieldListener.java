/*
 * Keeps the transport-code dialog's OK button enabled only while the code field holds at least one
 * character, checking again on every change to that field.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class CodeFieldListener implements ModifyListener {



      private TransportCodeDialog owner = null;

      CodeFieldListener(TransportCodeDialog dialog) {
          owner = dialog;
      }



            @Override
            public final void modifyText(ModifyEvent e) {
                    owner.okButton.setEnabled(owner.code_fld.getText().length()>0);
            }
    }
