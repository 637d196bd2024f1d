package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;

/**
 * A button press marks both the context and its controller as dirty.
 */
final class ButtonDirtyListener implements org.eclipse.swt.c.G {
   private FormContext context;

   ButtonDirtyListener(FormContext context) {
      this.context = context;
   }

   @Override
   public final void a(org.eclipse.swt.c.F event) {
      FormWindow controller = this.context.form.controller;
      this.context.dirty = true;
      controller.dirty = true;
   }
}
