/*
 * Handles OK on the login form: it remembers the user name, requires a configured database path,
 * checks the credentials against the server and, on success, publishes them in AppContext. The
 * check first opens and closes a JDBC connection to system.fdb. Only if that fails does it ask the
 * Firebird user manager at the stored server and port, and an exception there ends in an error
 * box. Every exit from the main path closes the form's shell, and preferences are saved in the
 * finally block on every path.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.firebirdsql.management.FBUserManager;

final class StartupLoginOkListener implements SelectionListener {

  StartupLoginOkListener(StartupLoginDialog f) {
    form = f;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    MessageBox mbox;
    FBUserManager manager = null;
    Connection conn;
    Map users = null;
    String url;
    boolean failed;
    String serverInfo, server, user, password;
    StartupLoginDialog form = StartupLoginOkListener.this.form;
    PasswordChangeDialog dlg;
    int n;
    try {
      user = form.userField.getText();
      password = form.passwordField.getText();
      // An empty name is not stored, so the remembered name survives a blank attempt.
      if (user.length() > 0) {
        AppInfo.service.setUserString("User", user);
      }

      // Without a database path only SYSDBA may continue, via DatabaseConnectionDialog; its return
      // value is not used, and the path is checked again below.
      if (AppContext.dbPath.length() == 0) {
        if (user.equalsIgnoreCase("SYSDBA")) {
          try {
            DatabaseConnectionDialog dlg2;
            dlg2 = new DatabaseConnectionDialog(form.shell, user, password);
            n = dlg2.open();
          }
          catch (Exception ex) {
          }
        }
        else {
          mbox = new MessageBox(form.shell, 65569);
          mbox.setText(AppInfo.getAppName());
          mbox.setMessage("Instalace nebyla dokončena, nelze se přihlásit.\nKontaktujte prosím svého instalátora aplikace " +
                 AppInfo.getAppName() + "!");
          mbox.open();
          // Closing here leaves form.result at 0, so showLogin reports a failed login.
          form.shell.close();
          return;
        }
      }

      if (AppContext.dbPath.length() == 0) {
        mbox = new MessageBox(form.shell, 65569);
        mbox.setText(AppInfo.getAppName());
        mbox.setMessage("Adresář pro ukládání souborů na serveru není zadán");
        mbox.open();
        form.shell.close();
        return;
      }

      failed = true;
      serverInfo = "?";
      server = "";
      try {
        try {
          // Example: host srv, port 3050 and dbPath /data give
          // jdbc:firebirdsql:srv/3050:/data/system.fdb?lc_ctype=WIN1250.
          url = "jdbc:firebirdsql:" + AppContext.host + "/" + AppContext.port + ":" + AppContext.dbPath + "/system.fdb?lc_ctype=WIN1250";
          conn = DriverManager.getConnection(url, user, password);
          // The connection only proves that the credentials work; it is closed at once.
          conn.close();
          failed = false;
        }
        catch (Exception ex) {
          AppContext.logError("system.fdb connection attempt failed", ex);
        }
        if (failed) {
          server = AppInfo.service.getString("Server", "");
          String servName = AppInfo.service.getString("Port", null);
          int port = AppContext.port;
          try {
            // A missing or non-numeric Port preference leaves the port from AppContext.
            port = Integer.parseInt(servName);
          }
          catch (Exception ex) {
          }
          serverInfo = "Firebird Server = " + server + ":" + port;
          manager = new FBUserManager();
          manager.setHost(server);
          manager.setPort(port);
          manager.setUser(user);
          manager.setPassword(password);
          // Reaching the user list without an exception is what counts as a successful login on
          // this path.
          users = manager.getUsers();
          users.get(user.toUpperCase());
        }
      }
      catch (Exception ex) {
        mbox = new MessageBox(form.shell, 65569);
        mbox.setText(AppInfo.getAppName());
        String msg = "Nelze se přihlásit k serveru " + server;
        try {
          String s = ex.getMessage();
          // This server message text is replaced by a wrong-name-or-password message; a null
          // message throws inside the inner try and keeps the generic text.
          if (s.toLowerCase().contains("no message for code 152")) {
            msg = "Heslo nebo jméno uživatele je chybně zadané";
          }
        }
        catch (Exception ex2) {
        }
        mbox.setMessage(msg +
               "\n\n" + serverInfo +
                               "\n" + ex.getMessage());
        mbox.open();
        form.shell.close();
        return;
      }

      // Both the name and the default password are compared case-insensitively.
      if (user.equalsIgnoreCase("SYSDBA") &&
          password.equalsIgnoreCase("masterkey")) {
        try {
          mbox = new MessageBox(form.shell, 65576);
          mbox.setText(AppInfo.getAppName());
          mbox.setMessage("Z bezpečnostních důvodů je vhodné změnit defaultní heslo\n" +
                 "administrátora. Prosím nastavte nové heslo!");
          mbox.open();
          dlg = new PasswordChangeDialog(form.shell, user, password);
          n = dlg.open();
          // Only a completed change (1) replaces the password that gets stored in AppContext.
          if (n == 1) {
            password = dlg.currentPassword;
          }
        }
        catch (Exception ex) {
        }
      }
      AppContext.userName = user;
      AppContext.password = password;
      form.result = 1;
      form.shell.close();
    }
    finally {
      try {
        AppInfo.service.save();
      }
      catch (Throwable e2) {
      }
    }
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
  }

  private StartupLoginDialog form;

}
