package cz.jalrofen.lib.dialog;

import cz.jalrofen.formeditor.Database;

import org.eclipse.swt.c.K;
import org.eclipse.swt.c.L;

/**
 * Ignores its dialog. Every event goes to Database.validateDouble with fixed arguments.
 */
public final class ShellCenterOnOpenListener implements L
{
  public ShellCenterOnOpenListener(ConfigDialog dialog)
  {}

  @Override
  public final void a(K e)
  {
    Database.validateDouble(e, true, true, 0.0, null);
    return;
  }
}
