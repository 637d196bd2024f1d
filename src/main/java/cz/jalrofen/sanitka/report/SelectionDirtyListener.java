package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;

/**
 * Any selection marks both the context and its controller dirty.
 */
final class SelectionDirtyListener implements org.eclipse.swt.c.G {
   private FormContext context;

   SelectionDirtyListener(FormContext context) {
      this.context = context;
   }

   @Override
   public final void a(org.eclipse.swt.c.F event) {
      FormWindow controller = this.context.form.controller;
      this.context.dirty = true;
      controller.dirty = true;
   }
}
