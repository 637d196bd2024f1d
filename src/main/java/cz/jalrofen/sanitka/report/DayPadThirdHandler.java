package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;
import org.eclipse.swt.d.t;
import org.eclipse.swt.widgets.d;

/**
 * Pads the third field to two digits, matching the other pad handlers.
 */
final class DayPadThirdHandler implements r {
    private FormContext form;
    
    private d field;
    
    DayPadThirdHandler(final FormContext form, final d field) {
        this.form = form;
        this.field = field;
    }
    
    @Override
    public final void a(final q event) {
        String minText = this.field.C_();
        // For example, "3" becomes "03".
        while (minText.length() < 2) {
            minText = "0" + minText;
        }
        ((ItemTree)this.field.by()).getItem("text").text = minText;
        AddressHelper.access$5600(this.form.form);
        this.field.a();
        this.field.a(new t(this.field.C_().length(), this.field.C_().length()));
    }
}
