/*
 * Blanks the editor model's "text" item when its value is not a key in knownCodes. Unknown codes
 * therefore do not survive an edit.
 */
package cz.jalrofen.sanitka.report;

import java.util.Properties;

final class UnknownCodeFocusListener implements org.eclipse.swt.events.ModifyListener {
   private Properties knownCodes;
   private FormContext context;

   UnknownCodeFocusListener(FormContext context, Properties knownCodes) {
      this.context = context;
      this.knownCodes = knownCodes;
   }

   @Override
   public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
      String text = this.context.form.controller.editor.model.getItem("text").stringValue;

      try {
         // A null text makes getProperty throw, and the catch leaves the value unchanged. A known
         // key, even one mapped to an empty name, is kept.
         if(this.knownCodes.getProperty(text) == null) {
            this.context.form.controller.editor.model.getItem("text").stringValue = "";
         }
      } catch (Exception ignored) {
         ;
      }

   }
}
