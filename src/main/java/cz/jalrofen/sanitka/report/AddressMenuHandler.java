/*
 * Shows a popup menu of origin sources under the pressed button. Each item is wired to a handler
 * that fills the form's origin address. The menu is disposed and rebuilt on every press, and the
 * item handlers receive this object to reach the shared form and caseIndex.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Button;

/**
 * Builds and shows the origin source menu each time it is triggered.
 */
final class AddressMenuHandler implements org.eclipse.swt.events.SelectionListener
{
    /**
     * Values below 2 make the item handlers also set ODKUD_HRADIZP to 1.
     */
    final int caseIndex;

	AddressMenuHandler(FormContext form, org.eclipse.swt.widgets.Listener listener, int caseIndex, Button anchor)
    {
        this.form = form;
        // The caller's listener serves the "z domova" item and is also that menu's default item.
        this.listener = listener;
        this.caseIndex = caseIndex;
        this.anchor = anchor;
    }

    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event)
    {
        Button widget = (Button)event.widget;
        Menu menu = widget.getMenu();
        // The menu is rebuilt on each press and kept on the widget, so its items follow the
        // current transport type and ICP.
        if (menu != null)
        {
            menu.dispose();
        }
        menu = new Menu(form.form.shell, 8);
        // With transportType 2 only the "ostatní" item is offered. Otherwise the home item, the
        // requesting-ZZ item (when an ICP is present) and the other-ZZ item come first.
        if (form.form.transportType != 2)
        {
            MenuItem item = new MenuItem(menu, 8);
            item.setText("z domova");
            item.addListener(SWT.Selection, listener);
            menu.setDefaultItem(item);
            // ze žádaného ZZ
            ItemTree icpItem = ReportDocument.findByName(form.form.itemTree, "ICP");
            // A missing ICP item counts as an empty code, which drops the requesting-ZZ entry.
            String icp = icpItem != null ? icpItem.getItem("text").stringValue : "";
            if (icp.length() > 0)
            {
	            item = new MenuItem(menu, 8);
	            item.setText("z požadujícího ZZ");
	            item.addSelectionListener(new IcpLookupHandler(this, icp));
            }
            // z jiného ZZ
            item = new MenuItem(menu, 8);
            item.setText("z jiného ZZ");
            // Every press creates fresh handler instances for the new menu.
            item.addListener(SWT.Selection, new AddressListHandler(this));
        }
        MenuItem item = new MenuItem(menu, 8);
        item.setText("ostatní");
        item.addListener(SWT.Selection, new OriginOtherAddressListener(this));
        widget.setMenu(menu);
        // The menu opens at x 0 and y getMenuOffset() in the button's coordinates, converted to
        // display coordinates.
        Point coord = new Point(0, 0);
        coord.x = 0;
        coord.y = AppContext.getMenuOffset();
        coord = widget.toDisplay(coord);
        menu.setLocation(coord.x, coord.y);
        menu.setVisible(true);
    }

    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {}

    /**
     * Item handlers read this through owner.form.
     */
    final FormContext form;
    private org.eclipse.swt.widgets.Listener listener;
    private Button anchor;
}
