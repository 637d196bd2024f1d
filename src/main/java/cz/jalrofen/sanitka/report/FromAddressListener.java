/*
 * Lets the user pick the route's start address. On selection it opens an address dialog seeded
 * with the planner's current start fields. When the dialog returns a non-zero result, it copies
 * the chosen values back into those fields and asks the planner to recompute the path. Any
 * exception is logged and shown over the planner shell; if updatePath throws, the new start fields
 * stay set.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class FromAddressListener implements SelectionListener
{
  private RouteDialog planner;


  FromAddressListener(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

	
	public final void widgetSelected(final SelectionEvent e2)
	{
		try
		{
      final AddressDialog dialog = new AddressDialog(
				planner.shell,
        AppContext.getMunicipalityIds(),
        AppContext.getMunicipalityNames(),
				AppContext.systemDb,
        planner.startId,
        planner.startExtra,
        planner.startGroup,
        planner.startType,
        planner.startName,
        planner.startStreet,
        planner.startCity,
        planner.startZip,
        planner.startRegion,
        planner.startCountry,
        planner.startLat,
        planner.startLon);

      // A zero result leaves every start field and the current path untouched.
      if (dialog.open("Odkud", null) != 0)
      {
        planner.startId = dialog.addressId;
        planner.startExtra = dialog.streetId;
        planner.startGroup = dialog.partId;
        planner.startType = dialog.municipalityId;
        planner.startName = dialog.municipalityName;
        planner.startStreet = dialog.partName;
        planner.startCity = dialog.postalCode;
        planner.startZip = dialog.streetName;
        planner.startRegion = dialog.houseNumber;
        planner.startCountry = dialog.orientationNumber;
        planner.startLat = dialog.coordinateX;
        planner.startLon = dialog.coordinateY;
        
        // Runs only after all twelve start fields are replaced, so the path is recomputed from the
        // complete new start.
        planner.updatePath();
      }
    }
    catch (final Exception error)
    {
      planner.log.error("address change failure", error);
      AppSupport.showError(error, planner.shell);
    }
	}


	public final void widgetDefaultSelected(final SelectionEvent e)
	{
		// Empty
	}
}
