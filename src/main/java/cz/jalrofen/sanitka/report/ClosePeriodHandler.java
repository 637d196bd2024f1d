/*
 * Handles the closing of the report window. When the builder has a finished run (completed is
 * nonzero) and the user is a dispatcher, it asks whether to close the period's batch irreversibly
 * and, on Yes, runs ClosePeriodTask to save the first batch number. Every other outcome of a
 * finished run resets completed to 0 and rolls back the shared AppContext connection before the
 * session ends.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.MessageBox;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;

//=================================================================================================
final class ClosePeriodHandler extends org.eclipse.swt.events.ShellAdapter {

//fields -----------------------------------------------------------------------------------------
final AmbulantReportBuilder owner;

//ClosePeriodHandler ===============================================================================
ClosePeriodHandler( AmbulantReportBuilder outer )
{ owner = outer;
}

//public methods ---------------------------------------------------------------------------------
@Override
public final void shellActivated(org.eclipse.swt.events.ShellEvent event)
{
}

//----------
@Override
public final void shellClosed(org.eclipse.swt.events.ShellEvent event)
{ if (owner.completed != 0)
  { if (AppContext.isDispatcher)
    { owner.year    = owner.firstYear;
      // Resets the builder's current period to the first period of the run, so the messages and
      // the task work on that period. Example: firstYear 2005 and firstMonth 3 give the label
      // 03/05 built below.
      owner.month   = owner.firstMonth;
      String month  = String.valueOf( owner.month );
      String year   = String.valueOf( owner.year % 100 );
      // Pads both parts to two digits; the year keeps only its last two digits through % 100, so
      // 2024 becomes 24, and 2005 becomes 5 and then 05.
      month         = (month.length() < 2 ? "0" + month : month);
      year          = (year.length() < 2 ? "0" + year : year);
      String period = month + "/" + year;

      // When this check returns false the close is refused: an error box says that batches of
      // earlier periods are not closed, completed is cleared and the transaction is rolled back.
      if (owner.hasUnbilledTransport() == false)
			{ cz.jalrofen.lib.ui.MessageBox box = new cz.jalrofen.lib.ui.MessageBox( owner.parentShell2,
		                                             SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK );
		    box.setText( AppInfo.getAppName() );
		    box.setMessage( "Pozor, " + (owner.isOriginal ? "původní" : "opravnou") + " dávku za období " +
		    			 period + " nelze uzavřít!\n\n" +
		    			 "Nejsou uzavřeny dávky v předchozích obdobích." );
		    box.showMessageBox();
				owner.completed = 0;

				// Rollback failures are ignored; the session is ended right after either way.
				try { AppContext.connection.rollback(); } catch (Exception e) { }

        AppContext.endSession();
        return;
      } //if not unbilled
      
	    // Yes/No confirmation naming an original or corrective batch, the period and the first
	    // batch number, with a warning that the step cannot be undone.
	    MessageBox box = new MessageBox( owner.parentShell2, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.YES | SWT.NO );
	    box.setText( AppInfo.getAppName() );
			box.setMessage( "Pozor, chystáte se uzavřít " + (owner.isOriginal ? "původní" : "opravnou") + " dávku za období " +
											period + ".\n" +
											"Dávky jsou generovány od čísla " + owner.firstBatchNumber + ".\n\n" +
											"TENTO KROK JE NEVRATNÝ!\n" +
											"Chcete opravdu pokračovat a uzavřít tuto dávku?");

			if (SWT.YES == box.showMessageBox())
      { try
			  { ClosePeriodTask task = new ClosePeriodTask( this, owner.parentShell2 );
			    // Errors from the task are only shown in a box; on this path completed is not
			    // reset and no rollback is made.
			    task.execute();
			  }
			  catch (Exception e)
			  { cz.jalrofen.lib.ui.MessageBox errorBox = new cz.jalrofen.lib.ui.MessageBox( owner.parentShell2,
			                                                SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK );
			    errorBox.setText( AppInfo.getAppName() );
			    errorBox.setMessage( e.getMessage() );
			    errorBox.showMessageBox();
			  } //catch
      } //if YES
			else
			{ owner.completed = 0;

				// Declining the close discards the run's uncommitted changes.
				try { AppContext.connection.rollback(); } catch (Exception e) { }
			}
    } //if task succeeded
		else
		{ owner.completed = 0;

			// Non-dispatchers never get the close prompt; their finished run is discarded.
			try { AppContext.connection.rollback(); } catch (Exception e) { }
		}
	} //if completed

	// The session ends on every path, the early return for unclosed previous periods included.
	AppContext.endSession();
}

//==================================================================================================
} //ClosePeriodHandler
//=================================================================================================
