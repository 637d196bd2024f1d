/*
 * Background task that, when performed, saves the first batch number of the period being closed,
 * reading it through the handler's owning AmbulantReportBuilder. ClosePeriodHandler creates it
 * with the report shell as parent and calls execute after the user confirms.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Shell;

//=================================================================================================
final class ClosePeriodTask extends BackgroundTask {

//private fields ---------------------------------------------------------------------------------
private ClosePeriodHandler closer;

//ClosePeriodTask ==================================================================================
ClosePeriodTask( ClosePeriodHandler closer_parent, Shell parentShell )
{ super( parentShell );
  // Only the handler is kept; its owner is read when perform runs.
  closer = closer_parent;
}

//public methods ---------------------------------------------------------------------------------
@Override
public final void perform()
{ AmbulantReportBuilder.saveFirstBatchNumber( closer.owner );
}

//==================================================================================================
} //ClosePeriodTask
//=================================================================================================
