package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

//=================================================================================================
final class AmbulantReportCloseWindowListener implements SelectionListener {

//private fields ---------------------------------------------------------------------------------
private AmbulantReportBuilder owner;

//AmbulantReportCloseWindowListener =============================================================================
AmbulantReportCloseWindowListener( AmbulantReportBuilder outer )
{ owner = outer;
}

//methods: overriding and implementing -----------------------------------------------------------
@Override
public final void widgetSelected( SelectionEvent e )
{ owner.parentShell2.close();
}

//----------
@Override
public final void widgetDefaultSelected( SelectionEvent e )
{
}

//==================================================================================================
}
//=================================================================================================
