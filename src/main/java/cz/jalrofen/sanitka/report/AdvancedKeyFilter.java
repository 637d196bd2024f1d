package cz.jalrofen.sanitka.report;

final class AdvancedKeyFilter implements org.eclipse.swt.c.G {
  private AdvancedFilterDialog dialog = null;

  AdvancedKeyFilter(AdvancedFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void a(final org.eclipse.swt.c.F e) {

    // na tlacitku se Enter zpracuje primo tlacitkem
    org.eclipse.swt.widgets.f focused = this.dialog.shell.bz().t();
    if ((focused instanceof org.eclipse.swt.widgets.a_2) &&
        (((org.eclipse.swt.widgets.a_2)focused).g() & 8)
    == 8) {
      return;
    }

    if (e.e == 4) {
      focused.q(16); // Enter presune fokus na dalsi prvek
      e.d = false;
    }
  }
}
