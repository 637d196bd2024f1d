/*
 * Keeps one lazily created SWT Image for an embedded 16x16 XPM drawing. The private static field
 * is its only state and is written only inside getImage.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class CyanSwirlIcon {

    /**
     * Null after class load and before first use; it may also hold a disposed image, which
     * getImage treats the same as null.
     */
    private static Image image = null;
    
    /**
     * Header "16 16 75 1": 75 colour lines come before 16 rows of 16 pixels. Key "9" means none,
     * and colours are given either as hex triples or as X11 names such as gray75 and LightGray.
     */
    private static String[] xpmData = {
      "16 16 75 1",
      "9 c none",
      "  c #527B97",
      ". c #537F98",
      "X c #5E8FAF",
      "o c #6181A7",
      "O c #6091B2",
      "+ c #7698B1",
      "@ c #7C9FBB",
      "# c #75A5BB",
      "$ c #7AA1BE",
      "% c #43ADDD",
      "& c #4EB4DA",
      "* c #58A1CE",
      "= c #58B2CD",
      "- c #6A9EC6",
      "; c #6BA6D2",
      ": c #6FA9D9",
      "> c #6EADD9",
      ", c #78AFC4",
      "< c #79B9DF",
      "1 c #67B4E2",
      "2 c #64BEE1",
      "3 c #7FC1D7",
      "4 c #68D0F7",
      "5 c #7FC9E4",
      "6 c #7ECAEE",
      "7 c #75CCFF",
      "8 c #7CD4FF",
      "0 c #888A87",
      "q c #8F8F87",
      "w c #8E8E8E",
      "e c #8C8C94",
      "r c #9E909D",
      "t c #9D9CAA",
      "y c #87A6BA",
      "u c #81AFBE",
      "i c #8DA0B1",
      "p c #98A8B7",
      "a c #A09AA8",
      "s c #A9A9A9",
      "d c #AAAAAA",
      "f c #B7B0AA",
      "g c #B4B4B4",
      "h c gray75",
      "j c #84ADC3",
      "k c #83AACB",
      "l c #8CACC5",
      "z c #86BBDD",
      "x c #91BCCC",
      "c c #84CDF6",
      "v c #91CEEB",
      "b c #B2C9D9",
      "n c #B1CCE1",
      "m c #C1AFAF",
      "M c #C5BEC5",
      "N c #C0C0C0",
      "B c #C3C1C2",
      "V c #C6C6C6",
      "C c #C9C9C1",
      "Z c #C8C8C8",
      "A c gray79",
      "S c #C9C8CE",
      "D c #C8C1D1",
      "F c #C0D1DB",
      "G c gray82",
      "H c LightGray",
      "J c #C9E4F9",
      "K c #D3EFFF",
      "L c #E8E3DD",
      "P c #E6E1E5",
      "I c #E4E4E4",
      "U c #E6E6E6",
      "Y c #ECECEC",
      "T c #EEEEEE",
      "R c #E3F4FC",
      "9999999999999999",
      "9H9999999hgU9999",
      "YBq999999VsAI999",
      "9LBq999999UsAU99",
      "99LBq99999TwsAU9",
      "999LBq999PCaesAI",
      "9999LBqRFSf0HBsA",
      "99999Lfuxpr999Mt",
      "99999J>6v.K9999M",
      "9999J342&7=+9999",
      "999J>6-kc%7:O999",
      "99J>42#9i5%7*X99",
      "9n@4-k999i5%8;o9",
      "z>6-k99999i5&71j",
      " 42l9999999,c%<y",
      "b-k999999999i5$9"};

    /**
     * Creation happens on demand rather than in a static initialiser, so loading the class builds
     * nothing. The first call pays the conversion cost.
     */
    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
    
}
