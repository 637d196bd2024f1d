/*
 * On mouse press, copies the surname table's current selection index into the shared
 * selectedIndex, which PatientLoadListener compares against and restores from.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseAdapter;

final class SyncStateListener extends MouseAdapter
{
	private DispatchDialog owner;
	
	SyncStateListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void mouseDown(MouseEvent event)
	{
		owner.selectedIndex = owner.surnameTable.getSelectionIndex();
	}
	
	@Override
	public final void mouseUp(MouseEvent event)
	{
		// do nothing
	}
}
