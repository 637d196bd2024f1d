/*
 * Shows the route between a start place and an end place in an SWT dialog, and can export both
 * ends to a text file. Callers fill the public start and end fields, then call open. open builds
 * the window, restores the map view and window size from stored settings, shows it, runs
 * updatePath once and then pumps UI events until the shell is disposed. updatePath compares the
 * request with the cached previous one, fills the two address fields and hands the lookup to
 * PathTask under a progress runner. PathTask calls the static decodeTrack, which turns the routing
 * response into node ids, into per-row Properties in pathPoints and into a cost in pathCost.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.ListIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.XpmIconFive;
import cz.jalrofen.icons.XpmIconFour;
import cz.jalrofen.icons.XpmIconSix;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.crypto.BlockCipher;
import cz.jalrofen.lib.crypto.Rc4Cipher;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.logging.NamedLogger;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.ProgressRunner;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.MapView;
import cz.jalrofen.sanitka.Mode;
import cz.jalrofen.sanitka.Sanitka;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

public class RouteDialog
{
  /**
   * Logs through AppContext.Log under this class's name, for path-load messages and for failures
   * to restore settings.
   */
  final Logger log = new NamedLogger(AppContext.Log, RouteDialog.class);

  /**
   * Czech locale, used only in the static initializer to build the first symbol set of
   * decimalFormat.
   */
  private static final Locale locale;

  /**
   * Always formats with exactly one decimal digit and a '.' separator, because the static
   * initializer swaps in English symbols; for example 12.345 becomes 12.3 and 3 becomes 3.0.
   */
  static final DecimalFormat decimalFormat;

  // key of the routing service response
  private static final String SERVICE_KEY = "SERVICE_KEY_PLACEHOLDER";

  private int loadCounter = 0;

  /**
   * Null makes open create a top-level shell; otherwise the dialog is a child of this shell and is
   * centred over it.
   */
  private org.eclipse.swt.widgets.Shell parentShell = null;

  /**
   * Created in open; the event loop in open ends once this shell is disposed.
   */
  org.eclipse.swt.widgets.Shell shell = null;

  /**
   * Created in open, so updatePath and restoreRequest must not run before open has built it.
   */
  MapView map = null;
  private org.eclipse.swt.widgets.Text fromField = null;
  private org.eclipse.swt.widgets.Text toField = null;

  org.eclipse.swt.widgets.Label statusLabel = null;

  /**
   * Holds one Properties per data row of the decoded track, keyed by the header row's field names;
   * decodeTrack appends to it, and updatePath clears it when an earlier request was cached.
   */
  final ArrayList pathPoints = new ArrayList();
  /**
   * A single-element array lets the static decodeTrack write back the route cost; -1 means no cost
   * is known, and updatePath resets it to -1 whenever it clears the old route.
   */
  final long[] pathCost = { -1L };

  /**
   * When true, the two change-address buttons are enabled and the close button uses a different
   * icon; set once in the constructor.
   */
  private final boolean modal;
  /**
   * Null makes open build the title from dateMillis through formatDate.
   */
  private final String customTitle;
  public final long dateMillis;
  public final int trackId;
  /**
   * Start and end values default to -1 for the ints and null for the rest; with these defaults,
   * updatePath still sees a difference from the cached 0 values and starts a lookup.
   */
  public int startId = -1;
  public int startType = -1;
  public int startGroup = -1;
  public int startExtra = -1;
  public Double startLat = null;
  public Double startLon = null;
  public String startName = null;
  public String startStreet = null;
  public String startCity = null;
  public String startZip = null;
  public String startRegion = null;
  public String startCountry = null;
  public int endId = -1;
  public int endType = -1;
  public int endGroup = -1;
  public int endExtra = -1;
  public Double endLat = null;
  public Double endLon = null;
  public String endName = null;
  public String endStreet = null;
  public String endCity = null;
  public String endZip = null;
  public String endRegion = null;
  public String endCountry = null;
  /**
   * Ids and coordinates of the last request updatePath started; 0 and null mean nothing has been
   * requested yet, which also tells updatePath there is no old route to clear.
   */
  private int cachedStartId = 0;

  private int cachedEndId = 0;
  private int cachedStartType = 0;
  private int cachedStartGroup = 0;
  private int cachedStartExtra = 0;
  private int cachedEndType = 0;
  private int cachedEndGroup = 0;
  private int cachedEndExtra = 0;
  private Double cachedStartLat = null;
  private Double cachedStartLon = null;
  private Double cachedEndLat = null;

  private Double cachedEndLon = null;
  /**
   * Built in the static initializer with the default locale; formatDate chooses between this
   * format and longDateFormat by year.
   */
  private static SimpleDateFormat shortDateFormat;
  private static SimpleDateFormat longDateFormat;

  /**
   * Only stores the values, and city is the fifth argument, ahead of name, unlike the field order;
   * nothing on screen changes until updatePath runs.
   */
  public final void setStart(int id, int type, int group, int extra, String city, String name, String street, String zip, String region, String country, Double lat, Double lon)
  {
    startId = id;
    startType = type;
    startGroup = group;
    startExtra = extra;
    startLat = lat;
    startLon = lon;
    startName = name;
    startStreet = street;
    startCity = city;
    startZip = zip;
    startRegion = region;
    startCountry = country;
  }

  /**
   * Mirrors setStart for the destination, with the same argument order and the same need for a
   * later updatePath call.
   */
  public final void setEnd(int id, int type, int group, int extra, String city, String name, String street, String zip, String region, String country, Double lat, Double lon)
  {
    endId = id;
    endType = type;
    endGroup = group;
    endExtra = extra;
    endLat = lat;
    endLon = lon;
    endName = name;
    endStreet = street;
    endCity = city;
    endZip = zip;
    endRegion = region;
    endCountry = country;
  }

  /**
   * Stores settings only; no widget exists until open is called.
   */
  public RouteDialog(org.eclipse.swt.widgets.Shell parent, String title, boolean modal, long dateMillis, int trackId)
  {
    this.parentShell = parent;
    this.customTitle = title;
    this.modal = modal;
    this.dateMillis = dateMillis;
    this.trackId = trackId;
  }

  /**
   * Null gives an empty field; other text is passed to StringUtils.replaceAll2 with ';' and the
   * %SEMICOLON% marker, and exportTrack uses the result for every free-text field.
   */
  private static String escapeSemicolons(String in)
  {
    if (in == null)
      return "";
    return StringUtils.replaceAll2(in, ";", "%SEMICOLON%");
  }

  /**
   * Null gives an empty field; otherwise the String.valueOf text is escaped, so an Integer -1 is
   * written as -1 and a Double coordinate appears in its default Java text form.
   */
  private String escapeValue(Object val)
  {
    if (val == null)
      return "";
    return escapeSemicolons(String.valueOf(val));
  }

  /**
   * Gets the route bytes from Sanitka.getPath, undoes the stream cipher and then the 16-byte block
   * cipher, strips trailing zero bytes and parses the UTF-8 text line by line. The start and end
   * arguments reach getPath interleaved, as one start/end pair per attribute. Rows are appended to
   * pathPoints and pathCost[0] is overwritten, while the returned array holds node ids in pairs.
   * This method never clears pathPoints, so the caller must clear it before replacing a route.
   */
  public static int[] decodeTrack(int id, int a_addrType, int a_addrClass, int a_addrGroup, Double a_lat, Double a_lon, int b_id, int b_addrType, int b_addrClass, int b_addrSubclass, Double b_lat, Double b_lon, long dateMillis, ArrayList pathPoints, long[] pathCost) throws UnsupportedEncodingException
  {
    // Every later step works on this same array: the XOR pass writes back into it, decryptBlock is
    // handed it with each block offset, and it is read again afterwards.
    byte[] requestFingerprint = Sanitka.getPath(AppContext.distanceMethod, id, b_id, a_addrType, b_addrType, a_addrClass, b_addrClass, a_addrGroup, b_addrSubclass, a_lat, b_lat, a_lon, b_lon, false, dateMillis);

    // Key buffer: the key text fills the front and the rest stays zero; a key text longer than 128
    // bytes would throw ArrayIndexOutOfBoundsException.
    byte[] sessionKey = new byte[128];
    for (int i = 0; i < 128; i++)
      sessionKey[i] = 0;

    byte[] keyText = SERVICE_KEY.getBytes("UTF-8");
    for (int i = 0; i < keyText.length; i++)
      sessionKey[i] = keyText[i];

    // Both ciphers are keyed from the same buffer with length 16; the stream pass runs first and
    // the block pass second, and swapping the two passes gives different text.
    BlockCipher cipher = new BlockCipher();
    cipher.setKey(sessionKey, 16);
    Rc4Cipher streamCipher = new Rc4Cipher();
    streamCipher.init(sessionKey, 16);

    // Each byte is XORed with the next keystream byte, so the keystream advances exactly once per
    // byte, starting at the first byte.
    for (int i = 0; i < requestFingerprint.length; i++)
    {
      byte b = requestFingerprint[i];
      int xorKey = streamCipher.nextByte();
      b = (byte)(b ^ xorKey);
      requestFingerprint[i] = b;
    }

    byte[] trackData = requestFingerprint;
    BlockCipher blockCipher = cipher;

    int blockSize = 16;
    // The block pass needs whole 16-byte blocks: 48 bytes are decrypted at offsets 0, 16 and 32,
    // while 50 bytes throw here after the XOR pass has already changed the array.
    if (trackData.length % blockSize != 0) throw new IllegalArgumentException("Incorrect data length");

    for (int blockStart = 0; blockStart < trackData.length; blockStart += blockSize)
      blockCipher.decryptBlock(trackData, blockStart);

    byte[] trimmed = trackData;

    int trimmedLength = trackData.length;

    // Drops trailing zero bytes only; for example, 32 bytes ending in five zeros decode as 27
    // bytes, and zeros inside the text are kept.
    while ((trimmedLength > 0) && (trimmed[(trimmedLength - 1)] == 0)) {
      trimmedLength--;
    }
    String trackText = new String(trimmed, 0, trimmedLength, "UTF-8");

    String[] fieldNames = null;
    ArrayList nodeIds = new ArrayList();

    // The first row containing '|' names the fields, and later '|' rows become Properties. A row
    // with ',' but no '|' adds a pair of node ids when it splits into exactly two parts. Any other
    // non-empty row is a cost.
    for (String row : StringUtils.split(trackText, "\n"))
    {
      if (row.contains("|"))
      {
        if (fieldNames == null)
          fieldNames = StringUtils.split(row, "|");
        else {
          String[] values = StringUtils.split(row, "|");
          Properties props = new Properties();

          // Values are matched to header names by position, so a row with fewer values than names
          // throws ArrayIndexOutOfBoundsException, and extra values are ignored.
          for (int j = 0; j < fieldNames.length; j++) {
            props.put(fieldNames[j], values[j]);
          }
          pathPoints.add(props);
        }
      } else if (row.contains(","))
      {
        String[] parts = StringUtils.split(row, ",");
        if (parts.length == 2) {
          nodeIds.add(parts[0]);
          nodeIds.add(parts[1]);
        }
      }
      else if (!row.isEmpty()) {
        // The cost is truncated toward zero, so 1234.9 becomes 1234; a later cost row overwrites
        // an earlier one, and non-numeric text throws NumberFormatException to the caller.
        pathCost[0] = (long)Double.parseDouble(row);
      }
    }

    // Rows 10,11 and 11,12 give [10, 11, 11, 12]; an id that is not an int throws
    // NumberFormatException.
    int[] nodeIdArray = new int[nodeIds.size()];
    for (int i = 0; i < nodeIds.size(); i++) {
      nodeIdArray[i] = Integer.parseInt((String)nodeIds.get(i));
    }
    return nodeIdArray;
  }

  /**
   * Compares the current request with the cached one and clears the previous route if an earlier
   * request exists. It then either blanks the address fields or fills them and runs PathTask under
   * a progress runner. When a lookup is started, the finally block zooms the map to the route,
   * even if the lookup throws.
   */
  final void updatePath()
  {
    boolean reload = false;

    // Coordinates are compared with != on Double objects, so a new object with an equal value
    // counts as a change; type, group and extra are compared with 0, so any nonzero value always
    // reloads.
    if ((this.startId != this.cachedStartId) || (this.startType != 0) || (this.startExtra != 0) || (this.startGroup != 0) || (this.startLat != this.cachedStartLat) || (this.startLon != this.cachedStartLon))
    {
      reload = true;
    }

    if ((this.endId != this.cachedEndId) || (this.endType != 0) || (this.endExtra != 0) || (this.endGroup != 0) || (this.endLat != this.cachedEndLat) || (this.endLon != this.cachedEndLon))
    {
      reload = true;
    }

    if (!reload)
      return;
    // The old route, cost and point rows are dropped only when an earlier request was cached; on a
    // first call, with the cache still at 0 and null, nothing is cleared.
    if ((this.cachedStartId != 0) || (this.cachedStartLat != null) || (this.cachedStartLon != null) || (this.cachedEndId != 0) || (this.cachedEndLat != null) || (this.cachedEndLon != null))
    {
      this.map.setPoints(null, false);
      this.pathCost[0] = -1L;
      this.pathPoints.clear();
    }

    // When all twelve start and end values are 0 or null, the fields are blanked, the cache is
    // left as it is, and neither a lookup nor a zoom runs; the -1 defaults do not count as empty.
    if ((this.startId == 0) && (this.startType == 0) && (this.startExtra == 0) && (this.startGroup == 0) && (this.startLat == null) && (this.startLon == null) && (this.endId == 0) && (this.endType == 0) && (this.endExtra == 0) && (this.endGroup == 0) && (this.endLat == null) && (this.endLon == null))
    {
      this.fromField.setText("");
      this.fromField.setToolTipText("");
      this.toField.setText("");
      this.toField.setToolTipText("");
    } else {
      try {
        // The log text uses coordinates when both are present and the id otherwise, for example
        // [1.5, 2.5] -> 123.
        String logInfo = this.startLat != null && this.startLon != null ? "[" + this.startLat.doubleValue() + ", " + this.startLon.doubleValue() + "]" : String.valueOf(this.startId);
        logInfo = logInfo + " -> ";
        logInfo = logInfo + (this.endLat != null && this.endLon != null ? new StringBuilder().append('[').append(this.endLat.doubleValue()).append(", ").append(this.endLon.doubleValue()).append(']').toString() : String.valueOf(this.endId));
        this.log.info("load path for: " + logInfo);

        // The cache is written before the lookup starts, so it holds this request even when the
        // lookup fails.
        this.cachedStartId = this.startId;
        this.cachedStartLat = this.startLat;
        this.cachedStartLon = this.startLon;
        this.cachedEndId = this.endId;
        this.cachedEndLat = this.endLat;
        this.cachedEndLon = this.endLon;

        this.fromField.setText(Address.formatAddress(this.startName, this.startStreet, this.startCity, this.startZip, this.startRegion, this.startCountry, this.startLat, this.startLon, true));
        this.fromField.setToolTipText(Address.formatLocation(this.startId, this.startLat, this.startLon));

        this.toField.setText(Address.formatAddress(this.endName, this.endStreet, this.endCity, this.endZip, this.endRegion, this.endCountry, this.endLat, this.endLon, true));
        this.toField.setToolTipText(Address.formatLocation(this.endId, this.endLat, this.endLon));

        // The return right after runWithProgress still passes through the finally block that zooms
        // the map.
        ProgressRunner dialog = new ProgressRunner(this.shell, "Probíhá vyhledávání cesty...");
        dialog.options.total = 0;
        dialog.runWithProgress(new PathTask(this, dialog));
        return;
      }
      finally {
        this.map.zoomToRoute(0.9D);
      }
    }
    return;
  }

  /**
   * X, Y and SCALE must all be stored: a missing key returns false before anything changes. Then
   * the map scale is applied, and the shell size and maximised state are restored when stored. A
   * parse error is logged and returns false, possibly after the scale has already been set.
   */
  private boolean restoreRequest(ConfigStore store, boolean withShell) {
    try {
      String x = store.getString("REQUEST_PATH_X", null);
      if (x == null) return false;
      String y = store.getString("REQUEST_PATH_Y", null);
      if (y == null) return false;
      String scale = store.getString("REQUEST_PATH_SCALE", null);
      if (scale == null) return false;
      this.map.setScale(Double.parseDouble(scale), new org.eclipse.swt.graphics.Point(Integer.parseInt(x), Integer.parseInt(y)), false);

      String gpssW = store.getString("REQUEST_PATH_SHELLX", null);
      String gpssH = store.getString("REQUEST_PATH_SHELLY", null);
      String gpssM = store.getString("REQUEST_PATH_SHELLMAX", null);
      if ((gpssW != null) && (gpssH != null))
      {
        this.shell.setSize(Integer.parseInt(gpssW), Integer.parseInt(gpssH));
      }
      // Only the exact text "1" maximises the shell.
      if ((gpssM != null) && (gpssM.compareTo("1") == 0))
      {
        this.shell.setMaximized(true);
      }

      return true;
    }
    catch (Exception e) {
      this.log.error("gps configuration loading failed", e); }
    return false;
  }

  /**
   * Reads the current year (Calendar field 1 is YEAR) before moving the calendar to dateMillis; a
   * date in that year gets day and month only, and any other date also gets the year.
   */
  public static String formatDate(long dateMillis)
  {
    Calendar cal = Calendar.getInstance();
    int year = cal.get(1);
    cal.setTimeInMillis(dateMillis);
    if (year == cal.get(1)) return shortDateFormat.format(cal.getTime());
    return longDateFormat.format(cal.getTime());
  }

  /**
   * Builds and shows the dialog, loads the route once, then dispatches UI events until the shell
   * is disposed, so the calling thread blocks until the window closes, and the method always
   * returns 0.
   */
  public final int open()
  {
    try {
      // disableShading runs in the finally block, also when building the window fails, and always
      // before the event loop starts.
      AppSupport.enableShading();
      RouteDialog dialog = this;

      int defaultHeight = AppSupport.getCharHeight();

      if (dialog.parentShell == null)
        dialog.shell = new org.eclipse.swt.widgets.Shell(66800);
      else {
        dialog.shell = new org.eclipse.swt.widgets.Shell(dialog.parentShell, 66800);
      }
      dialog.shell.setSize(760, 565);

      // Centres on the parent: a parent at x 100 with width 1000 and the 760-wide shell give x =
      // 100 + 500 - 380 = 220; this is repeated after layout, because restoreRequest may change
      // the size.
      if (dialog.parentShell != null) {
        org.eclipse.swt.graphics.Rectangle parentBounds = dialog.parentShell.getBounds();
        org.eclipse.swt.graphics.Rectangle shellBounds = dialog.shell.getBounds();
        dialog.shell.setLocation(parentBounds.x + parentBounds.width / 2 - shellBounds.width / 2, parentBounds.y + parentBounds.height / 2 - shellBounds.height / 2);
      }

      String title = dialog.customTitle != null ? dialog.customTitle : "Optimální cesta ke dni " + formatDate(dialog.dateMillis);
      dialog.shell.setText(title);

      dialog.shell.addTraverseListener(new EventGuard(dialog));
      dialog.shell.addShellListener(new RequestParamsFiller(dialog));

      org.eclipse.swt.layout.FormLayout shellLayout = new org.eclipse.swt.layout.FormLayout();
      // Margins are half the character height, for example 10 px when AppSupport.getCharHeight
      // returns 20.
      shellLayout.marginRight = (defaultHeight / 2);
      shellLayout.marginLeft = (defaultHeight / 2);
      shellLayout.marginTop = (defaultHeight / 2);
      shellLayout.marginBottom = (defaultHeight / 2);
      dialog.shell.setLayout(shellLayout);

      org.eclipse.swt.widgets.Button closeButton = new org.eclipse.swt.widgets.Button(dialog.shell, 264);

      org.eclipse.swt.widgets.Label fromLabel = new org.eclipse.swt.widgets.Label(dialog.shell, 0);
      fromLabel.setText("Odkud:");
      dialog.fromField = new org.eclipse.swt.widgets.Text(dialog.shell, 2060);
      dialog.fromField.setData("SKIP_TRAVERSE_TAB_NEXT", "SKIP_TRAVERSE_TAB_NEXT");
      org.eclipse.swt.widgets.Button fromButton = new org.eclipse.swt.widgets.Button(dialog.shell, 16777216);
      fromButton.setText("...");
      fromButton.setToolTipText("změnit adresu");
      // The address buttons can be used only in a modal dialog; otherwise they are shown disabled.
      fromButton.setEnabled(dialog.modal);
      fromButton.addSelectionListener(new FromAddressListener(dialog));

      org.eclipse.swt.layout.FormData fromLabelLayout = new org.eclipse.swt.layout.FormData();
      fromLabel.setLayoutData(fromLabelLayout);
      fromLabelLayout.left = new org.eclipse.swt.layout.FormAttachment(0);
      fromLabelLayout.top = new org.eclipse.swt.layout.FormAttachment(dialog.fromField, 0, 16777216);

      org.eclipse.swt.layout.FormData fromFieldLayout = new org.eclipse.swt.layout.FormData();
      dialog.fromField.setLayoutData(fromFieldLayout);
      fromFieldLayout.top = new org.eclipse.swt.layout.FormAttachment(0);
      fromFieldLayout.left = new org.eclipse.swt.layout.FormAttachment(fromLabel, 15);
      // Ending one character height before the right edge leaves exactly the width given to the
      // button beside the field.
      fromFieldLayout.right = new org.eclipse.swt.layout.FormAttachment(100, -defaultHeight);

      org.eclipse.swt.layout.FormData fromButtonLayout = new org.eclipse.swt.layout.FormData();
      fromButton.setLayoutData(fromButtonLayout);
      fromButtonLayout.right = new org.eclipse.swt.layout.FormAttachment(100);
      fromButtonLayout.width = defaultHeight;
      fromButtonLayout.top = new org.eclipse.swt.layout.FormAttachment(dialog.fromField, 0, 16777216);

      org.eclipse.swt.widgets.Label toLabel = new org.eclipse.swt.widgets.Label(dialog.shell, 0);
      toLabel.setText("Kam:");
      dialog.toField = new org.eclipse.swt.widgets.Text(dialog.shell, 2060);
      dialog.toField.setData("SKIP_TRAVERSE_TAB_NEXT", "SKIP_TRAVERSE_TAB_NEXT");
      org.eclipse.swt.widgets.Button toButton = new org.eclipse.swt.widgets.Button(dialog.shell, 16777216);
      toButton.setText("...");
      toButton.setToolTipText("změnit adresu");
      toButton.setEnabled(dialog.modal);
      toButton.addSelectionListener(new ToAddressListener(dialog));

      org.eclipse.swt.layout.FormData toLabelLayout = new org.eclipse.swt.layout.FormData();
      toLabel.setLayoutData(toLabelLayout);
      toLabelLayout.left = new org.eclipse.swt.layout.FormAttachment(0);
      toLabelLayout.top = new org.eclipse.swt.layout.FormAttachment(dialog.toField, 0, 16777216);

      org.eclipse.swt.layout.FormData toFieldLayout = new org.eclipse.swt.layout.FormData();
      dialog.toField.setLayoutData(toFieldLayout);
      toFieldLayout.top = new org.eclipse.swt.layout.FormAttachment(dialog.fromField, 10);
      // Attached to fromLabel, not toLabel, so both text fields share the same left edge.
      toFieldLayout.left = new org.eclipse.swt.layout.FormAttachment(fromLabel, 15);
      toFieldLayout.right = new org.eclipse.swt.layout.FormAttachment(100, -defaultHeight);

      org.eclipse.swt.layout.FormData toButtonLayout = new org.eclipse.swt.layout.FormData();
      toButton.setLayoutData(toButtonLayout);
      toButtonLayout.right = new org.eclipse.swt.layout.FormAttachment(100);
      toButtonLayout.width = defaultHeight;
      toButtonLayout.top = new org.eclipse.swt.layout.FormAttachment(dialog.toField, 0, 16777216);

      org.eclipse.swt.widgets.Button exportButton = new org.eclipse.swt.widgets.Button(dialog.shell, 8);

      org.eclipse.swt.widgets.Button calendarButton = new org.eclipse.swt.widgets.Button(dialog.shell, 8);

      dialog.statusLabel = new org.eclipse.swt.widgets.Label(dialog.shell, 16384);
      dialog.map = new MapView(dialog.shell, 2048);
      dialog.map.setMode(Mode.ROUTE);

      org.eclipse.swt.layout.FormData mapLayout = new org.eclipse.swt.layout.FormData();
      dialog.map.setLayoutData(mapLayout);
      mapLayout.left = new org.eclipse.swt.layout.FormAttachment(0);
      mapLayout.right = new org.eclipse.swt.layout.FormAttachment(100);
      // The map fills the height between the address rows and the button row, keeping 10 px from
      // each.
      mapLayout.top = new org.eclipse.swt.layout.FormAttachment(dialog.toField, 10);
      mapLayout.bottom = new org.eclipse.swt.layout.FormAttachment(closeButton, -10);

      closeButton.setText("&Zavřít");
      if (!dialog.modal) closeButton.setToolTipText("zavřít okno");
      // The icon depends on modal, and only the non-modal dialog gets the close tooltip.
      closeButton.setImage(dialog.modal ? RedDotIcon.getImage() : XpmIconFive.getImage());
      closeButton.addSelectionListener(new RouteDialogCloseListener(dialog));

      org.eclipse.swt.layout.FormData closeLayout = new org.eclipse.swt.layout.FormData();
      closeButton.setLayoutData(closeLayout);
      // The bottom row is chained from the right: close sits at the right margin, the itinerary
      // button 10 px left of it and export 10 px left of that; the status label spans from the
      // left edge to the itinerary button.
      closeLayout.right = new org.eclipse.swt.layout.FormAttachment(100, -defaultHeight / 2);
      closeLayout.width = AppSupport.scaleByHeight(85);
      closeLayout.height = AppSupport.getCharHeight();
      closeLayout.bottom = new org.eclipse.swt.layout.FormAttachment(100);

      calendarButton.setText("&Itinerář");
      calendarButton.setImage(ListIcon.getImage());
      calendarButton.addSelectionListener(new ItineraryDialogOpener(dialog));

      org.eclipse.swt.layout.FormData calendarLayout = new org.eclipse.swt.layout.FormData();
      calendarButton.setLayoutData(calendarLayout);
      calendarLayout.right = new org.eclipse.swt.layout.FormAttachment(closeButton, -10);
      calendarLayout.width = AppSupport.scaleByHeight(85);
      calendarLayout.height = AppSupport.getCharHeight();
      calendarLayout.bottom = new org.eclipse.swt.layout.FormAttachment(100);

      exportButton.setToolTipText("export trasy");
      exportButton.setImage(XpmIconSix.getImage());
      exportButton.addSelectionListener(new SaveRouteListener(dialog));

      org.eclipse.swt.layout.FormData exportLayout = new org.eclipse.swt.layout.FormData();
      exportButton.setLayoutData(exportLayout);
      exportLayout.right = new org.eclipse.swt.layout.FormAttachment(calendarButton, -10);
      exportLayout.width = AppSupport.getCharHeight();
      exportLayout.height = AppSupport.getCharHeight();
      exportLayout.bottom = new org.eclipse.swt.layout.FormAttachment(100);

      org.eclipse.swt.layout.FormData statusLayout = new org.eclipse.swt.layout.FormData();
      dialog.statusLabel.setLayoutData(statusLayout);
      statusLayout.left = new org.eclipse.swt.layout.FormAttachment(0);
      statusLayout.right = new org.eclipse.swt.layout.FormAttachment(calendarButton, -10);
      statusLayout.top = new org.eclipse.swt.layout.FormAttachment(closeButton, 0, 16777216);

      // Runs after the map and shell exist, because it sets the map scale and the window size; its
      // result is ignored, so missing settings keep the values set above.
      dialog.restoreRequest(AppInfo.service, false);

      dialog.shell.setImage(XpmIconFour.getImage());
      AppSupport.localise((org.eclipse.swt.widgets.Control) dialog.shell);
      dialog.shell.layout();
      if (dialog.parentShell != null) {
        org.eclipse.swt.graphics.Rectangle parentRect = dialog.parentShell.getBounds();
        org.eclipse.swt.graphics.Rectangle shellRect = dialog.shell.getBounds();
        dialog.shell.setLocation(parentRect.x + parentRect.width / 2 - shellRect.width / 2, parentRect.y + parentRect.height / 2 - shellRect.height / 2);
      }
      dialog.shell.open();

      // The first lookup runs only after the shell is open and the map and fields exist.
      updatePath();
    }
    finally {
      AppSupport.disableShading();
    }

    // Exceptions from readAndDispatch are swallowed and leave dispatched true, so the loop retries
    // without sleeping; it sleeps only when no event was handled.
    while (!this.shell.isDisposed()) {
      boolean dispatched = true;
      org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();

      try {
        dispatched = display.readAndDispatch();
      } catch (Exception e) {
      }
      if (!dispatched) {
        try {
          display.sleep();
        }
        catch (Exception e)
        {
        }
      }
    }

    this.shell.dispose();
    return 0;
  }

  // writes start and end of the route as two semicolon separated lines
  static void exportTrack(RouteDialog dialog, String path) throws IOException
  {
    // Overwrites the file (append false) in CP1250. Each of the two lines has 22
    // semicolon-separated fields: id, lat, lon, eight empty fields, the literal 4, the six address
    // texts, type, group, extra and a final empty field. Null coordinates and null address parts
    // become empty fields.
    Writer writer = new OutputStreamWriter(new FileOutputStream(path, false), "CP1250");
    try {
      AppSupport.enableShading();
      AppInfo.handler.debug("export track to [" + path + "]");
      writer.write(dialog.escapeValue(Integer.valueOf(dialog.startId)));
      writer.write(";");
      writer.write(dialog.escapeValue(dialog.startLat));
      writer.write(";");
      writer.write(dialog.escapeValue(dialog.startLon));
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("4");
      writer.write(";");
      writer.write(escapeSemicolons(dialog.startName));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.startStreet));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.startCity));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.startZip));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.startRegion));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.startCountry));
      writer.write(";");
      writer.write(dialog.escapeValue(Integer.valueOf(dialog.startType)));
      writer.write(";");
      writer.write(dialog.escapeValue(Integer.valueOf(dialog.startGroup)));
      writer.write(";");
      writer.write(dialog.escapeValue(Integer.valueOf(dialog.startExtra)));
      writer.write(";");
      writer.write("");
      // Writer.write(int) writes the single char 10, a line feed, which ends the start line.
      writer.write(10);
      writer.write(dialog.escapeValue(Integer.valueOf(dialog.endId)));
      writer.write(";");
      writer.write(dialog.escapeValue(dialog.endLat));
      writer.write(";");
      writer.write(dialog.escapeValue(dialog.endLon));
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("");
      writer.write(";");
      writer.write("4");
      writer.write(";");
      writer.write(escapeSemicolons(dialog.endName));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.endStreet));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.endCity));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.endZip));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.endRegion));
      writer.write(";");
      writer.write(escapeSemicolons(dialog.endCountry));
      writer.write(";");
      writer.write(dialog.escapeValue(Integer.valueOf(dialog.endType)));
      writer.write(";");
      writer.write(dialog.escapeValue(Integer.valueOf(dialog.endGroup)));
      writer.write(";");
      writer.write(dialog.escapeValue(Integer.valueOf(dialog.endExtra)));
      writer.write(";");
      writer.write("");
      writer.write(10);
      // Logged only when every write succeeded; a failed write propagates after the finally block
      // has flushed, closed and called disableShading, and errors from flush and close are
      // ignored.
      AppInfo.handler.info("... track export OK");
    }
    finally {
      try {
        writer.flush();
      } catch (Exception e) {
      }
      try {
        writer.close();
      } catch (Exception e) {
      }
      AppSupport.disableShading();
    }
  }

  static
  {
    locale = new Locale("cs", "CZ");

    decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(locale));

    decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));

    // No locale is given, so the default locale is used; both patterns contain only numbers and
    // dots.
    shortDateFormat = new SimpleDateFormat("d.M.");

    longDateFormat = new SimpleDateFormat("d.M.yyyy");
  }
}
