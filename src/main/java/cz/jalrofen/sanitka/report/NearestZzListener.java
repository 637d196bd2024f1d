/*
 * Sets the NEJBLIZSISZZ_HRADIZP form item to 1 and refreshes the sheet when a key is released in
 * an editable text field, but only while mode is below 2.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;

final class NearestZzListener
extends org.eclipse.swt.events.KeyAdapter {

  private int mode;
  private org.eclipse.swt.widgets.Text textField;
  private FormContext form;

  NearestZzListener(final FormContext aform, final int amode, final org.eclipse.swt.widgets.Text atextField) {
    super();
    form = aform;
    mode = amode;
    textField = atextField;
  }

  @Override
  public final void keyPressed(final org.eclipse.swt.events.KeyEvent e) {
  }

  @Override
  public final void keyReleased(final org.eclipse.swt.events.KeyEvent e) {
    try {
      if (mode<2) {
        // The current value is checked first, so the refresh runs only on the first change to 1,
        // not on every key release; a missing item throws and is ignored.
        if ((textField.getEditable()) && (ReportDocument.findByName(form.form.itemTree, "NEJBLIZSISZZ_HRADIZP").getItem("value").intValue!=1)) {
          ReportDocument.findByName(form.form.itemTree, "NEJBLIZSISZZ_HRADIZP").getItem("value").intValue = 1;
          form.form.controller.refreshSheet();
        }
      }
    } catch (final Exception ex) {
      // ignorovano
    }
  }

}
