package cz.jalrofen.lib;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Builds SWT images from XPM data given as its strings: the header "width height colours
 * charsPerPixel", one line per colour ("key c #RRGGBB", "key c None" or a colour name), then one
 * line per pixel row. Pixels whose colour is None are transparent.
 */
public final class XpmImageFactory {

	private static final int TRANSPARENT = -1;

	private static final Map<String, Integer> NAMED_COLORS = new HashMap<String, Integer>();
	static {
		NAMED_COLORS.put("black", 0x000000);
		NAMED_COLORS.put("white", 0xFFFFFF);
		NAMED_COLORS.put("red", 0xFF0000);
		NAMED_COLORS.put("green", 0x00FF00);
		NAMED_COLORS.put("blue", 0x0000FF);
		NAMED_COLORS.put("yellow", 0xFFFF00);
		NAMED_COLORS.put("gray", 0xBEBEBE);
		NAMED_COLORS.put("grey", 0xBEBEBE);
		NAMED_COLORS.put("lightgray", 0xD3D3D3);
		NAMED_COLORS.put("lightgrey", 0xD3D3D3);
	}

	/**
	 * The returned Image holds native resources, and whoever owns it must dispose it.
	 */
	public static Image createImage(String[] xpmLines) {
		return new Image(Display.getDefault(), createImageData(xpmLines));
	}

	public static ImageData createImageData(String[] xpmLines) {
		String[] header = xpmLines[0].trim().split("\\s+");
		int width = Integer.parseInt(header[0]);
		int height = Integer.parseInt(header[1]);
		int colorCount = Integer.parseInt(header[2]);
		int cpp = Integer.parseInt(header[3]);
		Map<String, Integer> colors = new HashMap<String, Integer>();
		// Colour lines follow the header at indexes 1 to colorCount. A key is the first cpp
		// characters, so pixel rows start at index 1 + colorCount.
		for (int i = 1; i <= colorCount; i++) {
			String line = xpmLines[i];
			colors.put(line.substring(0, cpp), parseColor(line.substring(cpp)));
		}
		// This is a 24-bit direct palette with red in the high byte, so setPixel takes the parsed
		// 0xRRGGBB unchanged.
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		byte[] alpha = null;
		for (int y = 0; y < height; y++) {
			String row = xpmLines[1 + colorCount + y];
			for (int x = 0; x < width; x++) {
				// A pixel key missing from the colour lines is rejected. A row shorter than
				// width*cpp throws StringIndexOutOfBoundsException.
				Integer rgb = colors.get(row.substring(x * cpp, x * cpp + cpp));
				if (rgb == null) throw new IllegalArgumentException("XPM pixel (" + x + "," + y + ") has no colour");
				// TRANSPARENT is -1, outside 0 to 0xFFFFFF, so no real colour matches it. The
				// alpha array is made only at the first transparent pixel, and a fully opaque
				// image keeps alphaData null.
				if (rgb == TRANSPARENT) {
					if (alpha == null) {
						alpha = new byte[width * height];
						java.util.Arrays.fill(alpha, (byte) 255);
					}
					alpha[y * width + x] = 0;
				} else {
					data.setPixel(x, y, rgb);
				}
			}
		}
		data.alphaData = alpha;
		return data;
	}

	/**
	 * Reads the colour of one colour line after its key: the visual "c" entry, else the mono "m",
	 * grey "g4" or "g" one. Names may hold spaces ("light gray").
	 */
	private static int parseColor(String spec) {
		Map<String, String> byVisual = new HashMap<String, String>();
		String visual = null;
		for (String word : spec.trim().split("\\s+")) {
			if (word.matches("c|m|g4|g|s")) {
				// Words after a visual key are joined without spaces, so "light gray" becomes
				// "lightgray". A repeated key starts its value afresh. The "s" entry is collected
				// but never chosen.
				byVisual.put(visual = word, "");
			} else if (visual != null) {
				byVisual.put(visual, byVisual.get(visual) + word);
			}
		}
		for (String key : new String[] {"c", "m", "g4", "g"}) {
			String value = byVisual.get(key);
			if (value != null && value.length() > 0) return colorValue(value);
		}
		throw new IllegalArgumentException("XPM colour without value: " + spec);
	}

	/**
	 * "#RGB", "#RRGGBB" or "#RRRRGGGGBBBB" (the high byte of each channel is kept), "None", the X11
	 * greys "gray0" .. "gray100" and the plain colour names.
	 */
	private static int colorValue(String value) {
		String name = value.toLowerCase(Locale.ROOT);
		if (name.equals("none")) return TRANSPARENT;
		if (name.startsWith("#")) {
			// These are the digits per channel. "#ABC" gives 1, so A becomes 10*17=170. "#AABBCC"
			// gives 2, kept as is. "#AAAABBBBCCCC" gives 4, shifted right by 8 to keep the high
			// byte.
			int digits = (name.length() - 1) / 3;
			int rgb = 0;
			for (int i = 0; i < 3; i++) {
				int channel = Integer.parseInt(name.substring(1 + i * digits, 1 + (i + 1) * digits), 16);
				channel = digits == 1 ? channel * 17 : channel >> (4 * (digits - 2));
				rgb = (rgb << 8) | channel;
			}
			return rgb;
		}
		if (name.matches("gr[ae]y\\d{1,3}")) {
			// This scales 0 to 100 onto 0 to 255 with rounding, so gray50 gives 128. A bare "gray"
			// does not match and takes the named value 0xBEBEBE.
			int level = Math.round(Integer.parseInt(name.substring(4)) * 255 / 100f);
			return (level << 16) | (level << 8) | level;
		}
		Integer rgb = NAMED_COLORS.get(name);
		if (rgb == null) throw new IllegalArgumentException("XPM colour name unknown: " + value);
		return rgb;
	}
}
