/*
 * Shows an SWT dialog for entering a postal address step by step (municipality, part, postal code,
 * street, house number and orientation number), plus optional coordinates, and fills each choice
 * list from SQL queries on the tables ADRESA, COBCE and ULICEGJ. The caller passes starting values
 * through the constructor into public fields. open builds the widgets, calls the load methods in
 * dependency order while holding saved copies of the values they clear, and then runs its own
 * event loop until the shell is disposed. The load methods share parallel id and item lists and
 * reset the fields further down the chain. resolveAddress turns the entered house number into an
 * address id, postal code and part.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.icons.stock.CancelIcon;
import cz.jalrofen.icons.stock.HomeIcons;
import cz.jalrofen.icons.stock.OkIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.database.AbstractDatabase;
import cz.jalrofen.lib.database.ResultSetWrapper;
import cz.jalrofen.lib.geo.AddressFormatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;

/**
 * Holds both the widgets and the address being edited: the public fields are the starting values
 * on entry, and the load methods and resolveAddress rewrite them as the lists are rebuilt, so the
 * caller reads them after open returns.
 */
public final class AddressDialog {
 
  /**
   * JDBC connection used for every query; it is also probed by reflection for checkConnection and
   * executeQuery methods that the Connection interface does not declare.
   */
  final Connection connection; 
  /**
   * Parallel to municipalityNames: the id at index i belongs to the name at index i, and open
   * relies on this when it matches municipalityId near the selected name.
   */
  final int[] municipalityIds;
  final String[] municipalityNames;
  /**
   * Starts at 0; open returns whatever it holds when the shell is disposed.
   */
  int result = 0;
  /**
   * 0 until house numbers are loaded, then 1 when they came from the part or 2 when they came from
   * the street; it is set only after the list was filled without an exception.
   */
  int loadMode = 0;
  private org.eclipse.swt.widgets.Shell parentShell = null;
  org.eclipse.swt.widgets.Shell shell = null;
  org.eclipse.swt.widgets.Button okButton;
  private org.eclipse.swt.widgets.Button cancelButton;
  org.eclipse.swt.widgets.Text coordinateXText, coordinateYText, orientationText;
  DataControl municipalityCombo, partCombo, houseNumberCombo, postalCodeCombo, streetCombo;
  /**
   * Street ids as strings, kept index for index with the items of streetCombo; index 0 is the
   * blank entry that both street loaders insert first.
   */
  ArrayList<String> streetIds = new ArrayList<String>(7000);
  /**
   * Part ids as strings, kept index for index with the items of partCombo; loadParts parses entry
   * 0 with Integer.parseInt when it is the only part.
   */
  ArrayList<String> partIds = new ArrayList<String>(128);
  /**
   * True while open pushes the initial values into the widgets; it is reset in a finally block, so
   * it is false again even when filling fails.
   */
  volatile boolean loading = false;
  /**
   * One orientation number per item of houseNumberCombo, in the same order, built by both
   * house-number loaders.
   */
  ArrayList orientationValues = new ArrayList(7000);
  /**
   * Maps each orientation number read from ADRESA to its house number; when two rows share an
   * orientation number, the later row wins.
   */
  Properties orientationMap = new Properties();
  boolean ready = true;
  /**
   * The constructor stores the caller's values here, open and the load methods overwrite them as
   * widgets are refilled, and resolveAddress sets addressId, postalCode and partId.
   */
  public int addressId;
  public int streetId;
  public int partId;
  public int municipalityId;
  public String municipalityName;
  public String partName;
  public String postalCode;
  public String streetName;
  public String houseNumber;
  public String orientationNumber;
  public Double coordinateX, coordinateY;
  /**
   * Set true by the constructor and false when loadHouseNumbersOfPart starts rebuilding the lists.
   */
  boolean hasOrientationValues = false;
  
  /**
   * Installed as the comparator of houseNumberCombo every time a house-number list is loaded.
   */
  private final Comparator orientationComparator = new NumericStringComparator(this);

  /**
   * Copies every starting value into its field without checks; null strings are accepted here, and
   * open replaces them with empty strings.
   */
  private AddressDialog(org.eclipse.swt.widgets.Shell parentShell, int[] municipalityIds, String[] municipalityNames, 
                        Connection connection, int addressId, int streetId, int partId, int municipalityId, String municipalityName, 
                        String partName, String postalCode, String streetName, String houseNumber, String orientationNumber, 
                        Double coordinateX, Double coordinateY) {
    this.parentShell = parentShell;
    this.municipalityIds = municipalityIds;
    this.municipalityNames = municipalityNames;
    this.connection = connection;
    this.addressId = addressId;
    this.streetId = streetId;
    this.municipalityId = municipalityId;
    this.partId = partId;
    this.municipalityName = municipalityName;
    this.partName = partName;
    this.postalCode = postalCode;
    this.streetName = streetName;
    this.houseNumber = houseNumber;
    this.orientationNumber = orientationNumber;
    this.coordinateX = coordinateX;
    this.coordinateY = coordinateY;
    hasOrientationValues = true;
  }

  /**
   * Takes the connection from the database object once; all later queries use that Connection
   * rather than the database object.
   */
  public AddressDialog(org.eclipse.swt.widgets.Shell parentShell, int[] municipalityIds, String[] municipalityNames, AbstractDatabase database, 
                       int addressId, int streetId, int partId, int municipalityId, String municipalityName, 
                       String partName, String postalCode, String streetName, String houseNumber, String orientationNumber, 
                       Double coordinateX, Double coordinateY) {
    this(parentShell, municipalityIds, municipalityNames, database.getConnection(), addressId, streetId, partId, municipalityId, municipalityName, 
         partName, postalCode, streetName, houseNumber, orientationNumber, coordinateX, coordinateY);
  }

  /**
   * Calls a public no-argument checkConnection method on the connection's runtime class if one
   * exists; every failure, including the method being absent, is swallowed, so for a plain JDBC
   * connection this does nothing.
   */
  private void reconnect() {
    try {
      Class c = connection.getClass();
      Method m = c.getMethod("checkConnection");
      m.invoke(connection);
    }
    catch (Exception ex) {
    }
  }
  
  // Executes the query as a prepared statement; the parameters are not bound.
  private ResultSet runStatement(String query, Object[] queryParameters) throws SQLException {
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // On success the statement is not closed here; the caller receives only its result, wrapped
      // in ResultSetWrapper.
      statement = connection.prepareStatement(query);
      result = statement.executeQuery();
    }
    catch (Exception ex) {
      try {
        if (statement != null) statement.close();
      }
      catch (Exception ex2) {
      }
      // After a failed prepare or execute, this closes the statement, lets reconnect try to
      // recover the connection, and rethrows the original exception to the caller.
      reconnect();
      throw ex;
    }
    return new ResultSetWrapper(result);
  }
  
  /**
   * Prefers a public executeQuery(String) method on the connection's runtime class. If the lookup
   * fails, the error is ignored and the query falls back to runStatement. Exceptions raised inside
   * the invoked method arrive wrapped in InvocationTargetException.
   */
  final ResultSet queryRows(String query) throws IllegalAccessException, InvocationTargetException, SQLException {
    Method m = null;
    try {
      m = connection.getClass().getMethod("executeQuery", new Class[] {String.class});
    }
    catch (Exception ex) {
    }
    if (m != null) {
      return (ResultSet)m.invoke(connection, new Object[] {query});
    }
    return runStatement(query, null);
  }
  
  /**
   * Fills postalCodeCombo with the distinct PSC values of part partId, skipping nulls; when
   * exactly one code exists it is selected and copied into postalCode. Query errors are discarded,
   * which leaves whatever items were already added.
   */
  void loadPostalCodes() {
    ResultSet r = null;
    try {
      postalCodeCombo.removeAll();
      r = queryRows("SELECT DISTINCT PSC FROM ADRESA WHERE (COBCE_ID = " + partId + ") ORDER BY PSC;");
      while (r.next()) {
        String s = r.getString("");
        if (s != null) {
          postalCodeCombo.addItem(s);
        }
      }
      r.close();
      r = null;
      if (postalCodeCombo.getItemCount() == 1) {
        postalCodeCombo.select(0);
        postalCode = postalCodeCombo.getItem(0);
      }
    }
    catch (Exception ex) {
    }
    finally {
      try {
        if (r != null)
          r.close();
      }
      catch (Exception ex) {
      }
      // Autocomplete is rebuilt from the current items in every case, including after a failed
      // query.
      postalCodeCombo.setAutoComplete(true, postalCodeCombo.getItems(), false);
    }
  }
  
  /**
   * Rebuilds partCombo from the COBCE rows of municipalityId and clears partId and partName first,
   * so a caller that wants to keep them must save and restore them, as open does.
   */
  void loadParts() {
    ResultSet r = null;
    try {
      partCombo.removeAll();
      partIds.clear();
      partId = 0;
      partName = "";
      r = queryRows("SELECT * FROM COBCE WHERE (OBEC_ID = " + municipalityId + ") ORDER BY NAZEV;");
      ArrayList sortData = new ArrayList();
      while (r.next()) {
        CollatedItem entry = new CollatedItem(this, r.getString(""), r.getString("NAZEV"));
        sortData.add(entry);
      }
      // Re-sorts in Java using CollatedItem's own ordering, so CollatedItem must be Comparable;
      // ids and names are then appended together, so partIds entry i matches combo item i.
      Collections.sort(sortData);
      for (int i = 0; i < sortData.size(); i++) {
        CollatedItem entry = (CollatedItem)sortData.get(i);
        partIds.add(entry.label);
        partCombo.addItem(entry.sortKey);
      }
      r.close();
      r = null;
      // A municipality with a single part gets it chosen automatically: its id is parsed from
      // partIds, and that part's postal codes, streets and house numbers are loaded at once.
      if (partCombo.getItemCount() == 1) {
        partCombo.select(0);
        partId = Integer.parseInt((String)partIds.get(0));
        partName = partCombo.getText();
        loadPostalCodes();
        loadStreetsOfPart();
        loadHouseNumbersOfPart();
      }
    }
    catch (Exception ex) {
    }
    finally {
      try {
        if (r != null) 
          r.close();
      }
      catch (Exception ex) {
      }
      partCombo.setAutoComplete(true, partCombo.getItems(), false);
    }
  }
  
  /**
   * Lists the streets that have addresses in part partId, joined through ADRESA.ULICEGJ_ID; it
   * does nothing at all when partId is 0 or negative.
   */
  void loadStreetsOfPart() {
    ResultSet r = null;
    ResultSet r2 = null;
    if (partId <= 0)
      return;
    try {
      streetCombo.remove(0, streetCombo.getItemCount() - 1);
      streetIds.clear();
      // The blank first entry in both lists keeps street indexes aligned and lets the user choose
      // no street.
      streetIds.add("");
      streetCombo.addItem("");
      r = queryRows("SELECT DISTINCT ULICEGJ.ID, ULICEGJ.NAZEV FROM ADRESA, ULICEGJ WHERE (ADRESA.COBCE_ID = " + partId + ") AND (ADRESA.ULICEGJ_ID = ULICEGJ.ID) ORDER BY NAZEV;");
      ArrayList sortData = new ArrayList();
      while (r.next()) {
        CollatedEntry entry = new CollatedEntry(this, r.getString(""), r.getString("NAZEV"));
        sortData.add(entry);
      }
      Collections.sort(sortData);
      for (int i = 0; i < sortData.size(); i++) {
        CollatedEntry entry = (CollatedEntry)sortData.get(i);
        streetIds.add(entry.label);
        streetCombo.addItem(entry.sortKey);
      }
      r.close();
      r = null;
      if (streetCombo.getItemCount() == 1) {
        streetCombo.select(0);
        streetName = streetCombo.getItem(0);
        streetId = Integer.parseInt((String)streetIds.get(0));
      }
      // Shows the postal code of the first address on streetId; this may still be the street
      // chosen before the reload.
      r2 = queryRows("SELECT PSC FROM ADRESA WHERE (ULICEGJ_ID = " + streetId + ");");
      if (r2.next())
        postalCodeCombo.setText(postalCode = r2.getString(""));
    }
    catch (Exception ex) {
    }
    finally {
      try {
        if (r != null)
          r.close();
      }
      catch (Exception ex) {
      }
      try {
        if (r2 != null)
          r2.close();
      }
      catch (Exception ex) {
      }
      streetCombo.setAutoComplete(true, streetCombo.getItems(), false);
      // The previous street is kept only if its name appears in the new list. For example,
      // switching to a part without that street clears the street, house number and orientation
      // number, in both the fields and the widgets.
      int idx = streetName != null ? streetCombo.indexOf(streetName, 0) : -1;
      if (idx >= 0)
        streetCombo.select(idx);
      else {
        streetName = "";
        streetCombo.setText("");
      }
      if (idx < 0) {
        houseNumber = "";
        houseNumberCombo.setText("");
        orientationNumber = "";
        orientationText.setText("");
      }
    }
  }
  
  /**
   * Works like loadStreetsOfPart but lists every street of municipalityId from ULICEGJ. It runs
   * even when no part is set and looks up no postal code. On a match it does not select the item;
   * it only clears the street and numbers when the old name is missing.
   */
  void loadStreetsOfMunicipality() {
    ResultSet r = null;
    try {
      streetCombo.remove(0, streetCombo.getItemCount() - 1);
      streetIds.clear();
      streetIds.add("");
      streetCombo.addItem("");
      r = queryRows("SELECT DISTINCT ID, NAZEV FROM ULICEGJ WHERE (OBEC_ID = " + municipalityId + ") ORDER BY NAZEV;");
      ArrayList sortData = new ArrayList();
      while (r.next()) {
        CollatedOption entry = new CollatedOption(this, r.getString(""), r.getString("NAZEV"));
        sortData.add(entry);
      }
      Collections.sort(sortData);
      for (int i = 0; i < sortData.size(); i++) {
        CollatedOption entry = (CollatedOption)sortData.get(i);
        streetIds.add(entry.label);
        streetCombo.addItem(entry.sortKey);
      }
      r.close();
      r = null;
      if (streetCombo.getItemCount() == 1) {
        streetCombo.select(0);
        streetName = streetCombo.getItem(0);
        streetId = Integer.parseInt((String)streetIds.get(0));
      }
    }
    catch (Exception ex) {
    }
    finally {
      try {
        if (r != null)
          r.close();
      }
      catch (Exception ex) {
      }
      streetCombo.setAutoComplete(true, streetCombo.getItems(), false);
      int idx = streetName != null ? streetCombo.indexOf(streetName, 0) : -1;
      if (idx < 0) {
        streetName = "";
        streetCombo.setText("");
      }
      if (idx < 0) {
        houseNumber = "";
        houseNumberCombo.setText("");
        orientationNumber = "";
        orientationText.setText("");
      }
    }
  }
  
  /**
   * Collects the house numbers of part partId, first clearing houseNumber, orientationNumber and
   * both orientation lookups.
   */
  void loadHouseNumbersOfPart() {
    ResultSet r = null;
    try {
      houseNumberCombo.remove(0, houseNumberCombo.getItemCount() - 1);
      orientationNumber = "";
      orientationValues.clear();
      houseNumber = "";
      orientationMap.clear();
      hasOrientationValues = false;
      r = queryRows("SELECT DISTINCT CPOPISNE, CORIENTACNI FROM ADRESA WHERE (COBCE_ID = " + partId + ") ORDER BY CPOPISNE;");
      ArrayList kept = new ArrayList();
      String last = "";
      while (r.next()) {
        String p = r.getString("CPOPISNE");
        String no = "";
        try {
          no = r.getString("CORIENTACNI");
        } 
        catch (Exception ex2) {
        }
        if (no.equals("")) {
          p = "" + p;
          no = "";
        }
        // Rows come ordered by CPOPISNE, so equal house numbers are adjacent and become one combo
        // item; a later row's orientation number replaces the stored one only while the stored one
        // is empty. Example: rows (12,1), (12,3), (15,7) give items 12 and 15, orientationValues 1
        // and 7, and orientationMap 1→12, 3→12, 7→15.
        if (last.equals(p)) {
          String prev = (String)orientationValues.get(orientationValues.size() - 1);
          if (prev.length() == 0)
            orientationValues.set(orientationValues.size() - 1, no);
        }
        else {
          kept.add(p);
          orientationValues.add(no);
        }
        orientationMap.put(no, p);
        last = p;
      }
      houseNumberCombo.comparator = orientationComparator;
      houseNumberCombo.setItems(kept.toArray(), false);
      loadMode = 1;
    }
    catch (Exception ex) {
    }
    finally {
      try {
        if (r != null)
          r.close();
      }
      catch (Exception ex) {
      }
      houseNumberCombo.setAutoComplete(true, houseNumberCombo.getItems(), false);
      // Drops the current house number and orientation number, in fields and widgets, when the
      // number is not among the loaded items.
      int idx = houseNumber != null ? houseNumberCombo.indexOf(houseNumber, 0) : -1;
      if (idx < 0) {
        houseNumber = "";
        houseNumberCombo.setText("");
        orientationNumber = "";
        orientationText.setText("");
      }
    }
  }

  /**
   * Uses the same grouping as loadHouseNumbersOfPart but only for ULICEGJ_ID = streetId. Unlike
   * that method, it leaves houseNumber and hasOrientationValues alone, so an entered number
   * survives when the street also has it. It returns at once for a streetId of 0 or less, and it
   * also shows the postal code of the street's first address.
   */
  void loadHouseNumbersOfStreet() {
    ResultSet r = null;
    ResultSet r2 = null;
    if (streetId <= 0)
      return;
    try {
      houseNumberCombo.remove(0, houseNumberCombo.getItemCount() - 1);
      orientationValues.clear();
      orientationMap.clear();
      r = queryRows("SELECT DISTINCT CPOPISNE, CORIENTACNI FROM ADRESA WHERE (ULICEGJ_ID = " + streetId + ") ORDER BY CPOPISNE;");
      ArrayList kept = new ArrayList();      
      String last = "";
      while (r.next()) {
        String p = r.getString("CPOPISNE");
        String no = "";
        try {
          no = r.getString("CORIENTACNI");
        } 
        catch (Exception ex2) {
        }
        if (no.equals("")) {
          p = "" + p;
          no = "";
        }
        if (last.equals(p)) {
          String prev = (String)orientationValues.get(orientationValues.size() - 1);
          if (prev.length() == 0)
            orientationValues.set(orientationValues.size() - 1, no);
        }
        else {
          kept.add(p);
          orientationValues.add(no);
        }
        orientationMap.put(no, p);
        last = p;
      }
      houseNumberCombo.comparator = orientationComparator;
      houseNumberCombo.setItems(kept.toArray(), false);      
      loadMode = 2;
      r2 = queryRows("SELECT PSC FROM ADRESA WHERE (ULICEGJ_ID = " + streetId + ");");
      if (r2.next())
        postalCodeCombo.setText(postalCode = r2.getString(""));
    }
    catch (Exception ex) {
    }
    finally {
      try {
        if (r != null)
          r.close();
      }
      catch (Exception ex) {
      }
      try {
        if (r2 != null)
          r2.close();
      }
      catch (Exception ex) {
      }
      houseNumberCombo.setAutoComplete(true, houseNumberCombo.getItems(), false);
      int idx = houseNumber != null ? houseNumberCombo.indexOf(houseNumber, 0) : -1;
      if (idx < 0) {
        houseNumber = "";
        houseNumberCombo.setText("");
        orientationNumber = "";
        orientationText.setText("");
      }
    }
  }

  /**
   * Builds the widgets, fills them from the public fields, then runs the SWT event loop until the
   * shell is disposed, so the call blocks; it returns result.
   */
  public final int open(String title, AddressFormatter formatter) {
    if (municipalityName == null) municipalityName = "";
    if (partName == null) partName = "";
    if (postalCode == null) postalCode = "";
    if (streetName == null) streetName = "";
    if (houseNumber == null) houseNumber = "";
    if (orientationNumber == null) orientationNumber = "";
    // Gives the connection a chance to recover before the first query runs.
    reconnect();
    try {
      // Shading is on while the widgets are created and is switched off in the finally block, even
      // if creation throws.
      AppSupport.enableShading();
      if (parentShell == null)
        shell = new org.eclipse.swt.widgets.Shell(67680);
      else
        shell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
      // Default title; it is replaced after localisation when open receives a non-null title.
      shell.setText("Adresa");
      shell.addTraverseListener(new TabTraversalListener(this));
      org.eclipse.swt.widgets.Label label;
      final int db = AppSupport.getCharHeight();
      final org.eclipse.swt.layout.FormLayout eL = new org.eclipse.swt.layout.FormLayout();
      // Margins are two thirds of the character height; for example, db 15 gives 10 pixels on each
      // side. Labels attach to the left edge, inputs start at 30 % of the width, and each row sits
      // a quarter of db below the previous input.
      eL.marginLeft = eL.marginTop = eL.marginRight = eL.marginBottom = db * 2 / 3;
      shell.setLayout(eL);
      // municipality widgets
      (label = new org.eclipse.swt.widgets.Label(shell, 0)).setText("Obec:");
      label.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 15, db * 6, db));
      municipalityCombo = new DataControl(shell, 268437508);
      municipalityCombo.setTextLimit(40);
      municipalityCombo.setItems(municipalityNames);
      municipalityCombo.setAutoComplete(true, municipalityNames, false);
      municipalityCombo.addModifyListener(new ObecSelectionListener(this));
      org.eclipse.swt.layout.FormData fd, fd1;
      label.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(0);
      fd.top = new org.eclipse.swt.layout.FormAttachment(municipalityCombo, 0, 16777216);
      municipalityCombo.setLayoutData(fd1 = new org.eclipse.swt.layout.FormData());
      fd1.left = new org.eclipse.swt.layout.FormAttachment(30);
      fd1.width = AppSupport.scaleByHeight(250);
      fd1.top = new org.eclipse.swt.layout.FormAttachment(0);
      // district widgets
      (label = new org.eclipse.swt.widgets.Label(shell, 0)).setText("Část obce:");
      partCombo = new DataControl(shell, 2048);
      partCombo.setTextLimit(40);
      partCombo.addModifyListener(new AddressSelectionListener(this));
      label.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(0);
      fd.top = new org.eclipse.swt.layout.FormAttachment(partCombo, 0, 16777216);
      partCombo.setLayoutData(fd1 = new org.eclipse.swt.layout.FormData());
      fd1.left = new org.eclipse.swt.layout.FormAttachment(30);
      fd1.right = new org.eclipse.swt.layout.FormAttachment(100);
      fd1.top = new org.eclipse.swt.layout.FormAttachment(municipalityCombo, db / 4);
      // postal code and street widgets
      (label = new org.eclipse.swt.widgets.Label(shell, 0)).setText("");
      postalCodeCombo = new DataControl(shell, 2048);
      postalCodeCombo.setData("SKIP_TRAVERSE_TAB_NEXT", "SKIP_TRAVERSE_TAB_NEXT");
      postalCodeCombo.setTextLimit(5);
      postalCodeCombo.addVerifyListener(new CoordinateFailListener(this));
      postalCodeCombo.addModifyListener(new StreetTextListener(this));
      label.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(0);
      fd.top = new org.eclipse.swt.layout.FormAttachment(postalCodeCombo, 0, 16777216);
      postalCodeCombo.setLayoutData(fd1 = new org.eclipse.swt.layout.FormData());
      fd1.left = new org.eclipse.swt.layout.FormAttachment(30);
      // The width is the x of AppSupport.loadImage for the text 000000 plus one character height;
      // the house-number and orientation fields reuse the same measure.
      fd1.width = AppSupport.loadImage(postalCodeCombo, "000000").x + db;
      fd1.top = new org.eclipse.swt.layout.FormAttachment(partCombo, db / 4);
      (label = new org.eclipse.swt.widgets.Label(shell, 0)).setText("Ulice:");
      streetCombo = new DataControl(shell, 2048);
      streetCombo.setTextLimit(45);
      streetCombo.addModifyListener(new NumberSelectionListener(this));
      label.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(0);
      fd.top = new org.eclipse.swt.layout.FormAttachment(streetCombo, 0, 16777216);
      streetCombo.setLayoutData(fd1 = new org.eclipse.swt.layout.FormData());
      fd1.left = new org.eclipse.swt.layout.FormAttachment(30);
      fd1.right = new org.eclipse.swt.layout.FormAttachment(100);
      fd1.top = new org.eclipse.swt.layout.FormAttachment(postalCodeCombo, db / 4);
      // house number widgets
      (label = new org.eclipse.swt.widgets.Label(shell, 0)).setText("");
      houseNumberCombo = new DataControl(shell, 2052);
      houseNumberCombo.setTextLimit(8);
      houseNumberCombo.setText(houseNumber);
      houseNumberCombo.setToolTipText("");
      houseNumberCombo.addModifyListener(new SelectionLoader(this));
      label.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(0);
      fd.top = new org.eclipse.swt.layout.FormAttachment(houseNumberCombo, 0, 16777216);
      houseNumberCombo.setLayoutData(fd1 = new org.eclipse.swt.layout.FormData());
      fd1.left = new org.eclipse.swt.layout.FormAttachment(30);
      fd1.width = AppSupport.loadImage(postalCodeCombo, "000000").x + db;
      fd1.top = new org.eclipse.swt.layout.FormAttachment(streetCombo, db / 4);
      (label = new org.eclipse.swt.widgets.Label(shell, 131072)).setText("/  " + AppSupport.translate("orientační") + ":"); 
      orientationText = new org.eclipse.swt.widgets.Text(shell, 2052);
      orientationText.setTextLimit(8);
      orientationText.setToolTipText("orientation number");
      orientationText.addModifyListener(new SelectionSaver(this));
      label.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(houseNumberCombo, db / 4);
      fd.top = new org.eclipse.swt.layout.FormAttachment(houseNumberCombo, 0, 16777216);
      orientationText.setLayoutData(fd1 = new org.eclipse.swt.layout.FormData());
      fd1.left = new org.eclipse.swt.layout.FormAttachment(label, db / 4);
      fd1.width = AppSupport.loadImage(postalCodeCombo, "000000").x + db;
      fd1.top = new org.eclipse.swt.layout.FormAttachment(houseNumberCombo, 0, 16777216);
      // fill the widgets with the initial values
      try {
        // The load methods clear the street, house number and orientation number, so the caller's
        // values are copied here first and written back after each list is rebuilt.
        loading = true;
        if (municipalityName == null) municipalityName = "";
        if (postalCode == null) postalCode = "";
        if (streetName == null) streetName = "";
        if (houseNumber == null) houseNumber = "";
        if (orientationNumber == null) orientationNumber = "";
        String loadedStreetName = streetName;
        String loadedHouseNumber = houseNumber;
        String loadedOrientationNumber = orientationNumber;
        municipalityCombo.setText(municipalityName);
        // Searches up to 20 entries on either side of the index that setText selected, looking for
        // the entry whose id equals municipalityId, so a duplicated name resolves to the right
        // municipality. For example, index 100 scans 80 to 119; out-of-range indexes are skipped.
        int start = municipalityCombo.getSelectionIndex();
        for (int i = start - 20; i < start + 20; i++) {
          try {
            if ((i < 0) || (i >= municipalityIds.length))
              continue;
            else if (municipalityId == municipalityIds[i]) {
              municipalityCombo.select(i);
              break;
            }
          }
          catch (Exception iex) {
          }
        }
        // loadParts resets partId and partName, so they are restored afterwards. The part's own
        // lists load only when a positive partId was given; otherwise all streets of the
        // municipality are listed and the postal codes are cleared.
        int loadedPartId = partId;
        String loadedPartName = partName;
        loadParts();
        partId = loadedPartId;
        partName = loadedPartName;
        if (partName == null) partName = "";
        partCombo.setText(partName);
        if (partId > 0) {
          loadStreetsOfPart();
          loadPostalCodes();
        }
        else {
          loadStreetsOfMunicipality();
          postalCodeCombo.removeAll();
        }
        postalCodeCombo.setText(postalCode);
        streetName = loadedStreetName;
        streetCombo.setText(loadedStreetName);
        // A known street narrows the house numbers to that street; otherwise the whole part is
        // used.
        if (streetId > 0)
          loadHouseNumbersOfStreet();
        else
          loadHouseNumbersOfPart();
        houseNumberCombo.editor.setText("");
        houseNumber = loadedHouseNumber;
        houseNumberCombo.setText(loadedHouseNumber);
        orientationNumber = loadedOrientationNumber;
        orientationText.setText(loadedOrientationNumber);
      }
      catch (Exception ex) {
      }
      finally {
        loading = false;
      }
      // coordinate section
      org.eclipse.swt.widgets.Label separator = new org.eclipse.swt.widgets.Label(shell, 258);
      separator.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(0);
      fd.right = new org.eclipse.swt.layout.FormAttachment(100);
      fd.top = new org.eclipse.swt.layout.FormAttachment(houseNumberCombo, db / 3);
      (label = new org.eclipse.swt.widgets.Label(shell, 0)).setText(AppSupport.translate("Souřadnice") + "");
      label.pack();
      label.setForeground(label.getDisplay().getSystemColor(9));
      coordinateXText = new org.eclipse.swt.widgets.Text(shell, 2052);
      // Coordinates are shown only when given; edits to them pass through the listeners attached
      // below.
      if (coordinateX != null)
        coordinateXText.setText(coordinateX.toString());
      coordinateXText.setToolTipText("");
      coordinateXText.setForeground(label.getDisplay().getSystemColor(9));
      coordinateXText.addVerifyListener(new SearchClickListener(this));
      coordinateXText.addModifyListener(new ValueParser(this));
      label.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.right = new org.eclipse.swt.layout.FormAttachment(coordinateXText, -db / 4);
      fd.top = new org.eclipse.swt.layout.FormAttachment(coordinateXText, 0, 16777216);
      coordinateXText.setLayoutData(fd1 = new org.eclipse.swt.layout.FormData());
      fd1.right = new org.eclipse.swt.layout.FormAttachment(50, -db / 2);
      fd1.width = AppSupport.loadImage(coordinateXText, "").x;
      fd1.top = new org.eclipse.swt.layout.FormAttachment(separator, db / 3);
      (label = new org.eclipse.swt.widgets.Label(shell, 131072)).setText(AppSupport.translate("Souřadnice") + "");
      label.pack();
      label.setForeground(label.getDisplay().getSystemColor(9));
      coordinateYText = new org.eclipse.swt.widgets.Text(shell, 2052);
      if (coordinateY != null)
        coordinateYText.setText(coordinateY.toString());
      coordinateYText.setToolTipText("");
      coordinateYText.setForeground(label.getDisplay().getSystemColor(9));      
      coordinateYText.addModifyListener(new CoordinateListener(this));
      coordinateYText.addVerifyListener(new ApplyListener(this));      
      label.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(50, db / 2);
      fd.top = new org.eclipse.swt.layout.FormAttachment(coordinateXText, 0, 16777216);
      coordinateYText.setLayoutData(fd1 = new org.eclipse.swt.layout.FormData());
      fd1.left = new org.eclipse.swt.layout.FormAttachment(label, db / 4);
      fd1.width = AppSupport.loadImage(coordinateXText, "").x;
      fd1.top = new org.eclipse.swt.layout.FormAttachment(coordinateXText, 0, 16777216);
      (label = new org.eclipse.swt.widgets.Label(shell, 16777216)).setText(AppSupport.translate("Souřadnice nejsou povinné, ale jsou-li zadané, použijí se přednostně."));
      label.setForeground(label.getDisplay().getSystemColor(9));
      label.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(0);
      fd.right = new org.eclipse.swt.layout.FormAttachment(100);
      fd.top = new org.eclipse.swt.layout.FormAttachment(coordinateXText, 1);
      // OK and Cancel buttons      
      okButton = new org.eclipse.swt.widgets.Button(shell, 8);
      // setBounds places the buttons first, but the FormData set next decides their final place:
      // OK ends 10 pixels left of the centre, and Cancel starts 10 pixels right of it at the same
      // top.
      okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(shell.getClientArea().width / 2 - 100, 220, 90, db));
      okButton.setText("");
      okButton.setImage(OkIcon.getOkIcon(16));
      okButton.addSelectionListener(new ObecNotFoundListener(this));
      okButton.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
      fd.width = AppSupport.scaleByHeight(90);
      fd.top = new org.eclipse.swt.layout.FormAttachment(label, db / 3);
      cancelButton = new org.eclipse.swt.widgets.Button(shell, 264);
      cancelButton.setBounds(new org.eclipse.swt.graphics.Rectangle(shell.getClientArea().width / 2 + 10, 220, 90, db));
      cancelButton.setText("&Cancel");
      cancelButton.setImage(CancelIcon.getCancelIcon(16));
      cancelButton.addSelectionListener(new ConfirmListener(this));
      cancelButton.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
      fd.width = AppSupport.scaleByHeight(90);
      fd.top = new org.eclipse.swt.layout.FormAttachment(okButton, 0, 128);      
      // This small button sits just right of municipalityCombo, spans its height and is db + 2
      // wide.
      org.eclipse.swt.widgets.Button searchObecButton = new org.eclipse.swt.widgets.Button(shell, 16777216);
      searchObecButton.setText("...");
      searchObecButton.setToolTipText(AppSupport.translate("Vyhledání podle části obce").toLowerCase());
      searchObecButton.addSelectionListener(new SearchResultListener(this));
      searchObecButton.setLayoutData(fd = new org.eclipse.swt.layout.FormData());
      fd.left = new org.eclipse.swt.layout.FormAttachment(municipalityCombo, db / 4);
      fd.width = db + 2;
      fd.top = new org.eclipse.swt.layout.FormAttachment(municipalityCombo, 0, 128);
      fd.bottom = new org.eclipse.swt.layout.FormAttachment(municipalityCombo, 0, 1024);
    }
    finally {
      AppSupport.disableShading();
    }
    shell.layout();
    shell.pack();
    // center the dialog over the parent shell
    if (parentShell != null) {
      org.eclipse.swt.graphics.Rectangle r1 = parentShell.getBounds();
      org.eclipse.swt.graphics.Rectangle r2 = shell.getBounds();
      // Centres the dialog over the parent: for example, a parent at (100, 50) sized 800×600 and a
      // dialog of 400×300 give (300, 200).
      shell.setLocation(r1.x + r1.width / 2 - r2.width / 2, r1.y + r1.height / 2 - r2.height / 2);
    }
    shell.setImages(HomeIcons.getHomeIcons());
    AppSupport.localise(shell);
    if (title != null)
      shell.setText(title);
    shell.open();
    // Exceptions from dispatching an event are swallowed; go then stays true, so the loop
    // continues without sleeping.
    while (!shell.isDisposed()) {
      boolean go = true;
      org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
      try {
        go = display.readAndDispatch();
      }
      catch (Exception ex) {
      }
      if (!go) {
        try {
          display.sleep();
        }
        catch (Exception ex) {
        }
      }
    }
    shell.dispose();
    return result;
  }

  // Looks up the address id, postal code and part of the municipality for the entered house number;
  // when the query with the orientation number fails, it is repeated without it.
  static void resolveAddress(AddressDialog dialog) {
    ResultSet r = null;
    try {
      AppSupport.enableShading();
      String number = dialog.houseNumber;
      String orientation = dialog.orientationNumber;
      try {
        if (number.startsWith("")) {
          number = dialog.houseNumber.substring(1);
          orientation = "";
        }
      }
      catch (Exception ex) {
      }
      // the house number goes into the query unquoted, so only a plain number is accepted
      number = String.valueOf(Integer.parseInt(number.trim()));
      // The first attempt adds a match on CORIENTACNI with single quotes doubled, and an empty
      // orientation also accepts '0'; for example, orientation 5a yields ((ADRESA.CORIENTACNI =
      // '5a'));. The result of next is ignored, so an empty result does not trigger the retry.
      try {
        String query;
        // Scope of the search: streetId when positive, otherwise partId when positive, otherwise
        // every part of municipalityId through a join with COBCE.
        if (dialog.streetId <= 0) {
          if (dialog.partId <= 0)
            query = "SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA, COBCE WHERE (COBCE.ID = ADRESA.COBCE_ID) AND (COBCE.OBEC_ID = "
                + dialog.municipalityId + ") AND (ADRESA.CPOPISNE = " + number + ") AND ";
          else
            query = "SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA WHERE (COBCE_ID = "
                + dialog.partId + ") AND (CPOPISNE = " + number + ") AND ";
        }
        else
          query = "SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA WHERE (ULICEGJ_ID = "
              + dialog.streetId + ") AND (CPOPISNE = " + number + ") AND ";
        (r = dialog.queryRows(query + "((ADRESA.CORIENTACNI = '" + orientation.replace("'", "''") + "')"
            + (orientation.isEmpty() ? " OR (ADRESA.CORIENTACNI = '0')" : "") + ");")).next();
      }
      catch (Exception ex) {
        // The retry uses the same scope without the orientation clause; if it also throws, the
        // outer handler sets addressId to 0.
        try {
          if (r != null)
            r.close();
        }
        catch (Exception ex2) {
        }
        r = null;
        String query;
        if (dialog.streetId <= 0) {
          if (dialog.partId <= 0)
            query = "SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA, COBCE WHERE (COBCE.ID = ADRESA.COBCE_ID) AND (COBCE.OBEC_ID = "
                + dialog.municipalityId + ") AND (ADRESA.CPOPISNE = " + number + ");";
          else
            query = "SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA WHERE (COBCE_ID = "
                + dialog.partId + ") AND (CPOPISNE = " + number + ");";
        }
        else
          query = "SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA WHERE (ULICEGJ_ID = "
              + dialog.streetId + ") AND (CPOPISNE = " + number + ");";
        (r = dialog.queryRows(query)).next();
      }
      // Reads the first row. If there is none, the read throws and addressId becomes 0, while a
      // failure reading COBCE_ID only keeps the old partId.
      dialog.addressId = r.getInt("");
      dialog.postalCode = r.getString("");
      try {
        dialog.partId = r.getInt("COBCE_ID");
      }
      catch (Exception ex) {
      }
    }
    catch (Exception ex) {
      dialog.addressId = 0;
    }
    finally {
      try {
        if (r != null)
          r.close();
      }
      catch (Exception ex) {
      }
      // The shading switched on at the start is switched off here on every path.
      AppSupport.disableShading();
    }
  }
}
