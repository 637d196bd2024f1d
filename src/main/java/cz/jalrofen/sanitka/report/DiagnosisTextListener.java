/*
 * Enables OK only while the code field is non-empty, re-checked on every change to that field's
 * text.
 */
package cz.jalrofen.sanitka.report;

/**
 * Povolit OK, pokud je vyplnen kod.
 */
final class DiagnosisTextListener implements org.eclipse.swt.events.ModifyListener {
  private DiagnosisDialog dialog;

  DiagnosisTextListener(final DiagnosisDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void modifyText(org.eclipse.swt.events.ModifyEvent ev) {
    dialog.okButton.setEnabled(dialog.codeField.getText().length() > 0);
  }
}
