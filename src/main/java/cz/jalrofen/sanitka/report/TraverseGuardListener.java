package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Turns Return into a move to the next control in the cost centre dialog.
 */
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
      Control focused = dialog.shell.getDisplay().getFocusControl();
      if (focused instanceof Button)
        {
          Button button = (Button) focused;
          // Push buttons keep the default Return handling, so Return still activates a focused
          // button.
          if ((button.getStyle() & SWT.PUSH) == SWT.PUSH)
            return;
        }
      if (e.detail == SWT.TRAVERSE_RETURN)
        {
          focused.traverse(SWT.TRAVERSE_TAB_NEXT);
          // Cancels the default Return handling once focus has moved; other traversal keys pass
          // through unchanged.
          e.doit = false;
        }
    }
  }
