/*
 * Closes the shell of the AboutDialog it was created with when its widget is selected; a default
 * selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CancelListener implements SelectionListener
  {
    private AboutDialog panel;

    CancelListener(AboutDialog aboutDialog)
    {
      panel = aboutDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
      panel.shell.close();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }
  }
