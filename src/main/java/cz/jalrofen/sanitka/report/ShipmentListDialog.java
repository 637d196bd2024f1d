/*
 * Shows the lines of one stored batch in a table. show builds the shell and columns and loads the
 * DAVKA row whose OID matches shipmentOid. It splits that row's KDAVKA blob into lines at CR/LF
 * bytes, storing one RecordHeader per line in rows, then runs a dispatch loop until the shell is
 * disposed. Table items are filled on demand by ShipmentRowFiller through the SetData listener,
 * and the open and close listeners reach table, rows and shell through package access. Static
 * helpers map type codes to display names and turn eight-character ddMMyyyy strings into dates.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OpenFolderIcon;
import cz.jalrofen.icons.XpmIconTen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;

public final class ShipmentListDialog {

  private int index = 0;

  /**
   * Owner shell; when null, the dialog is a top-level shell centred on the whole display.
   */
  private Shell parent = null;
  /**
   * Created in show and shared with the listeners, which close it or use it as the parent of
   * message boxes and the RecordParser.
   */
  Shell shell = null;

  /**
   * OID of the DAVKA row to load; it is concatenated into the SQL text.
   */
  private int shipmentOid;

  Table table;
  Button openButton;

  /**
   * One RecordHeader per blob line in file order; a table index maps directly to the same index
   * here.
   */
  ArrayList rows = new ArrayList();

  /**
   * Keys are Character objects, so lookups must pass a Character, not a String.
   */
  private static Properties typeNames = new Properties();

  /**
   * Returns the display name for a type code, or an empty string for any code with no entry, such
   * as 'X'.
   */
  public static String typeName(Character c) {
    String name;
    name = (String)typeNames.get(c);
    if (name == null) return "";
    return name;
  }

  /**
   * True only for the six codes A, E, J, P, T and W; lastTypeCode uses it to pick the type passed
   * to each new RecordHeader.
   */
  public static boolean isSpecialType(char tp) {
    return (tp == 'A' || tp == 'E' || tp == 'J' || tp == 'P' || tp == 'T' || tp == 'W');
  }

  // Vrati typ posledniho specialniho vykonu (A/E/J/P/T/W) v seznamu rows.
  // Pokud zadny takovy neexistuje, defaultuje na 'T' (zdravotnicky transport).
  private static Character lastTypeCode(ArrayList rows) {
    int n;
    char c;
    n = rows.size();
    // Scans backwards, so the newest special line wins: for rows typed D, A, V, G the result is
    // 'A', and for an empty list it is 'T'.
    for (int i = n - 1; i >= 0; i--) {
      c = ((RecordHeader)rows.get(i)).recordType.charValue();
      if (isSpecialType(c)) return new Character(c);
    }
    return new Character('T');
  }

  /**
   * Characters 0-1 are the day, 2-3 the 1-based month and 4-7 the year. Returns null for null
   * input or any length other than 8, and a non-numeric string throws NumberFormatException.
   */
  public static Date parseDate(String ddmmyyyy) {
    GregorianCalendar gc;
    int day;
    int month;
    int year;
  	if (ddmmyyyy == null) return null;
  	if (ddmmyyyy.length() != 8) return null;
  	// The time of day stays at the moment of the call because only date fields are set. The
  	// calendar is lenient by default, so a day of 32 rolls into the next month.
  	gc = new GregorianCalendar();
  	year = Integer.parseInt(ddmmyyyy.substring(4));
  	month = Integer.parseInt(ddmmyyyy.substring(2, 4));
  	day = Integer.parseInt(ddmmyyyy.substring(0, 2));
  	gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
  	gc.set(GregorianCalendar.YEAR, year);
  	gc.set(GregorianCalendar.MONTH, month-1);
  	gc.set(GregorianCalendar.DAY_OF_MONTH, day);
  	return gc.getTime();
  }

  /**
   * Shared by formatDate and ShipmentRowFiller; the pattern prints day and month without leading
   * zeros.
   */
  public static SimpleDateFormat dateFormat = new SimpleDateFormat("d. M. yyyy");

  /**
   * Any exception from parsing or formatting, including a null date from parseDate, leaves the
   * empty string as the result.
   */
  public static String formatDate(String ddmmyyyy) {
    String s = "";
    try {
      s = dateFormat.format(parseDate(ddmmyyyy));
    }
    catch (Exception e) {
    }
    return s;
  }

  static {
    typeNames.put(new Character('A'), "Ambulantní péče");
    typeNames.put(new Character('D'), "Úvodní věta dávky");
    typeNames.put(new Character('E'), "Poukaz na vyšetření/ošetření");
    typeNames.put(new Character('G'), "Ostatní diagnóza");
    typeNames.put(new Character('J'), "Cesta lékaře");
    typeNames.put(new Character('L'), "Léčivý přípravek, ZP");
    typeNames.put(new Character('N'), "Náhrada za zdravotní péči");
    typeNames.put(new Character('P'), "Nepravidelná péče");
    typeNames.put(new Character('T'), "Zdravotní transport");
    typeNames.put(new Character('V'), "Výkon");
    typeNames.put(new Character('W'), "Zásah záchranné služby");
  }

  /**
   * Only stores the arguments; nothing is loaded or shown until show is called.
   */
  public ShipmentListDialog(Shell parent, int oid) {
    this.parent = parent;
    shipmentOid = oid;
  }

  /**
   * Blocks until the dialog shell is disposed and always returns 0.
   */
  public final int show() {

    Statement st;
    ResultSet rs;
    InputStream is;
    byte[] buf;
    int nr, len, j;

    byte[] rec;

    TableColumn col;

    int rowHeight = AppContext.getRowHeight();

    if (parent == null) {
      shell = new Shell(67680);
    }
    else {
      shell = new Shell(parent, 67680);
    }

    shell.setSize(new Point(600, 400));
    // Centres the dialog over the parent and clamps it so it never starts above or left of the
    // screen origin. Without a parent shell the dialog is centred over the whole display.
    Rectangle par = (parent != null) ? parent.getBounds() : shell.getDisplay().getBounds();
    Rectangle dlg = shell.getBounds();
    // With a 1000x800 parent at 0,0 and the 600x400 shell, the dialog is placed at 200,200.
    shell.setLocation(Math.max(0, par.x + par.width/2 - dlg.width/2), Math.max(0, par.y + par.height/2 - dlg.height/2));
    shell.setText("Seznam vět dávky");

    table = new Table(shell, 268503044);
    // The table fills the client area, minus a 15-pixel margin on each side and room below for the
    // button row.
    table.setBounds(new Rectangle(15, 15, shell.getClientArea().width - 30, shell.getClientArea().height - rowHeight - 40));
    table.addSelectionListener(new ShipmentTableButtonEnableListener(this));
    table.addListener(SWT.SetData, new ShipmentRowFiller(this));
    col = new TableColumn(table, 131072);
    col.setToolTipText("číslo věty");
    col.setResizable(false);
    col.setWidth(40);
    col = new TableColumn(table, 16384);
    col.setText("Typ");
    col.setToolTipText("typ věty");
    col.setResizable(false);
    // The Typ column takes what is left after the fixed columns (40+65+100+90 = 295) plus a
    // 40-pixel margin and rowHeight, so it narrows when rows are taller.
    col.setWidth(shell.getClientArea().width - 335 - rowHeight);
    col = new TableColumn(table, 16384);
    col.setText("Číslo");
    col.setToolTipText("číslo dokladu");
    col.setResizable(false);
    col.setWidth(65);
    col = new TableColumn(table, 16384);
    col.setText("RČ");
    col.setToolTipText("číslo pojištěnce");
    col.setResizable(false);
    col.setWidth(100);
    col = new TableColumn(table, 16384);
    col.setText("Datum");
    col.setToolTipText("datum transportu");
    col.setResizable(false);
    col.setWidth(90);
    table.setHeaderVisible(true);

    try {
      // Shading is switched on for the query and switched off again in finally, whether or not
      // reading fails.
      AppSupport.enableShading();
      st = AppContext.connection.createStatement();
      rs = st.executeQuery("SELECT * FROM DAVKA WHERE (OID = " + shipmentOid + ");");
      if (rs.next()) {
        is = rs.getBinaryStream("KDAVKA");
        nr = 0;
        j = 0;
        // buf holds one read chunk, and rec collects the current line across chunks, with room for
        // at most 65536 bytes per line.
        buf = new byte[65536];
        rec = new byte[65536];
        // split the blob into lines; a line may continue in the next chunk
        while ((len = is.read(buf)) > 0) {
          int i = 0;
          while (i < len) {
            // Copies bytes until a CR (13) or LF (10) byte appears or the chunk ends.
            while (i < len && buf[i] != 10 && buf[i] != 13) {
              rec[j++] = buf[i++];
            }
            // A line is closed when its CR/LF byte is seen. Bytes after the last line break are
            // added as the last record once the blob has been read.
            if (j > 0 && i < len && (buf[i] == 10 || buf[i] == 13)) {
              // The line is copied into an exact-length array because rec is reused for the next
              // line.
              byte[] trimmed = new byte[j];
              for (int k = 0; k < j; k++) {
                trimmed[k] = rec[k];
              }
              // nr numbers the stored lines from 1, and the first byte of a line is its type code.
              // The header type comes from the lines already in rows, so lines must be added in
              // file order.
              rows.add(new RecordHeader(++nr, new Character((char)rec[0]), trimmed, ShipmentListDialog.lastTypeCode(rows)));
              // Resetting j starts the next line. The loop that follows skips the whole run of
              // CR/LF bytes, so CRLF pairs and blank lines add no empty records.
              j = 0;
            }
            while (i < len && (buf[i] == 10 || buf[i] == 13)) i++;
          }
        }
        if (j > 0) {
          byte[] trimmed = new byte[j];
          System.arraycopy(rec, 0, trimmed, 0, j);
          rows.add(new RecordHeader(++nr, new Character((char)rec[0]), trimmed, ShipmentListDialog.lastTypeCode(rows)));
        }
      }
      rs.close();
      st.close();
    }
    catch (Exception ex) {
      // Errors are only logged, and the dialog still opens with whatever lines were read before
      // the failure.
      AppContext.logError("dlg_SeznamVetDavky error", ex);
    }
    finally {
      AppSupport.disableShading();
    }

    // Setting the count and clearing all items makes the table request each row again through the
    // SetData listener.
    table.setItemCount(rows.size());
    table.clearAll();

    openButton = new Button(shell, 0);
    openButton.setBounds(new Rectangle(20, shell.getClientArea().height - rowHeight - 10, 100, rowHeight));
    openButton.setText("&Otevřít");
    openButton.setToolTipText("otevřít větu dávky");
    Image im = OpenFolderIcon.getImage();
    im.setBackground(openButton.getBackground());
    openButton.setImage(im);
    openButton.addSelectionListener(new OpenShipmentListener(this));
    // The open button is enabled only when at least one line was read, and in that case the first
    // line is preselected.
    openButton.setEnabled(rows.size() > 0);

    if (rows.size() > 0) {
      table.select(0);
      table.showSelection();
    }

    Button closeButton = new Button(shell, 0);
    closeButton.setBounds(new Rectangle(shell.getClientArea().width - 120, shell.getClientArea().height - rowHeight - 10, 100, rowHeight));
    closeButton.setText("&Zavřít");
    closeButton.setToolTipText("zavřít okno");
    Image closeImage = BlueIcon.getImage();
    closeImage.setBackground(closeButton.getBackground());
    closeButton.setImage(closeImage);
    closeButton.addSelectionListener(new CloseShipmentListener(this));

    shell.setImage(XpmIconTen.getImage());
    shell.open();
    // Dispatches events until the shell is disposed by CloseShipmentListener or by closing the
    // window; exceptions from dispatch and sleep are swallowed.
    while (shell.isDisposed() == false) {
      boolean dispatched = true;
      Display d = Display.getDefault();
      try {
        dispatched = d.readAndDispatch();
      }
      catch (Exception e) {
      }
      if (!dispatched) {
        try {
          d.sleep();
        }
        catch (Exception e) {
        }
      }
    }
    shell.dispose();

    return 0;
  }

}
