/*
 * Copies a data control's text into the "text" property of the form controller's selected control,
 * marks the context and controller dirty, and returns focus to the control.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.FormWindow;

final class CodeSyncListener implements org.eclipse.swt.events.ModifyListener {
   private DataControl control;
   private FormContext context;

   CodeSyncListener(FormContext context, DataControl control) {
      this.context = context;
      this.control = control;
   }

   @Override
   public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
      // While context.visible is false, edits are neither copied into the property nor counted as
      // changes.
      if(this.context.visible) {
         ReportDocument.setStringProperty(this.context.form.controller.selectedControl, "text", this.control.getText());
         FormWindow controller = this.context.form.controller;
         FormWindow.supportsEditing();
         controller = this.context.form.controller;
         this.context.dirty = true;
         controller.dirty = true;
         // Focus goes back to the control after the property update, so typing continues in the
         // same field.
         this.control.setFocus();
      }
   }
}
