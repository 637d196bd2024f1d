package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;

final class TraverseGuardListener implements G
  {
    private CostCentreDialog dialog = null;

    TraverseGuardListener(CostCentreDialog dialog)
    {
      this.dialog = dialog;
    }

// Return moves focus to the next control, except on push buttons
    @Override
    public void a(F e)
    {
      f t = dialog.shell.bz().t();
      if (t instanceof a_2)
        {
          a_2 b = (a_2) t;
          if ((b.g() & 8) == 8)
            return;
        }
      if (e.e == 4)
        {
          t.q(16);
          e.d = false;
        }
    }
  }
