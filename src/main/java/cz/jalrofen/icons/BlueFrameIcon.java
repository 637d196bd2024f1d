/*
 * Turns an embedded XPM picture into an SWT Image on first use and keeps the result in a static
 * field shared by all callers.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class BlueFrameIcon {

    /**
     * Null until the first getImage call, and replaced whenever it is found disposed.
     */
    private static Image image = null;
    
    /**
     * Header "16 16 16 1": each of the 16 rows must be 16 characters long and use only the 16 keys
     * defined above them, with "-" as the transparent key.
     */
    private static String[] xpmData = {
      "16 16 16 1",
      "- c none",
      "  c #204080",
      ". c #206080",
      "X c #2060C0",
      "+ c #2080C0",
      "@ c #20A0C0",
      "# c #4080C0",
      "$ c #40A0C0",
      "% c #6080C0",
      "& c #60A0C0",
      "* c #40C0C0",
      "= c #60C0C0",
      "; c #80C0C0",
      ": c #A6CAF0",
      ", c #FFFBF0",
      "< c gray100",
      "---:;;;:;;;::$=-",
      "--;::::::::::@@=",
      "--&:::;::::::$$*",
      "--&::<<<<<::=$=$",
      "--&:=======:=#--",
      "--$::<<<<<::=+--",
      "--&:&&&&&&&:=+--",
      "--#:::::::::&+--",
      "--$=$@@@@@$=&X--",
      "--+=:::::::=$X--",
      "--#=$$$$$$$*$X--",
      "--+*$$$$$$**$X--",
      "%##########X$ --",
      "#::::::::::X+ --",
      "+=========$XX%--",
      "-+.+X+XX+XXX#---"};

    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
    
}
