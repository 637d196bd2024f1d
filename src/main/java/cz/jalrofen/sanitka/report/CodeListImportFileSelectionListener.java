package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

// file list selection change
// and double click listener;
// import button state is
// changed, on double click
// import button is pressed

final class CodeListImportFileSelectionListener implements SelectionListener {
  
  private CodeListImportDialog parent;

  CodeListImportFileSelectionListener(final CodeListImportDialog dialog) {
    this.parent = dialog;
  }

  // file selection changed
  @Override
  public final void widgetSelected(final SelectionEvent e) {
    // Any exception here is swallowed and leaves the button as it was.
    try {
      // Import is allowed only while a file is selected; bm() returns -1 when nothing is selected.
      this.parent.importButton
      .setEnabled(this.parent.fileList.getSelectionIndex() >= 0);
    }
    catch (Exception e1) { }
  }

  // file double click
  @Override
  public final void widgetDefaultSelected(final SelectionEvent e) {
    // An exception from the import listener also ends up in the catch below and is dropped without
    // a message.
    try {
      // The button state is refreshed first, so a double click on no selection still reaches
      // DatabaseImportListener, which rejects an index below 0.
      this.parent.importButton
      .setEnabled(this.parent.fileList.getSelectionIndex() >= 0);        
      // press import button
      final Event ee = new Event();
      // The event names the import button as its source, as a real click would.
      ee.widget = this.parent.importButton;
      // Sends a synthetic Selection event so that the import runs through the same listener as a
      // button click.
      this.parent.importButton.notifyListeners(SWT.Selection, ee);
    }
    catch (Exception e1) { }
  }
}
