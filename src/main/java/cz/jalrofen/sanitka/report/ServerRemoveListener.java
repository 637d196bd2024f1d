package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

// remove server listener

final class ServerRemoveListener implements SelectionListener {

  // reference to dialog
  private CodeListImportDialog parent;

  // constructor
  ServerRemoveListener(final CodeListImportDialog dialog) {
    this.parent = dialog;
  }

  // nothing
  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
  }

  // remove selected server as item from list and structures
  @Override
  public final void widgetSelected(final SelectionEvent e) {

    try {

      // get selected server index
      final int sIndex = this.parent.serverCombo.getSelectionIndex();

      // nothing to do for first default server
      if (sIndex <= 0) {
        // Index 0 is the default server and -1 means nothing is selected; both are rejected before
        // anything is removed.
        return;
      }

      // confirm removal from user
      final MessageBox messageBox =
          new MessageBox(this.parent.dialogShell, SWT.APPLICATION_MODAL | SWT.ICON_QUESTION
                                                 | SWT.YES | SWT.NO);
      messageBox.setText(AppInfo.getAppName());
      messageBox.setMessage("Chcete odstranit server "
                   + this.parent.serverCombo.getItem(sIndex) + "?");
      final int userChoice = messageBox.open();

      // nothing more to do unless user answered YES
      if (SWT.YES != userChoice) {
        return;
      }

      // remove item
      this.parent.serverNames.remove(sIndex);
      // All five parallel lists and the combo item are removed at the same index so that they stay
      // aligned.
      this.parent.ports.remove(sIndex);
      this.parent.paths.remove(sIndex);
      this.parent.users.remove(sIndex);
      this.parent.passwords.remove(sIndex);
      // Selection moves back to the default server before the item is removed, so it never points
      // at a deleted entry.
      this.parent.serverCombo.select(0);
      this.parent.serverCombo.remove(sIndex);

    }
    // show any error
    catch (Exception e1) {
      // Runs on error too, so the button state and file list always reflect the combo's current
      // selection.
      AppContext.showError(
          new
          Exception("Došlo k chybě:\n\n" + e1.getMessage(), e1),
          this.parent.dialogShell);
    }

    // set remove server button according to selected server
    this.parent.removeServerButton.setEnabled(this.parent.serverCombo
                                       .getSelectionIndex() > 0);
    // reload file list
    this.parent.loadFileList(this.parent.serverCombo.getSelectionIndex());
  }

}
