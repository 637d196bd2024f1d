package cz.jalrofen.sanitka.report;

/**
 * Re-applies the doctor code whenever the watched text changes.
 */
final class RefreshListener6 implements org.eclipse.swt.c.r {
   private FormContext context;

   RefreshListener6(FormContext context) {
      this.context = context;
   }

   @Override
   public final void a(org.eclipse.swt.c.q event) {
      this.context.form.applyDoctorCode();
   }
}
