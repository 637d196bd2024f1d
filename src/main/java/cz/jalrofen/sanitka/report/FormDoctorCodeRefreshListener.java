/*
 * Each change of the doctor code text makes the form reapply the doctor code through
 * applyDoctorCode.
 */
package cz.jalrofen.sanitka.report;

final class FormDoctorCodeRefreshListener implements org.eclipse.swt.events.ModifyListener {
   private FormContext context;

   FormDoctorCodeRefreshListener(FormContext context) {
      this.context = context;
   }

   @Override
   public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
      this.context.form.applyDoctorCode();
   }
}
