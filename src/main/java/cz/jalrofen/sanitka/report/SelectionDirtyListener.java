/*
 * Flags both the form context and its window controller dirty on each traversal event, leaving
 * doit as it is so focus still moves.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;

final class SelectionDirtyListener implements org.eclipse.swt.events.TraverseListener {
   private FormContext context;

   SelectionDirtyListener(FormContext context) {
      this.context = context;
   }

   @Override
   public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
      FormWindow controller = this.context.form.controller;
      this.context.dirty = true;
      controller.dirty = true;
   }
}
