package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.graphics.Point;

//=================================================================================================
final class WindowStateSaver implements org.eclipse.swt.c.c {

//private fields ---------------------------------------------------------------------------------
private AmbulantReportBuilder owner;

//WindowStateSaver =================================================================================
WindowStateSaver( AmbulantReportBuilder outer )
{ owner = outer;
}

//public methods ---------------------------------------------------------------------------------
@Override
public final void a()
{ Point size = owner.parentShell2.aI();
	// Size is stored only for a normal window, so a maximized window does not overwrite the last
	// restored size.
	boolean maximized = owner.parentShell2.G();

	if (maximized == false)
	{ AppInfo.service.putInt( "BatchSize_X", size.a );
	  AppInfo.service.putInt( "BatchSize_Y", size.b );
	} //if not maximized

	// The maximized flag is stored as "1" or "0" text on every call.
	AppInfo.service.putString( "BatchMaximized", maximized ? "1" : "0" );
}

//----------
@Override
public final void b()
{
}

//==================================================================================================
} //WindowStateSaver
//=================================================================================================
