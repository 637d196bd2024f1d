/*
 * Sets the transport origin to the address record whose mapped ICZ column equals the requesting
 * facility's ICP code. One parameterised query runs against the address table, limited to TYP = 3.
 * The first matching row's address columns are copied into the form's origin fields and the editor
 * Text is refreshed; when no row matches, a warning is shown instead. Every column name passes
 * through Database.mapIczColumn, and each step is written to the AppContext log.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

final class IcpLookupHandler implements org.eclipse.swt.events.SelectionListener
{
    /**
     * Non-empty on creation, since AddressMenuHandler adds this item only when the ICP text is
     * longer than 0.
     */
    private String icpCode;

	IcpLookupHandler(AddressMenuHandler owner, String icpCode)
    {
        this.owner = owner;
        this.icpCode = icpCode;
    }

    public final void widgetSelected(SelectionEvent event)
    {
        try
        {
            AppContext.log("    dlg_EditTransport.editor(ODKUD), adrmenu.domyzz.selected ->");
            PreparedStatement statement =
                Database.getConnection().prepareStatement("SELECT * FROM "+Database.addressTable()
                                       +" WHERE ((TYP = 3) AND ("
                                       +Database.mapIczColumn("ICZ")+" = ?))");
            // The code is bound as a parameter, so quotes or other characters in it do not become
            // part of the SQL text.
            statement.setString(1, icpCode);
            ResultSet resultSet = statement.executeQuery();
            // Only the first row is used. Further rows with the same code are ignored, and this
            // query defines no order among them.
            if (resultSet.next())
            {
                AppContext.log("    dlg_EditTransport.editor(ODKUD), adrmenu.domyzz.selected: process zz");
                try
                {
                    // Applied only when a row was found and caseIndex is below 2; failures here
                    // are ignored.
                    if (owner.caseIndex < 2) ReportDocument.findByName(owner.form.form.itemTree, "ODKUD_HRADIZP").getItem("value").intValue = 1;
                }
                catch (Exception exception) {}
                owner.form.form.originId             = resultSet.getInt(Database.mapIczColumn("ADRESA_ID"));
                owner.form.form.originStreetId       = resultSet.getInt(Database.mapIczColumn("ADRESA_ULICE_ID"));
                // ADRESA_COBCE_ID goes to homeType and ADRESA_OBEC_ID to homeFlag, matching how
                // the other handlers fill these fields.
                owner.form.form.homeType         = resultSet.getInt(Database.mapIczColumn("ADRESA_COBCE_ID"));
                owner.form.form.homeFlag       = resultSet.getInt(Database.mapIczColumn("ADRESA_OBEC_ID"));
                owner.form.form.originCity           = resultSet.getString(Database.mapIczColumn("ADRESA_OBEC"));
                owner.form.form.originCityPart       = resultSet.getString(Database.mapIczColumn("ADRESA_COBCE"));
                owner.form.form.originPostalCode     = resultSet.getString(Database.mapIczColumn("ADRESA_PSC"));
                owner.form.form.originStreet         = resultSet.getString(Database.mapIczColumn("ADRESA_ULICE"));
                owner.form.form.originHouseNo        = resultSet.getString(Database.mapIczColumn("ADRESA_POPISNE"));
                owner.form.form.originOrientNo       = resultSet.getString(Database.mapIczColumn("ADRESA_ORIENTACNI"));
                // JDBC getDouble returns 0 for SQL NULL, so getString is checked first. A NULL
                // coordinate becomes a null Double rather than 0.0, while a stored 0 stays 0.0.
                owner.form.form.originX              = (resultSet.getString(Database.mapIczColumn("ADRESA_X")) != null) ? new Double(resultSet.getDouble(Database.mapIczColumn("ADRESA_X"))) : null;
                owner.form.form.originY              = (resultSet.getString(Database.mapIczColumn("ADRESA_Y")) != null) ? new Double(resultSet.getDouble(Database.mapIczColumn("ADRESA_Y"))) : null;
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
                // As in the other origin handlers, the recalculation runs before errorCode is
                // checked.
                owner.form.form.updatePausalTransport();
                owner.form.form.setDateTime(0);
                owner.form.form.counter = 1;
                if ((owner.form.form.errorCode == 111) && (owner.form.form.dataSource.getSelectionIndex() > 0))
                {
                    AppContext.log("    dlg_EditTransport.editor(ODKUD), adrmenu.domyzz.selected: distance not found");
                    MessageBox messageBox = new MessageBox(owner.form.form.shell, 65576);
                	messageBox.setText("Doklad #"+owner.form.form.documentNumber);
                    messageBox.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
                    messageBox.open();
                    owner.form.form.dataSource.select(0);
                }
            }
            else
            {
                // With no matching row the form is left unchanged and the data source selection is
                // not reset. The message names the ICP code and asks for it to be added to the ZZ
                // list.
                AppContext.log("    dlg_EditTransport.editor(ODKUD), adrmenu.domyzz.selected: ICP not found");
                MessageBox messageBox = new MessageBox(owner.form.form.shell, 65576);
            	messageBox.setText("Doklad #"+owner.form.form.documentNumber);
                messageBox.setMessage("IČP '"+icpCode+"' se nepodařilo najít.\nZadejte ho do seznamu ZZ!");
                messageBox.open();
            }
            // Closing and refocusing follow both the found and the not-found branches.
            resultSet.close();
            statement.close();
            owner.form.form.controller.editor.widget.setFocus();
            AppContext.log("    dlg_EditTransport.editor(ODKUD), adrmenu.domyzz.selected <-");
        }
        catch (Exception exception)
        {
            // Any failure, from getting the connection to showing the dialogs, ends with only this
            // log line and the exception's message.
            AppContext.log("    dlg_EditTransport.editor(ODKUD), adrmenu.domyzz.selected ERROR: " + exception.getMessage());
        }
    }

    public final void widgetDefaultSelected(SelectionEvent event) {}

    private AddressMenuHandler owner;
}
