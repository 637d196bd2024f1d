package cz.jalrofen.sanitka;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.logging.NamedLogger;
import cz.jalrofen.lib.update.AutoUpdater;
import lombok.SneakyThrows;

import java.text.SimpleDateFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The program's automatic update (setting AutomaticUpdate): the start creates it, the end of the
 * program stops it. The update server names builds Sanitka_yyMMddHH.jar; one newer than this
 * program's build date is downloaded to the temp folder and the user is told of it.
 */
final class SanitkaUpdater extends AutoUpdater {

  SanitkaUpdater() {
    // Log output goes to the program's log under this class's name.
    super(true, new NamedLogger(AppContext.Log, SanitkaUpdater.class));
  }

  @Override
  public String getAppId() {
    return "Sanitka";
  }

  @Override
  public String getFileSuffix() {
    return ".jar";
  }

  /** the build date that the about window shows */
  @Override
  @SneakyThrows
  public long getBuildTime() {
    // The build date text must have the form dd.MM.yyyy HH:mm; a parse failure is rethrown
    // unchecked.
    return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(AppInfo.getBuildDate()).getTime();
  }

  /** tells the user that a new version was downloaded, and puts its installation off */
  @Override
  public void onUpdateReady() {
    // syncExec waits until the user has closed the box, so postponeUpdate runs only after that.
    AppContext.display.syncExec(() -> {
      MessageBox box = new MessageBox(AppContext.mainShell, SWT.ICON_INFORMATION | SWT.OK);
      box.setText(AppInfo.getAppName());
      box.setMessage("Byla stažena nová verze programu " + AppInfo.getAppName() + ":\n\n" + getTempFilePath());
      box.open();
    });
    postponeUpdate();
  }
}
