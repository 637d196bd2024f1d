package cz.jalrofen.lib.ui;

import org.eclipse.swt.d.a_2;
import org.eclipse.swt.d.t;
import org.eclipse.swt.d.v;
import org.eclipse.swt.widgets.b;

public final class TitleBar extends b {

    public int inset;
    public String text;

    public final String getText() {
        bx();
        return this.text;
    }

    @Override
    public final v e_() {
        v bounds = super.e_();
        // With inset 16, selHeight is 2, so bounds.b grows by 20 and bounds.d shrinks by 21;
        // insets below 8 give selHeight 0.
        final int selHeight = this.inset / 8;
        bounds.b += this.inset + selHeight + selHeight;
        bounds.d -= this.inset + selHeight + selHeight + 1;
        return bounds;
    }

    @Override
    public final t a(int childIndex, int wHint, boolean changed) {
        t size = super.a(childIndex, wHint, changed);
        // Only without a width hint (-1) does size.b grow, by the same 2*selHeight plus inset plus
        // one: 21 for inset 16.
        if (wHint == -1) {
            final int selHeight = this.inset / 8;
            size.b += this.inset + selHeight + 1 + selHeight;
        }
        return size;
    }

    @Override
    public final a_2 g_() {
        return null;
    }

}
