package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;
import org.eclipse.swt.d.t;
import org.eclipse.swt.widgets.d;

/**
 * Left-pads the field to two digits, stores the result in the bound ItemTree, then puts the caret
 * at the end.
 */
final class DayPadHandler implements r {
    private FormContext form;
    
    private d field;
    
    DayPadHandler(final FormContext form, final d field) {
        this.form = form;
        this.field = field;
    }
    
    @Override
    public final void a(final q event) {
        String dnText = this.field.C_();
        // An empty entry becomes "00", and "5" becomes "05". Longer text is left as it is.
        while (dnText.length() < 2) {
            dnText = "0" + dnText;
        }
        ((ItemTree)this.field.by()).getItem("text").text = dnText;
        AddressHelper.access$5600(this.form.form);
        this.field.a();
        // The text is read again so that the caret lands after the padded value.
        this.field.a(new t(this.field.C_().length(), this.field.C_().length()));
    }
}
