package cz.jalrofen.sanitka.report;

/**
 * Return in the itinerary window moves on to the next control, as in RouteDialog (EventGuard);
 * a push button keeps its normal effect.
 */
final class ItineraryShellGuard implements org.eclipse.swt.events.TraverseListener
{
  private ItineraryDialog dialog;

  ItineraryShellGuard(ItineraryDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e)
  {
    final org.eclipse.swt.widgets.Control control = dialog.shell.getDisplay().getFocusControl();
    // This check comes before the Return check, so while a push button has focus no traversal is
    // changed.
    if ((control instanceof org.eclipse.swt.widgets.Button) && ((control.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH))
      return;
    // Setting doit to false stops the default Return action once focus has moved.
    if ((e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) && (control != null))
    {
      control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
      e.doit = false;
    }
  }
}
