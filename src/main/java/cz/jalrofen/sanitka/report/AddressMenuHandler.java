package cz.jalrofen.sanitka.report;

import cz.jalrofen.data.items.Item;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.POINT;
import org.eclipse.swt.widgets.A;
import org.eclipse.swt.widgets.B;
import org.eclipse.swt.widgets.a_2;

/**
 * Builds and shows the origin source menu the first time it is triggered, then reuses it.
 */
final class AddressMenuHandler implements org.eclipse.swt.c.B
{
    final int caseIndex;

	AddressMenuHandler(FormContext form, org.eclipse.swt.widgets.z listener, int caseIndex, a_2 anchor)
    {
        this.form = form;
        this.listener = listener;
        this.caseIndex = caseIndex;
        this.anchor = anchor;
    }

    public final void a(org.eclipse.swt.c.A event)
    {
        a_2 widget = (a_2)event.g;
        A menu = widget.aD();
        // The menu is created once and kept on the widget, so later changes to transport type or
        // ICP do not change its items.
        if (menu == null)
        {
            menu = new A(form.form.shell, 8);
            // For transport type 2 only the "ostatní" item is offered.
            if (form.form.transportType != 2)
            {
	            B item = new B(menu, 8);
	            item.a("z domova");
	            item.a(13, listener);
	            menu.b(item);
	            // ze žádaného ZZ
	            Item icpItem = ReportDocument.findByName(form.form.itemTree, "ICP");
	            String icp = icpItem != null ? icpItem.getItem("text").text : "";
	            // The item for the requesting facility is added only when the ICP text is not
	            // empty; a missing ICP item counts as empty.
	            if (icp.length() > 0)
	            {
		            item = new B(menu, 8);
		            item.a("z požadujícího ZZ");
		            item.a(new IcpLookupHandler(this, icp));
	            }
	            // z jiného ZZ
	            item = new B(menu, 8);
	            item.a("z jiného ZZ");
	            item.a(13, new AddressListHandler(this));
            }
            B item = new B(menu, 8);
            item.a("ostatní");
            item.a(13, new AddressLoadListener2(this));
            widget.a(menu);
        }
        // Places the menu under the widget's left edge, shifted down by the configured offset, in
        // screen coordinates.
        POINT coord = new POINT();
        coord.x = 0;
        coord.y = AppContext.getMenuOffset();
        OS.ClientToScreen(widget.K, coord);
        menu.a(coord.x, coord.y);
        menu.a(true);
        // post a Down arrow key press (WM_KEYDOWN, VK_DOWN) to the anchor
        OS.PostMessage(anchor.K, 256, 40, 0);
    }

    public final void b(org.eclipse.swt.c.A event) {}

    final FormContext form;
    private org.eclipse.swt.widgets.z listener;
    private a_2 anchor;
}
