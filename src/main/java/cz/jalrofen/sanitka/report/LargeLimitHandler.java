/*
 * Checks each proposed text edit with Database.validateInt, using 0 as the lower limit and 99999
 * as the upper limit.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class LargeLimitHandler implements org.eclipse.swt.events.VerifyListener {
   LargeLimitHandler(FormContext context) {
   }

   @Override
   public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
      Database.validateInt(event, true, true, 0, new Integer(99999));
   }
}
