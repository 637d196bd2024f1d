package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.c.K;
import org.eclipse.swt.c.L;

/**
 * Checks key input through Database.verifyInput with an upper bound of 23.
 */
final class ConfirmDialogListenerB implements L
{
	ConfirmDialogListenerB(DispatchDialog parent)
	{
		// empty
	}
	
	@Override
	public final void a(K event)
	{
		Database.verifyInput(event, true, true, 0, new Integer(23));
	}
}
