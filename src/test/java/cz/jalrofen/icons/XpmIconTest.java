/*
 * Checks conversion from XPM to ImageData. A bundled icon must keep its size, with its none colour
 * transparent and its hex colour opaque. XpmImageFactory must read two-character keys, named and
 * short hex colours, and reject a pixel whose key is not in the colour table.
 */
package cz.jalrofen.icons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

import cz.jalrofen.lib.XpmImageFactory;

class XpmIconTest {
    @Test
    void iconImageHasTheSizeColoursAndTransparencyOfItsXpm() {
        ImageData data = BlueIcon.getImage().getImageData();
        assertEquals(16, data.width);
        assertEquals(16, data.height);
        // row 0 starts "======X..." where "=" is "none" and "X" is #2060C0
        assertEquals(0, data.getAlpha(0, 0));
        assertEquals(255, data.getAlpha(6, 0));
        assertEquals(new RGB(0x20, 0x60, 0xC0), data.palette.getRGB(data.getPixel(6, 0)));
    }

    @Test
    void twoCharacterKeysNamedColoursAndShortHex() {
        ImageData data = XpmImageFactory.createImageData(new String[] {
            "3 1 3 2", "a. c gray100", "b. c #F00", "c. c black", "a.b.c."});
        assertEquals(new RGB(255, 255, 255), data.palette.getRGB(data.getPixel(0, 0)));
        assertEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(1, 0)));
        assertEquals(new RGB(0, 0, 0), data.palette.getRGB(data.getPixel(2, 0)));
        assertEquals(null, data.alphaData);
        assertThrows(IllegalArgumentException.class,
            () -> XpmImageFactory.createImageData(new String[] {"1 1 1 1", "a c #000000", "b"}));
    }
}
