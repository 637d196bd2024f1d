/*
 * Stores the coroner checkbox state as 1 or 0 in the KORONER item's value, then reapplies the
 * km-based transport code and updates the coroner-related state of the form.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;

final class KoronerCheckListener implements org.eclipse.swt.events.SelectionListener {
   private org.eclipse.swt.widgets.Button coronerCheck;
   private FormContext context;

   KoronerCheckListener(FormContext context, org.eclipse.swt.widgets.Button coronerCheck) {
      this.context = context;
      this.coronerCheck = coronerCheck;
   }

   @Override
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      // The new value is written before the two form updates run.
      ReportDocument.findByName(this.context.form.itemTree, "KORONER").getItem("value").intValue = this.coronerCheck.getSelection()?1:0;
      this.context.form.applyTransportCodeByKm();
      this.context.form.updateCoroner();
   }

   @Override
   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
      // Default selection, such as pressing Enter on the checkbox, is handled exactly like a
      // normal click.
      this.widgetSelected(event);
   }
}
