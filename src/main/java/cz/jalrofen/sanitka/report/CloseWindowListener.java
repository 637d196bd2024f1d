package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

final class CloseWindowListener implements SelectionListener
  {
    private TransportCodeSeeder dialog = null;

    CloseWindowListener(TransportCodeSeeder windowDialog)
    {
      dialog = windowDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
{ Shell frame = dialog.dialog;
        frame.close(); }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent arg0) {}
  }
