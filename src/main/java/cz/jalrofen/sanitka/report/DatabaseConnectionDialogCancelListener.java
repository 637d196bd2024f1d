package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

//=================================================================================================
final class DatabaseConnectionDialogCancelListener implements SelectionListener {

//private fields ---------------------------------------------------------------------------------
private DatabaseConnectionDialog dialog;

//DatabaseConnectionDialogCancelListener ==================================================================================
DatabaseConnectionDialogCancelListener( DatabaseConnectionDialog outer )
{ dialog = outer;
}
  
//methods: overriding and implementing -----------------------------------------------------------
@Override
public final void widgetSelected( SelectionEvent e )
{ dialog.shell.close();
}

//----------
@Override
public final void widgetDefaultSelected( SelectionEvent e )
{
}

//==================================================================================================
}
//=================================================================================================
