package cz.jalrofen.lib.dialog;

import cz.jalrofen.lib.AppSupport;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

public final class TestPagePrintListener implements B
{
  private ConfigDialog dialog;

  public TestPagePrintListener(ConfigDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void b(A e)
  {
  }

  /**
   * Prints two test jobs, portrait then landscape, for the printer named in settings. The data's
   * orientation is restored afterwards.
   */
  @Override
  public final void a(A e)
  {
	this.dialog.printerData = ConfigDialog.findPrinter(this.dialog.settings.getText(), null);

    org.eclipse.swt.printing.b printer;

    {

      // Saved here and written back at the end, because both jobs change it.
      int orientation = this.dialog.printerData.j;
      // portrait
      this.dialog.printerData.j = 1;
      printer = new org.eclipse.swt.printing.b(this.dialog.printerData);

      if (printer.a(AppSupport.translate("APP_NAME") + " - " +
          this.dialog.shell.bd() + " - " +
          AppSupport.translate("portrait").toUpperCase()))
      {
        /** MakeTestPortraitImage */
        org.eclipse.swt.d.t dpi = printer.i();
        // Dots per inch converted to dots per mm. At 600 dpi that is 23.62 per mm, so the 20 mm
        // offset is 472 and the 170 mm frame is 4015.
        double ddpi = dpi.a / 25.4;
        double hdpi = dpi.b / 25.4;

        // frame position and size in device pixels
        int pWidth = (int)(ConfigDialog.leftMargin * ddpi);
        int hHeight = (int)(ConfigDialog.leftMargin * hdpi);
        int mWidth = (int)(ConfigDialog.printWidth * ddpi);
        int mHeight = (int)(ConfigDialog.printWidth * hdpi);
        // 5 mm text offsets
        int dcX = (int)(ddpi * 5);
        int dcY = (int)(hdpi * 5);
        org.eclipse.swt.d.i pdc = new org.eclipse.swt.d.i(printer);

        boolean result = printer.s();
        if (result)
        {
          pdc.a(printer.a(1));
          pdc.b(printer.a(2));
          pdc.a(AppSupport.translate("portrait"), 2 * dcX, 2 * dcY);
          pdc.b(pWidth, hHeight, mWidth, mHeight);

          // Labels sit 5 mm inside the frame, at the middle of its left and top edges.
          pdc.a("ph", pWidth + dcX, hHeight + mHeight / 2);
          pdc.a("pw", pWidth + mWidth / 2, hHeight + dcY);
          printer.t();
        }

        pdc.l();
        printer.q();
      }
      // The printer object is released whether or not the job started.
      printer.e();

      // landscape
      this.dialog.printerData.j = 2;
      printer = new org.eclipse.swt.printing.b(this.dialog.printerData);
      if (printer.a(AppSupport.translate("APP_NAME") + " - " +
          this.dialog.shell.bd() + " - " +
          AppSupport.translate("landscape").toUpperCase()))
      {
        /** MakeTestLandscapeImage */
        org.eclipse.swt.d.t dpi = printer.i();
        double ddpi = dpi.a / 25.4;
        double hdpi = dpi.b / 25.4;

        // frame position and size in device pixels
        int pWidth = (int)(ConfigDialog.leftMargin * ddpi);
        int hHeight = (int)(ConfigDialog.leftMargin * hdpi);
        int mWidth = (int)(ConfigDialog.printWidth * ddpi);
        int mHeight = (int)(ConfigDialog.printWidth * hdpi);
        // 5 mm text offsets
        int dcX = (int)(ddpi * 5);
        int dcY = (int)(hdpi * 5);
        org.eclipse.swt.d.i pdc = new org.eclipse.swt.d.i(printer);

        boolean result = printer.s();
        if (result)
        {
          pdc.a(printer.a(1));
          pdc.b(printer.a(2));
          pdc.a(AppSupport.translate("landscape"), 2 * dcX, 2 * dcY);
          pdc.b(pWidth, hHeight, mWidth, mHeight);
          pdc.a("lh", pWidth + dcX, hHeight + mHeight / 2);
          pdc.a("lw", pWidth + mWidth / 2, hHeight + dcY);
          printer.t();
        }
        pdc.l();
        printer.q();
      }
      printer.e();
      // The original orientation is put back so the stored data is unchanged.
      this.dialog.printerData.j = orientation;
    }

    return;
  }
}
