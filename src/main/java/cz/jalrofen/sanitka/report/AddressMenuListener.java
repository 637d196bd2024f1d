/*
 * Opens a popup menu at the button that fired the event, offering three ways to fill the dialog's
 * from address: AddressCopyListener copies the residence, AddressQueryListener picks a type 3
 * address, and the third item uses AddressLoadListener. Each item listener receives this object
 * and reaches the dialog through its dialog field.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.graphics.Point;

import cz.jalrofen.sanitka.AppContext;

/*
 * Odvozená třída pro zpracování událostí MenuListener
 */
final class AddressMenuListener implements org.eclipse.swt.events.SelectionListener {
	
	/**
	 * Package-visible so the item listeners can read it.
	 */
	final DispatchDialog dialog;

	AddressMenuListener(DispatchDialog dialog) { this.dialog = dialog; }

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)event.widget;
		org.eclipse.swt.widgets.Menu popupMenu = button.getMenu();
		// The menu is built on the first click and kept on the button, so later clicks reuse it.
		if (popupMenu == null) {
			/* Vytvoření kontextové nabídky */
			popupMenu = new org.eclipse.swt.widgets.Menu(dialog.dialogShell, 8);
			org.eclipse.swt.widgets.MenuItem menuItem = new org.eclipse.swt.widgets.MenuItem(popupMenu, 8);
			menuItem.setText("z domova"); //$NON-NLS-1$
            menuItem.addSelectionListener(new AddressCopyListener(this));
			org.eclipse.swt.widgets.MenuItem menuItem2 = new org.eclipse.swt.widgets.MenuItem(popupMenu, 8);
			menuItem2.setText("ze zdravotnick\u00e9ho za\u0159\u00edzen\u00ed"); //$NON-NLS-1$
			// The second and third items register for SWT.Selection instead of the one-argument
			// form used by the first item.
			menuItem2.addListener(org.eclipse.swt.SWT.Selection, new AddressQueryListener(this));
			org.eclipse.swt.widgets.MenuItem menuItem3 = new org.eclipse.swt.widgets.MenuItem(popupMenu, 8);
			menuItem3.setText("ostatn\u00ed"); //$NON-NLS-1$
			menuItem3.addListener(org.eclipse.swt.SWT.Selection, new AddressLoadListener(this));
			button.setMenu(popupMenu);
		}
		  
		Point point = new Point(0, 0);
		point.x = 0;
		point.y = AppContext.getMenuOffset();
		// The point is in button coordinates: the left edge, getMenuOffset() below the top,
		// converted to screen coordinates for setLocation.
		point = button.toDisplay(point);
		popupMenu.setLocation(point.x, point.y);
		popupMenu.setVisible(true);
	}

	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}
}
