package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.K;

final class CloseWindowListener implements B
  {
    private TransportCodeSeeder dialog = null;

    CloseWindowListener(TransportCodeSeeder windowDialog)
    {
      dialog = windowDialog;
    }

    @Override
    public void a(A e)
    {
{ K frame = dialog.dialog;
        frame.bk(); }
    }

    @Override
    public void b(A arg0) {}
  }
