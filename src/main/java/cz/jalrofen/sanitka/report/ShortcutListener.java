/*
 * Key listener that selects every table row when the key is a or A with the exact modifier mask
 * below. It then enables the delete button if any row is selected.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ShortcutListener implements Listener {

    private CostCentreDialog mainForm;

    ShortcutListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void handleEvent(Event event) {
        // Ctrl+A selects all rows
        if (event.stateMask == 262144) {
            // The mask must match exactly, so a press with Shift or Alt also held does not select
            // anything.
            if (event.keyCode == 'a' || event.keyCode == 'A') {
                mainForm.table.selectAll();
                // On an empty table nothing gets selected and the delete button is disabled.
                mainForm.deleteButton.setEnabled(mainForm.table.getSelectionCount() > 0);
            }
        }
    }
}
