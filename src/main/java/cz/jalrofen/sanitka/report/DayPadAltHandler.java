package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;
import org.eclipse.swt.d.t;
import org.eclipse.swt.widgets.d;

/**
 * Same two-digit padding as DayPadHandler, applied to a second field.
 */
final class DayPadAltHandler implements r {
    private FormContext form;
    
    private d field;
    
    DayPadAltHandler(final FormContext form, final d field) {
        this.form = form;
        this.field = field;
    }
    
    @Override
    public final void a(final q event) {
        String hodText = this.field.C_();
        // For example, "9" becomes "09" and "" becomes "00".
        while (hodText.length() < 2) {
            hodText = "0" + hodText;
        }
        ((ItemTree)this.field.by()).getItem("text").text = hodText;
        AddressHelper.access$5600(this.form.form);
        this.field.a();
        this.field.a(new t(this.field.C_().length(), this.field.C_().length()));
    }
}
