package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

// import file dialog close listener

final class CodeListImportCloseListener implements SelectionListener {

  // reference to dialog
  private CodeListImportDialog parent;

  // constructor
  CodeListImportCloseListener(final CodeListImportDialog dialog) {
    // Keeps the import dialog. Only a normal selection closes its shell, and default selection
    // does nothing.
    this.parent = dialog;

  }

  // nothing
  @Override
  public final void widgetDefaultSelected(final SelectionEvent e) {
  }

  // close dialog
  @Override
  public final void widgetSelected(final SelectionEvent e) {

    // Closes without setting result, so the dialog keeps its initial result.
    this.parent.dialogShell.close();

  }

}
