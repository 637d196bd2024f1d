/*
 * Checks each edit of the departure-minute text through Database.validateInt, passing 0 and 59 as
 * the range the class comment names.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

/**
 * Kontrola zadane hodnoty (0 az 59).
 */
final class DispatchDepartMinuteVerifyListener implements org.eclipse.swt.events.VerifyListener {
  DispatchDepartMinuteVerifyListener(final DispatchDialog dialog) {
  }

  @Override
  public final void verifyText(final org.eclipse.swt.events.VerifyEvent ev) {
    Database.validateInt(ev, true, true,
                              0, new Integer(59));
  }
}
