/*
 * On selection, sets the dialog's result to 1 and stores the ICP combo's text in the static
 * AddressHelper.companyIcp, using an empty string if reading the combo throws.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class NameCaptureListener implements SelectionListener
{
	private DispatchDialog owner;
	
	NameCaptureListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		owner.result = 1;
		
		try
		{
			AddressHelper.companyIcp = owner.icpCombo.getText();
		}
		catch (Exception e)
		{
			AddressHelper.companyIcp = "";
		}
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent event)
	{
		// do nothing
	}
}
