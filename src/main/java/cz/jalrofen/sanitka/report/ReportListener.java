package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.c.K;
import org.eclipse.swt.c.L;

/**
 * Predava udalost ke kontrole vstupu.
 */
final class ReportListener implements L {

  ReportListener(DispatchDialog owner) { }

  public final void a(K event) {
    // Every event is checked with the same fixed arguments: both flags true, 0 and no upper value.
    Database.verifyInput(event, true, true, 0L, (Long) null);
  }
}
