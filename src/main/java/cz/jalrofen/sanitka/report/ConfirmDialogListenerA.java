package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Checks key input through Database.validateInt with an upper bound of 59.
 */
final class ConfirmDialogListenerA implements VerifyListener
{
	ConfirmDialogListenerA(DispatchDialog parent)
	{
		// empty
	}
	
	@Override
	public final void verifyText(VerifyEvent event)
	{
		Database.validateInt(event, true, true, 0, new Integer(59));
	}
}
