/*
 * On each resize of the report shell, records its size and maximized state in the user settings
 * through AppInfo.service. Nothing is written to disk here, and moves are ignored.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.graphics.Point;

//=================================================================================================
final class WindowStateSaver implements org.eclipse.swt.events.ControlListener {

//private fields ---------------------------------------------------------------------------------
private AmbulantReportBuilder owner;

//WindowStateSaver =================================================================================
WindowStateSaver( AmbulantReportBuilder outer )
{ owner = outer;
}

//public methods ---------------------------------------------------------------------------------
@Override
public final void controlResized(org.eclipse.swt.events.ControlEvent e)
{ Point size = owner.parentShell2.getSize();
	boolean maximized = owner.parentShell2.getMaximized();

	// Size is kept only for a normal window, so maximizing preserves the last normal size for the
	// next restore.
	if (maximized == false)
	{ AppInfo.service.setUserInt( "BatchSize_X", size.x );
	  AppInfo.service.setUserInt( "BatchSize_Y", size.y );
	} //if not maximized

	// The flag is written on every resize as the string 1 or 0.
	AppInfo.service.setUserString( "BatchMaximized", maximized ? "1" : "0" );
}

//----------
@Override
public final void controlMoved(org.eclipse.swt.events.ControlEvent e)
{
}

//==================================================================================================
} //WindowStateSaver
//=================================================================================================
