package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Button handler that opens a popup menu just below the button. The menu is rebuilt on each press
 * and kept on the button.
 */
final class IcpPopupListener implements SelectionListener {
	final FormContext owner;
	private Listener listener;
	final int mode;
	final Text panel;
	IcpPopupListener(FormContext owner, Listener listener, int mode, Text panel) {
		this.owner = owner;
		this.listener = listener;
		this.mode = mode;
		this.panel = panel;
	}
	@Override
	public final void widgetSelected(SelectionEvent event) {
		Button source = (Button)event.widget;
		Menu menu = source.getMenu();
		if (menu != null) {
			source.setMenu(null);
			menu.dispose();
		}
		// The ICP is read each time the menu is built, so the menu reflects the current ICP.
		menu = new Menu(owner.form.shell, SWT.POP_UP);
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText("jiné ZZ");
		item.addListener(SWT.Selection, listener);
		menu.setDefaultItem(item);
		ItemTree control = ReportDocument.findByName(owner.form.itemTree, "ICP");
		// If the ICP item is missing, icp is treated as empty. In that case only the "jiné ZZ"
		// entry is offered.
		String icp = control != null ? control.getItem("text").stringValue : "";
		if (icp.length() > 0) {
			MenuItem magic = new MenuItem(menu, SWT.PUSH);
			magic.setText("požadující ZZ");
			magic.addSelectionListener(new IcpLookupListener(this, icp));
		}
		source.setMenu(menu);
		Point pt = new Point(0, 0);
		pt.x = 0;
		pt.y = AppContext.getMenuOffset();
		// The menu is placed in screen coordinates at the button's left edge, shifted down by
		// AppContext.getMenuOffset().
		pt = source.toDisplay(pt);
		menu.setLocation(pt.x, pt.y);
		menu.setVisible(true);
	}
	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {}
}
