/*
 * Runs the print flow for ClaimWindow. It prepares and opens the selection shell and waits until
 * that shell is disposed. It then builds a report from the insurer filter and dirty flag and opens
 * it in a print preview; a pageNumber of 0 skips printing.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Display;

final class RunDialogListener implements SelectionListener {

  RunDialogListener(ClaimWindow form) {
    this.form = form;
  }

  public final void widgetSelected(SelectionEvent e) {
    Display d;
    boolean ok;
    ReportDocument doc;
    PrintPreview prev;
    try {
      form.showPrintDialog();
      form.selectionShell.setImage(BlueSpeechIcon.getImage());
      form.selectionShell.open();
      // Nested loop that blocks until the selection shell is disposed; exceptions from dispatch or
      // sleep are swallowed so the loop keeps running.
      while (form.selectionShell.isDisposed() == false) {
        ok = true;
        d = Display.getDefault();
        try {
          ok = d.readAndDispatch();
        }
        catch (Exception ex) {
        }
        if (!ok) {
          try {
            d.sleep();
          }
          catch (Exception ex) {
          }
        }
      }
      form.selectionShell.dispose();
    }
    catch (Exception ex) {
      // A failure while preparing or showing the selection shell forces pageNumber to 0, so no
      // report is built.
      form.pageNumber = 0;
    }
    if (form.pageNumber == 0) return;
    try {
      doc = form.buildReport(form.insurerFilter, form.dirty);
      prev = new PrintPreview(doc);
      prev.promptOrientation = true;
      prev.printSelectionOnly = true;
      prev.open();
    }
    catch (Exception ex) {
      MessageBox mb;
      mb = new MessageBox(form.shell, 65569);
      mb.setText(AppInfo.getAppName());
      mb.setMessage("Došlo k chybě:\n\n" + ex.getMessage());
      mb.open();
    }
  }

  public final void widgetDefaultSelected(SelectionEvent e) {
  }

  private ClaimWindow form;

}
