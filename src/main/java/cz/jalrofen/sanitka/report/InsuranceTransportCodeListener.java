/*
 * Responds to a selection by reloading the transport codes for the insurer in POJISTOVNA_ID and
 * finding the first code of each infectious and flat-rate combination. If pausalBox's state
 * differs from the flat-rate flag of the current KOD_DOPRAVY code, it writes a replacement code
 * chosen by both check boxes. It then marks the controller dirty and refreshes the sheet.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;

import java.util.Properties;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class InsuranceTransportCodeListener
  implements SelectionListener
{
  private AddressHelper dialog;

  InsuranceTransportCodeListener(AddressHelper dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    this.dialog.counter = 1;
    ItemTree insurerItem = ReportDocument.findByName(this.dialog.itemTree, "POJISTOVNA_ID");
    this.dialog.loadTransportCodes(TypedValue.getText(insurerItem.getItem("text")));
    String codeText = ReportDocument.findByName(this.dialog.itemTree, "KOD_DOPRAVY").getItem("text").stringValue;
    int currentCode = -1;
    int infectiousPausalCode = -1;
    int pausalCode = -1;
    int infectiousCode = -1;
    int regularCode = -1;
    boolean currentPausal = false;
    try {
      // Only the first five characters are read; text that does not parse leaves currentCode at
      // -1.
      currentCode = Integer.parseInt(codeText.substring(0, Math.min(5, codeText.length())).trim());
    }
    catch (Exception ignored)
    {
    }

    // first matching code for each infectious / flat-rate combination
    for (int idx = 0; idx < this.dialog.availableCodes.size(); idx++) {
      Properties code = (Properties)this.dialog.availableCodes.get(idx);
      int infectious = Integer.parseInt(code.getProperty("JEINFEKCNI")) != 0 ? 1 : 0;
      int pausal = Integer.parseInt(code.getProperty("JEPAUSAL")) != 0 ? 1 : 0;
      int id = Integer.parseInt(code.getProperty("ID"));
      // IDs 68 and 69 are skipped before any other test, so they can neither set currentPausal nor
      // be picked as a replacement.
      if ((id == 68) || (id == 69)) continue; if (id == currentCode) {
        currentPausal = pausal != 0;
      }
      if ((infectious != 0) && (pausal != 0) && (infectiousPausalCode < 0)) infectiousPausalCode = id;
      if ((infectious == 0) && (pausal != 0) && (pausalCode < 0)) pausalCode = id;
      if ((infectious != 0) && (pausal == 0) && (infectiousCode < 0)) infectiousCode = id;
      // regularCode takes the first code that is neither infectious nor flat-rate.
      if ((infectious != 0) || (pausal != 0) || (regularCode >= 0)) continue; regularCode = id;
    }

    // If the current code is not in the list, currentPausal stays false, so ticking pausalBox
    // always triggers a replacement.
    if (this.dialog.pausalBox.getSelection() != currentPausal) {
      int newCode;
      // Example: with both boxes ticked and no infectious flat-rate code, the else branch picks
      // pausalCode, because the flat-rate box is tested before the infection box. A combination
      // with no code in the list leaves -1, which is written as is.
      if ((this.dialog.infectionBox.getSelection()) && (this.dialog.pausalBox.getSelection()) && (infectiousPausalCode >= 0)) newCode = infectiousPausalCode;
      else newCode = this.dialog.pausalBox.getSelection() ? pausalCode : this.dialog.infectionBox.getSelection() ? infectiousCode : regularCode;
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
