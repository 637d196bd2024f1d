/*
 * Prints two one-page calibration jobs for the printer named in the dialog's list, first portrait
 * and then landscape. Each page shows a square frame that starts leftMargin millimetres from the
 * top and left edges and is printWidth millimetres wide and high. The frame carries the same pw,
 * ph, lw and lh captions as the dialog's fields. The PrinterData that is found is stored in the
 * dialog; its orientation is set for each job and restored at the end.
 */
package cz.jalrofen.lib.dialog;

import cz.jalrofen.lib.AppSupport;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public final class TestPagePrintListener implements SelectionListener
{
  private ConfigDialog dialog;

  public TestPagePrintListener(ConfigDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e)
  {
  }

  @Override
  public final void widgetSelected(SelectionEvent e)
  {
	this.dialog.printerData = ConfigDialog.findPrinter(this.dialog.settings.getText(), null);
    // When no installed printer has the entered name, nothing is printed.
    if (this.dialog.printerData == null) {
      return;
    }

    org.eclipse.swt.printing.Printer printer;

    {

      // findPrinter returns an entry of the shared printers array, so changing its orientation
      // here changes it for every other user until it is restored at the end.
      int orientation = this.dialog.printerData.orientation;
      // portrait
      this.dialog.printerData.orientation = 1;
      printer = new org.eclipse.swt.printing.Printer(this.dialog.printerData);

      if (printer.startJob(AppSupport.translate("APP_NAME") + " - " +
          this.dialog.shell.getText() + " - " +
          AppSupport.translate("portrait").toUpperCase()))
      {
        /** MakeTestPortraitImage */
        org.eclipse.swt.graphics.Point dpi = printer.getDPI();
        // Converts to dots per millimetre on each axis by dividing the DPI by 25.4 millimetres per
        // inch.
        double ddpi = dpi.x / 25.4;
        double hdpi = dpi.y / 25.4;

        // frame position and size in device pixels
        int pWidth = (int)(ConfigDialog.leftMargin * ddpi);
        // Millimetres become device pixels and are truncated. Example: at 600 dpi, 23.622 dots per
        // millimetre give a frame offset of 472 pixels, a frame side of 4015 pixels and a 5 mm
        // text step of 118 pixels.
        int hHeight = (int)(ConfigDialog.leftMargin * hdpi);
        int mWidth = (int)(ConfigDialog.printWidth * ddpi);
        int mHeight = (int)(ConfigDialog.printWidth * hdpi);
        // 5 mm text offsets
        int dcX = (int)(ddpi * 5);
        int dcY = (int)(hdpi * 5);
        org.eclipse.swt.graphics.GC pdc = new org.eclipse.swt.graphics.GC(printer);

        // When startPage fails the page is skipped, but the GC is still disposed and the job is
        // ended.
        boolean result = printer.startPage();
        if (result)
        {
          pdc.setBackground(printer.getSystemColor(1));
          pdc.setForeground(printer.getSystemColor(2));
          pdc.drawString(AppSupport.translate("portrait"), 2 * dcX, 2 * dcY);
          pdc.drawRectangle(pWidth, hHeight, mWidth, mHeight);

          pdc.drawString("ph", pWidth + dcX, hHeight + mHeight / 2);
          pdc.drawString("pw", pWidth + mWidth / 2, hHeight + dcY);
          printer.endPage();
        }

        pdc.dispose();
        printer.endJob();
      }
      // The printer is disposed whether or not the job started.
      printer.dispose();

      // landscape
      this.dialog.printerData.orientation = 2;
      printer = new org.eclipse.swt.printing.Printer(this.dialog.printerData);
      if (printer.startJob(AppSupport.translate("APP_NAME") + " - " +
          this.dialog.shell.getText() + " - " +
          AppSupport.translate("landscape").toUpperCase()))
      {
        /** MakeTestLandscapeImage */
        org.eclipse.swt.graphics.Point dpi = printer.getDPI();
        double ddpi = dpi.x / 25.4;
        double hdpi = dpi.y / 25.4;

        // frame position and size in device pixels
        int pWidth = (int)(ConfigDialog.leftMargin * ddpi);
        int hHeight = (int)(ConfigDialog.leftMargin * hdpi);
        int mWidth = (int)(ConfigDialog.printWidth * ddpi);
        int mHeight = (int)(ConfigDialog.printWidth * hdpi);
        // 5 mm text offsets
        int dcX = (int)(ddpi * 5);
        int dcY = (int)(hdpi * 5);
        org.eclipse.swt.graphics.GC pdc = new org.eclipse.swt.graphics.GC(printer);

        boolean result = printer.startPage();
        if (result)
        {
          pdc.setBackground(printer.getSystemColor(1));
          pdc.setForeground(printer.getSystemColor(2));
          pdc.drawString(AppSupport.translate("landscape"), 2 * dcX, 2 * dcY);
          pdc.drawRectangle(pWidth, hHeight, mWidth, mHeight);
          pdc.drawString("lh", pWidth + dcX, hHeight + mHeight / 2);
          pdc.drawString("lw", pWidth + mWidth / 2, hHeight + dcY);
          printer.endPage();
        }
        pdc.dispose();
        printer.endJob();
      }
      printer.dispose();
      this.dialog.printerData.orientation = orientation;
    }

    return;
  }
}
