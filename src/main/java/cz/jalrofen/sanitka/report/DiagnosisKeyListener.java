package cz.jalrofen.sanitka.report;

/**
 * Zjistit stisknuti Enteru.
 */
final class DiagnosisKeyListener implements org.eclipse.swt.events.TraverseListener {
  private DiagnosisDialog dialog;

  DiagnosisKeyListener(final DiagnosisDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Handles Enter on the dialog: on the last field it triggers OK, elsewhere it moves focus to the
   * next control.
   */
  @Override
  public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent ev) {
    org.eclipse.swt.widgets.Control control = dialog.shell.getDisplay().getFocusControl();
    // testovat tlacitka
    if (control instanceof org.eclipse.swt.widgets.Button) {
      org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)control;
      // When a push button has the focus, Enter keeps its default meaning of pressing that button.
      if ((button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH) {
        return;
      }
    }
    // Enter
    if (ev.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
      if (control == dialog.validToField) {
        // klik na OK
        org.eclipse.swt.widgets.Event okEvent = new org.eclipse.swt.widgets.Event();
        okEvent.widget = dialog.okButton;
        // A synthetic selection event runs DiagnosisSaveListener even when OK is disabled.
        dialog.okButton.notifyListeners(org.eclipse.swt.SWT.Selection,
                                   okEvent);
      }
      // presun na dalsi prvek
      if (!control.isDisposed()) {
        control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
      }
      // zrusit vychozi zpracovani klavesy
      ev.doit = false;
    }
  }
}
