package cz.jalrofen.lib.ui;

import org.eclipse.swt.a.n;
import org.eclipse.swt.a.o;
import org.eclipse.swt.d.t;
import org.eclipse.swt.d.v;

final class AccessibleTextExtListener extends n {

    private DataControl owner;

    AccessibleTextExtListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void a(final o event) {
        // event.a becomes -1 only when the point lies inside owner.ar(); otherwise it is left as
        // it was.
        final t ht = this.owner.I(event.b, event.c);
        if (this.owner.ar().a(ht)) {
            event.a = -1;
        }
    }

    @Override
    public final void b(final o event) {
        final v bounds = this.owner.ar();
        // Only the origin is converted through aF().J; width and height are copied unchanged.
        final t location = this.owner.aF().J(bounds.a, bounds.b);
        event.b = location.a;
        event.c = location.b;
        event.d = bounds.c;
        event.e = bounds.d;
    }

    @Override
    public final void c(final o event) {
        event.f = 0;
    }

    @Override
    public final void d(final o event) {
        event.f = 0x2e;
    }

    @Override
    public final void e(final o event) {
        event.f = 0;
    }

    @Override
    public final void f(final o event) {
        event.g = this.owner.editor.C();
    }

}
