package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.q;

final class SaveRouteListener implements B
{
  private RouteDialog planner;


  SaveRouteListener(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

	
	public final void a(final A e2)
	{
		try
		{
			// Style 8192 opens the file dialog in save mode.
			final q dialog = new q(planner.shell, 8192);
			dialog.b("Uložit trasu");
			dialog.b = new String[] { "*.tra" };
			dialog.a = new String[] { "Trasa (*.tra)" };
			// A null result means cancel and nothing is written.
			final String result = dialog.b();

			if (result != null)
			{
        planner.writePathToFile(result);
			}
		}
		catch (final Exception error)
		{
      // Write failures are logged and shown without closing the planner.
      planner.log.a("Export error", error);
      AppSupport.showError(error, planner.shell);
		}
	}


	public final void b(final A e)
	{
    // Empty
	}
}
