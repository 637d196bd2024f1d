/*
 * On every text change of the insurer combo, reads the currently shown insurer code and the name
 * stored under that code as widget data.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class DispatchInsurerSelectionListener implements ModifyListener {

    private DispatchDialog form;

    DispatchInsurerSelectionListener(DispatchDialog form) {
        this.form = form;
    }

    @Override
    public final void modifyText(ModifyEvent event) {
        String insurerId = this.form.insurerTable.getText();
        // getData with a key returns what was stored with setData under the same key, or null when
        // nothing was.
        String insurerName = (String)this.form.insurerTable.getData(insurerId);
    }
}
