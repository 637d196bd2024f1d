package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

//=================================================================================================
final class ExitListener implements SelectionListener {

//private fields ---------------------------------------------------------------------------------
private ProcedureDialog owner;

//ExitListener =====================================================================================
ExitListener( ProcedureDialog outer )
{ owner = outer;
}

//methods: overriding and implementing -----------------------------------------------------------
@Override
public final void widgetSelected( SelectionEvent e )
{ owner.dialogShell.close();
}

//----------
@Override
public final void widgetDefaultSelected( SelectionEvent e )
{
}

//==================================================================================================
}
//=================================================================================================
