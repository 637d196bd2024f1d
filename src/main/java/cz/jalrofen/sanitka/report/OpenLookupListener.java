/*
 * Checks every pending edit of the field it is attached to through Database.validateLong; the
 * PersonDialog passed in is not kept.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class OpenLookupListener implements org.eclipse.swt.events.VerifyListener {

      OpenLookupListener(PersonDialog owner) {
      }

      public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
            
            Database.validateLong(event, true, true, 0L, null, true);
      }
}
