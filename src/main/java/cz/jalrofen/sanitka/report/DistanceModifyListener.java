/*
 * Reacts to edits of the distance field by recomputing the VZDALENOST item in the dialog's item
 * tree. When errorCode is 111 and a data source above index 0 is chosen, it warns the user and
 * resets the source to index 0. With index 0 or no selection, it takes the distance either from
 * the flat-rate upper limit of the matching transport code or from distance1, doubled when
 * DOPROVOD is set. It then re-derives the transport code from kilometres and refreshes the sheet,
 * and it cycles an open VZDALENOST editor.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;

import java.util.Properties;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.MessageBox;

final class DistanceModifyListener
  implements ModifyListener
{
  private AddressHelper dialog;

  DistanceModifyListener(AddressHelper dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void modifyText(ModifyEvent event)
  {
    AppContext.log("--> cVzdalenost.modifyText()");
    this.dialog.counter = 1;
    this.dialog.setDateTime(0);
    // The warning runs before the check below, so after select(0) the same event goes on to
    // compute the distance for manual entry.
    if ((this.dialog.errorCode == 111) && (this.dialog.dataSource.getSelectionIndex() > 0)) {
      MessageBox warning = new MessageBox(this.dialog.shell, 65576);
      warning.setText(new StringBuilder("Doklad #").append(this.dialog.documentNumber).toString());
      warning.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
      warning.open();
      this.dialog.dataSource.select(0);
    }
    if (this.dialog.dataSource.getSelectionIndex() <= 0) {
      String codeText = ReportDocument.findByName(this.dialog.itemTree, "KOD_DOPRAVY").getItem("text").stringValue;
      int currentCode = -1;
      boolean pausal = false;
      String pausalDistance = "";
      // At most the first five characters of the code text are parsed, and surrounding spaces are
      // trimmed; text that does not parse leaves currentCode at -1.
      try { currentCode = Integer.parseInt(codeText.substring(0, Math.min(5, codeText.length())).trim());
      } catch (Exception ignored)
      {
      }
      int year = this.dialog.year;
      int month = this.dialog.month;
      // Special document types skip the lookup, so pausal stays false and the distance comes from
      // distance1.
      if (!AddressHelper.isSpecialDocType(currentCode)) {
        for (int idx = 0; idx < this.dialog.availableCodes.size(); idx++) {
          Properties code = (Properties)this.dialog.availableCodes.get(idx);
          int id = Integer.parseInt(code.getProperty("ID"));
          if (id != currentCode)
            continue;
          bool: {
          }
          pausal = Integer.parseInt(code.getProperty("JEPAUSAL")) != 0;
          if (!pausal) {
            break;
          }
          // flat-rate codes use the upper distance limit, rounded
          pausalDistance = String.valueOf((int)(Double.parseDouble(code.getProperty("VZDALENOST_DO")) + 0.5D));
          break;
        }
      }

      if (pausal)
        ReportDocument.findByName(this.dialog.itemTree, "VZDALENOST").getItem("text").stringValue = pausalDistance;
      else {
        try {
          boolean accompanied = ReportDocument.findByName(this.dialog.itemTree, "DOPROVOD").getItem("value").intValue != 0;
          // Example: a distance1 of 12 with DOPROVOD set passes 24 to formatRoundedPoints. Any
          // failure here, such as a missing item, leaves the old distance text in place.
          ReportDocument.findByName(this.dialog.itemTree, "VZDALENOST").getItem("text").stringValue = AmbulantReportBuilder.formatRoundedPoints(this.dialog.distance1 * (accompanied ? 2 : 1));
        } catch (Exception ignored) { }

      }
      this.dialog.applyTransportCodeByKm();
      this.dialog.controller.refreshSheet();
    }
    // The editor is hidden and shown again only when VZDALENOST is the selected control, after its
    // text has been replaced above.
    if ((this.dialog.controller.selectedControl != null) && (this.dialog.controller.selectedControl.getItem("name").stringValue.equals("VZDALENOST"))) {
      this.dialog.controller.hideEditor();
      this.dialog.controller.showEditor();
    }
    AppContext.log("<-- cVzdalenost.modifyText()");
  }
}
