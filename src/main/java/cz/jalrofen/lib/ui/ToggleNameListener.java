package cz.jalrofen.lib.ui;

import org.eclipse.swt.a.n;
import org.eclipse.swt.a.o;
import org.eclipse.swt.a_2;

final class ToggleNameListener extends n {

    private DataControl owner;

    ToggleNameListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void g(o event) {
        // Uses the same Open/Close wording as AccessibleNameListener, so both paths report alike.
        event.g = (DataControl.isPopupOpen(this.owner) ? a_2.a("SWT_Close")
            : a_2.a("SWT_Open"));
    }

}
