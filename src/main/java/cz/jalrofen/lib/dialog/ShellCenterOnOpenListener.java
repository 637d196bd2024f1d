/*
 * Checks input for the lh field by passing each proposed edit to Database.validateDouble with
 * fixed arguments; the dialog argument is ignored.
 */
package cz.jalrofen.lib.dialog;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public final class ShellCenterOnOpenListener implements VerifyListener
{
  public ShellCenterOnOpenListener(ConfigDialog dialog)
  {}

  @Override
  public final void verifyText(VerifyEvent e)
  {
    Database.validateDouble(e, true, true, 0.0, null);
    return;
  }
}
