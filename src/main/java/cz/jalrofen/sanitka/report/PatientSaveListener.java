package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class PatientSaveListener implements B
{
	private DispatchDialog owner;
	
	PatientSaveListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void a(A event)
	{
		// The document number text must parse as an integer, else the error is shown.
		try
		{
			AppContext.openDocument(owner.dialogShell, Integer.parseInt(owner.documentNumberField.C_()), false, true);
		}
		catch  (Exception e)
		{
			AppContext.showError(e, owner.dialogShell);
		}
	}
	
	@Override
	public final void b(A event)
	{
		// do nothing
	}
}
