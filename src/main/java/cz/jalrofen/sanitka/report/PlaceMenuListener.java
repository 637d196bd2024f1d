/*
 * Shows a popup menu under the clicked button, offering three ways to set the to-address. The menu
 * is built on the first click and stored on the button, so later clicks reuse it along with its
 * item listeners. The first item is handled by PlaceMenuItemListener, and the other two by
 * LoadTypeThreeAddresses and LoadOtherAddresses.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

final class PlaceMenuListener implements SelectionListener
{
	final DispatchDialog owner;
	
	PlaceMenuListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		// Callers that fire a synthetic Selection, as SearchPersonListener does, must set
		// event.widget to the button, or this cast fails.
		Button aw = (Button) event.widget;
		org.eclipse.swt.widgets.Menu m = aw.getMenu();
		
		if (m == null)
		{
			m = new org.eclipse.swt.widgets.Menu(owner.dialogShell, 8);

			org.eclipse.swt.widgets.MenuItem cascade = new org.eclipse.swt.widgets.MenuItem(m, 8);
			
			cascade.setText("dom\u016f");
			cascade.addSelectionListener(new PlaceMenuItemListener(this));

			cascade = new org.eclipse.swt.widgets.MenuItem(m, 8);
			cascade.setText("do zdravotnick\u00e9ho za\u0159\u00edzen\u00ed");
			cascade.addSelectionListener(new LoadTypeThreeAddresses(this));

			cascade = new org.eclipse.swt.widgets.MenuItem(m, 8);
			cascade.setText("ostatn\u00ed");
			cascade.addSelectionListener(new LoadOtherAddresses(this));
			
			aw.setMenu(m);
		}
		
		// pops the menu up below the button
		Point pt = new Point(0, 0);
		
		pt.x = 0;
		pt.y = AppContext.getMenuOffset();
		pt = aw.toDisplay(pt);
		m.setLocation(pt.x, pt.y);
		m.setVisible(true);
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent event)
	{
		// do nothing
	}
}
