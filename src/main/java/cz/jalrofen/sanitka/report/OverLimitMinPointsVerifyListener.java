/*
 * Checks every text change through Database.validateLong with fixed arguments, including 0L and
 * null; the OverLimitReport passed in is not kept.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class OverLimitMinPointsVerifyListener implements org.eclipse.swt.events.VerifyListener
{
	
OverLimitMinPointsVerifyListener( OverLimitReport parent )
{
}

public final void verifyText( org.eclipse.swt.events.VerifyEvent event )
{
	Database.validateLong( event, true, true, 0L, null, true );
}

}
