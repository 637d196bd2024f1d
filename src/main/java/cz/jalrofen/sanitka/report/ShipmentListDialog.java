package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.FolderIcon2;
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

import org.eclipse.swt.d.k;
import org.eclipse.swt.d.t;
import org.eclipse.swt.d.v;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.P;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.m;

public final class ShipmentListDialog {

  private int index = 0;

  private K parent = null;
  K shell = null;

  private int shipmentOid;

  O table;
  a_2 openButton;

  ArrayList rows = new ArrayList();

  private static Properties typeNames = new Properties();

  /**
   * Returns "" for types that have no name, never null.
   */
  public static String typeName(Character c) {
    String nm;
    nm = (String)typeNames.get(c);
    if (nm == null) return "";
    return nm;
  }

  /**
   * These record types set the header type that later records inherit; see lastTypeCode.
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
    for (int i = n - 1; i >= 0; i--) {
      c = ((RecordHeader)rows.get(i)).recordType.charValue();
      if (isSpecialType(c)) return new Character(c);
    }
    return new Character('T');
  }

  /**
   * Expects exactly 8 digits in ddmmyyyy order, e.g. "05032021" gives 5 March 2021. Null or any
   * other length returns null; non-digits throw NumberFormatException.
   */
  public static Date parseDate(String ddmmyyyy) {
    GregorianCalendar gc;
    int day;
    int month;
    int year;
  	if (ddmmyyyy == null) return null;
  	if (ddmmyyyy.length() != 8) return null;
  	gc = new GregorianCalendar();
  	year = Integer.parseInt(ddmmyyyy.substring(4));
  	month = Integer.parseInt(ddmmyyyy.substring(2, 4));
  	day = Integer.parseInt(ddmmyyyy.substring(0, 2));
  	// The day is first set to 1 so that changing the month cannot roll over. Setting March on a
  	// 31st day without this would give a date in the next month.
  	gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
  	gc.set(GregorianCalendar.YEAR, year);
  	gc.set(GregorianCalendar.MONTH, month-1);
  	gc.set(GregorianCalendar.DAY_OF_MONTH, day);
  	return gc.getTime();
  }

  /**
   * SimpleDateFormat is not thread-safe, so this shared instance should only be used from the UI
   * thread.
   */
  public static SimpleDateFormat dateFormat = new SimpleDateFormat("d. M. yyyy");

  /**
   * Returns "" when the input cannot be parsed, instead of throwing.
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

  public ShipmentListDialog(K parent, int oid) {
    this.parent = parent;
    shipmentOid = oid;
  }

  /**
   * Builds the dialog, loads the shipment blob KDAVKA line by line into RecordHeader rows, and
   * blocks in its own event loop until the shell closes. It always returns 0.
   */
  public final int show() {

    Statement st;
    ResultSet rs;
    InputStream is;
    byte[] buf;
    int nr, len, j;

    byte[] rec;

    P col;

    int rowHeight = AppContext.getRowHeight();

    if (parent == null) {
      shell = new K(67680);
    }
    else {
      shell = new K(parent, 67680);
    }

    shell.c(new t(600, 400));
    // Centres the dialog over the parent and clamps it so it never starts above or left of the
    // screen origin. This line needs a non-null parent, even though the shell creation above
    // allows none.
    v par = parent.ar();
    v dlg = shell.ar();
    shell.E(Math.max(0, par.a + par.c/2 - dlg.c/2), Math.max(0, par.b + par.d/2 - dlg.d/2));
    shell.a("Seznam vět dávky");

    table = new O(shell, 268503044);
    // The table fills the client area except for a 15 px margin and room for the button row at the
    // bottom.
    table.a(new v(15, 15, shell.e_().c - 30, shell.e_().d - rowHeight - 40));
    table.a(new ButtonEnableListener2(this));
    table.a(36 /*setData*/, new ShipmentRowFiller(this));
    col = new P(table, 131072);
    col.b("číslo věty");
    col.c(false);
    col.e(40);
    col = new P(table, 16384);
    col.a("Typ");
    col.b("typ věty");
    col.c(false);
    // The type column takes whatever width the fixed columns leave: the client width minus 335 px
    // and one row height.
    col.e(shell.e_().c - 335 - rowHeight);
    col = new P(table, 16384);
    col.a("Číslo");
    col.b("číslo dokladu");
    col.c(false);
    col.e(65);
    col = new P(table, 16384);
    col.a("RČ");
    col.b("číslo pojištěnce");
    col.c(false);
    col.e(100);
    col = new P(table, 16384);
    col.a("Datum");
    col.b("datum transportu");
    col.c(false);
    col.e(90);
    table.r(true);

    try {
      AppSupport.enableShading();
      st = AppContext.connection.createStatement();
      rs = st.executeQuery("SELECT * FROM DAVKA WHERE (OID = " + shipmentOid + ");");
      if (rs.next()) {
        is = rs.getBinaryStream("KDAVKA");
        nr = 0;
        j = 0;
        // Buffers are 64 KiB. A single line longer than 65536 bytes would overflow rec with
        // ArrayIndexOutOfBoundsException, which the catch below only logs.
        buf = new byte[65536];
        rec = new byte[65536];
        // split the blob into lines; a line may continue in the next chunk
        while ((len = is.read(buf)) > 0) {
          int i = 0;
          while (i < len) {
            while (i < len && buf[i] != 10 && buf[i] != 13) {
              rec[j++] = buf[i++];
            }
            // A line is only closed when its CR/LF byte is seen. Bytes after the last line break
            // are never added, so the blob must end with a line break for its last record to
            // appear.
            if (j > 0 && i < len && (buf[i] == 10 || buf[i] == 13)) {
              byte[] trimmed = new byte[j];
              for (int k = 0; k < j; k++) {
                trimmed[k] = rec[k];
              }
              // The first byte is the record type. Each record gets the type of the nearest
              // special record before it; the default is 'T'.
              rows.add(new RecordHeader(++nr, new Character((char)rec[0]), trimmed, ShipmentListDialog.lastTypeCode(rows)));
              j = 0;
            }
            while (i < len && (buf[i] == 10 || buf[i] == 13)) i++;
          }
        }
      }
      rs.close();
      st.close();
    }
    catch (Exception ex) {
      AppContext.logError("dlg_SeznamVetDavky error", ex);
    }
    finally {
      // Shading is turned off even when loading fails; in that case the dialog opens with whatever
      // rows were read.
      AppSupport.disableShading();
    }

    // The table is virtual: setting the item count makes ShipmentRowFiller supply the row text
    // lazily.
    table.u(rows.size());
    table.y();

    openButton = new a_2(shell, 0);
    openButton.a(new v(20, shell.e_().d - rowHeight - 10, 100, rowHeight));
    openButton.a("&Otevřít");
    openButton.c("otevřít větu dávky");
    k im = FolderIcon2.getImage();
    im.a(openButton.g_());
    openButton.b(im);
    openButton.a(new OpenShipmentListener(this));
    openButton.c(rows.size() > 0);

    // Preselects the first record so the open button is usable straight away.
    if (rows.size() > 0) {
      table.m(0);
      table.bu();
    }

    a_2 ok = new a_2(shell, 0);
    ok.a(new v(shell.e_().c - 120, shell.e_().d - rowHeight - 10, 100, rowHeight));
    ok.a("&Zavřít");
    ok.c("zavřít okno");
    k akimg = BlueIcon.getImage();
    akimg.a(ok.g_());
    ok.b(akimg);
    ok.a(new CloseShipmentListener(this));

    shell.b(XpmIconTen.getImage());
    shell.bl();
    while (shell.bA() == false) {
      boolean ok_ = true;
      m d = m.s();
      try {
        ok_ = d.G();
      }
      catch (Exception e) {
      }
      if (!ok_) {
        try {
          d.K();
        }
        catch (Exception e) {
        }
      }
    }
    shell.h();

    return 0;
  }

}
