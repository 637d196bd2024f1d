package cz.jalrofen.lib.dialog;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.c.K;
import org.eclipse.swt.c.L;

public final class PageZoomListener implements L {
  public PageZoomListener(final ConfigDialog config) {
  }
  
  public final void a(final K evt) {
    Database.refresh(evt, true, true, 0.0, null);
  }
}
