/*
 * On selection, opens a ClaimWindow for the builder's first year, first month and absoluteCode,
 * parented to the report shell. Any exception from creating or showing it is reported in an
 * application-modal error box under a generic error heading.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import cz.jalrofen.lib.ui.MessageBox;

//=================================================================================================
final class GenerateReportListener implements SelectionListener {

//private fields ---------------------------------------------------------------------------------
private AmbulantReportBuilder owner;

//GenerateReportListener ===========================================================================
GenerateReportListener( AmbulantReportBuilder owner )
{ this.owner = owner;
}

//public methods ---------------------------------------------------------------------------------
@Override
public final void widgetSelected( SelectionEvent e )
{ try
  { ClaimWindow claim = new ClaimWindow( owner.parentShell2,
																				 owner.firstYear, owner.firstMonth,
																				 owner.absoluteCode );
    // Errors do not propagate to SWT; the box shows only the exception message, so a null message
    // appears as the word null.
    claim.show();
  }
  catch (Exception e2)
  { MessageBox box = new MessageBox( owner.parentShell2, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK );
    box.setText( AppInfo.getAppName() );
    box.setMessage( "Došlo k chybě:\n\n" + e2.getMessage() );
    box.showMessageBox();
  }
}

//----------
@Override
public final void widgetDefaultSelected( SelectionEvent e )
{
}

//==================================================================================================
} //GenerateReportListener
//=================================================================================================
