package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class DialogOpenListener3 implements org.eclipse.swt.events.VerifyListener
{
	
DialogOpenListener3( OverLimitReport parent )
{
}

public final void verifyText( org.eclipse.swt.events.VerifyEvent event )
{
	// Every event of this kind is passed on to the shared input handler.
	Database.validateLong( event, true, true, 0L, null, true );
}

}
