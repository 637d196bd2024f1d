/*
 * Lets the user choose a source database file for importing code-list data. The window shows a
 * combo of Firebird servers, a table of files read from the chosen server's config.fdb, and Import
 * and Close buttons. Server details are held in five parallel lists that share one index. Index 0
 * is filled from the current application connection, and further entries come from pipe-separated
 * settings. open() builds the window, loads the file list for index 0, and blocks in its own event
 * loop until the shell is disposed, then returns result.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public final class CodeListImportDialog  {
    /**
     * Returned by open(). Nothing in this class changes it after initialisation.
     */
    int result = 0;
    private org.eclipse.swt.widgets.Shell parentShell = null;
    org.eclipse.swt.widgets.Shell dialogShell = null;
    org.eclipse.swt.widgets.Table fileList = null;
    org.eclipse.swt.widgets.Combo serverCombo;
    org.eclipse.swt.widgets.Button importButton = null;
    private org.eclipse.swt.widgets.Button spareButton = null;
    public String server;
    public String port;
    public String path;
    public String user;
    private org.eclipse.swt.widgets.Button addServerButton;
    org.eclipse.swt.widgets.Button removeServerButton;

    /**
     * Parallel lists: the same index in serverNames, ports, paths, users and passwords describes
     * one server. Combo item i maps to index i. Any insertion or removal must touch all five lists
     * to keep them aligned.
     */
    ArrayList serverNames = new ArrayList();
    ArrayList ports = new ArrayList();
    ArrayList paths = new ArrayList();
    ArrayList users = new ArrayList();
    /**
     * An empty string means no password is known, and loadFileList will then ask for one.
     */
    ArrayList passwords = new ArrayList();

    public CodeListImportDialog(org.eclipse.swt.widgets.Shell w) {
        parentShell = w;
        // Index 0 copies the running connection, including its password, so listing the current
        // server does not prompt when that password is non-empty.
        serverNames.add(AppContext.host);
        ports.add(String.valueOf(AppContext.port));
        paths.add(String.valueOf(AppContext.dbPath));
        users.add(String.valueOf(AppContext.userName));
        passwords.add(String.valueOf(AppContext.password));
        // načíst další servery z nastavení
        try {
            // Each setting is a pipe-separated list, and position i in every list belongs to the
            // same server. For example, servers "a|b" pair with users "u1|u2".
            String[] sns = AppContext.getSetting("import.db.server.list").split("\\|");
            String[] ps = AppContext.getSetting("import.db.port.list").split("\\|");
            String[] pts = AppContext.getSetting("import.db.path.list").split("\\|");
            String[] uss = AppContext.getSetting("import.db.user.list").split("\\|");
            for (int i = 0; i < sns.length; i++) {
                // An empty name skips that position in all lists alike. For example, "a||b" yields
                // two servers built from positions 0 and 2.
                if ((sns[i] != null) && (! sns[i].isEmpty())) {
                    serverNames.add(sns[i]);
                    ports.add(ps[i]);
                    paths.add(pts[i]);
                    users.add(uss[i]);
                    // Passwords are not read from the settings. Each extra server starts with an
                    // empty password and prompts on its first load.
                    passwords.add(String.valueOf(""));
                }
            }
        } catch (Exception e) {
            // chybějící nebo neúplné nastavení nevadí, pokračuje se dál
        }
        
    }

    /**
     * Refills fileList for server sIndex. It clears the table, disables Import, asks for a
     * password if none is stored, then lists the SOUBOR rows from config.fdb on that server.
     * Shading stays on for the whole call and is turned off in finally, including on the early
     * return after a cancelled login.
     */
    void loadFileList(int sIndex) {
        try {
            AppSupport.enableShading();
            fileList.removeAll();
            importButton.setEnabled(false);
            
            String pwd = (String)passwords.get(sIndex);
            // je třeba získat heslo??
            if ((pwd == null) || (pwd.isEmpty())) {
                CodeListImportLoginDialog loginDialog = new CodeListImportLoginDialog(this, dialogShell, sIndex);
                // A result of 0 abandons the load, leaving the table empty and Import disabled.
                if (loginDialog.open() == 0) {
                    return;
                }
            }            

            // Reread from the list instead of reusing the earlier value, so any change made to
            // passwords during the prompt is picked up.
            pwd = (String)passwords.get(sIndex);
            String user = (String)users.get(sIndex);
            
            // Example: server "srv", port "3050" and path "/data" give
            // jdbc:firebirdsql:srv/3050:/data/config.fdb?lc_ctype=WIN1250.
            String url = "jdbc:firebirdsql:" + serverNames.get(sIndex) + "/" + ports.get(sIndex) + ":" + paths.get(sIndex) + "/config.fdb" + "?lc_ctype=WIN1250";
            AppContext.log("nactiSeznamSouboru(" + url + ", " + user + ")");
            
            Connection dbc = DriverManager.getConnection(url, user, pwd);
            Statement st = dbc.createStatement();
            // Rows arrive sorted by NAME then FIRMA, and table items are appended in that order.
            ResultSet rs = st.executeQuery("SELECT * FROM SOUBOR ORDER BY NAME, FIRMA;");
            while (rs.next()) {
                String name = rs.getString("NAME");
                org.eclipse.swt.widgets.TableItem qitem = new org.eclipse.swt.widgets.TableItem(fileList, 0);
                String popis = rs.getString("POPIS");
                String firma = rs.getString("FIRMA");
                // Display text is built as name, then " - " and the firm if present, then the
                // description in parentheses if present. For example, "A", "B", "C" gives "A - B
                // (C)", and with no firm it gives "A (C)". A null POPIS or FIRMA throws and lands
                // in the catch.
                if (popis.length() > 0) {
                    popis = " (" + popis + ")";
                }
                String itemName;
                if (firma.length() > 0) {
                    itemName = name + " - " + firma + popis;
                } else {
                    itemName = name + popis;
                }
                qitem.setText(itemName);
                // The raw NAME and PATH are kept on the item under these keys, separately from the
                // composed display text.
                qitem.setData("NAME", name);
                qitem.setData("PATH", rs.getString("PATH"));
            }
            rs.close();
            st.close();
            dbc.close();

            // The password is stored only after the whole query has succeeded, so the next load of
            // this server reuses it without a prompt.
            passwords.set(sIndex, pwd);
            
        } catch (Exception ex) {
            try {
                // On any failure the stored password is cleared, so the next load prompts again.
                // The inner catch absorbs an sIndex outside the lists.
                passwords.set(sIndex, "");                            
            } catch (Exception ex2) {}
            AppContext.showError(new Exception("Došlo k chybě při načítání seznamu souborů:\n\n" + ex.getMessage(), ex), dialogShell);
            AppContext.logError("nactiSeznamSouboru()", ex);
        } finally {
            AppSupport.disableShading();
        }
        
    }

    /**
     * Builds the window while shading is on, then loads the files for index 0 after shading is
     * turned off, because loadFileList manages shading itself. It then runs the event loop until
     * the shell is disposed.
     */
    public int open() {
        try {
            AppSupport.enableShading();

            if (parentShell == null) {
                dialogShell = new org.eclipse.swt.widgets.Shell(67680);
            } else {
                dialogShell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
            }

            dialogShell.setText("Vyberte soubor");
            dialogShell.addTraverseListener(new ImportFileKeyListener (this));
            dialogShell.addShellListener(new CodeListImportServerListSaver(this));

            int spacing = AppContext.getSpacing();
            org.eclipse.swt.layout.FormLayout p2 = new org.eclipse.swt.layout.FormLayout();
            p2.marginRight = spacing / 2;
            p2.marginLeft = spacing / 2;
            p2.marginTop = spacing / 2;
            p2.marginBottom = spacing / 2;
            dialogShell.setLayout(p2);

            org.eclipse.swt.widgets.Label l4 = new org.eclipse.swt.widgets.Label(dialogShell, 0);
            l4.setText("Server:");
            org.eclipse.swt.layout.FormData f11 = new org.eclipse.swt.layout.FormData();
            l4.setLayoutData(f11);
            f11.left = new org.eclipse.swt.layout.FormAttachment(0, 8);
            l4.pack();
            f11.top = new org.eclipse.swt.layout.FormAttachment(0, 8);
            f11.height = spacing - 2;

            serverCombo = new org.eclipse.swt.widgets.Combo(dialogShell, 2060);
            serverCombo.setToolTipText("zdrojový server");
            // Item 0 is a fixed label for the current connection. Items from 1 on show serverNames
            // from index 1, so the combo index equals the list index.
            serverCombo.add("<aktuální server>");
            for (int i = 1; i < serverNames.size(); i++) {
                serverCombo.add((String)serverNames.get(i));
            }
            serverCombo.select(0);
            serverCombo.addSelectionListener(new ServerSelectListener(this));
            org.eclipse.swt.layout.FormData f4 = new org.eclipse.swt.layout.FormData();
            serverCombo.setLayoutData(f4);
            f4.left = new org.eclipse.swt.layout.FormAttachment(l4, 12);
            f4.width = 200;
            f4.top = new org.eclipse.swt.layout.FormAttachment(0, 5);
            f4.height = spacing;

            org.eclipse.swt.widgets.Label l6 = new org.eclipse.swt.widgets.Label(dialogShell, 0);


            addServerButton = new org.eclipse.swt.widgets.Button(dialogShell, 8);
            addServerButton.setToolTipText("přidat nový server do seznamu");

            f11 = new org.eclipse.swt.layout.FormData();
            addServerButton.setLayoutData(f11);
            f11.left = new org.eclipse.swt.layout.FormAttachment(serverCombo, 10);
            f11.width = spacing;
            f11.top = new org.eclipse.swt.layout.FormAttachment(0, 5);
            f11.height = spacing;

            addServerButton.setImage(cz.jalrofen.icons.SteelIcon.getImage());
            addServerButton.addSelectionListener(new ServerAddListener(this));

            removeServerButton = new org.eclipse.swt.widgets.Button(dialogShell, 8);
            removeServerButton.setToolTipText("odstranit aktuální server ze seznamu");

            f11 = new org.eclipse.swt.layout.FormData();
            removeServerButton.setLayoutData(f11);
            f11.left = new org.eclipse.swt.layout.FormAttachment(addServerButton, 5);
            f11.width = spacing;
            f11.top = new org.eclipse.swt.layout.FormAttachment(0, 5);
            f11.height = spacing;

            removeServerButton.setImage(cz.jalrofen.icons.RedCircleIcon.getImage());
            // Remove starts disabled because the first selected item is 0, the current server.
            removeServerButton.setEnabled(false);
            removeServerButton.addSelectionListener(new ServerRemoveListener(this));



            l6.setText("Vyberte soubor ze kterého chcete data importovat:"); // NOI18N

            org.eclipse.swt.layout.FormData f1 = new org.eclipse.swt.layout.FormData();
            l6.setLayoutData(f1);
            f1.left = new org.eclipse.swt.layout.FormAttachment(0, 8);
            f1.right = new org.eclipse.swt.layout.FormAttachment(100, -10);
            f1.top = new org.eclipse.swt.layout.FormAttachment(serverCombo, 5);

            l6.pack();

            fileList = new org.eclipse.swt.widgets.Table(dialogShell, 67588);
            fileList.setToolTipText("seznam zdrojových souborů");
            f4 = new org.eclipse.swt.layout.FormData();
            fileList.setLayoutData(f4);
            f4.left = new org.eclipse.swt.layout.FormAttachment(0, 8);
            f4.width = 450;
            f4.right = new org.eclipse.swt.layout.FormAttachment(100, -10);
            f4.top = new org.eclipse.swt.layout.FormAttachment(l6, 2);
            f4.height = 290;
            fileList.addSelectionListener(new CodeListImportFileSelectionListener(this));
            org.eclipse.swt.widgets.TableColumn nameColumn = new org.eclipse.swt.widgets.TableColumn(fileList, 16384);
            nameColumn.setText("Název");
            nameColumn.setResizable(false);   
            // The single column fills the table width minus spacing and cannot be resized. For
            // example, with spacing 24 it is 450 - 24 = 426 pixels.
            nameColumn.setWidth(f4.width - spacing);
            // A failure to take focus is ignored so that building the window continues.
            try{fileList.setFocus();} catch (Exception e) {}

            importButton = new org.eclipse.swt.widgets.Button(dialogShell, 8);
            importButton.setText("&Import");
            importButton.setImage(cz.jalrofen.icons.GreenIcon.getImage());
            importButton.setEnabled(false);
            importButton.setToolTipText("import dat");
            importButton.addSelectionListener(new DatabaseImportListener(this));

            org.eclipse.swt.widgets.Button closeButton = new org.eclipse.swt.widgets.Button(dialogShell, 264);
            closeButton.setText("&Zavřít");
            closeButton.setToolTipText("zavřít okno");
            closeButton.setImage(cz.jalrofen.icons.BlueIcon.getImage());
            closeButton.addSelectionListener(new CodeListImportCloseListener(this));
            f1 = new org.eclipse.swt.layout.FormData();
            closeButton.setLayoutData(f1);
            f1.right = new org.eclipse.swt.layout.FormAttachment(100, -10);
            f1.width = AppContext.scale(90);
            f1.top = new org.eclipse.swt.layout.FormAttachment(fileList, spacing / 3);

            f4 = new org.eclipse.swt.layout.FormData();
            importButton.setLayoutData(f4);
            // Import is placed 10 pixels left of Close, and both sit below the table.
            f4.right = new org.eclipse.swt.layout.FormAttachment(closeButton, -10);
            f4.width = AppContext.scale(90);
            f4.top = new org.eclipse.swt.layout.FormAttachment(fileList, spacing / 3);

            dialogShell.layout();
            dialogShell.pack();
            // vycentrovat nad rodičovským oknem
            if (parentShell != null) {
                org.eclipse.swt.graphics.Rectangle r = parentShell.getBounds();
                org.eclipse.swt.graphics.Rectangle r2 = dialogShell.getBounds();
                dialogShell.setLocation(r.x + r.width / 2 - r2.width / 2, r.y + r.height / 2 - r2.height / 2);
            }

        } finally {
            AppSupport.disableShading();
        }

        // Runs before the shell is opened, so a login prompt or error box for the current server
        // appears before the file window is shown.
        loadFileList(0);

        dialogShell.setImage(cz.jalrofen.icons.XpmIconFourteen.getImage());

        dialogShell.open();

        // Exceptions from dispatching or sleeping are swallowed, so only disposal of the shell
        // ends the loop.
        while (! dialogShell.isDisposed()) {
            boolean sleep = true;
            org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
            try {
                sleep = display.readAndDispatch();
            } catch (Exception ex) {

            }
            if (! sleep) {
                try {
                    display.sleep();
                } catch (Exception ex) {
                }
            }
        }
        dialogShell.dispose();
        return result;
    }
}
