package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

// Turns Return into a move to the next control
final class KeyGuard implements TraverseListener
{
  private MonthReport wizard;


  KeyGuard(MonthReport wizard)
  {
    super();
    this.wizard = wizard;
  }

  
  public final void keyTraversed(final TraverseEvent e)
  {
    // The focused control when the key event arrives.
    final Control control = wizard.dialog.getDisplay().getFocusControl();
    // Push buttons (SWT.PUSH) keep their own Return handling.
    if (control instanceof Button &&
        (((Button) control).getStyle() & SWT.PUSH) == SWT.PUSH)
    {
      // Leave Return as is on push buttons
      return;
    }

    // Only the Return traversal becomes a move to the next control; doit is cleared so nothing else
    // acts.
    if (e.detail == SWT.TRAVERSE_RETURN)
    {
      control.traverse(SWT.TRAVERSE_TAB_NEXT);
      e.doit = false;
    }
  }
}
