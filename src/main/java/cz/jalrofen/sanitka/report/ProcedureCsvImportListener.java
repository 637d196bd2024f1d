/*
 * Lets the user pick a CSV file, runs ProcedureDialog's static import on it, then reloads the
 * owner's table whether or not the import failed. A failure is shown in an application-modal error
 * box that includes the exception message.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;
import cz.jalrofen.lib.ui.MessageBox;

//=================================================================================================
final class ProcedureCsvImportListener implements SelectionListener {

//private fields ---------------------------------------------------------------------------------
private ProcedureDialog owner;

//ProcedureCsvImportListener ===============================================================================
ProcedureCsvImportListener( ProcedureDialog outer )
{ owner = outer;
}

//methods: overriding and implementing -----------------------------------------------------------
@Override
public final void widgetSelected( SelectionEvent e )
{ FileDialog dialog = new FileDialog( owner.dialogShell, SWT.OPEN );
  // Only .csv files are offered, and the filter name shown to the user describes the procedure
  // list.
  dialog.setFilterExtensions(new String[] { "*.csv" });
  dialog.setFilterNames(new String[] { "Číselník zdravotních výkonů (*.csv)" });
  // open() returns null when the user cancels, which skips both the import and the reload.
  String fileName = dialog.open();
  if (fileName != null)
  { try
    { ProcedureDialog.importProcedures( fileName );
    }
    catch (Exception e2)
    { MessageBox box = new MessageBox( owner.dialogShell, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK );
      box.setText( AppInfo.getAppName() );
      // The message is concatenated, so an exception without a message shows the heading followed
      // by the word null.
      box.setMessage( "Došlo k chybě při importu číselníku:\n\n" + e2.getMessage() );
      box.showMessageBox();
    }
    finally
    { owner.loadProcedures();
    }
  }
}

//----------
@Override
public final void widgetDefaultSelected( SelectionEvent e )
{
}

//==================================================================================================
}
//=================================================================================================
