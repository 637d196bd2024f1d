package cz.jalrofen.lib.dialog;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Each event recomputes dialog validity through refreshState. It holds no state of its own.
 */
public final class TraverseRefreshListener implements r
{
  private ConfigDialog dialog;

  public TraverseRefreshListener(ConfigDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void a(q e)
  {
    this.dialog.refreshState();
  }
}
