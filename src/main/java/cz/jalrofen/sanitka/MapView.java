/*
 * Shows a map on an SWT canvas, built from a WMS server image or a locally rendered GDB layer, and
 * lets a route polyline and address markers be drawn over it. The view state is a map-coordinate
 * center plus a scale; setScale turns the scale into signed pixels-per-unit factors that toGeo and
 * toScreen use to convert between canvas pixels and map units. The resized method recomputes the
 * scale limits so the smallest scale fits a fixed extent, then calls setScale and updateMap.
 * updateMap disposes the old images, fetches or renders new ones and requests a repaint. paintMap,
 * drawRoute and drawAddresses each draw one layer into a given GC, and most members synchronize on
 * the view itself.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.gdbservice.Client;
import cz.jalrofen.icons.CrossIcon;
import cz.jalrofen.icons.XpmIconEleven;
import cz.jalrofen.icons.stock.ZoomInIcon;
import cz.jalrofen.icons.stock.ZoomOutIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.logging.NullLogger;
import cz.jalrofen.lib.ui.ProgressRunner;
import cz.jalrofen.sanitka.report.SettingsDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.Statement;

public final class MapView extends org.eclipse.swt.widgets.Canvas {
	
	static Logger log = new NullLogger();
	/**
	 * The cursors and marker images are static, so every MapView shares them; the first
	 * constructor creates them all, guarded only by the null check on moveIcon.
	 */
	private static org.eclipse.swt.graphics.Cursor moveIcon = null;
	private static org.eclipse.swt.graphics.Cursor zoomInIcon = null;
	private static org.eclipse.swt.graphics.Cursor zoomOutIcon = null;
	private static org.eclipse.swt.graphics.Cursor blankIcon = null;
	private static org.eclipse.swt.graphics.Image startMarker = null;
	private static org.eclipse.swt.graphics.Image endMarker = null;
	static org.eclipse.swt.graphics.Color routeColor = null;
	
	org.eclipse.swt.widgets.Scale zoomSlider = null;
	org.eclipse.swt.widgets.Button moveButton = null;
	org.eclipse.swt.widgets.Button zoomInButton = null;
	org.eclipse.swt.widgets.Button zoomOutButton = null;
	org.eclipse.swt.widgets.Link copyrightLabel = null;
	
	/**
	 * paintMap reads SwitchMap.caseIndexes[mode - 1] whenever dragState is 1, so the mode must be
	 * at least 1 while a drag is in progress.
	 */
	int mode = Mode.NONE;
	/**
	 * Used as a monitor. Element 0 counts the updateMap calls in progress, raised at the start and
	 * lowered in its finally block. loadWmsMap returns without starting a download while element 1
	 * is positive.
	 */
	final int[] loadLock = new int[] { 0, 0 };
	
	/**
	 * drawRoute and drawAddresses draw nothing while dragState is non-zero; when it is 1, paintMap
	 * uses the drag start and the current mouse position to pan or to draw a rectangle.
	 */
	int dragState, mouseX, mouseY, dragStartX, dragStartY;
	
	/**
	 * Set by resized and clamped to at least 1, so the size-based divisions and buffer sizes never
	 * see zero.
	 */
	int canvasWidth, canvasHeight;
	org.eclipse.swt.graphics.Point dpi;
	int centerX, centerY; /* map coordinates of the view center */
	/**
	 * The value -1 tells resized that no scale has been chosen yet; it then starts at minScale,
	 * centered on the extent.
	 */
	double scale = -1; /* map scale, screen length per map length */
	/**
	 * These limits only take real values in resized, where maxScale becomes 1000 times minScale.
	 */
	double minScale = Double.MIN_VALUE, maxScale = Double.MAX_VALUE; /* limits of the scale */
	/**
	 * The map-unit rectangle that the smallest scale fits into the canvas; setScale also recenters
	 * on its middle when asked for a scale below minScale.
	 */
	int extentMinX = 292850, extentMaxX = 778418, extentMinY = 5378778, extentMaxY = 5656284;
	
	/**
	 * Both factors come from setScale. The Y factor is negative, so a larger map Y appears higher
	 * on screen.
	 */
	private double pixelsPerUnitX; /* how many pixels per unit */
	private double pixelsPerUnitY; /* Y coordinate goes from top to bottom */
	/**
	 * The GDB buffer is capped at the display size and at 4096 pixels on each side, whatever the
	 * canvas size.
	 */
	private final int maxBufferWidth = Math.min(getDisplay().getBounds().width, 4096);
	private final int maxBufferHeight = Math.min(getDisplay().getBounds().height, 4096);
	private String errorMessage = null;
	
	/**
	 * Allocated once at the largest size with a 24-bit direct palette. updateMap shrinks width,
	 * height and bytesPerLine in place to match the canvas and reuses the same data array for each
	 * render.
	 */
	private final org.eclipse.swt.graphics.ImageData gdbImageData = new org.eclipse.swt.graphics.ImageData(
		this.maxBufferWidth, this.maxBufferHeight, 24, new org.eclipse.swt.graphics.PaletteData(0xFF0000, 0xFF00, 0xFF));
	private org.eclipse.swt.graphics.Image gdbImage = null;
	private org.eclipse.swt.graphics.Color backgroundColor = org.eclipse.swt.widgets.Display.getDefault().getSystemColor(1);
	private final GdbDatabase gdb = new GdbDatabase();
	/**
	 * updateMap builds wmsImage from this data after loadWmsMap, and clears it when the WMS load
	 * fails.
	 */
	org.eclipse.swt.graphics.ImageData wmsImageData = null;
	private org.eclipse.swt.graphics.Image wmsImage = null;
	
	URL mapRequestUrl = null;
	/**
	 * The constructor calls load with one of these two left empty, so only one map source is
	 * active after construction.
	 */
	private String wmsUrl = "";
	private String gdbPath = "";
	
	/**
	 * Flat array of x, y pairs in map units; element 2k is the X and element 2k+1 is the Y of
	 * point k.
	 */
	int[] points = new int[] {};
	/**
	 * A null array becomes an empty one, so drawing code never meets null. The array reference is
	 * kept as given, so later changes by the caller appear on the next paint.
	 */
	public final synchronized void setPoints(int[] points, boolean redraw) {
		if (points == null)
			points = new int[0];
		this.points = points;
		if (redraw)
			redraw();
	}
	
	/**
	 * Needs more than two ints in points. computeFitScale fills center with the middle of the
	 * route's bounding box and returns the scale that just fits it. factor scales that result: 0.5
	 * shows twice the area around the route. setScale then clamps the result to the limits. Any
	 * exception leaves the view unchanged.
	 */
	public final synchronized void zoomToRoute(double factor) {
		try {
			if ((this.points == null) || (this.points.length <= 2))
				return;
			org.eclipse.swt.graphics.Point center = new org.eclipse.swt.graphics.Point(this.centerX, this.centerY);
			double scale = computeFitScale(this.points, center);
			setScale(scale * factor, center, true);
		} catch (Exception ex) {
		}
	}
	
	static int markerSize = 4;
	synchronized void drawRoute(org.eclipse.swt.graphics.GC gc, int[] routePoints, org.eclipse.swt.graphics.Color color,
			int lineWidth) {
		if ((routePoints == null) || (this.dragState != 0))
			return;
		org.eclipse.swt.graphics.Color foreground = gc.getForeground();
		org.eclipse.swt.graphics.Color background = gc.getBackground();
		try {
			gc.setForeground(color);
			gc.setBackground(color);
			gc.setLineWidth(lineWidth);
			int previousX = 0;
			int previousY = 0;
			for (int i = 0; i < this.points.length; i += 2) {
				org.eclipse.swt.graphics.Point p = toScreen(routePoints[i], routePoints[i + 1]);
				// The first pair only records the previous point; each later pair draws a segment
				// from it.
				if (i > 0)
					gc.drawLine(previousX, previousY, p.x, p.y);
				previousX = p.x;
				previousY = p.y;
			}
			// The start and end icons need at least two points. The offset of 8 centers each
			// 16-pixel icon on its point.
			if (this.points.length >= 4) {
				org.eclipse.swt.graphics.Point start = toScreen(this.points[0], this.points[1]);
				gc.drawImage(startMarker, start.x - 8, start.y - 8);
				org.eclipse.swt.graphics.Point end = toScreen(this.points[this.points.length - 2], this.points[this.points.length - 1]);
				gc.drawImage(endMarker, end.x - 8, end.y - 8);
			}
		} finally {
			gc.setForeground(foreground);
			gc.setBackground(background);
		}
	}
	
	/**
	 * Screen position where an address icon was last drawn, together with the row's ID column,
	 * which is kept in time.
	 */
	class Marker {
		public int x, y;
		public long time;
	}
	/**
	 * A fixed pool of 1024 markers, filled by the constructor and reused on every paint; only the
	 * first markerCount entries are valid. markerCount is volatile, so reads outside the lock see
	 * its latest value.
	 */
	final Marker[] addressMarkers = new Marker[1024];
	volatile int markerCount = 0;
	/**
	 * Resets the marker count, then draws nothing below a scale of 1e-5 or during a drag.
	 * Otherwise it queries the address rows inside the visible map rectangle and draws an icon at
	 * each one. Any failure is swallowed, and the markers drawn so far stay counted.
	 */
	synchronized void drawAddresses(org.eclipse.swt.graphics.GC gc) {
		this.markerCount = 0;
		if ((this.scale < 1.0E-5D) || (this.dragState != 0))
			return;
		Statement statement = null;
		ResultSet rs = null;
		try {
			org.eclipse.swt.graphics.Image marker = cz.jalrofen.icons.stock.StarOfLifeIcon.getStarOfLifeIcon(16);
			// Half the icon width, used to center the icon on the address point.
			int threshold = marker.getBounds().width / 2;
			statement = AppContext.connection.createStatement();
			// Because the Y factor is negative, the top-left corner has the smallest X and the
			// largest Y. The query therefore keeps rows with X between tl.x and br.x and Y between
			// br.y and tl.y, all bounds excluded.
			org.eclipse.swt.graphics.Point tl = toGeo(0, 0);
			org.eclipse.swt.graphics.Point br = toGeo(this.canvasWidth, this.canvasHeight);
			rs = statement.executeQuery("SELECT ADRESA_UTMX, ADRESA_UTMY, ID FROM ADRESA WHERE (((ADRESA_UTMX > " + tl.x + ") AND (ADRESA_UTMY < " + tl.y + ")) AND((ADRESA_UTMX < " + br.x + ") AND (ADRESA_UTMY > " + br.y + ")) AND((TYP = " + 3 + ") AND (ICZ = '')));");
			while (rs.next()) {
				// Rows beyond the 1024-marker pool are not drawn.
				if (this.markerCount >= 1024)
					break;
				org.eclipse.swt.graphics.Point p = toScreen(rs.getInt(1), rs.getInt(2));
				Marker m = this.addressMarkers[(this.markerCount++)];
				// Stores the screen position in the marker while drawing it.
				gc.drawImage(marker, (m.x = p.x) - threshold, (m.y = p.y) - threshold);
				m.time = rs.getLong(3);
			}
		} catch (Exception ex) {
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
			}
			try {
				if (statement != null)
					statement.close();
			} catch (Exception ex) {
			}
		}
	}
	
	public MapView(org.eclipse.swt.widgets.Composite parent, int style) {
		super(parent, 0x40800);
		setBackground(getDisplay().getSystemColor(1));
		this.dpi = getDisplay().getDPI();
		if (moveIcon == null) { /* initialize static resources */
			moveIcon = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getDefault(), XpmIconEleven.getImage().getImageData(), 0, 0);
			zoomInIcon = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getDefault(), cz.jalrofen.icons.WaitIcon.getImage().getImageData(), 7, 6);
			zoomOutIcon = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getDefault(), cz.jalrofen.icons.WaitDisabledIcon.getImage().getImageData(), 7, 6);
			blankIcon = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getDefault(), 0);
			routeColor = org.eclipse.swt.widgets.Display.getDefault().getSystemColor(3);
			startMarker = cz.jalrofen.icons.stock.StartIcon.getStartIcon(16);
			endMarker = cz.jalrofen.icons.stock.StopIcon.getStopIcon(16);
		}
		// Every pool slot gets its own Marker object before the first paint.
		for (int i = 0; i < 1024; i++)
			this.addressMarkers[i] = new Marker();
		int charHeight = AppSupport.getCharHeight();
		// The slider runs from 0 to 100, and setScale maps the scale onto it in reverse on a log
		// scale.
		this.zoomSlider = new org.eclipse.swt.widgets.Scale(this, 512);
		this.zoomSlider.setToolTipText("měřítko");
		this.zoomSlider.setSize(charHeight, charHeight * 10);
		this.zoomSlider.setMaximum(100);
		this.zoomSlider.setMinimum(0);
		this.zoomSlider.setIncrement(1);
		this.zoomSlider.setPageIncrement(10);
		this.zoomSlider.setCursor(blankIcon);
		this.zoomSlider.addListener(org.eclipse.swt.SWT.Selection, new ZoomAnimationListener(this));
		this.moveButton = new org.eclipse.swt.widgets.Button(this, 2);
		this.moveButton.setVisible(false);
		this.moveButton.setImage(CrossIcon.getImage());
		this.moveButton.setToolTipText("move");
		this.moveButton.setSize(charHeight, charHeight);
		this.moveButton.setCursor(blankIcon);
		this.moveButton.addListener(org.eclipse.swt.SWT.Selection, new ToggleListener(this));
		this.zoomInButton = new org.eclipse.swt.widgets.Button(this, 8);
		this.zoomInButton.setImage(ZoomInIcon.getZoomInIcon(16));
		this.zoomInButton.setToolTipText("zvětšit (PgUp)");
		this.zoomInButton.setSize(charHeight, charHeight);
		this.zoomInButton.setCursor(blankIcon);
		this.zoomInButton.addListener(org.eclipse.swt.SWT.Selection, new ZoomInListener(this));
		this.zoomOutButton = new org.eclipse.swt.widgets.Button(this, 8);
		this.zoomOutButton.setImage(ZoomOutIcon.getZoomOutIcon(16));
		this.zoomOutButton.setToolTipText("zmenšit (PgDown)");
		this.zoomOutButton.setSize(charHeight, charHeight);
		this.zoomOutButton.setCursor(blankIcon);
		this.zoomOutButton.addListener(org.eclipse.swt.SWT.Selection, new ZoomOutListener(this));
		this.copyrightLabel = new org.eclipse.swt.widgets.Link(this, 16777216);
		this.copyrightLabel.setCursor(blankIcon);
		this.copyrightLabel.addSelectionListener(new MapCopyrightLinkHandler(this));
		addControlListener(new MapViewResizeListener(this));
		addPaintListener(new PaintListener(this));
		addMouseListener(new DragListener(this));
		addMouseWheelListener(new ZoomWheelListener(this));
		addMouseMoveListener(new HoverAddressListener(this));
		// One key listener is attached to the canvas and to each of its child controls. When the
		// parent is a SashForm, it is also attached to the sash, to each sibling and to each
		// sibling's direct children, one level deep, so the keys work wherever focus sits in the
		// sash.
		KeyNavigationListener keyNavigation = new KeyNavigationListener(this);
		addKeyListener(keyNavigation);
		org.eclipse.swt.widgets.Control[] children;
		int childCount = (children = getChildren()).length;
		for (int k = 0; k < childCount; k++) {
			org.eclipse.swt.widgets.Control child = children[k];
			child.addKeyListener(keyNavigation);
		}
		if (parent instanceof org.eclipse.swt.custom.SashForm) {
			org.eclipse.swt.custom.SashForm parentShell;
			(parentShell = (org.eclipse.swt.custom.SashForm)parent).addKeyListener(keyNavigation);
			org.eclipse.swt.widgets.Control[] siblings;
			int siblingCount = (siblings = parentShell.getChildren()).length;
			for (int k = 0; k < siblingCount; k++) {
				org.eclipse.swt.widgets.Control sibling;
				if ((sibling = siblings[k]) != this) {
					sibling.addKeyListener(keyNavigation);
					if (org.eclipse.swt.widgets.Composite.class.isInstance(sibling)) {
						org.eclipse.swt.widgets.Composite container = (org.eclipse.swt.widgets.Composite)sibling;
						org.eclipse.swt.widgets.Control[] nested;
						int nestedCount = (nested = container.getChildren()).length;
						for (int n = 0; n < nestedCount; n++) {
							org.eclipse.swt.widgets.Control nestedChild = nested[n];
							nestedChild.addKeyListener(keyNavigation);
						}
					}
				}
			}
		}
		// Checks whether any address row has non-positive coordinates. If one does, it runs
		// AddressCoordinateTask under a progress dialog with a total of -1. Failures are logged
		// and not rethrown, so construction still finishes.
		Statement statement = null;
		ResultSet rs = null;
		try {
			AppContext.connection.ensureAlive();
			AppContext.systemDb.open();
			statement = AppContext.connection.createStatement();
			rs = statement.executeQuery("SELECT FIRST 1 * FROM ADRESA WHERE (ADRESA_UTMX <= 0) AND (ADRESA_UTMY <= 0);");
			if (rs.next()) {
				ProgressRunner progress;
				(progress = new ProgressRunner(this, "Probíhá příprava adres..."))
					.options.total = -1;
				progress.runWithProgress(new AddressCoordinateTask(this));
			}
		} catch (Exception ex) {
			AppContext.logError("map view address init failure", ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
			}
			try {
				if (statement != null)
					statement.close();
			} catch (Exception ex) {
			}
		}
		// Map option 1 selects the GDB file, and any other value selects the WMS URL. Nothing is
		// drawn yet, because the canvas size is only known after resized.
		String wmsUrl = AppInfo.service.getString("WmsUrl", "");
		String gdbPath = AppInfo.service.getString("GdbPath", "");
		if (SettingsDialog.getMapOption() == 1)
			load("", gdbPath, false);
		else
			load(wmsUrl, "", false);
	}
	
	protected static void init() {
	}
	
	/**
	 * Null arguments become empty strings. The previous GDB is closed before any new one opens, so
	 * a WMS-only load leaves the GDB handle closed. An open failure is stored as errorMessage,
	 * reported and shown in a dialog, but load still continues.
	 */
	private void load(String newWmsUrl, String newGdbPath, boolean redraw) {
		if (newWmsUrl == null)
			newWmsUrl = "";
		if (newGdbPath == null)
			newGdbPath = "";
		this.wmsUrl = newWmsUrl;
		this.gdbPath = newGdbPath;
		MapView v = this;
		closeGdb();
		if ((this.gdbPath != null) && (!this.gdbPath.isEmpty()))
			try {
				if (!this.gdbPath.isEmpty())
					this.gdb.open(this.gdbPath,
						"", true);
			} catch (Exception ex) {
				this.errorMessage = ex.getMessage();
				AppInfo.handler.error("gdb not opened",
					ex);
				AppSupport.showError(ex, getShell());
			}
		if (this.gdb.handle != 0L) {
			String copyright = "";
			for (int i = 0; i < Client.GdbGetLayerCount(this.gdb.handle); i++) {
				String description = StringUtils.emptyIfNull(Client.GdbGetLayerDescription(this.gdb.handle, i));
				if (description.indexOf('\n') >= 0)
					description = description.substring(0, description.indexOf('\n'));
				description = StringUtils.replaceAll2(description, "(c)", "©");
				if ((description.startsWith("Copyright")) || (description.startsWith("© "))) {
					if (copyright.contains(description))
						continue;
					if (!copyright.isEmpty())
						copyright = copyright + '\n';
					copyright = copyright + ' ' + description.trim() + ' ';
				}
			}
			String newCopyright = copyright;
			// The label is re-packed and placed centered, 5 pixels above the bottom edge, only
			// when its text changes.
			if ((v.copyrightLabel != null) && (!v.copyrightLabel.getText().equals(newCopyright))) {
				v.copyrightLabel.setText(newCopyright);
				v.copyrightLabel.pack();
				org.eclipse.swt.graphics.Point size = v.copyrightLabel.getSize();
				v.copyrightLabel.setLocation((v.canvasWidth - size.x) / 2, v.canvasHeight - size.y - 5);
			}
			this.copyrightLabel.setVisible(true);
		} else {
			this.copyrightLabel.setVisible(false);
		}
		if (redraw)
			updateMap();
	}
	
	/**
	 * A close failure is only warned about, so load can go on and open the new source.
	 */
	private void closeGdb() {
		try {
			this.gdb.close();
		} catch (Exception ex) {
			AppInfo.handler.warn("gdb close failure",
				ex);
		}
	}
	
	/**
	 * Builds a GetMap request by appending fixed WMS parameters to the configured URL, with the
	 * bounding box in map units ordered left, bottom, right, top. The JPEG format is added only
	 * when the URL has no &FORMAT= of its own; otherwise just a trailing & is added. An empty URL
	 * sets errorMessage and returns without throwing. After the lock is released it runs
	 * WmsMapLoader under a progress dialog and then repaints.
	 */
	private synchronized void loadWmsMap(double left, double bottom, double right, double top, int width, int height) throws MalformedURLException {
		synchronized (this.loadLock) {
			if ((this.wmsUrl == null) || (this.wmsUrl.isEmpty())) {
				this.errorMessage = "Unknown WMS URL";
				return;
			}
			this.mapRequestUrl = new URL(this.wmsUrl + "&VERSION=1.1.1&REQUEST=GetMap&STYLES=&SRS=EPSG:32633" + String.format("&BBOX=%s,%s,%s,%s", new Object[] { Double.valueOf(left), Double.valueOf(bottom), Double.valueOf(right), Double.valueOf(top) }) + String.format("&WIDTH=%d&HEIGHT=%d", new Object[] { Integer.valueOf(width), Integer.valueOf(height) }) + (this.wmsUrl.toUpperCase().contains("&FORMAT=") ? "&" : "&FORMAT=image/jpeg&"));
			// The URL is already updated when this early return skips the download.
			if (this.loadLock[1] > 0)
				return;
		}
		ProgressRunner progress;
		(progress = new ProgressRunner(this, "Probíhá stahování mapového podkladu..."))
			.options.total = -1;
		progress.runWithProgress(new WmsMapLoader(this, progress));
		redraw();
		log.debug("redraw()");
	}
	
	/**
	 * Modes other than the three named ones get a null cursor, which in SWT means the default
	 * cursor. The three buttons' selection states always follow the new mode, and updateMap calls
	 * this to replace its busy cursor.
	 */
	public final void setMode(int mode) {
		org.eclipse.swt.graphics.Cursor cursor = null;
		if (mode == Mode.MOVE) {
			cursor = moveIcon;
		} else if (mode == Mode.ZOOM_IN) {
			cursor = zoomInIcon;
		} else if (mode == Mode.ZOOM_OUT) {
			cursor = zoomOutIcon;
		}
		setCursor(cursor);
		this.moveButton.setSelection(mode == Mode.MOVE);
		this.zoomInButton.setSelection(mode == Mode.ZOOM_IN);
		this.zoomOutButton.setSelection(mode == Mode.ZOOM_OUT);
		this.mode = mode;
	}
	
	/**
	 * Takes the offset from the canvas center and divides it by the pixel factors. Example: with
	 * an 800x600 canvas, center (500000, 5500000) and factors 0.01 and -0.01, pixel (0, 0) gives
	 * (460000, 5530000). Adding 0.5 before the cast rounds positive values to the nearest unit.
	 */
	public final synchronized org.eclipse.swt.graphics.Point toGeo(int screenX, int screenY) {
		int x = screenX - (this.canvasWidth >> 1);
		int y = screenY - (this.canvasHeight >> 1);
		return new org.eclipse.swt.graphics.Point((int)(this.centerX + x / this.pixelsPerUnitX + 0.5D), (int)(this.centerY + y / this.pixelsPerUnitY + 0.5D));
	}
	
	/**
	 * The inverse of toGeo: with the same numbers, (460000, 5530000) maps back to pixel (0, 0).
	 */
	private synchronized org.eclipse.swt.graphics.Point toScreen(int geoX, int geoY) {
		return new org.eclipse.swt.graphics.Point((int)(this.pixelsPerUnitX * (geoX - this.centerX) + (this.canvasWidth >> 1) + 0.5D),
			(int)(this.pixelsPerUnitY * (geoY - this.centerY) + (this.canvasHeight >> 1) + 0.5D));
	}
	
	public final synchronized org.eclipse.swt.graphics.Point getCenter() {
		return new org.eclipse.swt.graphics.Point(this.centerX, this.centerY);
	}
	
	public final synchronized double getScale() {
		return this.scale;
	}
	
	/**
	 * Clamps the scale to the limits. A scale below minScale also recenters on the extent, but a
	 * non-null center then overrides that. At 96 dpi, 96 * 1000 / 25.4 is about 3779.5 pixels per
	 * meter, so a scale of 1e-5 gives about 0.0378 pixels per map unit. The slider shows the log
	 * position in reverse: minScale sets it to 100, maxScale to 0, and ten times minScale to 67.
	 */
	public final synchronized void setScale(double scale, org.eclipse.swt.graphics.Point center, boolean redraw) {
		if (scale < this.minScale) {
			scale = this.minScale;
			this.centerX = (this.extentMinX + (this.extentMaxX - this.extentMinX >> 1));
			this.centerY = (this.extentMinY + (this.extentMaxY - this.extentMinY >> 1));
		}
		if (scale > this.maxScale)
			scale = this.maxScale;
		if (center != null) {
			this.centerX = center.x;
			this.centerY = center.y;
		}
		this.scale = scale;
		double pixelsPerMeterX = 1000.0D * this.dpi.x / 25.4D;
		double pixelsPerMeterY = 1000.0D * this.dpi.y / 25.4D;
		this.pixelsPerUnitX = (scale * pixelsPerMeterX);
		this.pixelsPerUnitY = (-scale * pixelsPerMeterY);
		double rate = (Math.log(scale) - Math.log(this.minScale)) / (Math.log(this.maxScale) - Math.log(this.minScale));
		double sliderPosition = this.zoomSlider.getMaximum() - rate * (this.zoomSlider.getMaximum() - this.zoomSlider.getMinimum());
		if (sliderPosition < this.zoomSlider.getMinimum())
			sliderPosition = this.zoomSlider.getMinimum();
		if (sliderPosition > this.zoomSlider.getMaximum())
			sliderPosition = this.zoomSlider.getMaximum();
		this.zoomSlider.setSelection((int)(sliderPosition + 0.5D));
		if (redraw)
			updateMap();
		// After every scale change, listeners on the shell for event type 21831 are notified; any
		// failure there is ignored.
		try {
			org.eclipse.swt.widgets.Shell shell = getShell();
			org.eclipse.swt.widgets.Event e = new org.eclipse.swt.widgets.Event();
			e.widget = shell;
			shell.notifyListeners(21831, e);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Takes the bounding box of the pairs, writes its middle into center, and returns the scale
	 * that fits the box in the canvas minus 8 pixels. Example at 96 dpi: a box 10000 units wide on
	 * an 808-pixel canvas gives 800 / 3779.5 / 10000, about 2.1e-5. The smaller of the two axis
	 * scales is used. A zero-width axis divides by zero in double arithmetic and gives Infinity,
	 * so the other axis decides.
	 */
	private double computeFitScale(int[] pointsToFit, org.eclipse.swt.graphics.Point center) {
		if ((pointsToFit == null) || (pointsToFit.length <= 2))
			return this.scale;
		try {
			int minX = Integer.MAX_VALUE, maxX = 0;
			int minY = Integer.MAX_VALUE, maxY = 0;
			for (int i = 0; i < this.points.length; i += 2) {
				int x = pointsToFit[i];
				int y = pointsToFit[(i + 1)];
				if (minX > x)
					minX = x;
				if (maxX < x)
					maxX = x;
				if (minY > y)
					minY = y;
				if (maxY < y)
					maxY = y;
			}
			int width = maxX - minX;
			int height = maxY - minY;
			center.x = (minX + (width >> 1));
			center.y = (minY + (height >> 1));
			double pixelsPerMeterX = 1000.0D * this.dpi.x / 25.4D;
			double pixelsPerMeterY = 1000.0D * this.dpi.y / 25.4D;
			int w = this.canvasWidth - 8;
			if (w <= 0)
				w = 1;
			int h = this.canvasHeight - 8;
			if (h <= 0)
				h = 1;
			double scaleX = w / pixelsPerMeterX / width;
			double scaleY = h / pixelsPerMeterY / height;
			return Math.min(scaleX, scaleY);
		} catch (Throwable ex) {
		}
		return this.scale;
	}
	
	/**
	 * With no image at all, the canvas is filled with the current background. In drag case 1 both
	 * images are shifted by the drag offset and the uncovered strips are filled. Cases 2 and 3
	 * draw the images in place with a selection rectangle and return early, which skips the error
	 * text.
	 */
	synchronized void paintMap(org.eclipse.swt.graphics.GC gc) {
		if ((this.gdbImage == null) && (this.wmsImage == null)) {
			gc.fillRectangle(0, 0, this.canvasWidth, this.canvasHeight);
		} else {
			int viewDx = 0;
			int viewDy = 0;
			if (this.dragState == 1) {
				int dx = this.mouseX - this.dragStartX;
				int dy = this.mouseY - this.dragStartY;
				switch (SwitchMap.caseIndexes[this.mode - 1]) {
				case 1:
					gc.setBackground(this.backgroundColor);
					if (dx > 0) {
						gc.fillRectangle(0, 0, dx, this.canvasHeight);
					} else {
						gc.fillRectangle(this.canvasWidth + dx, 0, this.canvasWidth, this.canvasHeight);
					}
					if (dy > 0) {
						gc.fillRectangle(0, 0, this.canvasWidth, dy);
					} else {
						gc.fillRectangle(0, this.canvasHeight + dy, this.canvasWidth, this.canvasHeight);
					}
					viewDx = 0 + dx;
					viewDy = 0 + dy;
					break;
				case 2:
				case 3:
					if (this.wmsImage != null)
						gc.drawImage(this.wmsImage, 0, 0);
					if (this.gdbImage != null)
						gc.drawImage(this.gdbImage, 0, 0);
					// The rectangle starts at the smaller corner. Example: start (100, 50) and
					// mouse (40, 80) give x 40, y 50, w 60, h 30.
					int x = dx > 0 ? this.dragStartX : this.mouseX;
					int y = dy > 0 ? this.dragStartY : this.mouseY;
					int w = Math.abs(dx);
					int h = Math.abs(dy);
					gc.drawRectangle(x, y, w, h);
					// Two extra outlines in the background color, one pixel outside and one pixel
					// inside, keep the rectangle visible over any map.
					gc.setForeground(this.backgroundColor);
					gc.drawRectangle(x - 1, y - 1, w + 2, h + 2);
					gc.drawRectangle(x + 1, y + 1, w - 2, h - 2);
					return;
				default:
					break;
				}
			}
			// The WMS image is drawn first, so the GDB layer lies on top of it.
			if (this.wmsImage != null)
				gc.drawImage(this.wmsImage, viewDx, viewDy);
			if (this.gdbImage != null)
				gc.drawImage(this.gdbImage, viewDx, viewDy);
		}
		if (this.errorMessage != null)
			gc.drawText(this.errorMessage, 10, 10, false);
	}
	
	/**
	 * Shows a busy cursor and disposes both previous images to free their native resources. It
	 * then fetches the WMS image and renders the GDB layer for the current center and scale.
	 * Errors become errorMessage, which paintMap draws. The finally block restores the mode cursor
	 * and lowers the load counter even after a failure.
	 */
	public final synchronized void updateMap() {
		try {
			synchronized (this.loadLock) {
				this.loadLock[0] += 1;
			}
			setCursor(AppSupport.getShadeBrush());
			if (this.wmsImage != null) {
				this.wmsImage.dispose();
				this.wmsImage = null;
			}
			if (this.gdbImage != null) {
				this.gdbImage.dispose();
				this.gdbImage = null;
			}
			this.errorMessage = null;
			if (this.backgroundColor != this.gdb.getBackgroundColor()) {
				this.backgroundColor = this.gdb.getBackgroundColor();
				this.copyrightLabel.setBackground(this.backgroundColor);
				setBackground(this.backgroundColor);
			}
			this.gdbImageData.width = (this.canvasWidth < this.maxBufferWidth ? this.canvasWidth : this.maxBufferWidth);
			this.gdbImageData.height = (this.canvasHeight < this.maxBufferHeight ? this.canvasHeight : this.maxBufferHeight);
			// Rounds each row up to the scanline pad. With a pad of 4 and a depth of 24, a width
			// of 800 gives 2400 bytes and a width of 801 gives 2404.
			this.gdbImageData.bytesPerLine = (((this.gdbImageData.width * this.gdbImageData.depth + 7) / 8 + (this.gdbImageData.scanlinePad - 1)) / this.gdbImageData.scanlinePad * this.gdbImageData.scanlinePad);
			if ((this.wmsUrl != null) && (!this.wmsUrl.isEmpty())) {
				try {
					// Because of the Y flip, the bottom edge is br.y and the top edge is tl.y.
					org.eclipse.swt.graphics.Point tl = toGeo(0, 0);
					org.eclipse.swt.graphics.Point br = toGeo(this.canvasWidth, this.canvasHeight);
					loadWmsMap(tl.x, br.y, br.x, tl.y, this.canvasWidth, this.canvasHeight);

				if ((this.wmsImageData != null) && (this.errorMessage == null))
					this.wmsImage = new org.eclipse.swt.graphics.Image(getDisplay(),
					this.wmsImageData);
				} catch (Throwable ex) {
					log.error("WMS map loading failed", ex);
					this.errorMessage = (
						"Nepodařilo se načíst mapový podklad. Je-li problém způsoben výpadkem spojení s WMS serverem,\n" +
						"můžete se pokusit o jeho opakované načtení 'klikem' myši do mapy.\n\n" + ex.toString());
					// Clearing the URL and the data makes the next update fetch again.
					this.mapRequestUrl = null;
					if (this.wmsImageData != null)
						this.wmsImageData = null;
				}
			}
			if ((this.gdbPath != null) && (!this.gdbPath.isEmpty())) {
				try {
					Client.GdbDrawMap(this.gdb.handle, null, this.gdbImageData.data, this.gdbImageData.width, this.gdbImageData.height, this.gdbImageData.bytesPerLine, this.centerX, this.centerY, this.pixelsPerUnitX,
						this.pixelsPerUnitY, 5);
				// Over a WMS image, GDB pixels in the background color become transparent, packed
				// as RGB to match the palette masks; -1 turns transparency off.
				if (this.wmsImage != null)
					this.gdbImageData.transparentPixel = (this.backgroundColor.getRed() << 16 | this.backgroundColor.getGreen() << 8 | this.backgroundColor.getBlue());
				else
					this.gdbImageData.transparentPixel = -1;
				this.gdbImage = new org.eclipse.swt.graphics.Image(getDisplay(),
					this.gdbImageData);
			} catch (Throwable ex) {
				log.error("GDB map rendering failed", ex);
				this.errorMessage = ex.toString();
			}
			}
			redraw();
		} finally {
			setMode(this.mode);
			synchronized (this.loadLock) {
				this.loadLock[0] -= 1;
			}
		}
	}
	
	/**
	 * Returns early when the client size is unchanged. Otherwise minScale is set so the whole
	 * extent fits the canvas minus 8 pixels. On the first call the view is centered on the extent;
	 * later calls reapply the current scale so the pixel factors and the slider match the new
	 * limits.
	 */
	void resized() {
		synchronized (this) {
			org.eclipse.swt.graphics.Rectangle area = getClientArea();
			if ((this.canvasWidth == area.width) && (this.canvasHeight == area.height))
				return;
			this.canvasWidth = area.width;
			if (this.canvasWidth <= 0)
				this.canvasWidth = 1;
			this.canvasHeight = area.height;
			if (this.canvasHeight <= 0)
				this.canvasHeight = 1;
		}
		/* the smallest scale shows the whole extent */
		org.eclipse.swt.graphics.Point center = new org.eclipse.swt.graphics.Point(0, 0);
		int width = this.extentMaxX - this.extentMinX;
		int height = this.extentMaxY - this.extentMinY;
		center.x = this.extentMinX + (width >> 1);
		center.y = this.extentMinY + (height >> 1);
		double pixelsPerMeterX = 1000.0D * this.dpi.x / 25.4D;
		double pixelsPerMeterY = 1000.0D * this.dpi.y / 25.4D;
		int w = this.canvasWidth - 8;
		if (w <= 0)
			w = 1;
		int h = this.canvasHeight - 8;
		if (h <= 0)
			h = 1;
		this.minScale = Math.min(w / pixelsPerMeterX / width, h / pixelsPerMeterY / height);
		this.maxScale = this.minScale * 1000.0D;
		if (this.scale < 0.0D) {
			this.scale = this.minScale;
			setScale(this.scale, center, false);
		} else {
			setScale(this.scale, null, false);
		}
		updateMap();
		org.eclipse.swt.graphics.Point moveSize = this.moveButton.getSize();
		this.moveButton.setLocation(this.canvasWidth - moveSize.x, 0);
		int top = 0 + moveSize.y;
		org.eclipse.swt.graphics.Point zoomInSize = this.zoomInButton.getSize();
		this.zoomInButton.setLocation(this.canvasWidth - zoomInSize.x, top);
		top += zoomInSize.y;
		org.eclipse.swt.graphics.Point zoomOutSize = this.zoomOutButton.getSize();
		this.zoomOutButton.setLocation(this.canvasWidth - zoomOutSize.x, top);
		top += zoomOutSize.y;
		/* leave a gap of one button height above the slider */
		top += zoomOutSize.y;
		org.eclipse.swt.graphics.Point sliderSize = this.zoomSlider.getSize();
		this.zoomSlider.setLocation(this.canvasWidth - sliderSize.x, top);
		org.eclipse.swt.graphics.Point labelSize = this.copyrightLabel.getSize();
		this.copyrightLabel.setLocation((this.canvasWidth - labelSize.x) / 2, this.canvasHeight - labelSize.y - 5);
	}
}
