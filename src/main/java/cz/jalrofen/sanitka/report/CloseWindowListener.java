/*
 * Closes the shell held in the dialog field of the TransportCodeSeeder it was created with when
 * its widget is selected; default selection is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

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
        dialog.dialog.close();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {}
  }
