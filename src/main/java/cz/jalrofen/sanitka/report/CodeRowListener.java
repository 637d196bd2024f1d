package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

// posluchac plneni radku seznamu ridicu
final class CodeRowListener implements org.eclipse.swt.widgets.z {
  private AdvancedFilterDialog dialog = null;

  CodeRowListener(AdvancedFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void a(final org.eclipse.swt.widgets.o e) {
    org.eclipse.swt.widgets.Q dialogRow = (org.eclipse.swt.widgets.Q)e.e;
    try {
      String title = this.dialog.idTable.a(e.f);
      String text = (String)AppContext.drivers.get(title);
      if (this.dialog.idTable.aw()) {
        dialogRow.a(new String[] {title, text, title}); // udaje ridice
      } else {
        dialogRow.a(new String[] {"", "", ""}); // prazdny radek
      }
    } catch (Exception ex) {
      dialogRow.a(new String[] {"", "", ""}); // prazdny radek
    }
  }
}
