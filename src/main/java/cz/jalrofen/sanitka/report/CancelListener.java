package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class CancelListener implements B
  {
    private AboutDialog panel;

    CancelListener(AboutDialog aboutDialog)
    {
      panel = aboutDialog;
    }

    @Override
    public void a(A e)
    {
      panel.shell.bk();
    }

    @Override
    public void b(A arg0)
    {
    }
  }
