/*
 * ConfigDialog.open attaches this to the portrait y field, so each edit there re-runs refreshState
 * for the Save button.
 */
package cz.jalrofen.lib.dialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public final class KeyRefreshListener implements ModifyListener
{
  private ConfigDialog dialog;

  public KeyRefreshListener(ConfigDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void modifyText(ModifyEvent e)
  {
    this.dialog.refreshState();
  }
}
