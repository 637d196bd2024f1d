/*
 * Marks the shared form context and its form window controller dirty on every traversal key event,
 * and leaves event.doit untouched so that the traversal still goes ahead.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;

final class ButtonDirtyListener implements org.eclipse.swt.events.TraverseListener {
   private FormContext context;

   ButtonDirtyListener(FormContext context) {
      this.context = context;
   }

   @Override
   public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
      FormWindow controller = this.context.form.controller;
      this.context.dirty = true;
      controller.dirty = true;
   }
}
