package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.S;

/**
 * On each event, resets the scrolled composite's origin to 0, 10.
 */
final class ScrollResetListener implements org.eclipse.swt.c.i {

    ScrollResetListener(DispatchDialog form) {
    }

    @Override
    public final void a(org.eclipse.swt.c.h event) {
        S scrolledComposite = (S)event.g;
        scrolledComposite.av(0, 10);
    }

    @Override
    public final void a() {
    }
}
