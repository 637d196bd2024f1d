package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.m;

final class RunDialogListener implements B {

  RunDialogListener(ClaimWindow form) {
    this.form = form;
  }

  public final void a(A e) {
    m d;
    boolean ok;
    ReportDocument doc;
    PrintPreview prev;
    try {
      // Runs the page-number selection shell as a modal loop. An exception anywhere in it sets
      // pageNumber to 0, which cancels the report.
      form.obtainPageNumber();
      form.selectionShell.b(BlueSpeechIcon.getImage());
      form.selectionShell.bl();
      // Local event loop: it sleeps when no event is pending, and exceptions from event dispatch
      // are ignored so the loop keeps running until the shell is disposed.
      while (form.selectionShell.bA() == false) {
        ok = true;
        d = m.s();
        try {
          ok = d.G();
        }
        catch (Exception ex) {
        }
        if (!ok) {
          try {
            d.K();
          }
          catch (Exception ex) {
          }
        }
      }
      form.selectionShell.h();
    }
    catch (Exception ex) {
      form.pageNumber = 0;
    }
    // A page number of 0 means the selection was cancelled or failed, so no report is built.
    if (form.pageNumber == 0) return;
    try {
      // Builds the report from the current insurer filter and dirty flag, then shows it in a
      // preview that allows printing and export.
      doc = form.fillReportForm(form.insurerFilter, form.dirty);
      prev = new PrintPreview(doc);
      prev.allowPrint = true;
      prev.allowExport = true;
      prev.show();
    }
    catch (Exception ex) {
      C mb;
      mb = new C(form.shell, 65569);
      mb.b(AppInfo.getAppName());
      mb.a("Došlo k chybě:\n\n" + ex.getMessage());
      mb.b();
    }
  }

  public final void b(A e) {
  }

  private ClaimWindow form;

}
