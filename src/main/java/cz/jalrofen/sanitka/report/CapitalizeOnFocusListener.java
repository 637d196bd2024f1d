/*
 * Upper-cases the first character of a text field on every modification and stores the result in
 * the selected control's "text" property. It then flags the context and controller dirty and
 * rewrites the widget with the caret preserved.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.FormWindow;

final class CapitalizeOnFocusListener implements org.eclipse.swt.events.ModifyListener {
   private org.eclipse.swt.widgets.Text textField;
   private FormContext context;

   CapitalizeOnFocusListener(FormContext context, org.eclipse.swt.widgets.Text textField) {
      this.context = context;
      this.textField = textField;
   }

   @Override
   public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
      try {
         String text = this.textField.getText();
         // Text "abc" gives "Abc". An empty string throws here, and the catch swallows it, so
         // nothing changes.
         String capitalized = text.substring(0, 1).toUpperCase() + text.substring(1);
         // Only differing text is written back. The re-entrant modifyText caused by setText finds
         // the text unchanged and does nothing.
         if(!text.equals(capitalized)) {
            ReportDocument.setStringProperty(this.context.form.controller.selectedControl, "text", capitalized);
            FormWindow controller = this.context.form.controller;
            FormWindow.supportsEditing();
            controller = this.context.form.controller;
            this.context.dirty = true;
            controller.dirty = true;
            // setText moves the caret, so the earlier selection range is captured here and
            // reapplied after focus returns.
            org.eclipse.swt.graphics.Point selection = this.textField.getSelection();
            this.textField.setText(capitalized);
            this.textField.setFocus();
            this.textField.setSelection(selection);
         }
      } catch (Exception ignored) {
         ;
      }

   }
}
