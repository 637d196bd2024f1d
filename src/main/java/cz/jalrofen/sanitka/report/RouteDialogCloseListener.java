/*
 * Closes the route dialog's shell when the button it listens to is selected. Default selection
 * does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class RouteDialogCloseListener implements SelectionListener
{
  private RouteDialog planner;


  RouteDialogCloseListener(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

	
	public final void widgetSelected(final SelectionEvent e2)
	{
    planner.shell.close();
	}


	public final void widgetDefaultSelected(final SelectionEvent e)
	{
		// Empty
	}
}
