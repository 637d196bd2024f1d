package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

// add new server listener

final class ServerAddListener implements SelectionListener {

  // reference to dialog
  private CodeListImportDialog parent;
 
  // constructor
  ServerAddListener(final CodeListImportDialog dialog) {
    this.parent = dialog;
  }

  // nothing
  @Override
  public final void widgetDefaultSelected(final SelectionEvent e) {
  }

  // show dialog for new connection properties
  @Override
  public final void widgetSelected(final SelectionEvent e) {
    
    try {
      
      // create and initialize connection dialog
      final CodeListImportConnectionDialog cDialog =
          new CodeListImportConnectionDialog(this.parent, this.parent.dialogShell,
                                AppContext.defaultUser, AppContext.defaultHost);
      cDialog.path = AppContext.defaultPath;
      
      // open dialog, result 1 means confirmed
      if (cDialog.open() == 1) {      
        
        // add new server to list and make it active
        
        this.parent.serverNames.add(cDialog.host);
        // All five lists must grow together so that an index into serverCombo addresses the same
        // server in each of them.
        this.parent.ports.add(cDialog.port);
        this.parent.paths.add(cDialog.path);
        this.parent.users.add(cDialog.user);
        this.parent.passwords.add(cDialog.password);
        
        // The combo item is added after the lists, so the new index y() - 1 matches the last list
        // entry.
        this.parent.serverCombo.add(cDialog.host);
        
        // Setting the selection programmatically does not fire ServerSelectListener, so the file
        // list is loaded explicitly below.
        this.parent.serverCombo.select(parent.serverCombo.getItemCount()
                                  - 1);
        
        final int selectedIndex = this.parent.serverCombo.getItemCount()
                                    - 1;
        this.parent.loadFileList(selectedIndex);
        
      }
      
    }
    // catch and show any error
    catch (Exception e1) {
      // The button state is refreshed after this block whether or not the dialog succeeded or
      // threw.
      AppContext.showError(
          new
          Exception("Došlo k chybě:\n\n" + e1.getMessage(), e1),
          parent.dialogShell);
    }

    // set remove server button according to server selection
    this.parent.removeServerButton.setEnabled(this.parent.serverCombo
                                       .getSelectionIndex() > 0);

  }

}
