/*
 * Opens the document page whose number is typed in the document-number field, passing
 * AppContext.transportDialog. Text that does not parse as an int, or any failure opening the page,
 * is shown as an error over the dialog shell.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PatientSaveListener implements SelectionListener
{
	private DispatchDialog owner;
	
	PatientSaveListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		try
		{
			AppContext.openDocumentPage(owner.dialogShell, Integer.parseInt(owner.documentNumberField.getText()), AppContext.transportDialog, false, true);
		}
		catch  (Exception e)
		{
			AppContext.showError(e, owner.dialogShell);
		}
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent event)
	{
		// do nothing
	}
}
