package cz.jalrofen.lib.dialog;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;

public final class FocusKeyListener implements G
{
  private ConfigDialog dialog;

  public FocusKeyListener(ConfigDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void a(F e)
  {
    // The control is looked up through the dialog shell on every event, so shell must already be
    // set.
    org.eclipse.swt.widgets.f cp = this.dialog.shell.bz().t();

    // Controls of this kind with style bit 8 keep their default handling
    if (cp instanceof org.eclipse.swt.widgets.a_2
        && (((org.eclipse.swt.widgets.a_2) cp).g() & 8) == 8)
    {
      return;
    }

    // Traversal detail 4 moves the focus on to the next control instead
    if (e.e == 4)
    {
      cp.q(16);
      // Cleared only after the focus has been moved on, so the original action does not also run.
      e.d = false;
    }
  }
}
