/*
 * Asks for a file name through a save dialog filtered to .tra files and, if one is chosen, exports
 * the planner's track to it through RouteDialog.exportTrack. Any error is logged and shown over
 * the planner shell.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

final class SaveRouteListener implements SelectionListener
{
  private RouteDialog planner;


  SaveRouteListener(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

	
	public final void widgetSelected(final SelectionEvent e2)
	{
		try
		{
			final FileDialog dialog = new FileDialog(planner.shell, 8192);
			dialog.setText("Uložit trasu");
			dialog.setFilterExtensions(new String[] { "*.tra" });
			dialog.setFilterNames(new String[] { "Trasa (*.tra)" });
			final String result = dialog.open();

			// A null result means the dialog was cancelled, so nothing is written.
			if (result != null)
			{
        RouteDialog.exportTrack(planner, result);
			}
		}
		catch (final Exception error)
		{
      planner.log.error("Export error", error);
      AppSupport.showError(error, planner.shell);
		}
	}


	public final void widgetDefaultSelected(final SelectionEvent e)
	{
    // Empty
	}
}
