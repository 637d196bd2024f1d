package cz.jalrofen.lib.dialog;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

public final class FocusKeyListener implements TraverseListener
{
  private ConfigDialog dialog;

  public FocusKeyListener(ConfigDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void keyTraversed(TraverseEvent e)
  {
    // The control is looked up through the dialog shell on every event, so shell must already be
    // set.
    org.eclipse.swt.widgets.Control focusControl = this.dialog.shell.getDisplay().getFocusControl();

    // Push buttons (style bit 8) keep their default handling
    if (focusControl instanceof org.eclipse.swt.widgets.Button
        && (((org.eclipse.swt.widgets.Button) focusControl).getStyle() & 8) == 8)
    {
      return;
    }

    // Return moves the focus on to the next control instead
    if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN)
    {
      focusControl.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
      // Cleared only after the focus has been moved on, so the original action does not also run.
      e.doit = false;
    }
  }
}
