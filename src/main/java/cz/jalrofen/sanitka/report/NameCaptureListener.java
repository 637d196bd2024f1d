package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class NameCaptureListener implements B
{
	private DispatchDialog owner;
	
	NameCaptureListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void a(A event)
	{
		// Marks the dialog result as confirmed and stores the chosen value; on failure an empty
		// string is stored.
		owner.result = 1;
		
		try
		{
			AddressHelper.selectedIcp = owner.icpCombo.C_();
		}
		catch (Exception e)
		{
			AddressHelper.selectedIcp = "";
		}
	}
	
	@Override
	public final void b(A event)
	{
		// do nothing
	}
}
