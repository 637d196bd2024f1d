package cz.jalrofen.sanitka.report;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.POINT;

import cz.jalrofen.sanitka.AppContext;

/*
 * Odvozená třída pro zpracování událostí MenuListener
 */
final class AddressMenuListener implements org.eclipse.swt.c.B {
	
	final DispatchDialog dialog;

	AddressMenuListener(DispatchDialog b) { this.dialog = b; }

	/**
	 * The popup menu is built only on the first click and then attached to the button, so later
	 * clicks reuse it.
	 */
	public final void a(org.eclipse.swt.c.A event) {
		org.eclipse.swt.widgets.a_2 button = (org.eclipse.swt.widgets.a_2)event.g;
		org.eclipse.swt.widgets.A popupMenu = button.aD();
		if (popupMenu == null) {
			/* Vytvoření kontextové nabídky */
			popupMenu = new org.eclipse.swt.widgets.A(dialog.dialogShell, 8);
			org.eclipse.swt.widgets.B menuItem = new org.eclipse.swt.widgets.B(popupMenu, 8);
			menuItem.a("z domova"); //$NON-NLS-1$
            menuItem.a(new AddressCopyListener(this));
			org.eclipse.swt.widgets.B menuItem2 = new org.eclipse.swt.widgets.B(popupMenu, 8);
			menuItem2.a("ze zdravotnick\u00e9ho za\u0159\u00edzen\u00ed"); //$NON-NLS-1$
			// The second and third items register with event type 13 instead of the one-argument
			// form used by the first item.
			menuItem2.a(13, new AddressQueryListener(this));
			org.eclipse.swt.widgets.B menuItem3 = new org.eclipse.swt.widgets.B(popupMenu, 8);
			menuItem3.a("ostatn\u00ed"); //$NON-NLS-1$
			menuItem3.a(13, new AddressLoadListener(this));
			button.a(popupMenu);
		}
		  
		POINT point = new POINT();
		point.x = 0;
		// Opens the menu just below the button: the offset is converted from the button's client
		// coordinates to screen coordinates.
		point.y = AppContext.getControlHeight();
		OS.ClientToScreen(button.K, point);
		popupMenu.a(point.x, point.y);
		popupMenu.a(true);
	}

	public final void b(org.eclipse.swt.c.A event) {
	}
}
