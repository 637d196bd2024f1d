package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.FormWindow;

/**
 * Same first-letter capitalisation as CapitalizeFirstLetterListener, with the caret kept where it
 * was.
 */
final class CapitalizeOnFocusListener implements org.eclipse.swt.c.r {
   private org.eclipse.swt.widgets.S textField;
   private FormContext context;

   CapitalizeOnFocusListener(FormContext context, org.eclipse.swt.widgets.S textField) {
      this.context = context;
      this.textField = textField;
   }

   @Override
   public final void a(org.eclipse.swt.c.q event) {
      try {
         String text = this.textField.C();
         // Empty text throws here and the swallowed exception leaves the field unchanged.
         String capitalized = text.substring(0, 1).toUpperCase() + text.substring(1);
         // The document, the dirty flags and the field are touched only when capitalising actually
         // changes the text.
         if(!text.equals(capitalized)) {
            ReportDocument.setStringProperty(this.context.form.controller.selectedControl, "text", capitalized);
            FormWindow controller = this.context.form.controller;
            FormWindow.refresh();
            controller = this.context.form.controller;
            this.context.dirty = true;
            controller.dirty = true;
            org.eclipse.swt.d.t selection = this.textField.B();
            this.textField.b(capitalized);
            this.textField.a();
            this.textField.a(selection);
         }
      } catch (Exception ignored) {
         ;
      }

   }
}
