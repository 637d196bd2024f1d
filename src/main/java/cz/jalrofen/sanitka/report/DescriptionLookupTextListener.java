/*
 * Keeps diagnosisLabel in step with text typed into diagnosisTable, looking the whole current text
 * up as a code in AppContext.DiagnosisCatalog on every modification.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class DescriptionLookupTextListener implements ModifyListener {

    private DispatchDialog form;

    DescriptionLookupTextListener(DispatchDialog form) {
        this.form = form;
    }

    @Override
    public final void modifyText(ModifyEvent event) {
        String description;
        // A partial code that matches no catalog key, or any exception, yields an empty label
        // rather than the last description.
        try {
            String code = this.form.diagnosisTable.getText();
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
}
