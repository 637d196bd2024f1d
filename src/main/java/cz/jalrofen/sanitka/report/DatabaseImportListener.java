package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

// database import button listener

final class DatabaseImportListener implements SelectionListener {

  // reference to dialog
  private CodeListImportDialog parent;
 
  // constructor
  DatabaseImportListener(final CodeListImportDialog dialog) {
    this.parent = dialog;
  }

  // nothing
  @Override
  public final void widgetDefaultSelected(final SelectionEvent e) {
  }

  // database file selected, close dialog
  @Override
  public final void widgetSelected(final SelectionEvent e) {
    
    try {
      
      // get selected file index
      final int fileIndex = this.parent.fileList.getSelectionIndex();
      
      // has user selected file?
      if (fileIndex < 0) {
        // Guards against a click with no selection, for example one sent from a double click.
        this.parent.importButton.setEnabled(false);
        return;
      }
      
      // get selected file name, add FDB extension if necessary
      String fileName =
          (String) this.parent.fileList.getItem(fileIndex)
          .getData("NAME");
      // The extension check ignores case, so "DATA.FDB" is kept as is and "data" becomes
      // "data.fdb".
      if (!fileName.toUpperCase().endsWith(".FDB")) {
        fileName = fileName + ".fdb";
      }
      
      // get selected file path
      final String path =
          (String) this.parent.fileList.getItem(fileIndex)
          .getData("PATH");

      // get selected server index
      final int sIndex = this.parent.serverCombo.getSelectionIndex();

      // set JDBC connection string
      
      this.parent.server =
          this.parent.fileList.getItem(fileIndex).getText();
      // The resulting URL has the form jdbc:firebirdsql:host/port:path/file?lc_ctype=WIN1250, e.g.
      // jdbc:firebirdsql:srv/3050:/db/data.fdb?lc_ctype=WIN1250.
      this.parent.port =
          "jdbc:firebirdsql:" + this.parent.serverNames.get(sIndex) + 
          "/" + this.parent.ports.get(sIndex) + ":" + path + "/" +
          fileName + "?lc_ctype=WIN1250";
      // The fields are assigned under shifted names: path receives the user and user receives the
      // password.
      this.parent.path = (String) this.parent.users.get(sIndex);
      this.parent.user = (String) this.parent.passwords.get(sIndex);
      
      // set result and close dialog
      
      this.parent.result = 1;
      // The caller reads result 1 only after the shell is disposed.
      this.parent.dialogShell.close();
      
    }
    catch (Exception e1) {
      
      // log failure
      AppContext
          .log("Sanitka.info file import failed");
      // show error
      AppContext.showError(
          new
          Exception("Došlo k chybě:\n\n" + e1.getMessage(), e1),
          this.parent.dialogShell);
    }
  }

}
