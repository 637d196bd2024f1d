package cz.jalrofen.sanitka.report;

final class TextKeyFilter implements org.eclipse.swt.events.TraverseListener {
  private InsurerFilterDialog dialog = null;

  TextKeyFilter(InsurerFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent e) {

    // na tlacitku se Enter zpracuje primo tlacitkem
    org.eclipse.swt.widgets.Control focused = this.dialog.shell.getDisplay().getFocusControl();
    if ((focused instanceof org.eclipse.swt.widgets.Button) &&
        (((org.eclipse.swt.widgets.Button)focused).getStyle() & 8)
    == 8) {
      return;
    }

    if (e.detail == 4) {
      focused.traverse(16); // Enter presune fokus na dalsi prvek
      e.doit = false;
    }
  }
}
