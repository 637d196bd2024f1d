package cz.jalrofen.sanitka;

import cz.jalrofen.lib.dialog.ConfigDialog;

/**
 * Dialog that opens the calibration help page.
 */
final class CalibrationCommand extends ConfigDialog
{
  /**
   * Creates a new instance.
   * 
   * @param parent the parent shell
   */
  CalibrationCommand(org.eclipse.swt.widgets.Shell parent)
  {
    super(parent);
  }

  /**
   * Opens the calibration help page.
   */
  @Override
  protected final void calibrate()
  {
    try
    {
      // Any failure to locate or show the page is logged, not shown to the user.
      Sanitka.showHelp(Sanitka.findHelpResource("help/DIALOGS/calibration.html"));
    }
    catch (Exception ex)
    {
      AppContext.logError("cmdCalibrate() failed", ex);
    }
  }
}
