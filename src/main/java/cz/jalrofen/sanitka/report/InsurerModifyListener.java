/*
 * Handles live edits of the insurer field while the form is visible. It mirrors the text into the
 * selected control's "text" property, marks the context and controller dirty, returns focus to the
 * control's editor and reloads transport codes for the typed code. Unlike the focus-lost check, it
 * does no validation against the insurer list.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.document.ReportDocument;

final class InsurerModifyListener implements org.eclipse.swt.events.ModifyListener {
   private DataControl control;
   private FormContext context;

   InsurerModifyListener(FormContext context, DataControl control) {
      this.context = context;
      this.control = control;
   }

   @Override
   public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
      if(this.context.visible) {
         AppContext.log("--> cPojistovna.modifyText()");
         ReportDocument.setStringProperty(this.context.form.controller.selectedControl, "text", this.control.getText());
         FormWindow controller = this.context.form.controller;
         FormWindow.supportsEditing();
         controller = this.context.form.controller;
         this.context.dirty = true;
         controller.dirty = true;
         // The focus goes to the control's editor rather than to the control itself.
         this.control.editor.setFocus();
         String code;
         String text;
         // The code is derived the same way as on focus loss: upper-cased, then cut to three
         // characters and trimmed when longer. For example, "211 abc" gives "211".
         if((code = (text = this.control.getText()).toUpperCase()).length() > 3) {
            code = code.substring(0, 3).trim();
         }

         // A failed load is ignored so that typing is never interrupted.
         try {
            this.context.form.loadTransportCodes(code);
         } catch (Exception ignored) {
            ;
         }

         AppContext.log("<-- cPojistovna.modifyText()");
      }
   }
}
