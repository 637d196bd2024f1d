/*
 * Enables or disables driver2Table and driver2Label together whenever the person-type combo
 * selection changes, using DispatchDialog.isSpecialCode on the selected index.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.DataControl;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Label;

final class ToolbarStateListener implements SelectionListener {

    private DispatchDialog form;

    ToolbarStateListener(DispatchDialog form) {
        this.form = form;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        // The table and the label are updated in separate try blocks, so a failure for one still
        // lets the other be updated; no selection passes -1 to isSpecialCode.
        try {
            DataControl driver2Table = this.form.driver2Table;
            int personType = this.form.personTypeCombo.getSelectionIndex();
            driver2Table.setEnabled(DispatchDialog.isSpecialCode(personType));
        } catch (Exception e) {
        }

        try {
            Label driver2Label = this.form.driver2Label;
            int personType = this.form.personTypeCombo.getSelectionIndex();
            driver2Label.setEnabled(DispatchDialog.isSpecialCode(personType));
        } catch (Exception e) {
        }

    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
