/*
 * Lets the user pick a transport origin from a list of address records with TYP = 3, then writes
 * the chosen record into the form's origin fields. A query is built for the current database mode
 * and shown through AddressLookup. On confirmation the origin fields, the editor Text and its
 * tooltip are refreshed. Form state is reached through the owning AddressMenuHandler, whose
 * caseIndex decides whether ODKUD_HRADIZP is also set to 1.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Event;

final class AddressListHandler implements org.eclipse.swt.widgets.Listener
{
	AddressListHandler(AddressMenuHandler owner)
    {
        this.owner = owner;
    }

    public final void handleEvent(Event event)
    {
        // Both branches list TYP = 3 rows sorted by ICZ descending, then JMENO, and add a
        // VYBRANE_USER column. In server-backed mode that column is the table's own VYBRANE and
        // the ICZ name is mapped through Database.mapIczColumn. In the other mode
        // VYBRANA_ADRESA_USER is left-joined, so VYBRANE_USER is null for rows absent from that
        // table.
        String query = (Database.isServerBacked())
                       ?
                       (
                        "SELECT "+Database.addressTable()
                        +".*, VYBRANE AS VYBRANE_USER"
                        +" FROM "+Database.addressTable()
                        +" WHERE (TYP = 3)"
                        +" ORDER BY "+Database.mapIczColumn("ICZ")+" DESC, JMENO"
                       )
                       :
                       (
                        "SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER"
                        +" FROM "+Database.addressTable()
                        +" LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID"
                        +" WHERE (TYP = 3)"
                        +" ORDER BY ICZ DESC, JMENO"
                       );
        AddressLookup lookup = new AddressLookup(owner.form.form.shell, query);
        // A zero result leaves every form field as it was; only the focus step at the end still
        // runs.
        if (lookup.open() != 0)
        {
            try
            {
                // Applies only for caseIndex 0 or 1. Any exception here, such as a missing
                // ODKUD_HRADIZP item, is swallowed so the address is copied anyway.
                if (owner.caseIndex < 2) ReportDocument.findByName(owner.form.form.itemTree, "ODKUD_HRADIZP").getItem("value").intValue = 1;
            }
            catch (Exception exception) {}
            // Fields are paired by position, not by name: dialogWidth becomes originId, searchKey
            // becomes originCity and coordX becomes originX.
            owner.form.form.originId         = lookup.dialogWidth;
            owner.form.form.originStreetId       = lookup.dialogHeight;
            owner.form.form.homeType             = lookup.margin;
            owner.form.form.homeFlag          = lookup.spacing;
            owner.form.form.originCity           = lookup.searchKey;
            owner.form.form.originCityPart       = lookup.icoFilter;
            owner.form.form.originPostalCode     = lookup.cityFilter;
            owner.form.form.originStreet         = lookup.streetFilter;
            owner.form.form.originHouseNo        = lookup.nameFilter;
            owner.form.form.originOrientNo       = lookup.phoneFilter;
            owner.form.form.originX              = lookup.coordX;
            owner.form.form.originY              = lookup.coordY;
            // The display text is built from all origin fields, while the tooltip uses only the id
            // and the coordinates.
            Text text = (Text)owner.form.form.controller.editor.widget;
            text.setText(AddressHelper.formatLocation
                    (owner.form.form.originId,
                     owner.form.form.originCity,
                     owner.form.form.originCityPart,
                     owner.form.form.originPostalCode,
                     owner.form.form.originStreet,
                     owner.form.form.originHouseNo,
                     owner.form.form.originOrientNo,
                     owner.form.form.originX,
                     owner.form.form.originY)
                     );
            text.setToolTipText(Address.formatLocation
                    (owner.form.form.originId,
                     owner.form.form.originX,
                     owner.form.form.originY)
                     );
            owner.form.form.updatePausalTransport();
            owner.form.form.setDateTime(0);
            owner.form.form.counter = 1;
            // A warning titled with the document number appears only when errorCode is 111 and a
            // data source other than index 0 is selected. The selection is then reset to 0, so
            // nothing is shown when index 0 is already chosen.
            if ((owner.form.form.errorCode == 111) && (owner.form.form.dataSource.getSelectionIndex() > 0))
            {
            	MessageBox messageBox = new MessageBox(owner.form.form.shell, 65576);
            	messageBox.setText("Doklad #"+owner.form.form.documentNumber);
                messageBox.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
                messageBox.open();
                owner.form.form.dataSource.select(0);
            }
        }
        // Focus goes back to the editor whether or not a record was chosen.
        owner.form.form.controller.editor.widget.setFocus();
    }

    private AddressMenuHandler owner;
}
