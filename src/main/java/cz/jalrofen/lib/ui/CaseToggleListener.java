package cz.jalrofen.lib.ui;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;
import org.eclipse.swt.d.t;

final class CaseToggleListener implements r {

    private DataControl owner;

    CaseToggleListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void a(final q event) {
        try {
            String text = this.owner.editor.C();
            final String initial = text;
            if (this.owner.upperCase) {
                text = text.toUpperCase();
            }
            if (this.owner.upperCase) {
                text = text.toUpperCase();
            }
            final t selection = this.owner.editor.B();
            // Text is set only when it changed, but the selection captured before is restored
            // either way; any error is swallowed.
            if (!text.equals(initial)) {
                this.owner.editor.b(text);
            }
            this.owner.setSelection(selection);
        } catch(final Throwable th) {
        }
    }

}
