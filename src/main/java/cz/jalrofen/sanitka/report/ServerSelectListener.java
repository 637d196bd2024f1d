package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

// server selection change listener

final class ServerSelectListener implements SelectionListener {

  // reference to dialog
  private CodeListImportDialog parent;

  // constructor
  ServerSelectListener(final CodeListImportDialog dialog) {
    this.parent = dialog;
  }

  // nothing
  @Override
  public final void widgetDefaultSelected(final SelectionEvent e) {
  }

  // load file list for selected server
  @Override
  public final void widgetSelected(final SelectionEvent e) {
    // Any failure, including an out-of-range index, is swallowed, so the file list may simply stay
    // as it was.
    try {
      // get selected server index
      final int selectedIndex = this.parent.serverCombo.getSelectionIndex();
      // set remove server button enabled except first default server
      this.parent.removeServerButton.setEnabled(selectedIndex > 0);
      // load file list
      this.parent.loadFileList(selectedIndex);
    }
    // silently do nothing for any error
    catch (Exception e1) {
    }
  }
}
