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
    if ((control instanceof org.eclipse.swt.widgets.Button) && ((control.getStyle() & 8) == 8))
      return;
    if ((e.detail == 4) && (control != null))
    {
      control.traverse(16);
      e.doit = false;
    }
  }
}
