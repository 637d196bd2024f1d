package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

final class TraverseGuardListener implements TraverseListener
  {
    private CostCentreDialog dialog = null;

    TraverseGuardListener(CostCentreDialog dialog)
    {
      this.dialog = dialog;
    }

// Return moves focus to the next control, except on push buttons
    @Override
    public void keyTraversed(TraverseEvent e)
    {
      Control t = dialog.shell.getDisplay().getFocusControl();
      if (t instanceof Button)
        {
          Button b = (Button) t;
          if ((b.getStyle() & 8) == 8)
            return;
        }
      if (e.detail == 4)
        {
          t.traverse(16);
          e.doit = false;
        }
    }
  }
