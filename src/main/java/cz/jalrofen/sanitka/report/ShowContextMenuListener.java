package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.POINT;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.a_2;

final class ShowContextMenuListener implements org.eclipse.swt.c.B {
	private a_2 anchorControl;
	final S textField;
	final int kind;
	final FormContext form;

	ShowContextMenuListener(FormContext context, int addressKind, S text, a_2 anchor) {
		form = context;
		kind = addressKind;
		textField = text;
		anchorControl = anchor;
	}

	@Override
	public final void a(org.eclipse.swt.c.A e) {
		a_2 button;
		org.eclipse.swt.widgets.A menu = (button = (a_2) e.g)
				.aD();
		// The menu is built once and attached to the button; later clicks reuse it.
		if (menu == null) {
			menu = new org.eclipse.swt.widgets.A(form.form.shell, 8);
			org.eclipse.swt.widgets.B item;
			(item = new org.eclipse.swt.widgets.B(menu, 8))
					.a("ostatní");
			// Selecting "ostatní" opens the address picker through AddressSearchListener.
			item.a(13, new AddressSearchListener(this));
			button.a(menu);
		}

		POINT point;
		(point = new POINT()).x = 0;
		// The menu opens at x 0 and a vertical offset from AppContext, converted from button
		// client coordinates to screen coordinates.
		point.y = AppContext.getMenuOffset();
		OS.ClientToScreen(
				button.K, point);
		menu.a(point.x, point.y);
		menu.a(true);

		// WM_KEYDOWN with VK_DOWN highlights the first menu entry
		OS.PostMessage(
				anchorControl.K, 256,
				40, 0);
	}

	@Override
	public final void b(org.eclipse.swt.c.A e) {
	}
}
