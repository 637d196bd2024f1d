/*
 * Thread that prints the protocol for a PrintListener's builder. It copies the progress text into
 * exportPath, calls AmbulantReportBuilder.print with the printer and the job title, then disposes
 * the printer.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.printing.Printer;

//=================================================================================================
final class PrintThread extends Thread {

//private fields ---------------------------------------------------------------------------------
private PrintListener outer;

//PrintThread ======================================================================================
PrintThread( PrintListener outer, String text )
{ super( text );
	this.outer = outer;
}

//public methods ---------------------------------------------------------------------------------
@Override
public final void run()
{ // Keeps this request's printer so a later request cannot swap it mid-print.
	Printer printer = outer.owner.printer;
	// exportPath is set before print so that print sees the current progress text.
	outer.owner.exportPath = outer.owner.progressText.toString();
	AmbulantReportBuilder.print( outer.owner, printer, "Tisk protokolu" );
  // Disposal happens here, so each printer created by PrintListener is released by its own thread.
  printer.dispose();
}

//==================================================================================================
}
//=================================================================================================
