/*
 * Lets the user pick a printer, starting from ConfigDialog.defaultPrinter, stores a new Printer in
 * the builder's shared printer field and starts a PrintThread to print the protocol off the UI
 * thread; cancelling the print dialog does nothing.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.dialog.ConfigDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;

//=================================================================================================
final class PrintListener implements SelectionListener {

//fields -----------------------------------------------------------------------------------------
final AmbulantReportBuilder owner;

//PrintListener ====================================================================================
PrintListener( AmbulantReportBuilder outer )
{ owner = outer;
}

//public methods ---------------------------------------------------------------------------------
@Override
public final void widgetSelected( SelectionEvent e )
{ PrintDialog dialog = new PrintDialog( owner.parentShell2, SWT.APPLICATION_MODAL );
	dialog.setPrinterData( ConfigDialog.defaultPrinter );
  // open returns null when the user cancels, so no printer is created.
  PrinterData printer_data = dialog.open();

  if (printer_data != null)
  { owner.printer = new Printer( printer_data );

		// The thread reads owner.printer when it starts and disposes that printer when printing
		// ends.
		Thread thread  = new PrintThread( this, "Tisk protokolu" );
		thread.start();
  } //if printer data
}

//----------
@Override
public final void widgetDefaultSelected( SelectionEvent e )
{
}

//==================================================================================================
}
//=================================================================================================
