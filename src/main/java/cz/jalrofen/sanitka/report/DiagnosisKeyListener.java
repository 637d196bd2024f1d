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
      // 8 is SWT.PUSH; when a push button has the focus, Enter keeps its default meaning of
      // pressing that button.
      if ((button.getStyle() & 8) == 8) {
        return;
      }
    }
    // Enter
    if (ev.detail == 4) {
      if (control == dialog.validToField) {
        // klik na OK
        org.eclipse.swt.widgets.Event keyEvent = new org.eclipse.swt.widgets.Event();
        keyEvent.widget = dialog.okButton;
        // 13 is SWT.Selection, so this runs DiagnosisSaveListener even when OK is disabled.
        dialog.okButton.notifyListeners(13,
                                   keyEvent);
      }
      // presun na dalsi prvek
      if (!control.isDisposed()) {
        control.traverse(16);
      }
      // zrusit vychozi zpracovani klavesy
      ev.doit = false;
    }
  }
}
