/*
 * Lazily creates and caches a single SWT Image from the 16x16 XPM lines below via XpmImageFactory,
 * replacing it whenever the cached one has been disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconFour
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * Seventeen colour lines follow the header "16 16 17 1"; key '>' is None, making each '>' pixel
   * transparent, as at both ends of the first row.
   */
  private static String[] xpmData = {
          "16 16 17 1",
          "  c #1060B0",
          ". c #2878C0",
          "X c #2090D8",
          "o c #2098E0",
          "O c #28A0E0",
          "+ c #48A8E0",
          "@ c #50B8E8",
          "# c #70B8E8",
          "$ c #60C0F0",
          "% c #808080",
          "& c #80C8F0",
          "* c #98E0F8",
          "= c #B0E0F8",
          "- c #C0E0F8",
          "; c #D8E8F8",
          ": c #F0F0F8",
          "> c None",
          ">>>-=&&&&&&=->>>",
          ">>=*-:;;--;*&->>",
          ">=-:::;*=*;:-&->",
          ";&:::;-==*;:;-&;",
          "&-::-*===*::;:*=",
          "$;:;-===*;:;;;=&",
          "@==:;-***;::;;;#",
          "@*$=::-***=;;;;+",
          "@*$*:::;$$@&:;&o",
          "#*$$-::=@@@#:;-X",
          "#&$$&:;@@@@@:-#.",
          "=@$@&:@@@@+O#@X&",
          "-$$@-&O+OOOOoo.-",
          ">*+O&@OOooooo &>",
          ">>*+.OOOooX  #>>",
          ">>>*#.    .#*>>>"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // A disposed image can no longer be drawn, so it is replaced rather than returned.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
