/*
 * Responds to a selection by comparing infectionBox with the infectious flag of the current
 * KOD_DOPRAVY code. When they differ, it writes a replacement code picked from availableCodes by
 * the infection and flat-rate boxes, then marks the controller dirty and refreshes the sheet.
 * Unlike the flat-rate listener, it does not reload the code list and does not skip IDs 68 and 69.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ReportDocument;

import java.util.Properties;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PauseTransportCodeListener
  implements SelectionListener
{
  private AddressHelper dialog;

  PauseTransportCodeListener(AddressHelper dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    this.dialog.counter = 1;
    String codeText = ReportDocument.findByName(this.dialog.itemTree, "KOD_DOPRAVY").getItem("text").stringValue;
    int currentCode = -1;
    int infectiousPausalCode = -1;
    int pausalCode = -1;
    int infectiousCode = -1;
    int regularCode = -1;
    boolean currentInfectious = false;
    try {
      // Only the first five characters are read; text that does not parse leaves currentCode at
      // -1.
      currentCode = Integer.parseInt(codeText.substring(0, Math.min(5, codeText.length())).trim());
    }
    catch (Exception ignored)
    {
    }

    // Example for the infectious, non-flat-rate kind: codes listed as 40 then 41 give
    // infectiousCode 41, and codes listed as 41 then 40 also give 41.
    for (int idx = 0; idx < this.dialog.availableCodes.size(); idx++) {
      Properties code = (Properties)this.dialog.availableCodes.get(idx);
      boolean infectious = Integer.parseInt(code.getProperty("JEINFEKCNI")) != 0;
      int pausal = Integer.parseInt(code.getProperty("JEPAUSAL")) != 0 ? 1 : 0;
      int id = Integer.parseInt(code.getProperty("ID"));
      // A current code absent from the list leaves currentInfectious false, so ticking
      // infectionBox always triggers a replacement.
      if (id == currentCode) {
        currentInfectious = infectious;
      }
      if ((infectious) && (pausal != 0) && (infectiousPausalCode < 0)) infectiousPausalCode = id;
      if ((!infectious) && (pausal != 0) && (pausalCode < 0)) pausalCode = id;
      // Like the other kinds the first one is kept, except that code 40 gives way to a later one.
      if ((infectious) && (pausal == 0) && ((infectiousCode < 0) || (infectiousCode == 40))) infectiousCode = id;
      // regularCode takes the first code that is neither infectious nor flat-rate.
      if ((infectious) || (pausal != 0) || (regularCode >= 0)) continue; regularCode = id;
    }

    if (this.dialog.infectionBox.getSelection() != currentInfectious) {
      // Example: with both boxes ticked this picks infectiousCode, and the next line replaces it
      // with infectiousPausalCode when one exists. With infection unticked, the flat-rate box
      // decides between pausalCode and regularCode; a missing kind leaves -1.
      int newCode = this.dialog.infectionBox.getSelection() ? infectiousCode : this.dialog.pausalBox.getSelection() ? pausalCode : regularCode;
      if ((this.dialog.infectionBox.getSelection()) && (this.dialog.pausalBox.getSelection()) && (infectiousPausalCode >= 0)) newCode = infectiousPausalCode;
      ReportDocument.findByName(this.dialog.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = String.valueOf(newCode);
      this.dialog.setDateTime(0);
      if ((this.dialog.controller.selectedControl != null) && (this.dialog.controller.selectedControl.getItem("name").stringValue.equals("KOD_DOPRAVY"))) {
        this.dialog.controller.hideEditor();
        this.dialog.controller.showEditor();
      }
      ReportDocument.findByName(this.dialog.itemTree, "KOD_DOPRAVY");
      FormWindow.supportsEditing();
      this.dialog.controller.dirty = true;
      this.dialog.controller.refreshSheet();
    }
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent event) {
  }
}
