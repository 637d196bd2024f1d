package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

//=================================================================================================
final class CancelListener2 implements SelectionListener {

//private fields ---------------------------------------------------------------------------------
private DatabaseConnectionDialog dialog;

//CancelListener2 ==================================================================================
CancelListener2( DatabaseConnectionDialog outer )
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
