/*
 * On selection, stores the chosen printer and saves separate portrait and landscape scale and
 * offset values through ConfigDialog.savePrinterOffsets. They are saved under the settings text
 * plus ".portrait" or ".landscape". Each orientation reads four fields: a left margin, a top
 * margin, a measured width and a measured height. Zoom is printWidth divided by the measured size,
 * and offset is leftMargin minus the margin times the zoom. If anything in the outer block throws,
 * an error box is shown and the dialog stays open. Otherwise settingsChanged is set and the shell
 * closes.
 */
package cz.jalrofen.lib.dialog;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

public final class ConfigSaver implements SelectionListener {
  private ConfigDialog dialog;
  
  public ConfigSaver(final ConfigDialog config) {
    dialog = config;
  }
  
  public final void widgetDefaultSelected(final SelectionEvent evt) {
  }
  
  public final void widgetSelected(final SelectionEvent evt) {
    try {
      // save printer:
      dialog.printerData = ConfigDialog.findPrinter(dialog.settings.getText(), null);
      // saving advanced configuration:
      // portrait:
      double mLeft = 20;
      double mTop = 20;
      double pwidth = ConfigDialog.printWidth;
      double pheight = ConfigDialog.printWidth;
      try {
        // Math.abs turns a negative entry positive. A failed parse keeps the default: 20 for
        // margins, printWidth for sizes.
        mLeft = Math.abs(Double.parseDouble(dialog.leftMarginField.getText()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        mTop = Math.abs(Double.parseDouble(dialog.rightMarginField.getText()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        pwidth = Math.abs(Double.parseDouble(dialog.topMarginField.getText()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        pheight = Math.abs(Double.parseDouble(dialog.bottomMarginField.getText()));
      } catch (Exception e) {
        // do nothing
      }
      double xZoom = 1, yZoom = 1;
      double xOffset = 0, yOffset = 0;
      try {
        // For example, a measured width equal to printWidth gives xZoom 1, which makes xOffset
        // equal leftMargin minus mLeft.
        xZoom = ConfigDialog.printWidth / pwidth;
      } catch (Exception e) {
        // do nothing
      }
      try {
        yZoom = ConfigDialog.printWidth / pheight;
      } catch (Exception e) {
        // do nothing
      }
      try {
        xOffset = ConfigDialog.leftMargin - (mLeft * xZoom);
      } catch (Exception e) {
        // do nothing
      }
      try {
        yOffset = ConfigDialog.leftMargin - (mTop * yZoom);
      } catch (Exception e) {
        // do nothing
      }
      ConfigDialog.savePrinterOffsets(AppInfo.service, dialog.settings.getText() + ".portrait", xZoom, yZoom, xOffset, yOffset);
      // landscape:
      mLeft = 20;
      mTop = 20;
      pwidth = ConfigDialog.printWidth;
      pheight = ConfigDialog.printWidth;
      try {
        mLeft = Math.abs(Double.parseDouble(dialog.paperWidthField.getText()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        mTop = Math.abs(Double.parseDouble(dialog.paperHeightField.getText()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        pwidth = Math.abs(Double.parseDouble(dialog.offsetXField.getText()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        pheight = Math.abs(Double.parseDouble(dialog.offsetYField.getText()));
      } catch (Exception e) {
        // do nothing
      }
      xZoom = 1;
      yZoom = 1;
      xOffset = 0;
      yOffset = 0;
      try {
        xZoom = ConfigDialog.printWidth / pwidth;
      } catch (Exception e) {
        // do nothing
      }
      try {
        yZoom = ConfigDialog.printWidth / pheight;
      } catch (Exception e) {
        // do nothing
      }
      try {
        xOffset = ConfigDialog.leftMargin - (mLeft * xZoom);
      } catch (Exception e) {
        // do nothing
      }
      try {
        yOffset = ConfigDialog.leftMargin - (mTop * yZoom);
      } catch (Exception e) {
        // do nothing
      }
      ConfigDialog.savePrinterOffsets(AppInfo.service, dialog.settings.getText() + ".landscape", xZoom, yZoom, xOffset,
          yOffset);
    } catch (Exception e) {
      // Returning here skips setting settingsChanged and leaves the dialog open.
      MessageBox mb = new MessageBox(dialog.shell, 65569);
      mb.setText(AppInfo.getAppName());
      mb.setMessage("Došlo k chybě při ukládání konfigurace:\n\n" + e.getMessage());
      mb.open();
      return;
    }
    dialog.settingsChanged = true;
    dialog.shell.close();
  }
}
