package cz.jalrofen.lib.dialog;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Each event recomputes dialog validity through refreshState. It holds no state of its own.
 */
public final class MouseRefreshListener implements r
{
  private ConfigDialog dialog;

  public MouseRefreshListener(ConfigDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void a(q e)
  {
    this.dialog.refreshState();
  }
}
