/*
 * Shows the catalog description of the diagnosis code picked in the dialog's diagnosisTable in
 * diagnosisLabel whenever the selection changes.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class DescriptionLookupListener implements SelectionListener {

    private DispatchDialog form;

    DescriptionLookupListener(DispatchDialog form) {
        this.form = form;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        String description;
        // Any exception while reading the selection or looking it up, and a code absent from
        // AppContext.DiagnosisCatalog, both leave description null, so the label is cleared to an
        // empty string.
        try {
            int index = this.form.diagnosisTable.getSelectionIndex();
            String code = this.form.diagnosisTable.getItem(index);
            description = (String)AppContext.DiagnosisCatalog.get(code);
        } catch (Exception e) {
            description = null;
        }

        String text;
        if (description != null) {
            text = description;
        } else {
            text = "";
        }

        this.form.diagnosisLabel.setText(text);
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
