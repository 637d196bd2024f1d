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

public final class MapView extends org.eclipse.swt.widgets.b {
	
	static Logger log = new NullLogger();
	private static org.eclipse.swt.d.b moveIcon = null;
	private static org.eclipse.swt.d.b zoomInIcon = null;
	private static org.eclipse.swt.d.b zoomOutIcon = null;
	private static org.eclipse.swt.d.b blankIcon = null;
	private static org.eclipse.swt.d.k startMarker = null;
	private static org.eclipse.swt.d.k endMarker = null;
	static org.eclipse.swt.d.a_2 routeColor = null;
	
	org.eclipse.swt.widgets.H zoomSlider = null;
	org.eclipse.swt.widgets.a_2 moveButton = null;
	org.eclipse.swt.widgets.a_2 zoomInButton = null;
	org.eclipse.swt.widgets.a_2 zoomOutButton = null;
	org.eclipse.swt.widgets.w copyrightLabel = null;
	
	int mode = Mode.NONE;
	final int[] loadLock = new int[] { 0, 0 };
	
	int dragState, mouseX, mouseY, dragStartX, dragStartY;
	
	int canvasWidth, canvasHeight;
	org.eclipse.swt.d.t dpi;
	int centerX, centerY; /* map coordinates of the view center */
	double scale = -1; /* map scale, screen length per map length */
	double minScale = Double.MIN_VALUE, maxScale = Double.MAX_VALUE; /* limits of the scale */
	int extentMinX = 292850, extentMaxX = 778418, extentMinY = 5378778, extentMaxY = 5656284;
	
	private double pixelsPerUnitX; /* how many pixels per unit */
	private double pixelsPerUnitY; /* Y coordinate goes from top to bottom */
	private final int maxBufferWidth = Math.min(bz().f().c, 4096);
	private final int maxBufferHeight = Math.min(bz().f().d, 4096);
	private String errorMessage = null;
	
	private final org.eclipse.swt.d.l gdbImageData = new org.eclipse.swt.d.l(
		this.maxBufferWidth, this.maxBufferHeight, 24, new org.eclipse.swt.d.q(0xFF0000, 0xFF00, 0xFF));
	private org.eclipse.swt.d.k gdbImage = null;
	private org.eclipse.swt.d.a_2 backgroundColor = org.eclipse.swt.widgets.m.s().a(1);
	private final GdbDatabase gdb = new GdbDatabase();
	org.eclipse.swt.d.l wmsImageData = null;
	private org.eclipse.swt.d.k wmsImage = null;
	
	URL mapRequestUrl = null;
	private String wmsUrl = "";
	private String gdbPath = "";
	
	int[] points = new int[] {};
	/**
	 * points holds x,y pairs in map units. null is stored as an empty array so that readers never
	 * see null.
	 */
	public final synchronized void setPoints(int[] points, boolean redraw) {
		if (points == null)
			points = new int[0];
		this.points = points;
	}
	
	/**
	 * Needs more than two ints, meaning at least one full point beyond the first coordinate. Any
	 * failure is ignored and the view is left as it was.
	 */
	public final synchronized void zoomToRoute(double factor) {
		try {
			if ((this.points == null) || (this.points.length <= 2))
				return;
			org.eclipse.swt.d.t center = new org.eclipse.swt.d.t(this.centerX, this.centerY);
			double scale = computeFitScale(this.points, center);
			setScale(scale * factor, center, true);
		} catch (Exception ex) {
		}
	}
	
	static int markerSize = 4;
	/**
	 * Draws the route as consecutive segments, then start and end icons centred with an offset of
	 * 8 for the 16 px icons. Nothing is drawn while dragging. The gc colours are restored in
	 * finally even if drawing fails.
	 */
	private synchronized void drawRoute(org.eclipse.swt.d.i gc, int[] routePoints, org.eclipse.swt.d.a_2 color,
			int lineWidth) {
		if ((routePoints == null) || (this.dragState != 0))
			return;
		org.eclipse.swt.d.a_2 foreground = gc.i();
		org.eclipse.swt.d.a_2 background = gc.c();
		try {
			gc.b(color);
			gc.a(color);
			gc.d(lineWidth);
			int previousX = 0;
			int previousY = 0;
			for (int i = 0; i < this.points.length; i += 2) {
				org.eclipse.swt.d.t p = toScreen(routePoints[i], routePoints[i + 1]);
				if (i > 0)
					gc.a(previousX, previousY, p.a, p.b);
				previousX = p.a;
				previousY = p.b;
			}
			if (this.points.length >= 4) {
				org.eclipse.swt.d.t start = toScreen(this.points[0], this.points[1]);
				gc.a(startMarker, start.a - 8, start.b - 8);
				org.eclipse.swt.d.t end = toScreen(this.points[this.points.length - 2], this.points[this.points.length - 1]);
				gc.a(endMarker, end.a - 8, end.b - 8);
			}
		} finally {
			gc.b(foreground);
			gc.a(background);
		}
	}
	
	private class Marker {
		public int x, y;
		public long time;
	}
	final Marker[] addressMarkers = new Marker[1024];
	volatile int markerCount = 0;
	/**
	 * Draws address icons visible in the current view and records their screen positions for hit
	 * testing. markerCount is reset first so that stale markers are never reported. Nothing is
	 * drawn while dragging or below scale 1e-5.
	 */
	private synchronized void drawAddresses(org.eclipse.swt.d.i gc) {
		this.markerCount = 0;
		if ((this.scale < 1.0E-5D) || (this.dragState != 0))
			return;
		Statement statement = null;
		ResultSet rs = null;
		try {
			org.eclipse.swt.d.k marker = cz.jalrofen.icons.stock.StarOfLifeIcon.getStarOfLifeIcon(16);
			int threshold = marker.b().c / 2;
			statement = AppContext.connection.createStatement();
			org.eclipse.swt.d.t tl = toGeo(0, 0);
			org.eclipse.swt.d.t br = toGeo(this.canvasWidth, this.canvasHeight);
			// tl has the larger map Y because Y is flipped, so the bounds read Y < top and Y >
			// bottom.
			rs = statement.executeQuery("SELECT ADRESA_UTMX, ADRESA_UTMY, ID FROM ADRESA WHERE (((ADRESA_UTMX > " + tl.a + ") AND (ADRESA_UTMY < " + tl.b + ")) AND((ADRESA_UTMX < " + br.a + ") AND (ADRESA_UTMY > " + br.b + ")) AND((TYP = " + 3 + ") AND (ICZ = '')));");
			while (rs.next()) {
				// The limit matches the 1024 Marker objects preallocated in the constructor;
				// further rows are dropped.
				if (this.markerCount >= 1024)
					break;
				org.eclipse.swt.d.t p = toScreen(rs.getInt(1), rs.getInt(2));
				Marker m = this.addressMarkers[(this.markerCount++)];
				// Shifts by half the icon width so that the icon is centred on the address.
				gc.a(marker, (m.x = p.a) - threshold, (m.y = p.b) - threshold);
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
	
	public MapView(org.eclipse.swt.widgets.e parent, int style) {
		super(parent, 0x40800);
		a(bz().a(1));
		this.dpi = bz().i();
		// Static cursors, colour and icons are created once and shared by every MapView.
		if (moveIcon == null) { /* initialize static resources */
			moveIcon = new org.eclipse.swt.d.b(org.eclipse.swt.widgets.m.s(), XpmIconEleven.getImage().d(), 0, 0);
			zoomInIcon = new org.eclipse.swt.d.b(org.eclipse.swt.widgets.m.s(), cz.jalrofen.icons.WaitIcon.getImage().d(), 7, 6);
			zoomOutIcon = new org.eclipse.swt.d.b(org.eclipse.swt.widgets.m.s(), cz.jalrofen.icons.WaitDisabledIcon.getImage().d(), 7, 6);
			blankIcon = new org.eclipse.swt.d.b(org.eclipse.swt.widgets.m.s(), 0);
			routeColor = org.eclipse.swt.widgets.m.s().a(3);
			startMarker = cz.jalrofen.icons.stock.StartIcon.getStartIcon(16);
			endMarker = cz.jalrofen.icons.stock.StopIcon.getStopIcon(16);
		}
		for (int i = 0; i < 1024; i++)
			this.addressMarkers[i] = new Marker();
		int charHeight = AppSupport.getCharHeight();
		this.zoomSlider = new org.eclipse.swt.widgets.H(this, 512);
		this.zoomSlider.c("měřítko");
		this.zoomSlider.G(charHeight, charHeight * 10);
		this.zoomSlider.i_(100);
		this.zoomSlider.h(0);
		this.zoomSlider.f(1);
		this.zoomSlider.i(10);
		this.zoomSlider.a(blankIcon);
		this.zoomSlider.a(13, new ZoomAnimationListener(this));
		this.moveButton = new org.eclipse.swt.widgets.a_2(this, 2);
		this.moveButton.d(false);
		this.moveButton.b(CrossIcon.getImage());
		this.moveButton.c("move");
		this.moveButton.G(charHeight, charHeight);
		this.moveButton.a(blankIcon);
		this.moveButton.a(13, new ToggleListener(this));
		this.zoomInButton = new org.eclipse.swt.widgets.a_2(this, 8);
		this.zoomInButton.b(ZoomInIcon.getZoomInIcon(16));
		this.zoomInButton.c("zvětšit (PgUp)");
		this.zoomInButton.G(charHeight, charHeight);
		this.zoomInButton.a(blankIcon);
		this.zoomInButton.a(13, new ZoomInListener(this));
		this.zoomOutButton = new org.eclipse.swt.widgets.a_2(this, 8);
		this.zoomOutButton.b(ZoomOutIcon.getZoomOutIcon(16));
		this.zoomOutButton.c("zmenšit (PgDown)");
		this.zoomOutButton.G(charHeight, charHeight);
		this.zoomOutButton.a(blankIcon);
		this.zoomOutButton.a(13, new ZoomOutListener(this));
		this.copyrightLabel = new org.eclipse.swt.widgets.w(this, 16777216);
		this.copyrightLabel.a(blankIcon);
		this.copyrightLabel.a(new SelectionHandler2(this));
		a(new RefreshListener2(this));
		a(new PaintListener(this));
		a(new DragListener(this));
		a(new ZoomWheelListener(this));
		a(new HoverAddressListener(this));
		// The same key listener goes on this view, its children, the parent shell, its other
		// children and their direct children, so that the navigation keys act whatever holds
		// focus.
		KeyNavigationListener keyNavigation = new KeyNavigationListener(this);
		a(keyNavigation);
		org.eclipse.swt.widgets.f[] children;
		int childCount = (children = b()).length;
		for (int k = 0; k < childCount; k++) {
			org.eclipse.swt.widgets.f child = children[k];
			child.a(keyNavigation);
		}
		if (parent instanceof org.eclipse.swt.b.j) {
			org.eclipse.swt.b.j parentShell;
			(parentShell = (org.eclipse.swt.b.j)parent).a(keyNavigation);
			org.eclipse.swt.widgets.f[] siblings;
			int siblingCount = (siblings = parentShell.b()).length;
			for (int k = 0; k < siblingCount; k++) {
				org.eclipse.swt.widgets.f sibling;
				if ((sibling = siblings[k]) != this) {
					sibling.a(keyNavigation);
					if (org.eclipse.swt.widgets.e.class.isInstance(sibling)) {
						org.eclipse.swt.widgets.e container = (org.eclipse.swt.widgets.e)sibling;
						org.eclipse.swt.widgets.f[] nested;
						int nestedCount = (nested = container.b()).length;
						for (int n = 0; n < nestedCount; n++) {
							org.eclipse.swt.widgets.f nestedChild = nested[n];
							nestedChild.a(keyNavigation);
						}
					}
				}
			}
		}
		Statement statement = null;
		ResultSet rs = null;
		try {
			AppContext.connection.ensureConnected();
			AppContext.queryHelper.prepare();
			statement = AppContext.connection.createStatement();
			// Any address with non-positive coordinates triggers the coordinate preparation task,
			// shown with an indeterminate progress bar, before the map is used.
			rs = statement.executeQuery("SELECT FIRST 1 * FROM ADRESA WHERE (ADRESA_UTMX <= 0) AND (ADRESA_UTMY <= 0);");
			if (rs.next()) {
				ProgressRunner progress;
				(progress = new ProgressRunner(this, "Probíhá příprava adres..."))
					.options.maximum = -1;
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
		String wmsUrl = AppInfo.service.getString("WmsUrl", "");
		String gdbPath = AppInfo.service.getString("GdbPath", "");
		// Only one source is loaded: the GDB file for option 1, WMS otherwise.
		if (SettingsDialog.getMapOption() == 1)
			load("", gdbPath, false);
		else
			load(wmsUrl, "", false);
	}
	
	protected static void init() {
	}
	
	private void load(String newWmsUrl, String newGdbPath, boolean redraw) {
		if (newWmsUrl == null)
			newWmsUrl = "";
		if (newGdbPath == null)
			newGdbPath = "";
		this.wmsUrl = newWmsUrl;
		this.gdbPath = newGdbPath;
		MapView v = this;
		// The previous GDB is closed before opening another, so that only one handle is held at a
		// time.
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
				AppSupport.showError(ex, aH());
			}
		if (this.gdb.handle != 0L) {
			String copyright = "";
			for (int i = 0; i < Client.GdbGetLayerCount(this.gdb.handle); i++) {
				String description = StringUtils.emptyIfNull(Client.GdbGetLayerDescription(this.gdb.handle, i));
				if (description.indexOf('\n') >= 0)
					description = description.substring(0, description.indexOf('\n'));
				description = StringUtils.replaceAll(description, "(c)", "©");
				if ((description.startsWith("Copyright")) || (description.startsWith("© "))) {
					if (copyright.contains(description))
						continue;
					if (!copyright.isEmpty())
						copyright = copyright + '\n';
					copyright = copyright + ' ' + description.trim() + ' ';
				}
			}
			String newCopyright = copyright;
			if ((v.copyrightLabel != null) && (!v.copyrightLabel.b().equals(newCopyright))) {
				v.copyrightLabel.b(newCopyright);
				v.copyrightLabel.aR();
				org.eclipse.swt.d.t size = v.copyrightLabel.aI();
				// Centres the label horizontally, 5 px above the bottom edge.
				v.copyrightLabel.E((v.canvasWidth - size.a) / 2, v.canvasHeight - size.b - 5);
			}
			this.copyrightLabel.d(true);
		} else {
			this.copyrightLabel.d(false);
		}
		if (redraw)
			updateMap();
	}
	
	private void closeGdb() {
		try {
			this.gdb.close();
		} catch (Exception ex) {
			AppInfo.handler.warn("gdb close failure",
				ex);
		}
	}
	
	/**
	 * Builds the WMS GetMap request for the given box and pixel size. The request URL is stored
	 * even when a download is already pending, which is when loadLock[1] is above zero; in that
	 * case no new download starts and the caller keeps the previous image data.
	 */
	private synchronized void loadWmsMap(double left, double bottom, double right, double top, int width, int height) throws MalformedURLException {
		synchronized (this.loadLock) {
			if ((this.wmsUrl == null) || (this.wmsUrl.isEmpty())) {
				this.errorMessage = "Unknown WMS URL";
				return;
			}
			// BBOX goes as left,bottom,right,top in the EPSG:32633 system. image/jpeg is added
			// only when the configured URL names no FORMAT itself, and the comparison ignores
			// case.
			this.mapRequestUrl = new URL(this.wmsUrl + "&VERSION=1.1.1&REQUEST=GetMap&STYLES=&SRS=EPSG:32633" + String.format("&BBOX=%s,%s,%s,%s", new Object[] { Double.valueOf(left), Double.valueOf(bottom), Double.valueOf(right), Double.valueOf(top) }) + String.format("&WIDTH=%d&HEIGHT=%d", new Object[] { Integer.valueOf(width), Integer.valueOf(height) }) + (this.wmsUrl.toUpperCase().contains("&FORMAT=") ? "&" : "&FORMAT=image/jpeg&"));
			if (this.loadLock[1] > 0)
				return;
		}
		ProgressRunner progress;
		(progress = new ProgressRunner(this, "Probíhá stahování mapového podkladu..."))
			.options.maximum = -1;
		progress.runWithProgress(new WmsMapLoader(this, progress));
		j();
		log.debug("redraw()");
	}
	
	public final void setMode(int mode) {
		org.eclipse.swt.d.b cursor = null;
		if (mode == Mode.MOVE) {
			cursor = moveIcon;
		} else if (mode == Mode.ZOOM_IN) {
			cursor = zoomInIcon;
		} else if (mode == Mode.ZOOM_OUT) {
			cursor = zoomOutIcon;
		}
		a(cursor);
		this.moveButton.g(mode == Mode.MOVE);
		this.zoomInButton.g(mode == Mode.ZOOM_IN);
		this.zoomOutButton.g(mode == Mode.ZOOM_OUT);
		this.mode = mode;
	}
	
	/**
	 * Inverse of toScreen. pixelsPerUnitY is negative, so screen Y growing downward gives a
	 * falling map Y. Adding 0.5 before the int cast rounds non-negative results to the nearest
	 * unit.
	 */
	public final synchronized org.eclipse.swt.d.t toGeo(int screenX, int screenY) {
		int x = screenX - (this.canvasWidth >> 1);
		int y = screenY - (this.canvasHeight >> 1);
		return new org.eclipse.swt.d.t((int)(this.centerX + x / this.pixelsPerUnitX + 0.5D), (int)(this.centerY + y / this.pixelsPerUnitY + 0.5D));
	}
	
	/**
	 * Map unit to pixel, relative to the view center placed at half the canvas. The 0.5 rounds
	 * like toGeo so that the two round-trip within a pixel.
	 */
	private synchronized org.eclipse.swt.d.t toScreen(int geoX, int geoY) {
		return new org.eclipse.swt.d.t((int)(this.pixelsPerUnitX * (geoX - this.centerX) + (this.canvasWidth >> 1) + 0.5D),
			(int)(this.pixelsPerUnitY * (geoY - this.centerY) + (this.canvasHeight >> 1) + 0.5D));
	}
	
	public final synchronized org.eclipse.swt.d.t getCenter() {
		return new org.eclipse.swt.d.t(this.centerX, this.centerY);
	}
	
	public final synchronized double getScale() {
		return this.scale;
	}
	
	/**
	 * Keeps scale within [minScale, maxScale]. Going below minScale also recentres on the middle
	 * of the extent, but a non-null center given here still wins over that.
	 */
	public final synchronized void setScale(double scale, org.eclipse.swt.d.t center, boolean redraw) {
		if (scale < this.minScale) {
			scale = this.minScale;
			this.centerX = (this.extentMinX + (this.extentMaxX - this.extentMinX >> 1));
			this.centerY = (this.extentMinY + (this.extentMaxY - this.extentMinY >> 1));
		}
		if (scale > this.maxScale)
			scale = this.maxScale;
		if (center != null) {
			this.centerX = center.a;
			this.centerY = center.b;
		}
		this.scale = scale;
		// Pixels per metre of screen, taken from dpi. For example, 96 dpi gives 1000 * 96 / 25.4 ≈
		// 3779.5.
		double pixelsPerMeterX = 1000.0D * this.dpi.a / 25.4D;
		double pixelsPerMeterY = 1000.0D * this.dpi.b / 25.4D;
		this.pixelsPerUnitX = (scale * pixelsPerMeterX);
		// The negative sign flips Y, because map Y grows up and screen Y grows down.
		this.pixelsPerUnitY = (-scale * pixelsPerMeterY);
		// Logarithmic position between the limits: 0 at minScale and 1 at maxScale. At 1000x
		// range, a scale 10x above minScale gives rate 1/3. The slider value runs the opposite way
		// and is clamped into its range.
		double rate = (Math.log(scale) - Math.log(this.minScale)) / (Math.log(this.maxScale) - Math.log(this.minScale));
		double sliderPosition = this.zoomSlider.b() - rate * (this.zoomSlider.b() - this.zoomSlider.y());
		if (sliderPosition < this.zoomSlider.y())
			sliderPosition = this.zoomSlider.y();
		if (sliderPosition > this.zoomSlider.b())
			sliderPosition = this.zoomSlider.b();
		this.zoomSlider.m((int)(sliderPosition + 0.5D));
		if (redraw)
			updateMap();
		// Notifies the shell with event type 21831. Any failure here is ignored so that the scale
		// change itself stands.
		try {
			org.eclipse.swt.widgets.K shell = aH();
			org.eclipse.swt.widgets.o e = new org.eclipse.swt.widgets.o();
			e.b = shell;
			shell.b(21831, e);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Fills center with the middle of the points' bounding box and returns the scale that fits the
	 * box into the canvas less 8 px. A zero width or height makes that axis infinite, so the other
	 * axis decides; if both are zero the result is infinite and setScale clamps it to maxScale.
	 */
	private double computeFitScale(int[] pointsToFit, org.eclipse.swt.d.t center) {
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
			center.a = (minX + (width >> 1));
			center.b = (minY + (height >> 1));
			double pixelsPerMeterX = 1000.0D * this.dpi.a / 25.4D;
			double pixelsPerMeterY = 1000.0D * this.dpi.b / 25.4D;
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
	
	private synchronized void paintMap(org.eclipse.swt.d.i gc) {
		if ((this.gdbImage == null) && (this.wmsImage == null)) {
			gc.c(0, 0, this.canvasWidth, this.canvasHeight);
		} else {
			int viewDx = 0;
			int viewDy = 0;
			if (this.dragState == 1) {
				int dx = this.mouseX - this.dragStartX;
				int dy = this.mouseY - this.dragStartY;
				// Valid only for modes of 1 or above while dragging, since the table is indexed by
				// mode - 1.
				switch (DragKind.byMode[this.mode - 1]) {
				case 1:
					// Panning shifts the old images by the drag offset and fills the strips that
					// become exposed with the background colour.
					gc.a(this.backgroundColor);
					if (dx > 0) {
						gc.c(0, 0, dx, this.canvasHeight);
					} else {
						gc.c(this.canvasWidth + dx, 0, this.canvasWidth, this.canvasHeight);
					}
					if (dy > 0) {
						gc.c(0, 0, this.canvasWidth, dy);
					} else {
						gc.c(0, this.canvasHeight + dy, this.canvasWidth, this.canvasHeight);
					}
					viewDx = 0 + dx;
					viewDy = 0 + dy;
					break;
				case 2:
				// Zoom drags draw the unchanged images plus a rubber-band rectangle and return
				// before the normal draw.
				case 3:
					if (this.wmsImage != null)
						gc.a(this.wmsImage, 0, 0);
					if (this.gdbImage != null)
						gc.a(this.gdbImage, 0, 0);
					int x = dx > 0 ? this.dragStartX : this.mouseX;
					int y = dy > 0 ? this.dragStartY : this.mouseY;
					int w = Math.abs(dx);
					int h = Math.abs(dy);
					gc.b(x, y, w, h);
					gc.b(this.backgroundColor);
					gc.b(x - 1, y - 1, w + 2, h + 2);
					gc.b(x + 1, y + 1, w - 2, h - 2);
					return;
				default:
					break;
				}
			}
			if (this.wmsImage != null)
				gc.a(this.wmsImage, viewDx, viewDy);
			if (this.gdbImage != null)
				gc.a(this.gdbImage, viewDx, viewDy);
		}
		if (this.errorMessage != null)
			gc.b(this.errorMessage, 10, 10, false);
	}
	
	/**
	 * Rebuilds both layers for the current view. loadLock[0] counts renders in progress for the
	 * duration. The old images are released before new ones are made, and the cursor is restored
	 * in finally.
	 */
	public final synchronized void updateMap() {
		try {
			synchronized (this.loadLock) {
				this.loadLock[0] += 1;
			}
			a(AppSupport.getShadeBrush());
			if (this.wmsImage != null) {
				this.wmsImage.l();
				this.wmsImage = null;
			}
			if (this.gdbImage != null) {
				this.gdbImage.l();
				this.gdbImage = null;
			}
			this.errorMessage = null;
			if (this.backgroundColor != this.gdb.getBackgroundColor()) {
				this.backgroundColor = this.gdb.getBackgroundColor();
				this.copyrightLabel.a(this.backgroundColor);
				a(this.backgroundColor);
			}
			// The GDB buffer is at most the display size, capped at 4096.
			this.gdbImageData.a = (this.canvasWidth < this.maxBufferWidth ? this.canvasWidth : this.maxBufferWidth);
			this.gdbImageData.b = (this.canvasHeight < this.maxBufferHeight ? this.canvasHeight : this.maxBufferHeight);
			// Row stride is the bit width rounded up to whole bytes, then up to a multiple of
			// field d. For example, 1000 px at 24 bits gives 3000 bytes, already a multiple of 4.
			this.gdbImageData.e = (((this.gdbImageData.a * this.gdbImageData.c + 7) / 8 + (this.gdbImageData.d - 1)) / this.gdbImageData.d * this.gdbImageData.d);
			if ((this.wmsUrl != null) && (!this.wmsUrl.isEmpty())) {
				try {
					org.eclipse.swt.d.t tl = toGeo(0, 0);
					org.eclipse.swt.d.t br = toGeo(this.canvasWidth, this.canvasHeight);
					// The box is passed as left, bottom, right, top; br.b is the lower map Y
					// because Y is flipped.
					loadWmsMap(tl.a, br.b, br.a, tl.b, this.canvasWidth, this.canvasHeight);

				if ((this.wmsImageData != null) && (this.errorMessage == null))
					this.wmsImage = new org.eclipse.swt.d.k(bz(),
					this.wmsImageData);
				} catch (Throwable ex) {
					log.error("WMS map loading failed", ex);
					this.errorMessage = (
						"Nepodařilo se načíst mapový podklad. Je-li problém způsoben výpadkem spojení s WMS serverem,\n" +
						"můžete se pokusit o jeho opakované načtení 'klikem' myši do mapy.\n\n" + ex.toString());
					this.mapRequestUrl = null;
					if (this.wmsImageData != null)
						this.wmsImageData = null;
				}
			}
			if ((this.gdbPath != null) && (!this.gdbPath.isEmpty())) {
				try {
					Client.GdbDrawMap(this.gdb.handle, null, this.gdbImageData.f, this.gdbImageData.a, this.gdbImageData.b, this.gdbImageData.e, this.centerX, this.centerY, this.pixelsPerUnitX,
						this.pixelsPerUnitY, 5);
				// With a WMS image beneath, the GDB buffer gets the background colour packed into
				// 24 bits; without one, it gets -1.
				if (this.wmsImage != null)
					this.gdbImageData.h = (this.backgroundColor.d() << 16 | this.backgroundColor.c() << 8 | this.backgroundColor.b());
				else
					this.gdbImageData.h = -1;
				this.gdbImage = new org.eclipse.swt.d.k(bz(),
					this.gdbImageData);
			} catch (Throwable ex) {
				log.error("GDB map rendering failed", ex);
				this.errorMessage = ex.toString();
			}
			}
			j();
		} finally {
			setMode(this.mode);
			synchronized (this.loadLock) {
				this.loadLock[0] -= 1;
			}
		}
	}
	
	private void resized() {
		synchronized (this) {
			org.eclipse.swt.d.v area = e_();
			// An unchanged size skips recomputing the scale limits and re-rendering. Sizes are
			// forced to at least 1 so that the later divisions stay finite.
			if ((this.canvasWidth == area.c) && (this.canvasHeight == area.d))
				return;
			this.canvasWidth = area.c;
			if (this.canvasWidth <= 0)
				this.canvasWidth = 1;
			this.canvasHeight = area.d;
			if (this.canvasHeight <= 0)
				this.canvasHeight = 1;
		}
		/* the smallest scale shows the whole extent */
		org.eclipse.swt.d.t center = new org.eclipse.swt.d.t(0, 0);
		int width = this.extentMaxX - this.extentMinX;
		int height = this.extentMaxY - this.extentMinY;
		center.a = this.extentMinX + (width >> 1);
		center.b = this.extentMinY + (height >> 1);
		double pixelsPerMeterX = 1000.0D * this.dpi.a / 25.4D;
		double pixelsPerMeterY = 1000.0D * this.dpi.b / 25.4D;
		int w = this.canvasWidth - 8;
		if (w <= 0)
			w = 1;
		int h = this.canvasHeight - 8;
		if (h <= 0)
			h = 1;
		// Smallest scale fits the whole extent into the canvas less an 8 px margin. The extent is
		// 485568 by 277506 units. A 1008x608 canvas at 96 dpi gives 1000/3779.5/485568 ≈ 5.45e-7
		// against 600/3779.5/277506 ≈ 5.72e-7, so it takes 5.45e-7.
		this.minScale = Math.min(w / pixelsPerMeterX / width, h / pixelsPerMeterY / height);
		// Zooming in is limited to 1000 times the fit-all scale.
		this.maxScale = this.minScale * 1000.0D;
		// A negative scale means nothing has been shown yet, so the first resize starts fully
		// zoomed out on the extent centre. Later resizes keep the current scale and centre.
		if (this.scale < 0.0D) {
			this.scale = this.minScale;
			setScale(this.scale, center, false);
		} else {
			setScale(this.scale, null, false);
		}
		updateMap();
		org.eclipse.swt.d.t moveSize = this.moveButton.aI();
		this.moveButton.E(this.canvasWidth - moveSize.a, 0);
		int top = 0 + moveSize.b;
		org.eclipse.swt.d.t zoomInSize = this.zoomInButton.aI();
		this.zoomInButton.E(this.canvasWidth - zoomInSize.a, top);
		top += zoomInSize.b;
		org.eclipse.swt.d.t zoomOutSize = this.zoomOutButton.aI();
		this.zoomOutButton.E(this.canvasWidth - zoomOutSize.a, top);
		top += zoomOutSize.b;
		/* leave a gap of one button height above the slider */
		top += zoomOutSize.b;
		org.eclipse.swt.d.t sliderSize = this.zoomSlider.aI();
		this.zoomSlider.E(this.canvasWidth - sliderSize.a, top);
		org.eclipse.swt.d.t labelSize = this.copyrightLabel.aI();
		this.copyrightLabel.E((this.canvasWidth - labelSize.a) / 2, this.canvasHeight - labelSize.b - 5);
	}
}
