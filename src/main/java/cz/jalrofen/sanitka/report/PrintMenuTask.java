/*
 * Opens a popup with two print choices under the clicked button. The menu is built on the first
 * click and stored on the button, so later clicks reuse it. Each item forwards to a print listener
 * that reaches AddressHelper through this task's owner field.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.graphics.Point;

// -------------------------------------------------------------------------
// PrintMenuTask - shows the print menu (part B, parts A+B).
// -------------------------------------------------------------------------
final class PrintMenuTask implements org.eclipse.swt.events.SelectionListener {
    final AddressHelper owner;


    PrintMenuTask(final AddressHelper owner) {
        this.owner = owner;
    }


    @Override
    public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
        // INIT
        org.eclipse.swt.widgets.Button btn;
        org.eclipse.swt.widgets.Menu menu;

        // ------------------------------------------------------------------------------
        btn = (org.eclipse.swt.widgets.Button) e.widget;

        menu = btn.getMenu();
        // Because the menu is cached, the default item is chosen from owner.isNew once, at the
        // first click, and is not updated later.
        if (null == menu) {
            // menu
            menu = new org.eclipse.swt.widgets.Menu(owner.shell, 8);

            // part B
            org.eclipse.swt.widgets.MenuItem menuItem =
                    new org.eclipse.swt.widgets.MenuItem(menu, 8);
            menuItem.setText("tisk části B");
            if (!owner.isNew) {
                menu.setDefaultItem(menuItem);
            }
            menuItem.addListener(org.eclipse.swt.SWT.Selection,
                new PrintPartBListener(this));

            // parts A+B
            menuItem =
                    new org.eclipse.swt.widgets.MenuItem(menu, 8);
            menuItem.setText("tisk části A+B");
            if (owner.isNew) {
                menu.setDefaultItem(menuItem);
            }
            menuItem.addListener(org.eclipse.swt.SWT.Selection,
                new PrintPartABListener(this));

            // finish
            btn.setMenu(menu);
        }

        // ------------------------------------------------------------------------------
        Point pt = new Point(0, 0);
        pt.x = 0;
        // The point is relative to the button's top-left corner; toDisplay converts it to the
        // screen coordinates that setLocation expects. Example: an offset of 20 places the menu 20
        // pixels below the button's top edge, at its left edge.
        pt.y = AppContext.getMenuOffset();
        pt = btn.toDisplay(pt);
        menu.setLocation(pt.x, pt.y);

        menu.setVisible(true);
    }


    @Override
    public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
    }
}
