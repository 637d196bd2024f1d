/*
 * Sends every text edit in the control it listens to through Database.validateLongRange with the
 * arguments true, true, 0L and a null Long.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Predava udalost ke kontrole vstupu.
 */
final class ReportListener implements VerifyListener {

  ReportListener(DispatchDialog owner) { }

  public final void verifyText(VerifyEvent event) {
    Database.validateLongRange(event, true, true, 0L, (Long) null);
  }
}
