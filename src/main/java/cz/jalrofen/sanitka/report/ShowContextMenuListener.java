/*
 * Shows a pop-up menu under the clicked button. The menu is built on first use with one "ostatní"
 * item wired to an AddressSearchListener for this listener, attached to the button and reused
 * afterwards. The kind, textField and form fields are package-visible because that search listener
 * reads them.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Button;

final class ShowContextMenuListener implements org.eclipse.swt.events.SelectionListener {
	private Button anchorControl;
	final Text textField;
	final int kind;
	final FormContext form;

	ShowContextMenuListener(FormContext context, int addressKind, Text text, Button anchor) {
		form = context;
		kind = addressKind;
		textField = text;
		anchorControl = anchor;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
		Button button;
		org.eclipse.swt.widgets.Menu menu = (button = (Button) e.widget)
				.getMenu();
		if (menu == null) {
			menu = new org.eclipse.swt.widgets.Menu(form.form.shell, 8);
			org.eclipse.swt.widgets.MenuItem item;
			(item = new org.eclipse.swt.widgets.MenuItem(menu, 8))
					.setText("ostatní");
			item.addListener(SWT.Selection, new AddressSearchListener(this));
			button.setMenu(menu);
		}

		Point point;
		(point = new Point(0, 0)).x = 0;
		// The point (0, menu offset) is in button coordinates; toDisplay turns it into the display
		// coordinates that Menu.setLocation uses.
		point.y = AppContext.getMenuOffset();
		point = button.toDisplay(
				point);
		menu.setLocation(point.x, point.y);
		menu.setVisible(true);
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
	}
}
