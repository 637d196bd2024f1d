/*
 * Makes Enter in the insurer filter dialog move focus to the next control instead of running the
 * shell's default Return handling. The exception is a focused push button, which handles Enter
 * itself.
 */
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
        (((org.eclipse.swt.widgets.Button)focused).getStyle() & org.eclipse.swt.SWT.PUSH)
    == org.eclipse.swt.SWT.PUSH) {
      return;
    }

    if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
      focused.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT); // Enter presune fokus na dalsi prvek
      // Clearing doit prevents the shell's own Return traversal from running as well.
      e.doit = false;
    }
  }
}
