package cz.jalrofen.sanitka.report;

final class DialogKeyHandler implements org.eclipse.swt.c.G {
   private ProcedureDialog2 dialog;

   DialogKeyHandler(ProcedureDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void a(org.eclipse.swt.c.F event) {
      org.eclipse.swt.widgets.f focused;
      if((focused = this.dialog.shell.bz().t()) instanceof org.eclipse.swt.widgets.a_2) {
         org.eclipse.swt.widgets.a_2 button;
         if(((button = (org.eclipse.swt.widgets.a_2)focused).g() & 8) == 8) {
            return;
         }
      }

      // Enter moves focus on; on the last date field it also triggers OK
      if(event.e == '\u0004') {
         if(focused == this.dialog.validToDate) {
            org.eclipse.swt.widgets.o selection;
            (selection = new org.eclipse.swt.widgets.o()).b = this.dialog.okButton;
            this.dialog.okButton.b(13, selection);
         }

         focused.q(16);
         event.d = false;
      }

   }
}
