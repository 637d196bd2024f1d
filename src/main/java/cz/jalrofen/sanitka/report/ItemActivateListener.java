/*
 * Passes each text edit in the insurer filter dialog to Database.validateInt with bounds 0 and
 * 999.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class ItemActivateListener implements org.eclipse.swt.events.VerifyListener {
  ItemActivateListener(InsurerFilterDialog form) {
  }

  public final void verifyText(org.eclipse.swt.events.VerifyEvent e) {
      Database.validateInt(e, true, true, 0, 999);
  }
}
