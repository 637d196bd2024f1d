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
      dialog.printer = ConfigDialog.savePrinter(dialog.printerCombo.l_(), null);
      // saving advanced configuration:
      // portrait:
      double mLeft = 20;
      double mTop = 20;
      double pwidth = ConfigDialog.referenceSize;
      double pheight = ConfigDialog.referenceSize;
      try {
        mLeft = Math.abs(Double.parseDouble(dialog.portraitLeft.C()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        mTop = Math.abs(Double.parseDouble(dialog.portraitTop.C()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        pwidth = Math.abs(Double.parseDouble(dialog.portraitWidth.C()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        pheight = Math.abs(Double.parseDouble(dialog.portraitHeight.C()));
      } catch (Exception e) {
        // do nothing
      }
      double xZoom = 1, yZoom = 1;
      double xOffset = 0, yOffset = 0;
      try {
        xZoom = ConfigDialog.referenceSize / pwidth;
      } catch (Exception e) {
        // do nothing
      }
      try {
        yZoom = ConfigDialog.referenceSize / pheight;
      } catch (Exception e) {
        // do nothing
      }
      try {
        xOffset = ConfigDialog.referenceMargin - (mLeft * xZoom);
      } catch (Exception e) {
        // do nothing
      }
      try {
        yOffset = ConfigDialog.referenceMargin - (mTop * yZoom);
      } catch (Exception e) {
        // do nothing
      }
      ConfigDialog.saveTransform(AppInfo.settings, dialog.printerCombo.l_() + ".portrait", xZoom, yZoom, xOffset, yOffset);
      // landscape:
      mLeft = 20;
      mTop = 20;
      pwidth = ConfigDialog.referenceSize;
      pheight = ConfigDialog.referenceSize;
      try {
        mLeft = Math.abs(Double.parseDouble(dialog.landscapeLeft.C()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        mTop = Math.abs(Double.parseDouble(dialog.landscapeTop.C()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        pwidth = Math.abs(Double.parseDouble(dialog.landscapeWidth.C()));
      } catch (Exception e) {
        // do nothing
      }
      try {
        pheight = Math.abs(Double.parseDouble(dialog.landscapeHeight.C()));
      } catch (Exception e) {
        // do nothing
      }
      xZoom = 1;
      yZoom = 1;
      xOffset = 0;
      yOffset = 0;
      try {
        xZoom = ConfigDialog.referenceSize / pwidth;
      } catch (Exception e) {
        // do nothing
      }
      try {
        yZoom = ConfigDialog.referenceSize / pheight;
      } catch (Exception e) {
        // do nothing
      }
      try {
        xOffset = ConfigDialog.referenceMargin - (mLeft * xZoom);
      } catch (Exception e) {
        // do nothing
      }
      try {
        yOffset = ConfigDialog.referenceMargin - (mTop * yZoom);
      } catch (Exception e) {
        // do nothing
      }
      ConfigDialog.saveTransform(AppInfo.settings, dialog.printerCombo.l_() + ".landscape", xZoom, yZoom, xOffset,
          yOffset);
    } catch (Exception e) {
      MessageBox mb = new MessageBox(dialog.shell, 65569);
      mb.setText(AppInfo.getTitle());
      mb.setMessage("Došlo k chybě při ukládání konfigurace:\n\n" + e.getMessage());
      mb.open();
      return;
    }
    dialog.setConfirmed(true);
    dialog.shell.close();
  }
}
