package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Checks key input through Database.validateInt with a null bound.
 */
final class ConfirmDialogListenerD implements VerifyListener
{
	ConfirmDialogListenerD(DispatchDialog parent)
	{
		// empty
	}
	
	@Override
	public final void verifyText(VerifyEvent event) 
	{
		Database.validateInt(event, true, true, 0, (Integer) null);
	}
}
