package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.POINT;

// -------------------------------------------------------------------------
// PrintMenuTask - shows the print menu (part B, parts A+B).
// -------------------------------------------------------------------------
final class PrintMenuTask implements org.eclipse.swt.c.B {
    final EditTransportDialog owner;


    PrintMenuTask(final EditTransportDialog owner) {
        this.owner = owner;
    }


    @Override
    public final void a(final org.eclipse.swt.c.A e) {
        // INIT
        org.eclipse.swt.widgets.a_2 btn;
        org.eclipse.swt.widgets.A menu;

        // ------------------------------------------------------------------------------
        btn = (org.eclipse.swt.widgets.a_2) e.g;

        menu = btn.aD();
        // The menu is built once and attached to the button; later clicks reuse it, so the default
        // item set from isNew is fixed at first build.
        if (null == menu) {
            // menu
            menu = new org.eclipse.swt.widgets.A(owner.shell, 8);

            // part B
            org.eclipse.swt.widgets.B menuItem =
                    new org.eclipse.swt.widgets.B(menu, 8);
            menuItem.a("tisk části B");
            // The default item is part B for existing documents and A+B for new ones.
            if (!owner.isNew) {
                menu.b(menuItem);
            }
            menuItem.a(13,
                new PrintPartBListener(this));

            // parts A+B
            menuItem =
                    new org.eclipse.swt.widgets.B(menu, 8);
            menuItem.a("tisk části A+B");
            if (owner.isNew) {
                menu.b(menuItem);
            }
            menuItem.a(13,
                new PrintPartABListener(this));

            // finish
            btn.a(menu);
        }

        // ------------------------------------------------------------------------------
        final POINT pt = new POINT();
        pt.x = 0;
        // The menu opens at the button's left edge, AppContext.getMenuOffset() pixels down, turned
        // into screen coordinates.
        pt.y = AppContext.getMenuOffset();
        OS.ClientToScreen(btn.K, pt);
        menu.a(pt.x, pt.y);

        // The menu is made visible before the key message is posted, so the down-arrow reaches the
        // open menu.
        menu.a(true);

        // WM_KEYDOWN with VK_DOWN
        OS.PostMessage(owner.menuHost.K,
            0x100, 40, 0);
    }


    @Override
    public final void b(final org.eclipse.swt.c.A e) {
    }
}
