/*
 * Selection listener that closes the configuration dialog's shell; a default selection does
 * nothing.
 */
package cz.jalrofen.lib.dialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public final class CloseListener implements SelectionListener {
  private ConfigDialog dialog;
  
  public CloseListener(final ConfigDialog config) {
    dialog = config;
  }
  
  @Override
  public final void widgetDefaultSelected(SelectionEvent evt) {
    // nothing to do here
  }
  
  @Override
  public final void widgetSelected(SelectionEvent evt) {
    dialog.shell.close();
  }
}
