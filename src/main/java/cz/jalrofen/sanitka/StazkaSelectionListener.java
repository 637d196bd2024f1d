/*
 * Enables the stazka table's edit and remove buttons only while a row is selected. It opens the
 * stazka editor for the selected row on default selection.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class StazkaSelectionListener implements SelectionListener
{
	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		try {
			final int index = AppContext.stazkaTable.getSelectionIndex();
			AppContext.stazkaEditButton.setEnabled(index >= 0);
			AppContext.stazkaRemoveButton.setEnabled(index >= 0);
		} catch (Exception ex) {}
	}
	@Override
	public final void widgetDefaultSelected(SelectionEvent event)
	{
		try {
			final int index = AppContext.stazkaTable.getSelectionIndex();
			// -1 means no selection, so nothing opens. Any exception from either handler is
			// swallowed.
			if (index >= 0) AppContext.editStazka(index);
		} catch (Exception ex) {}
	}
}
