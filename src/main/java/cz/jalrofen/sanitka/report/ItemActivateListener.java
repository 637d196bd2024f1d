package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class ItemActivateListener implements org.eclipse.swt.c.L {
  ItemActivateListener(FilterDialog2 form) {
  }

  public final void a(org.eclipse.swt.c.K e) {
      Database.processEvent(e, true, true, 0, new Integer(999));
  }
}
