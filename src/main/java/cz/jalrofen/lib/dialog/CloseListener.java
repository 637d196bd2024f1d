package cz.jalrofen.lib.dialog;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

public final class CloseListener implements B {
  private ConfigDialog dialog;
  
  public CloseListener(final ConfigDialog config) {
    dialog = config;
  }
  
  @Override
  public final void b(A evt) {
    // nothing to do here
  }
  
  @Override
  public final void a(A evt) {
    dialog.close();
  }
}
