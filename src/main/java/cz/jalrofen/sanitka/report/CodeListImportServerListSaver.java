package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.ShellAdapter;

// class for saving of user modifications of server settings

final class CodeListImportServerListSaver extends ShellAdapter {

  // reference to dialog
  private CodeListImportDialog parent;

  // constructor
  CodeListImportServerListSaver(final CodeListImportDialog dialog) {
    this.parent = dialog;
  }

  // nothing
  @Override
  public final void shellActivated(org.eclipse.swt.events.ShellEvent event) { }
  
  // save modifications
  @Override
  public final void shellClosed(org.eclipse.swt.events.ShellEvent event) {
    
    // An exception in the loop, such as a list shorter than the combo, skips all four saves. One
    // thrown between saves keeps the settings already written.
    try {
      
      // get data from server lists, first default server is skipped
      
      String servers = "";
      String ports = "";
      String paths = "";
      String users = "";     
      // Index 0 is the default server and is never persisted; the loop starts at 1, so a list
      // holding only the default writes four empty strings.
      for (int i = 1; i < this.parent.serverCombo.getItemCount(); i++) {
        // servers
        if (i > 1) {
          // The separator goes only before the second and later entries, so no list starts or ends
          // with "|".
          servers += "|";
        }
        // The four settings are parallel "|"-joined lists and must keep the same order and count,
        // e.g. two added servers give "a|b" and "3050|3051".
        servers += this.parent.serverNames.get(i);
        // ports
        if (i > 1) {
          ports += "|";
        }
        // A null entry is concatenated as the text "null".
        ports += this.parent.ports.get(i);
        // paths
        if (i > 1) {
          paths += "|";
        }
        paths += this.parent.paths.get(i);
        // users
        if (i > 1) {
          users += "|";
        }
        users += this.parent.users.get(i);
      }
      
      // save data into settings
      
      AppContext.saveSetting("import.db.server.list", servers);
      // Passwords are collected in the dialog but are never written here.
      AppContext.saveSetting("import.db.port.list", ports);
      AppContext.saveSetting("import.db.path.list", paths);
      AppContext.saveSetting("import.db.user.list", users);
      
    }
    // silently do nothing in case of any error
    catch (Exception e) {      
    }

  }

}
