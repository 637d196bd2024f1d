package cz.jalrofen.sanitka.report;

final class DialogKeyHandler implements org.eclipse.swt.events.TraverseListener {
   private ProcedureEditDialog dialog;

   DialogKeyHandler(ProcedureEditDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
      org.eclipse.swt.widgets.Control focused;
      if((focused = this.dialog.shell.getDisplay().getFocusControl()) instanceof org.eclipse.swt.widgets.Button) {
         org.eclipse.swt.widgets.Button button;
         if(((button = (org.eclipse.swt.widgets.Button)focused).getStyle() & 8) == 8) {
            return;
         }
      }

      // Enter moves focus on; on the last date field it also triggers OK
      if(event.detail == '\u0004') {
         if(focused == this.dialog.validToDate) {
            org.eclipse.swt.widgets.Event selection;
            (selection = new org.eclipse.swt.widgets.Event()).widget = this.dialog.okButton;
            this.dialog.okButton.notifyListeners(13, selection);
         }

         if (!focused.isDisposed()) focused.traverse(16);
         event.doit = false;
      }

   }
}
