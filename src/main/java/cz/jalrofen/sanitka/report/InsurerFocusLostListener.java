/*
 * Validates the insurer code after editing. It takes the upper-cased first three characters,
 * checks them against the control's list and warns when the code is unknown. For a known code it
 * reloads transport codes and recomputes the XxlPacient item. The resulting code is then stored
 * for itemIndex; when it is non-empty and differs from originalCode, the doctor code and distance
 * flags are recomputed. The date/time for the numeric item index is set last.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;

final class InsurerFocusLostListener implements org.eclipse.swt.events.ModifyListener {
   private String itemIndex;
   private String originalCode;
   private FormContext context;

   InsurerFocusLostListener(FormContext context, String itemIndex, String originalCode) {
      this.context = context;
      this.itemIndex = itemIndex;
      this.originalCode = originalCode;
   }

   @Override
   public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
      AppContext.log("--> cPojistovna.focusLost()");
      // If an exception is thrown before the code is read, the code stays empty, and that empty
      // value is what gets stored below.
      String code = "";

      try {
         DataControl control;
         // Text longer than three characters is cut to its first three and trimmed. For example,
         // "vzp praha" gives "VZP", and "ab" stays "AB".
         if((code = (code = (control = (DataControl)event.widget).getText()).toUpperCase()).length() > 3) {
            code = code.substring(0, 3).trim();
         }

         String searchCode = code;
         DataControl sourceControl = control;
         // A negative indexOf means the code is not in the control's insurer list.
         if(control.indexOf(searchCode, 0) < 0) {
            org.eclipse.swt.widgets.MessageBox messageBox;
            (messageBox = new org.eclipse.swt.widgets.MessageBox(this.context.form.shell, 65576)).setText("Doklad #" + this.context.form.documentNumber);
            messageBox.setMessage("Pojišťovna \'" + code + "\' není v seznamu pojišťoven!");
            // An empty code clears silently. Only a non-empty unknown code shows the warning, and
            // both cases end with an empty code.
            if(code.length() > 0) {
               messageBox.open();
               control.getText();
            }
            code = "";
         } else {
            this.context.form.loadTransportCodes(code);
            this.context.form.applyTransportCodeByKm();
            if(ReportDocument.findByName(this.context.form.itemTree, "XxlPacient") != null) {
               int seated = ReportDocument.findByName(this.context.form.itemTree, "ODNEST_VSEDE").getItem("value").intValue;
               int lying = ReportDocument.findByName(this.context.form.itemTree, "ODNEST_VLEZE").getItem("value").intValue;
               // The flag is 1 only if the form contains id "69" and the seated and lying counts
               // sum to non-zero. For example, seated 1 and lying 0 give 1, and 0 and 0 give 0.
               int enabled = this.context.form.containsId("69") && seated + lying != 0?1:0;
               ReportDocument.findByName(this.context.form.itemTree, "XxlPacient").getItem("enabled").intValue = enabled;
               // When XxlPacient becomes disabled, its value is also reset to 0 so that no stale
               // selection remains.
               if(enabled == 0) {
                  ReportDocument.findByName(this.context.form.itemTree, "XxlPacient").getItem("value").intValue = 0;
               }
            }
         }
      } catch (Exception ignored) {
         ;
      }

      // The code is stored even after a failure above, using whatever value it had reached.
      this.context.form.setInsurerCode(this.itemIndex, code);
      if(!code.isEmpty() && !code.equals(this.originalCode)) {
         // previousDoctorCode is cleared before applyDoctorCode runs.
         this.context.form.previousDoctorCode = "";
         this.context.form.applyDoctorCode();
         this.context.form.applyDistanceFlags(this.context.form.hasSecondaryTransport());
      }

      int index = 0;

      try {
         // A non-numeric itemIndex leaves the index at 0.
         index = Integer.parseInt(this.itemIndex);
      } catch (Exception ignored) {
         ;
      }

      this.context.form.setDateTime(index);
      AppContext.log("<-- cPojistovna.focusLost()");
   }
}
