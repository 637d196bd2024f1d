/*
 * Closes the itinerary window when the button carrying this listener is selected; the close goes
 * through the shell's normal Close handling, and default selection is ignored.
 */
package cz.jalrofen.sanitka.report;

final class ItineraryCloseListener implements org.eclipse.swt.events.SelectionListener
{
  private ItineraryDialog dialog;

  ItineraryCloseListener(ItineraryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
    this.dialog.shell.close();
  }

  @Override
  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
  }
}
