/*
 * Opens the itinerary window for the planned route. It builds an ItineraryDialog from the
 * planner's path points and first path cost, then copies every start and end address field across.
 * It then constructs the shell, table, close button and info label itself, restores saved
 * settings, opens the window and fills it. Its own event loop runs until the window is disposed,
 * so widgetSelected returns only after the itinerary is closed. Any exception is logged and
 * reported over the planner shell.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.XpmIconFive;
import cz.jalrofen.icons.XpmIconFour;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

final class ItineraryDialogOpener implements SelectionListener
{
  private RouteDialog planner;


  ItineraryDialogOpener(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

	
	public final void widgetSelected(final SelectionEvent e)
	{
		try
		{
			final ItineraryDialog dialog =
				new ItineraryDialog(
          planner.shell,
          null,
          planner.pathPoints,
          planner.pathCost[0]);

      // The date is copied first because the window title below is built from it.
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

      // Character height drives the spacing: for a height of 16, the form margins are 8 and the
      // table stops 8 pixels above the close button.
      final int spacing = AppSupport.getCharHeight();

      if (dialog.parent == null)
      {
        dialog.shell = new Shell(66800);
      }
      else
      {
        dialog.shell = new Shell(dialog.parent, 66800);
      }

      // Sets the initial 760 by 565 size that the first centring below reads back.
      dialog.shell.setSize(760, 565);

      {
        // Centres the window over the parent: a parent at x 100 and 1000 wide, with a 760-wide
        // window, gives 100 + 500 - 380 = 220; y is computed the same way.
        final Rectangle parentLoc = dialog.parent.getBounds();
        final Rectangle dialogSize = dialog.shell.getBounds();

        dialog.shell.setLocation(
          parentLoc.x + (parentLoc.width / 2) - (dialogSize.width / 2),
          parentLoc.y + (parentLoc.height / 2) - (dialogSize.height / 2));
      }

      // An explicit title wins; otherwise the title names the formatted route date.
      dialog.shell.setText(
        dialog.title != null
          ? dialog.title
          : "Itinerář optimální cesty ke dni " + RouteDialog.formatDate(dialog.dateMillis));

      dialog.shell.addShellListener(new ItineraryShellListener(dialog));
      dialog.shell.addTraverseListener(new ItineraryShellGuard(dialog));

      final org.eclipse.swt.layout.FormLayout layout = new org.eclipse.swt.layout.FormLayout();
      final int margin = spacing / 2;
      layout.marginRight = margin;
      layout.marginLeft = margin;
      layout.marginTop = margin;
      layout.marginBottom = margin;
      dialog.shell.setLayout(layout);

      dialog.table = new Table(dialog.shell, 268468228);

      final TableColumn kmColumn = new TableColumn(dialog.table, 16384);
      kmColumn.setText("Km");
      kmColumn.setResizable(true);
      kmColumn.setData("80");

      final TableColumn timeColumn = new TableColumn(dialog.table, 16384);
      timeColumn.setText("Čas");
      timeColumn.setResizable(true);
      timeColumn.setData("80");

      final TableColumn placeColumn = new TableColumn(dialog.table, 16384);
      placeColumn.setText("Místo");
      placeColumn.setResizable(true);
      // This column's value follows the display: a client area 1920 wide and a row height of 20
      // give 960 - 20 - 252 = 688.
      placeColumn.setData(String.valueOf(dialog.shell.getDisplay().getClientArea().width / 2 - AppSupport.getRowHeight() - 252));

      final TableColumn lengthColumn = new TableColumn(dialog.table, 131072);
      lengthColumn.setText("Délka [km]");
      lengthColumn.setResizable(true);
      lengthColumn.setData("90");

      dialog.table.setHeaderVisible(true);
      // The rows are supplied lazily by the filler on SWT.SetData events.
      dialog.table.addListener(SWT.SetData, new ItineraryRowFillListener(dialog));

      final Button closeButton = new Button(dialog.shell, 264);
      closeButton.setText("&Zavřít");
      closeButton.setImage(XpmIconFive.getImage());
      closeButton.addSelectionListener(new ItineraryCloseListener(dialog));

      final org.eclipse.swt.layout.FormData tableData = new org.eclipse.swt.layout.FormData();
      dialog.table.setLayoutData(tableData);
      tableData.left = new org.eclipse.swt.layout.FormAttachment(0);
      tableData.right = new org.eclipse.swt.layout.FormAttachment(100);
      tableData.top = new org.eclipse.swt.layout.FormAttachment(0);
      // The table spans the full width and reaches down to just above the close button, so it
      // grows and shrinks with the shell.
      tableData.bottom = new org.eclipse.swt.layout.FormAttachment(closeButton, -spacing / 2);

      final org.eclipse.swt.layout.FormData buttonData = new org.eclipse.swt.layout.FormData();
      closeButton.setLayoutData(buttonData);
      // The button sits in the bottom-right corner, inset from the right edge by one character
      // height, with a scaled width and a height of one character height.
      buttonData.right = new org.eclipse.swt.layout.FormAttachment(100, -spacing);
      buttonData.width = AppSupport.scaleByHeight(90);
      buttonData.height = AppSupport.getCharHeight();
      buttonData.bottom = new org.eclipse.swt.layout.FormAttachment(100);

      dialog.infoLabel = new Label(dialog.shell, 16384);

      final org.eclipse.swt.layout.FormData labelData = new org.eclipse.swt.layout.FormData();
      dialog.infoLabel.setLayoutData(labelData);
      labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
      // The info label fills the space left of the button and ends 10 pixels before it; its top is
      // positioned relative to the button.
      labelData.right = new org.eclipse.swt.layout.FormAttachment(closeButton, -10);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(closeButton, 0, 16777216);

      // Settings are restored before the final layout and the second centring, so the final
      // position uses the bounds as they stand after both.
      dialog.restoreSettings(AppInfo.service);
      dialog.shell.setImage(XpmIconFour.getImage());
      AppSupport.applyShading(dialog.shell);
      dialog.shell.layout();

      {
        final Rectangle parentLoc = dialog.parent.getBounds();
        final Rectangle dialogSize = dialog.shell.getBounds();

        dialog.shell.setLocation(
          parentLoc.x + (parentLoc.width / 2) - (dialogSize.width / 2),
          parentLoc.y + (parentLoc.height / 2) - (dialogSize.height / 2));
      }

      dialog.shell.open();

      // Rows are filled only after the shell is open.
      dialog.populate();

      // Run the event loop until the itinerary window is closed
      while (!dialog.shell.isDisposed())
      {
        // An exception from dispatching is swallowed and counted as handled, so the loop skips
        // sleeping and keeps pumping events instead of leaving the dialog.
        boolean dispatchOk = true;
        final Display display = Display.getDefault();

        try
        {
          dispatchOk = display.readAndDispatch();
        }
        catch (final Exception error2)
        {
          dispatchOk = true;
        }

        // Sleeps only when no event was pending, which avoids busy-waiting.
        if (!dispatchOk)
        {
          try
          {
            display.sleep();
          }
          catch (final Exception error3)
          {
            // ignore
          }
        }
      }

      // Calls dispose() once the loop sees isDisposed() true.
      dialog.shell.dispose();
    }
    catch (final Exception error)
    {
      // Failures are reported over the planner shell, not the itinerary shell.
      planner.log.error("Itinerary dialog error", error);
      AppSupport.showError(error, planner.shell);
    }
  }


	public final void widgetDefaultSelected(final SelectionEvent e)
	{
    // Empty
	}
}
