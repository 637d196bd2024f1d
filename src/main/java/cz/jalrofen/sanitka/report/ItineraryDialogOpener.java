package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.XpmIconFive;
import cz.jalrofen.icons.XpmIconFour;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.d.v;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.P;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;

final class ItineraryDialogOpener implements B
{
  private RouteDialog planner;


  ItineraryDialogOpener(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

	
	public final void a(final A e)
	{
		try
		{
			// Builds and runs the itinerary window modally, copying the route and both endpoints
			// from the planner.
			final ItineraryDialog dialog =
				new ItineraryDialog(
          planner.shell,
          null,
          planner.pathPoints,
          planner.pathCost[0]);

      // The date feeds the default title below, so set it before that.
      dialog.dateMillis = planner.dateMillis;

      dialog.startId = planner.startId;
      dialog.startType = planner.startType;
      dialog.startGroup = planner.startGroup;
      dialog.startExtra = planner.startExtra;
      dialog.startLat = planner.startLat;
      dialog.startLon = planner.startLon;
      dialog.startName = planner.startName;
      dialog.startStreet = planner.startStreet;
      dialog.startCity = planner.startCity;
      dialog.startZip = planner.startZip;
      dialog.startRegion = planner.startRegion;
      dialog.startCountry = planner.startCountry;

      dialog.endId = planner.endId;
      dialog.endType = planner.endType;
      dialog.endGroup = planner.endGroup;
      dialog.endExtra = planner.endExtra;
      dialog.endLat = planner.endLat;
      dialog.endLon = planner.endLon;
      dialog.endName = planner.endName;
      dialog.endStreet = planner.endStreet;
      dialog.endCity = planner.endCity;
      dialog.endZip = planner.endZip;
      dialog.endRegion = planner.endRegion;
      dialog.endCountry = planner.endCountry;

      final int spacing = AppSupport.getControlHeight();

      if (dialog.parent == null)
      {
        // Without a parent the shell is top level; both branches use style 66800.
        dialog.shell = new K(66800);
      }
      else
      {
        dialog.shell = new K(dialog.parent, 66800);
      }

      // Fixed starting size of 760 by 565 before centring.
      dialog.shell.G(760, 565);

      {
        // Centres on the parent: x = parent x + parent width/2 - dialog width/2, e.g. 100 + 800/2
        // - 760/2 = 120. This dereferences dialog.parent, so that branch needs a parent.
        final v parentLoc = dialog.parent.ar();
        final v dialogSize = dialog.shell.ar();

        dialog.shell.E(
          parentLoc.a + (parentLoc.c / 2) - (dialogSize.c / 2),
          parentLoc.b + (parentLoc.d / 2) - (dialogSize.d / 2));
      }

      dialog.shell.a(
        dialog.title != null
          ? dialog.title
          : "Itinerář optimální cesty ke dni " + RouteDialog.formatDate(dialog.dateMillis));

      dialog.shell.a(new ItineraryShellListener(dialog));
      dialog.shell.a(new ItineraryShellGuard(dialog));

      final org.eclipse.swt.e.e layout = new org.eclipse.swt.e.e();
      // Half the control height is used as every layout margin.
      final int margin = spacing / 2;
      layout.e = margin;
      layout.c = margin;
      layout.d = margin;
      layout.f = margin;
      dialog.shell.a(layout);

      dialog.table = new O(dialog.shell, 268468228);

      final P kmColumn = new P(dialog.table, 16384);
      kmColumn.a("Km");
      kmColumn.c(true);
      kmColumn.b((Object) "80");

      final P timeColumn = new P(dialog.table, 16384);
      timeColumn.a("Čas");
      timeColumn.c(true);
      timeColumn.b((Object) "80");

      final P placeColumn = new P(dialog.table, 16384);
      placeColumn.a("Místo");
      placeColumn.c(true);
      // The place column width is half the display width minus the scroll bar width and 252, e.g.
      // 1920/2 - 17 - 252 = 691.
      placeColumn.b((Object) String.valueOf(dialog.shell.bz().g().c / 2 - AppSupport.getScrollBarWidth() - 252));

      final P lengthColumn = new P(dialog.table, 131072);
      lengthColumn.a("Délka [km]");
      lengthColumn.c(true);
      lengthColumn.b((Object) "90");

      dialog.table.r(true);
      // The rows are supplied lazily by the filler on event type 36.
      dialog.table.a(36, new ItineraryRowFiller(dialog));

      final a_2 closeButton = new a_2(dialog.shell, 264);
      closeButton.a("&Zavřít");
      closeButton.b(XpmIconFive.getImage());
      closeButton.a(new ItineraryCloseListener(dialog));

      final org.eclipse.swt.e.d tableData = new org.eclipse.swt.e.d();
      dialog.table.a(tableData);
      tableData.c = new org.eclipse.swt.e.c(0);
      tableData.d = new org.eclipse.swt.e.c(100);
      tableData.e = new org.eclipse.swt.e.c(0);
      // The table fills the width and ends half a control height above the close button.
      tableData.f = new org.eclipse.swt.e.c(closeButton, -spacing / 2);

      final org.eclipse.swt.e.d buttonData = new org.eclipse.swt.e.d();
      closeButton.a(buttonData);
      // The button sits at the bottom right, one control height above the bottom edge.
      buttonData.d = new org.eclipse.swt.e.c(100, -spacing);
      buttonData.a = AppSupport.scale(90);
      buttonData.b = AppSupport.getControlHeight();
      buttonData.f = new org.eclipse.swt.e.c(100);

      dialog.infoLabel = new u(dialog.shell, 16384);

      final org.eclipse.swt.e.d labelData = new org.eclipse.swt.e.d();
      dialog.infoLabel.a(labelData);
      labelData.c = new org.eclipse.swt.e.c(0);
      labelData.d = new org.eclipse.swt.e.c(closeButton, -10);
      // The label runs left of the button and is centred on it vertically.
      labelData.e = new org.eclipse.swt.e.c(closeButton, 0, 16777216);

      // The stored settings may change size, so centring is repeated after them.
      dialog.restoreSettings(AppInfo.service);
      dialog.shell.b(XpmIconFour.getImage());
      AppSupport.applyShading(dialog.shell);
      dialog.shell.U();

      {
        final v parentLoc = dialog.parent.ar();
        final v dialogSize = dialog.shell.ar();

        dialog.shell.E(
          parentLoc.a + (parentLoc.c / 2) - (dialogSize.c / 2),
          parentLoc.b + (parentLoc.d / 2) - (dialogSize.d / 2));
      }

      // Opens the window, then fills it.
      dialog.shell.bl();

      dialog.populate();

      // Run the event loop until the itinerary window is closed
      while (!dialog.shell.bA())
      {
        // The loop waits when dispatch reports no work; an exception counts as work done so no
        // wait follows.
        boolean dispatchOk = true;
        final m display = m.s();

        try
        {
          dispatchOk = display.G();
        }
        catch (final Exception error2)
        {
          dispatchOk = true;
        }

        if (!dispatchOk)
        {
          try
          {
            display.K();
          }
          catch (final Exception error3)
          {
            // ignore
          }
        }
      }

      // Calls h() once the loop sees bA() true.
      dialog.shell.h();
    }
    catch (final Exception error)
    {
      // Any build or run error is logged and shown over the planner shell.
      planner.log.a("Itinerary dialog error", error);
      AppSupport.showError(error, planner.shell);
    }
  }


	public final void b(final A e)
	{
    // Empty
	}
}
