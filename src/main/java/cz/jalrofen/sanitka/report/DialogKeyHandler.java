/*
 * Makes Enter act like Tab in the procedure edit dialog. On validToDate it additionally fires the
 * OK button's selection listeners before moving focus onward.
 */
package cz.jalrofen.sanitka.report;

final class DialogKeyHandler implements org.eclipse.swt.events.TraverseListener {
   private ProcedureEditDialog dialog;

   DialogKeyHandler(ProcedureEditDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
      org.eclipse.swt.widgets.Control focused;
      // A focused push button gets the default Enter handling, so pressing Enter on it still
      // activates that button.
      if((focused = this.dialog.shell.getDisplay().getFocusControl()) instanceof org.eclipse.swt.widgets.Button) {
         if((((org.eclipse.swt.widgets.Button)focused).getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH) {
            return;
         }
      }

      // Enter moves focus on; on the last date field it also triggers OK
      if(event.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
         // The OK click is simulated by sending a Selection event whose widget is okButton
         // straight to its listeners.
         if(focused == this.dialog.validToDate) {
            org.eclipse.swt.widgets.Event selection;
            (selection = new org.eclipse.swt.widgets.Event()).widget = this.dialog.okButton;
            this.dialog.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, selection);
         }

         // The OK handlers may dispose the focused field, so it is checked before traversing.
         if (!focused.isDisposed()) focused.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
         // Setting doit to false stops the platform's own Return handling once focus has been
         // moved manually.
         event.doit = false;
      }

   }
}
