/*
 * Keeps the first letter of a text field upper case. On each edit it writes the corrected text to
 * the selected control's "text" property, marks the form dirty and puts the corrected text back
 * into the widget.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.FormWindow;

final class CapitalizeFirstLetterListener implements org.eclipse.swt.events.ModifyListener {
   private org.eclipse.swt.widgets.Text textField;
   private FormContext context;

   CapitalizeFirstLetterListener(FormContext context, org.eclipse.swt.widgets.Text textField) {
      this.context = context;
      this.textField = textField;
   }

   @Override
   public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
      try {
         String text = this.textField.getText();
         // On empty text, substring(0, 1) throws, and the catch below ignores it. For example,
         // "praha" becomes "Praha".
         String capitalized = text.substring(0, 1).toUpperCase() + text.substring(1);
         // Calling setText below fires modifyText again, but the text then equals its capitalized
         // form, so the second call stops here instead of looping.
         if(!text.equals(capitalized)) {
            ReportDocument.setStringProperty(this.context.form.controller.selectedControl, "text", capitalized);
            FormWindow controller = this.context.form.controller;
            FormWindow.supportsEditing();
            controller = this.context.form.controller;
            this.context.dirty = true;
            controller.dirty = true;
            // The selection is saved first because setText resets the caret. Restoring it keeps
            // the user typing at the same position.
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
