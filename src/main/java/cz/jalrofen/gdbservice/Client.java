/*
 * Loads the native library once, when the class is first used, and exposes its functions as static
 * native methods. If the library cannot be linked, the class logs a message and shows an error
 * dialog, which a "ShowKlmError" setting can turn off. Any other loading failure shows the error
 * and ends the JVM. GdbOpen returns a long handle that the other Gdb methods take as hDb and that
 * GdbClose releases.
 */
package cz.jalrofen.gdbservice;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

/**
 * GDB service client.
 */
public class Client {
	
	static {
		try {
			System.loadLibrary("mapacz"); //mapacz.dll or libmapacz.so
		} catch (UnsatisfiedLinkError error) {
			AppInfo.handler.info("Knihovna mapacz.dll nebyla nalezena");
			boolean showKlmError = true;
			try {
				String showKlmErrorString = AppInfo.service.getString("ShowKlmError", null);
				// The dialog stays on only for an explicit "1". Any other stored value turns it
				// off, and a missing value or a failed lookup leaves it on.
				if ( showKlmErrorString != null ) showKlmError = showKlmErrorString.equals("1");
			} catch (Exception exception) {
			}
			if ( showKlmError ) AppSupport.showError(new Exception("Knihovna mapacz.dll nebyla nalezena!"));
		} catch (Throwable throwable) {
			AppSupport.showError(throwable);
			// Reached only for errors other than UnsatisfiedLinkError, after the dialog has been
			// shown.
			System.exit(-553);
		}
		
		// registry key path in native (zero terminated) form; the result is not used
		String keyPath = "SOFTWARE" + "\\" + "ExampleSoft" + "\\" + "ExampleApp";
		(keyPath + "\0").getBytes();
	}
	
	
	private static final native int InitKLM(String path);
	
	private static final native void DeinitKLM();
	
	public static final native int GetPathEx1(double[] parameters, int paramVersion, int mapCount,
		int context, int height, int dpi, int pixelOffset, int backgroundL, int backgroundS, int scaleBar,
		double scale, double sharpen, int shape, double geographicCenterX, double geographicCenterY,
		byte[] pixels, long mapIndex, int mapIndexAskedAlways);
	
	
	
	/**
	 * Initialises the library.
	 * @param path Initialisation argument, null is treated as an empty string
	 * @return Result code returned by the library
	 */
	public static int initLibrary(String path) {
		// Mapping null to an empty string keeps both the native call and the startsWith check
		// below from ever seeing null.
		if ( path == null ) path = "";
		int ret = InitKLM(path);
		// Paths beginning with "::" still go to the library but are not written to the log.
		if ( !path.startsWith("::") ) AppInfo.handler.info("initMapaczLib(" + path + ") = " + ret);
		return ret;
	}
	
	/**
	 * Deinitialises the library.
	 */
	public static void deinitLibrary() {
		AppInfo.handler.debug("deinitMapaczLib()");
		DeinitKLM();
	}
	 	
	public static final native long GdbOpen(String urlPath, String errorFile, int geographicRolling);

	public static final native void GdbClose(long hDb);
	
	public static final native int GdbGetBackgroundColor(long hDb);
	
	public static final native int GdbGetLayerCount(long hDb);
	
	public static final native String GdbGetLayerDescription(long hDb, int layerOffset);

	public static final native void GdbDrawMap(long hDb, String drawList, byte[] pixels, int mapWidthPixels, int mapHeightPixels, int dithering, int rgbToColor, int adjustPalette, double transparency, double interpolateLines, int angleRange);

}
