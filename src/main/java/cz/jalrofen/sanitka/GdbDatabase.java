/*
 * Keeps one native handle from the gdbservice Client, which open obtains and close releases, and
 * reads the database's background colour through that handle. A handle of 0 means nothing is open.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.gdbservice.Client;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import java.io.File;

public final class GdbDatabase {
   long handle = 0L;
   private Color backgroundColor = null;

   public final void open(String fileName, String openParameter, boolean flag) {
      if(fileName == null) {
         throw new NullPointerException("FileName is null");
      } else if(fileName.isEmpty()) {
         throw new IllegalArgumentException("FileName is empty");
      } else {
         // Closing first releases any handle already held, so reopening does not abandon the
         // previous one.
         this.close();
         this.handle = Client.GdbOpen(fileName, openParameter, 1);

         try {
            File file;
            (file = new File(fileName)).getCanonicalPath();
         } catch (Exception e) {
         }

      }
   }

   public final void close() {
      // Errors from GdbClose are swallowed, so the handle and the colour field are reset even when
      // the native close fails.
      if(this.handle != 0L) {
         try {
            Client.GdbClose(this.handle);
         } catch (Exception e) {
            ;
         }
      }

      this.handle = 0L;
      this.backgroundColor = null;
   }

   public final Color getBackgroundColor() {
      Object placeholder = null;

      Color color;
      try {
         // The int packs the colour as 0xRRGGBB; for example, 0x336699 gives red 0x33, green 0x66
         // and blue 0x99. On any exception, SWT system colour 1 (COLOR_WHITE) is returned instead.
         int rgb = Client.GdbGetBackgroundColor(this.handle);
         color = new Color(Display.getDefault(), 255 & rgb >> 16, 255 & rgb >> 8, 255 & rgb);
      } catch (Exception e) {
         color = Display.getDefault().getSystemColor(1);
      }

      return color;
   }
}
