/*
 * Lets the user pick the route's destination address. On selection it opens an address dialog
 * seeded with the planner's current end fields. When the dialog returns a non-zero result, it
 * copies the chosen values back into those fields and asks the planner to recompute the path. Any
 * exception is logged and shown over the planner shell; if updatePath throws, the new end fields
 * stay set.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ToAddressListener implements SelectionListener
{
  private RouteDialog planner;


  ToAddressListener(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

	
	public final void widgetSelected(final SelectionEvent e2)
	{
		try
		{
			final AddressDialog dialog =
				new AddressDialog(
          planner.shell,
          AppContext.getMunicipalityIds(),
          AppContext.getMunicipalityNames(),
          AppContext.systemDb,
          planner.endId,
          planner.endExtra,
          planner.endGroup,
          planner.endType,
          planner.endName,
          planner.endStreet,
          planner.endCity,
          planner.endZip,
          planner.endRegion,
          planner.endCountry,
          planner.endLat,
          planner.endLon);
          
      // A zero result keeps every end field and the current path unchanged.
      if (dialog.open("Kam", null) != 0)
      {
        planner.endId = dialog.addressId;
        planner.endExtra = dialog.streetId;
        planner.endGroup = dialog.partId;
        planner.endType = dialog.municipalityId;
        planner.endName = dialog.municipalityName;
        planner.endStreet = dialog.partName;
        planner.endCity = dialog.postalCode;
        planner.endZip = dialog.streetName;
        planner.endRegion = dialog.houseNumber;
        planner.endCountry = dialog.orientationNumber;
        planner.endLat = dialog.coordinateX;
        planner.endLon = dialog.coordinateY;
        
        // Called only after all twelve end fields are replaced, so the path is recomputed toward
        // the complete new destination.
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
