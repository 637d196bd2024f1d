/*
 * Verify listener that passes every text edit to Database.validateDouble with arguments true,
 * true, 0.0 and null.
 */
package cz.jalrofen.lib.dialog;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public final class ScrollListener implements VerifyListener {
  public ScrollListener(final ConfigDialog dialog) {
  }
  
  public final void verifyText(final VerifyEvent evt) {
    Database.validateDouble(evt, true, true, 0.0, null);
  }
}
