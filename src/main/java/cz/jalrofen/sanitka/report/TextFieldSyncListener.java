/*
 * Keeps the "text" property of the controller's selected control in step with a data control. It
 * copies the text on every edit made while the context is visible, marks both dirty flags and
 * refocuses the control.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ReportDocument;

final class TextFieldSyncListener implements org.eclipse.swt.events.ModifyListener {
   private DataControl control;
   private FormContext context;

   TextFieldSyncListener(FormContext context, DataControl control) {
      this.context = context;
      this.control = control;
   }

   @Override
   public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
      // When the context is not visible, the edit is ignored: nothing is copied and nothing is
      // flagged dirty.
      if(this.context.visible) {
         String text = this.control.getText();
         // The text is read once and written unchanged into the selected control's "text"
         // property.
         ReportDocument.setStringProperty(this.context.form.controller.selectedControl, "text", text);
         FormWindow controller = this.context.form.controller;
         FormWindow.supportsEditing();
         controller = this.context.form.controller;
         this.context.dirty = true;
         controller.dirty = true;
         // Refocusing after the update keeps the caret in this control for further typing.
         this.control.setFocus();
      }
   }
}
