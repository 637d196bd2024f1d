/*
 * Zero-pads the combo's text to at least two characters and stores it in the "text" item of the
 * ItemTree held as the combo's data. It then calls setVzdalenostByDobaTransportu, gives the combo
 * focus and puts the caret at the end.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

final class DayPadHandler implements ModifyListener {
    private FormContext form;
    
    private Combo field;
    
    DayPadHandler(final FormContext form, final Combo field) {
        this.form = form;
        this.field = field;
    }
    
    @Override
    public final void modifyText(final ModifyEvent event) {
        String dnText = this.field.getText();
        // Example: "3" becomes "03" and "" becomes "00"; text of two or more characters is stored
        // unchanged.
        while (dnText.length() < 2) {
            dnText = "0" + dnText;
        }
        ((ItemTree)this.field.getData()).getItem("text").stringValue = dnText;
        this.form.form.setVzdalenostByDobaTransportu();
        this.field.setFocus();
        // Only the stored value is padded; the combo still shows what was typed, so the caret goes
        // to the end of that text.
        this.field.setSelection(new Point(this.field.getText().length(), this.field.getText().length()));
    }
}
