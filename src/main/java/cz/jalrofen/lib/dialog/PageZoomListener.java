/*
 * Verify listener that passes every text edit to Database.validateDouble with arguments true,
 * true, 0.0 and null.
 */
package cz.jalrofen.lib.dialog;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public final class PageZoomListener implements VerifyListener {
  public PageZoomListener(final ConfigDialog config) {
  }
  
  public final void verifyText(final VerifyEvent evt) {
    Database.validateDouble(evt, true, true, 0.0, null);
  }
}
