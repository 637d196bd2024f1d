package cz.jalrofen.lib.ui;

import org.eclipse.swt.a.s;
import org.eclipse.swt.a.u;
import org.eclipse.swt.d.t;

final class AccessibleTextListener extends s {

    private DataControl owner;

    AccessibleTextListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void a(u args) {
        args.b = this.owner.editor.b();
    }

    @Override
    public final void b(u args) {
        final t gt = this.owner.editor.B();
        args.b = gt.a;
        // The length is end minus start: gt.a 3 and gt.b 7 give offset 3 and length 4.
        args.c = gt.b - gt.a;
    }

}
