/*
 * Loads the person picked in the surname table from LIDE and fills the dialog's birth-number,
 * insurer, name, foreigner and residence-address fields. Table rows map to LIDE IDs through the
 * parallel icpKeys array, and the shared selectedIndex records the row last loaded. The residence
 * state written here is what PlaceMenuItemListener later copies into the to-address.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PatientLoadListener implements SelectionListener
{
	private DispatchDialog owner;
	
	PatientLoadListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		try
		{
			// An event with a positive detail is not treated as a pick: the previously loaded row
			// is reselected and nothing is queried.
			if (event.detail > 0)
			{
				owner.surnameTable.select(owner.selectedIndex);
				return;
			}

			AppSupport.enableShading();
			int index = owner.surnameTable.getSelectionIndex();
			// With no row selected the index is -1, so this array access throws and the catch
			// block reports it.
			String ID = (String) owner.icpKeys[index];

			// Picking the row that is already loaded skips the query, and only selectedIndex is
			// refreshed below.
			if (owner.selectedIndex != index)
			{
				PreparedStatement s = AppContext.connection.prepareStatement("SELECT * FROM LIDE WHERE (ID = ?);");
				s.setString(1, ID);
				ResultSet rs = s.executeQuery();

				rs.next();
				owner.birthNumberTable.setText(ID);

				// Insurer and first name errors are swallowed so the remaining fields still load; a null
				// column empties its field rather than leaving the previous person's value in it.
				try
				{
					owner.insurerTable.setText(java.util.Objects.toString(rs.getString("POJISTOVNA_ID"), ""));
				}
				catch (Exception e)
				{
					// empty
				}
				
				try
				{
					owner.nameText.setText(java.util.Objects.toString(rs.getString("JMENO"), "").trim());
				}
				catch (Exception e)
				{
					// empty
				}
				
				int foreignerIndex = rs.getInt("CIZINEC");
				
				// Collapses the stored code to a combo index: 4 becomes 2, any other non-zero
				// value becomes 1, and 0 stays 0; for example, 3 maps to 1.
				foreignerIndex = foreignerIndex == 4 ? 2 : foreignerIndex != 0 ? 1 : 0;
				owner.foreignerCombo.select(foreignerIndex);

		        	owner.residenceId = rs.getInt("POBYTEM_ID");
		        	owner.residenceStreetId = rs.getInt("POBYTEM_ULICE_ID");
		        	owner.residenceDistrictId = rs.getInt("POBYTEM_COBCE_ID");
		        	owner.residenceVillageId = rs.getInt("POBYTEM_OBEC_ID");
		        	owner.residenceVillage = rs.getString("POBYTEM_OBEC");
		        	owner.residenceDistrict = rs.getString("POBYTEM_COBCE");
		        	owner.residencePostcode = rs.getString("POBYTEM_PSC");
		        	owner.residenceStreet = rs.getString("POBYTEM_ULICE");
		        	owner.residenceStreetNumber = rs.getString("POBYTEM_POPISNE");
		        	owner.residenceOrientationNumber = rs.getString("POBYTEM_ORIENTACNI");
		        	// The string read tests for SQL NULL, because getDouble returns 0 for NULL, so
		        	// a missing coordinate stays null instead of becoming 0.0.
		        	owner.residenceX = rs.getString("POBYTEM_X") != null ?
									new Double(rs.getDouble("POBYTEM_X")) : null;
		        	owner.residenceY = rs.getString("POBYTEM_Y") != null ?
									new Double(rs.getDouble("POBYTEM_Y")) : null;
				owner.residenceLabel.setText(Address.formatAddress(owner.residenceVillage,
										owner.residenceDistrict,
										owner.residencePostcode,
										owner.residenceStreet,
										owner.residenceStreetNumber,
										owner.residenceOrientationNumber,
										owner.residenceX, owner.residenceY));
				owner.residenceLabel.setToolTipText(Address.formatLocation(owner.residenceId, owner.residenceX, owner.residenceY));
			}

			// Reached only when loading succeeded, so a failed load keeps the previous index.
			owner.selectedIndex = index;
		}
		catch (Exception e)
		{
			// On failure the error is shown and the surname text is restored from the table's VAL
			// data, and any error from that restore is ignored.
			AppContext.showError(e, owner.dialogShell);
			
			try
			{
				String val = (String) owner.surnameTable.getData("VAL");
				owner.surnameTable.setText(val);
			}
			catch  (Exception ee)
			{
				// empty
			}
		}
		finally
		{
			AppSupport.disableShading();
		}
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent event)
	{
		// do nothing
	}
}
