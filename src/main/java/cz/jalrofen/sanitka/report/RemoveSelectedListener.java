/*
 * Opens the transport editor for the selected row of the transport table after scrolling that row
 * into view. With no selection it does nothing, and any exception is shown in an error box.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class RemoveSelectedListener implements SelectionListener
{
	private VehicleLogWindow form;
	
	RemoveSelectedListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void widgetSelected(SelectionEvent ev)
	{
		try
		{                             
			int selection = form.transportTable.getSelectionIndex();
			if (selection < 0) return;
			form.transportTable.showItem(form.transportTable.getItem(selection));
			form.editTransport(selection);
		}
		catch (Exception ex)
		{
			// APPLICATION_MODAL | OK | ICON_ERROR
			MessageBox msg = new MessageBox(form.shell, 65569);
			msg.setText(AppInfo.getAppName());
			try
			{
				// A null message makes SWT's setMessage throw, so the fixed fallback text is used
				// instead.
				msg.setMessage(ex.getMessage());
			}
			catch (Exception ex2)
			{
				msg.setMessage("Unknown error.");
			}
			msg.open();
		}
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent ev) { }
	
}
