/*
 * Lets the user pick a permanent-residence address for a PersonDialog. On selection it opens an
 * AddressDialog that is given the owner's twelve residence fields. When the dialog returns a
 * nonzero result, the handler copies the chosen values back into those same fields. It then
 * rebuilds the owner's address text and tooltip from the updated fields. Any failure, including
 * one raised while the dialog is open, is logged through AppContext.logError and is not rethrown.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

final class AddressPointListener implements org.eclipse.swt.events.SelectionListener {

      /**
       * Dialog whose residence fields this listener reads and overwrites; set once in the
       * constructor.
       */
      private PersonDialog owner = null;

	AddressPointListener(PersonDialog owner) {
            this.owner = owner;
      }

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {

            try {

                  AddressDialog dlg;

                  // Besides the municipality lists and the system database from AppContext, the
                  // call receives the owner's twelve residence values in a fixed positional order;
                  // swapping two arguments would silently mix up ids, names or coordinates.
                  dlg = new AddressDialog(owner.shell, AppContext
                        .getMunicipalityIds(), AppContext
                        .getMunicipalityNames(), AppContext
                        .systemDb,
                         owner.residenceId,
                         owner.residenceStreetId,
                         owner.residenceDistrictId,
                        owner.residenceMunicipalityId,
                        owner.residenceMunicipality,
                         owner.residenceDistrict,
                         owner.residencePostalCode,
                         owner.residenceStreet,
                         owner.residenceStreetNumber,
                         owner.residenceOrientationNumber,
                        owner.residenceX,
                        owner.residenceY);

                  

                  int r = dlg.open(" Adresa trvalého pobytu", null);
                  
                  // On a zero result nothing is copied, so the owner keeps its previous address
                  // and display.
                  if(r != 0) {

                        // The dialog's part values go to the owner's district fields, and
                        // houseNumber goes to the street number.
                        owner.residenceId                = dlg.addressId;             
                        owner.residenceStreetId          = dlg.streetId;   
                        owner.residenceDistrictId        = dlg.partId;         
                        owner.residenceMunicipalityId    = dlg.municipalityId; 
                        owner.residenceMunicipality      = dlg.municipalityName;      
                        owner.residenceDistrict          = dlg.partName;  
                        owner.residencePostalCode        = dlg.postalCode;     
                        owner.residenceStreet            = dlg.streetName;  
                        owner.residenceStreetNumber      = dlg.houseNumber;       
                        owner.residenceOrientationNumber = dlg.orientationNumber; 
                        owner.residenceX                 = dlg.coordinateX;           
                        owner.residenceY                 = dlg.coordinateY;

                        // Text and tooltip are built from the owner's fields just assigned, not
                        // from the dialog, so the display matches what other code will later read
                        // from the owner.
                        owner.addressText.setText(Address
                                    .formatAddress(
                                          owner.residenceMunicipality, owner.residenceDistrict, owner.residencePostalCode,
                                          owner.residenceStreet, owner.residenceStreetNumber, owner.residenceOrientationNumber,
                                          owner.residenceX, owner.residenceY));


                        owner.addressText.setToolTipText(Address
                                  .formatLocation(owner.residenceId, owner.residenceX, owner.residenceY));

                        
                  }
            }
            catch(Throwable e) {
                  // Throwable rather than Exception is caught, so no error from the dialog escapes
                  // the SWT event handler.
                  AppContext.logError("dlg_EditOsoba - edit address point dialog failed", e);
            }
      }

      /**
       * Default selection is ignored; only widgetSelected opens the dialog.
       */
      public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {

      }
}
