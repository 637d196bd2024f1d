/*
 * Shows and edits one address record in a modal SWT dialog that runs its own event loop until its
 * shell is disposed. showDialog builds every widget and its form layout, fills the cost-centre
 * list from its table, and then calls loadAddress. loadAddress reads the address row into the
 * widgets and into the location fields, then fires the type combo's selection listener. Listener
 * classes in the package get the dialog instance and use its package-private widgets and fields,
 * so widgets must exist before any data is loaded. The static findCoordinates is separate: it
 * reads grid coordinates from the system database and converts them.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.geo.UtmCoordinate;
import cz.jalrofen.lib.geo.UtmConverter;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.XpmIconFourteen;
import cz.jalrofen.icons.XpmIconThirteen;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * Modal dialog for viewing and editing an address.
 */
public final class AddressDialog
{
    /**
     * Value returned by showDialog. It starts at 0 and stays 0 unless something running during the
     * event loop changes it.
     */
    int result = 0;
    private Shell parentShell = null;
    Shell dialogShell = null;

    Button okButton;
    private Button cancelButton;
    Button importButton;

    /**
     * Key of the address row that loadAddress reads, and the ID it registers for the current user.
     */
    public int addressId;
    public int state;
    public String searchText = "";
    public String filterText = "";
    public String sortKey = "";
    public String note = "";
    public String comment = "";
    public String code = "";
    public int mode = 0;
    public Double defaultX = null;
    public Double defaultY = null;

    Combo typeCombo;
    DataControl specialtyList;
    DataControl costCenterList;
    private Label typeLabel;
    Label iczLabel;
    Label specialtyLabel;
    Label costCenterLabel;
    Text nameText;
    Text addressText;
    Text iczText;
    Text phoneText;
    Button selectedCheckBox;

    /**
     * Cost-centre descriptions keyed by cost-centre ID, filled in showDialog while the list items
     * are loaded. A duplicate ID keeps the description of its last row.
     */
    Properties costCenterDescriptions = new Properties();

    /**
     * Location fields copied from the ADRESA_* columns by loadAddress; they are kept apart from
     * the single formatted address text shown on the form.
     */
    int addressDbId;
    int streetId;
    int municipalityPartId;
    int municipalityId;
    String municipality;
    String municipalityPart;
    String postalCode;
    String street;
    String houseNumber;
    String orientationNumber;
    Double longitude;
    Double latitude;

    /**
     * Constructor.
     *
     * @param parent Parent shell
     * @param addressId Address ID
     */
    public AddressDialog(Shell parent, int addressId)
    {
        // Only stores its arguments; no widget exists until showDialog runs.
        parentShell = parent;
        this.addressId = addressId;
    }

    /**
     * Retrieves address data from the database and displays it on the form. Unless the database is local,
     * the address is first registered for the current user in VYBRANA_ADRESA when it is not there yet.
     * @throws SQLException when a query fails
     */
    private void loadAddress() throws SQLException
    {
        // Every query here uses the primary connection. The statement is reused for the check, the
        // insert and the main select.
        final Statement st1 = Database.getPrimaryConnection().createStatement();
        ResultSet rs = null;
        // Only for a database that is not server-backed: when the address has no row in
        // VYBRANA_ADRESA_USER, a row with the ID and the upper-cased user name is inserted into
        // VYBRANA_ADRESA.
        if (!Database.isServerBacked())
            if (!(rs = st1.executeQuery("SELECT * FROM VYBRANA_ADRESA_USER WHERE (ID = " + addressId + ")")).next())
            {
                final PreparedStatement insert = st1.getConnection().prepareStatement("INSERT INTO VYBRANA_ADRESA (ID, USERNAME) VALUES (?, ?)");
                insert.setInt(1, addressId);
                insert.setString(2, AppContext.userName.toUpperCase());
                insert.executeUpdate();
                insert.close();
            }

        // Both query forms return the address columns plus VYBRANE_USER. Server-backed, it is the
        // row's own VYBRANE column. Otherwise it is the joined VYBRANA_ADRESA_USER.ID, which is
        // null when no joined row exists.
        rs = st1.executeQuery(
                (Database.isServerBacked() ?
                        "SELECT " + Database.addressTable() + ".*, VYBRANE AS VYBRANE_USER FROM " + Database.addressTable() + " WHERE (ID" + " = " + addressId + ");" :
                        "SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM " + Database.addressTable() + " LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE (ADRESA.ID = " + addressId + ");"));
        // The result of next() is not checked, so a missing ID shows up as an SQLException from
        // the first column read outside a try block.
        rs.next();

        // Type.
        try
        {
            // TYP is one-based and the combo index zero-based. For example, TYP 3 selects index 2,
            // the third item added in showDialog. Any exception here is ignored and the type stays
            // unselected.
            typeCombo.select(rs.getInt(Database.mapIczColumn("TYP")) - 1);
        } catch (Exception e) { }

        // Name.
        nameText.setText(rs.getString(Database.mapIczColumn("JMENO")));

        // Location ID.
        addressDbId = rs.getInt(Database.mapIczColumn("ADRESA_ID"));

        // Location information.
        streetId = rs.getInt(Database.mapIczColumn("ADRESA_ULICE_ID"));
        // The IDs come from getInt, so SQL NULL reads as 0 here. The names below come from
        // getString and stay null.
        municipalityPartId = rs.getInt(Database.mapIczColumn("ADRESA_COBCE_ID"));
        municipalityId = rs.getInt(Database.mapIczColumn("ADRESA_OBEC_ID"));
        municipality = rs.getString(Database.mapIczColumn("ADRESA_OBEC"));
        municipalityPart = rs.getString(Database.mapIczColumn("ADRESA_COBCE"));
        postalCode = rs.getString(Database.mapIczColumn("ADRESA_PSC"));
        street = rs.getString(Database.mapIczColumn("ADRESA_ULICE"));
        houseNumber = rs.getString(Database.mapIczColumn("ADRESA_POPISNE"));
        orientationNumber = rs.getString(Database.mapIczColumn("ADRESA_ORIENTACNI"));
        // getDouble returns 0 for SQL NULL, so the column is first read as a string to tell a
        // missing coordinate (null) from a real 0.0.
        longitude = rs.getString(Database.mapIczColumn("ADRESA_X")) != null ? new Double(rs.getDouble(Database.mapIczColumn("ADRESA_X"))) : null;
        latitude = rs.getString(Database.mapIczColumn("ADRESA_Y")) != null ? new Double(rs.getDouble(Database.mapIczColumn("ADRESA_Y"))) : null;

        // Location is displayed.
        addressText.setText(Address.formatAddress(municipality, municipalityPart, postalCode, street, houseNumber, orientationNumber, longitude, latitude));
        // The tooltip shows the location ID and coordinates, while the text shows the formatted
        // address built from the same fields.
        addressText.setToolTipText(Address.formatLocation(addressDbId, longitude, latitude));

        // ICZ.
        iczText.setText(rs.getString(Database.mapIczColumn("ICZ")));

        // Phone.
        phoneText.setText(rs.getString(Database.mapIczColumn("PHONE")));

        // A null flag (no joined row) counts as "0". Any non-zero integer, for example an ID of
        // 57, checks the box. A non-numeric value throws NumberFormatException, which is not
        // caught here.
        String selected;
        if ((selected = rs.getString("VYBRANE_USER")) == null)
            selected = "0";
        selectedCheckBox.setSelection(Integer.parseInt(selected) != 0);

        // Specialty.
        try
        {
            // The stored code is compared with the first three characters of each list item. A
            // null code, or an item shorter than three characters, throws, and the exception is
            // ignored. An empty code selects nothing.
            String specialtyCode;
            if ((specialtyCode = rs.getString(Database.mapIczColumn("ODBORNOST"))).length() > 0)
                for (int i = 0; i < specialtyList.getItemCount(); i++)
                    if (specialtyList.getItem(i).substring(0, 3).equals(specialtyCode))
                    {
                        specialtyList.select(i);
                        break;
                    }
        }
        catch (Exception e)
        {
        }

        try
        {
            // Unlike the specialty, the NS value must equal a whole list item. The items are the
            // bare cost-centre IDs loaded in showDialog.
            String nsCode;
            if ((nsCode = rs.getString(Database.mapIczColumn("NS"))).length() > 0)
                for (int i = 0; i < costCenterList.getItemCount(); i++)
                    if (costCenterList.getItem(i).equals(nsCode))
                    {
                        costCenterList.select(i);
                        break;
                    }
        }
        catch (Exception e)
        {
        }

        // Notify the type combo as if it had been selected.
        Event e = new Event();
        // Firing Selection by hand runs the ModeToggleListener added in showDialog for the loaded
        // type, just as if the user had picked it.
        e.widget = typeCombo;
        typeCombo.notifyListeners(SWT.Selection, e);
    }

    /**
     * Returns the coordinates of the specified address.
     *
     * @param addressId Address ID.
     * @return The converted coordinates, or (0, 0) when the address is not found or cannot be read.
     */
    public static UtmCoordinate findCoordinates(int addressId)
    {
        // Declared outside the try so the finally block can close it whether the query succeeds or
        // throws.
        ResultSet rs = null;
        try
        {
            // Search for location coordinates.
            AppContext.systemDb.awaitConnection();
            // Unlike the dialog's own connection, this goes to the address register and reads its
            // grid columns X and Y by integer. Only the first matching row is used.
            if ((rs = AppContext.systemDb.executeQuery2("SELECT X, Y FROM ADRESA WHERE (ID = " + addressId + ");")).next())
                return UtmConverter.gridToUtm(rs.getInt("X"), rs.getInt("Y"));
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Closing errors are ignored so that they cannot replace the return value.
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch (Exception e)
            {
            }
        }
        // Reached when no row matches or when any step above throws; the caller cannot tell these
        // cases from a real (0, 0).
        return new UtmCoordinate(0, 0);
    }

    /**
     * Displays the address dialog. Loads address data and sets up the form contents.
     *
     * @param allowEdit Enables the type label and, when editing is allowed, the type combo
     * @param titleText The title of the dialog
     * @return The dialog result
     * @throws SQLException when loading the address fails
     */
    public final int showDialog(boolean allowEdit, String titleText) throws SQLException
    {
        // Final aliases of the argument and of this instance, used for all widget building below.
        final String t = titleText;
        final AddressDialog d = this;
        try
        {
            // With a parent shell the dialog is its child and is later centred on it; without one
            // it is a top-level shell centred on the display.
            if (d.parentShell == null)
                d.dialogShell = new Shell(67680);
            else
                d.dialogShell = new Shell(d.parentShell, 67680);
            if (t != null)
                d.dialogShell.setText(t);
            else
                d.dialogShell.setText(" Adresa");

            // One traverse listener on the shell handles Return for every control except push
            // buttons.
            d.dialogShell.addTraverseListener(new AddressKeyListener(d));

            // The client area is read before any layout, and is used only for the provisional
            // bounds of the address text.
            final Rectangle m = d.dialogShell.getClientArea();
            // One row height is the unit for margins, gaps and several widths below.
            final int cm = AppContext.getRowHeight();

            final FormLayout formDataMain;
            d.dialogShell.setLayout((formDataMain = new FormLayout()));
            // All four margins are two thirds of a row; for example, a row height of 24 gives 16
            // pixels.
            formDataMain.marginRight = formDataMain.marginLeft = formDataMain.marginTop = formDataMain.marginBottom = 2 * cm / 3;

            // Location name label.
            final Label nameLabel;
            (nameLabel = new Label(d.dialogShell, 0)).setText("N\u00e1zev:");

            // Location name.
            (d.nameText = new Text(d.dialogShell, 2052)).setTextLimit(64);
            d.nameText.addKeyListener(new TabKeyListener(d));

            // Checked checkbox.
            (d.selectedCheckBox = new Button(d.dialogShell, 32)).setText(" vybran\u00e9");
            d.selectedCheckBox.setToolTipText("pat\u0159\u00ed mezi vybran\u00e9 adresy?");

            // Address label.
            final Label addressLabel;
            (addressLabel = new Label(d.dialogShell, 0)).setText("Adresa:");

            // Address.
            (d.addressText = new Text(d.dialogShell, 2060)).setBounds(new Rectangle(115, 75, m.width - cm - 140, cm));

            // Address search button.
            final Button addressSearchButton;
            (addressSearchButton = new Button(d.dialogShell, 16777216)).setText("...");
            addressSearchButton.setToolTipText("zm\u011bna adresy");
            // Return in the address text is passed to EnterKeyListener together with the search
            // button, which starts the address lookup on selection.
            d.addressText.addKeyListener(new EnterKeyListener(d, addressSearchButton));
            addressSearchButton.addSelectionListener(new AddressLookupListener(d));
            addressSearchButton.addTraverseListener(new DirectionKeyListener(d, addressSearchButton));

            // ICZ label.
            (d.iczLabel = new Label(d.dialogShell, 0)).setText("I\u010cP:");

            // ICZ.
            (d.iczText = new Text(d.dialogShell, 2052)).setTextLimit(8);

            // Specialty label.
            (d.specialtyLabel = new Label(d.dialogShell, 131072)).setText("Odbornost:");

            // Specialty.
            d.specialtyList = new DataControl(d.dialogShell, 268437504);
            d.specialtyList.setColumns(new String[]{"Id", "Description"}, new int[]{80, 400});
            d.specialtyList.setTextLimit(3);
            final String[] keys;
            // The specialty keys are sorted once, and the same array feeds auto-completion and the
            // SetData listener. This keeps virtual row i and completion entry i on the same code.
            Arrays.sort((keys = AppContext.specialties.keySet().toArray(new String[0])));
            d.specialtyList.setAutoComplete(true, keys, true);
            d.specialtyList.addListener(SWT.SetData, new ListItemTextListener(d, keys));
            // Setting the item count creates that many virtual rows, whose text is supplied on
            // demand through the SetData listener.
            d.specialtyList.getTable().setItemCount(keys.length);
            d.specialtyList.addFocusListener(new SpecialtyCodeValidator(d));

            // Phone label.
            final Label phoneLabel;
            (phoneLabel = new Label(d.dialogShell, 131072)).setText("Telefon:");

            // Phone text.
            (d.phoneText = new Text(d.dialogShell, 2048)).setTextLimit(16);
            // Each edit of the phone text passes through KeyEventForwarder before it is applied.
            d.phoneText.addVerifyListener(new KeyEventForwarder(d));

            // OK button.
            (d.okButton = new Button(d.dialogShell, 8)).setText("&OK");
            d.okButton.setImage(GreenIcon.getImage());
            d.okButton.addSelectionListener(new AddressDialogSaveListener(d));

            // Cancel button.
            (d.cancelButton = new Button(d.dialogShell, 264)).setText("&Storno");
            d.cancelButton.setToolTipText("zav\u0159\u00edt okno");
            d.cancelButton.setImage(RedDotIcon.getImage());
            d.cancelButton.addSelectionListener(new AddressDialogCancelListener(d));

            final FormData formDataOk;
            (formDataOk = new FormData()).right = new FormAttachment(d.cancelButton, -cm / 3);
            formDataOk.width = AppContext.scale(90);
            formDataOk.bottom = new FormAttachment(100);
            d.okButton.setLayoutData(formDataOk);

            final FormData formDataCancel;
            (formDataCancel = new FormData()).right = new FormAttachment(100);
            formDataCancel.width = AppContext.scale(90);
            formDataCancel.bottom = new FormAttachment(100);
            d.cancelButton.setLayoutData(formDataCancel);

            // Import of an already existing address.
            (d.importButton = new Button(d.dialogShell, 8)).setText("&Import...");
            d.importButton.setToolTipText("import/naklonov\u00e1n\u00ed ji\u017e existuj\u00edc\u00ed adresy");
            d.importButton.setImage(XpmIconFourteen.getImage());
            d.importButton.addSelectionListener(new AddressSelectListener(d));

            // NK label.
            (d.costCenterLabel = new Label(d.dialogShell, 0)).setText("N\u00e1kl. st\u0159edisko:");

            // NK.
            d.costCenterList = new DataControl(d.dialogShell, 268437512);
            d.costCenterList.setColumns(new String[]{"Id", "Popis"}, new int[]{AppSupport.scaleByHeight(60), AppSupport.scaleByHeight(300)});
            d.costCenterList.setTextLimit(4);

            // Cost-centre IDs are read in ID order. setItems runs only after the loop, so if any
            // step throws the list stays empty, although some descriptions may already be stored.
            try
            {
                final ArrayList<String> ns = new ArrayList<>();
                final Statement st2;
                // This query uses Database.getConnection(), not the primary connection used by
                // loadAddress.
                final ResultSet rs = (st2 = Database.getConnection().createStatement()).executeQuery("SELECT * FROM " + Database.costCentreTable() + " ORDER BY " + Database.mapCostCentreColumn("ID"));
                while (rs.next())
                {
                    final String key = rs.getString(Database.mapCostCentreColumn("ID"));
                    final String descriptionKey = rs.getString("POPIS");
                    ns.add(key);
                    d.costCenterDescriptions.put(key, descriptionKey);
                }
                rs.close();
                st2.close();
                d.costCenterList.setItems(ns.toArray());
            }
            catch (Exception e)
            {
            }

            // Rows of the cost-centre list are filled on demand by LookupRowFillListener, which
            // gets the dialog and so its description map.
            d.costCenterList.addListener(SWT.SetData, new LookupRowFillListener(d));

            final FormData formDataListBtn;
            (formDataListBtn = new FormData()).left = new FormAttachment(0);
            formDataListBtn.width = AppContext.scale(90);
            // The import button sits half a row below the cost-centre list and is pinned to the
            // bottom-left corner.
            formDataListBtn.top = new FormAttachment(d.costCenterList, cm / 2);
            formDataListBtn.bottom = new FormAttachment(100);
            d.importButton.setLayoutData(formDataListBtn);

            // Location type label.
            (d.typeLabel = new Label(d.dialogShell, 0)).setText("Typ:");
            // Provisional bounds, replaced by the form data below once the shell is laid out.
            d.typeLabel.setBounds(new Rectangle(15, 18, 99, cm));

            // Location type.
            (d.typeCombo = new Combo(d.dialogShell, 2060)).setBounds(new Rectangle(115, 15, 150, cm));
            // The order of these items is the TYP mapping used by loadAddress: TYP 1 is the first
            // entry, TYP 4 the last.
            d.typeCombo.add("\u010derpac\u00ed stanice PHM");
            d.typeCombo.add("firma");
            d.typeCombo.add("zdravotnick\u00e9 pracovi\u0161t\u011b");
            d.typeCombo.add("ostatn\u00ed");
            // loadAddress fires this listener by hand after it sets the type, so it also runs for
            // the stored value.
            d.typeCombo.addSelectionListener(new ModeToggleListener(d));

            final FormData formDataTypeBtn;
            (formDataTypeBtn = new FormData()).left = new FormAttachment(0);
            // The type label is as wide as the longest label text, and every input field is
            // left-aligned to the type combo, which starts just right of this label. This width
            // therefore fixes the left column for the whole form.
            formDataTypeBtn.width = AppContext.textExtent("N\u00e1kl. st\u0159edisko:", null).x;
            formDataTypeBtn.top = new FormAttachment(d.typeCombo, 0, 16777216);
            d.typeLabel.setLayoutData(formDataTypeBtn);

            final FormData formDataType;
            (formDataType = new FormData()).left = new FormAttachment(d.typeLabel, cm / 3);
            formDataType.top = new FormAttachment(0);
            d.typeCombo.setLayoutData(formDataType);

            final FormData formDataSel;
            (formDataSel = new FormData()).right = new FormAttachment(100);
            // The checkbox is vertically centred on the type combo at the right edge, so both
            // share the first row.
            formDataSel.top = new FormAttachment(d.typeCombo, 0, 16777216);
            d.selectedCheckBox.setLayoutData(formDataSel);

            final FormData formDataNameBtn;
            (formDataNameBtn = new FormData()).left = new FormAttachment(0);
            formDataNameBtn.top = new FormAttachment(d.nameText, 0, 16777216);
            nameLabel.setLayoutData(formDataNameBtn);

            final FormData formDataNameText;
            (formDataNameText = new FormData()).left = new FormAttachment(d.typeCombo, 0, 16384);
            formDataNameText.width = AppContext.scale(350);
            // Rows are chained top to bottom with quarter-row gaps: type combo, name, address,
            // ICP, cost centre. Each row hangs below the previous one.
            formDataNameText.top = new FormAttachment(d.typeCombo, cm / 4);
            d.nameText.setLayoutData(formDataNameText);

            final FormData formDataAddrBtn;
            (formDataAddrBtn = new FormData()).left = new FormAttachment(0);
            formDataAddrBtn.top = new FormAttachment(d.addressText, 0, 16777216);
            addressLabel.setLayoutData(formDataAddrBtn);

            final FormData formDataAddrText;
            (formDataAddrText = new FormData()).left = new FormAttachment(d.typeCombo, 0, 16384);
            formDataAddrText.right = new FormAttachment(addressSearchButton, -5);
            formDataAddrText.top = new FormAttachment(d.nameText, cm / 4);
            d.addressText.setLayoutData(formDataAddrText);

            final FormData formDataCoordBtn;
            (formDataCoordBtn = new FormData()).right = new FormAttachment(100);
            formDataCoordBtn.width = cm + 2;
            // The search button matches the address text's top and bottom and is one row plus two
            // pixels wide, so it stays a square-ish button beside the field.
            formDataCoordBtn.top = new FormAttachment(d.addressText, 0, 128);
            formDataCoordBtn.bottom = new FormAttachment(d.addressText, 0, 1024);
            addressSearchButton.setLayoutData(formDataCoordBtn);

            final FormData formDataICZbtn;
            (formDataICZbtn = new FormData()).left = new FormAttachment(0);
            formDataICZbtn.top = new FormAttachment(d.iczText, 0, 16777216);
            d.iczLabel.setLayoutData(formDataICZbtn);

            final FormData formDataICZ;
            (formDataICZ = new FormData()).left = new FormAttachment(d.typeCombo, 0, 16384);
            // Ten zero digits give room for the eight-character ICZ limit set above.
            formDataICZ.width = AppContext.textExtent("0000000000", null).x;
            formDataICZ.top = new FormAttachment(d.addressText, cm / 4);
            d.iczText.setLayoutData(formDataICZ);

            final FormData formDataSpecialtyLabel;
            (formDataSpecialtyLabel = new FormData()).right = new FormAttachment(d.specialtyList, -cm / 3);
            formDataSpecialtyLabel.top = new FormAttachment(d.iczText, 0, 16777216);
            d.specialtyLabel.setLayoutData(formDataSpecialtyLabel);

            final FormData formDataSpecialty;
            (formDataSpecialty = new FormData()).right = new FormAttachment(100);
            // Wide enough for three wide characters plus one row height, matching the
            // three-character code limit.
            formDataSpecialty.width = AppContext.textExtent("MMM", null).x + cm;
            formDataSpecialty.top = new FormAttachment(d.iczText, 0, 16777216);
            d.specialtyList.setLayoutData(formDataSpecialty);

            final FormData formDataNkBtn;
            (formDataNkBtn = new FormData()).left = new FormAttachment(0);
            formDataNkBtn.top = new FormAttachment(d.costCenterList, 0, 16777216);
            d.costCenterLabel.setLayoutData(formDataNkBtn);

            final FormData formDataNk;
            (formDataNk = new FormData()).left = new FormAttachment(d.typeCombo, 0, 16384);
            formDataNk.width = AppContext.textExtent("0000000000", null).x;
            formDataNk.top = new FormAttachment(d.iczText, cm / 4);
            d.costCenterList.setLayoutData(formDataNk);

            final FormData formDataITBtn;
            (formDataITBtn = new FormData()).right = new FormAttachment(d.phoneText, -cm / 3);
            formDataITBtn.top = new FormAttachment(d.costCenterList, 0, 16777216);
            phoneLabel.setLayoutData(formDataITBtn);

            final FormData formDataITText;
            (formDataITText = new FormData()).right = new FormAttachment(100);
            formDataITText.width = AppContext.textExtent("+4210000000000", null).x;
            formDataITText.top = new FormAttachment(d.costCenterList, 0, 16777216);
            d.phoneText.setLayoutData(formDataITText);

            // Must run after every widget, combo item and list item exists, because it selects
            // items and fires the type combo's listener. An SQLException here leaves the method
            // without opening the dialog.
            d.loadAddress();

            // Without edit rights everything but labels and the cancel button is disabled.
            if (!AppContext.editable)
                try
                {
                    // Only direct children of the shell are visited. Labels stay enabled so the
                    // form remains readable, and Cancel stays enabled so the dialog can still be
                    // closed.
                    for (int i = 0; i < d.dialogShell.getChildren().length; i++)
                    {
                        final Control child;
                        if (!((child = d.dialogShell.getChildren()[i]) instanceof Label) && (child != d.cancelButton))
                            child.setEnabled(false);
                    }
                }
                catch (Exception e)
                {
                }
        }
        finally
        {
            // Runs whether the building and loading above succeed or throw.
            AppSupport.disableShading();
        }

        // Layout applies the form data, and pack then sizes the shell from it; the centring below
        // needs that final size.
        d.dialogShell.layout();
        d.dialogShell.pack();

        // Position the dialog to be at the middle of the parent shell, or of the display when there is none.
        final Rectangle parent = d.parentShell != null ? d.parentShell.getBounds() : d.dialogShell.getDisplay().getBounds();
        final Rectangle bounds = d.dialogShell.getBounds();
        // For example, a parent at x 100 with width 800 and a dialog 400 wide gives x = 100 + 400
        // - 200 = 300, and the same formula applies vertically.
        d.dialogShell.setLocation(parent.x + parent.width / 2 - bounds.width / 2, parent.y + parent.height / 2 - bounds.height / 2);

        d.dialogShell.setImage(XpmIconThirteen.getImage());

        // Applied after the read-only pass, so the combo needs both allowEdit and global edit
        // rights. A read-only session keeps it disabled even when allowEdit is true.
        d.typeLabel.setEnabled(allowEdit);
        d.typeCombo.setEnabled(allowEdit && AppContext.editable);

        // Run the dialog.
        d.dialogShell.open();
        // The loop runs until a listener disposes the shell. When no event was dispatched the
        // thread sleeps. Exceptions from event handlers are ignored so that the loop keeps
        // running.
        while (!d.dialogShell.isDisposed())
        {
            boolean successRd = true;
            final Display display = Display.getDefault();
            try
            {
                successRd = display.readAndDispatch();
            }
            catch (Exception e)
            {
            }
            if (!successRd)
                try
                {
                    display.sleep();
                }
                catch (Exception e)
                {
                }
        }

        // Dispose components.
        d.dialogShell.dispose();
        // Returns the result field after the loop ends.
        return result;
    }
}
