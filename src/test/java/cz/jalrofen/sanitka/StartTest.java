package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.Test;

/**
 * The program's start as Sanitka.main runs it: login, config.fdb, the form templates, the main
 * window with the lists of the data file; against the Firebird server of this machine.
 */
class StartTest {
    static final String FILE = "start" + ProcessHandle.current().pid();

    static MenuItem item(String text) {
        for (MenuItem bar : AppContext.mainShell.getMenuBar().getItems())
            for (MenuItem item : bar.getMenu().getItems())
                if (item.getText().equals(text)) return item;
        throw new AssertionError(text);
    }

    @Test
    void startOpensTheMainWindowWithTheListsOfTheDataFile() throws Exception {
        int[] rows = new int[4];
        String[] opened = new String[2];
        DialogRobot robot = new DialogRobot()
                .on("Přihlášení", s -> { text(s, 0).setText("SYSDBA"); text(s, 1).setText("masterkey"); click(button(s, "&OK")); })
                // the default SYSDBA password asks for a new one: keep it
                .on("Změna hesla", s -> click(button(s, "&Storno")))
                // the startup sequence is over once its services run
                .on(null, s -> s == AppContext.mainShell && AppContext.infoThread != null, s -> {
                    try {
                        // a new data file, opened at once, then a document and a person in it
                        AppContext.newDataFile(FILE, "", "");
                        opened[0] = AppContext.fileName;
                        PreparedStatement insert = AppContext.connection.prepareStatement(
                                "INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, RC, PRIJMENI, JMENO) VALUES (1, 1, 1, ?, ?, '8001011234', 'Novák', 'Jan')");
                        insert.setInt(1, AppContext.year);
                        insert.setInt(2, AppContext.month + 1);
                        insert.executeUpdate();
                        AppContext.connection.createStatement().executeUpdate(
                                "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('8001011234', 2, 'Novák', 'Jan')");
                        item("&Obnovit seznamy").notifyListeners(SWT.Selection, null);
                        rows[0] = AppContext.transportTable.getItemCount();
                        rows[1] = AppContext.personTable.getItemCount();
                        // the next start opens the data file used last
                        AppContext.connection.close();
                        AppContext.connection = null;
                        AppContext.onConnected();
                        opened[1] = AppContext.fileName;
                        rows[2] = AppContext.transportTable.getItemCount();
                        PreparedStatement delete = AppContext.dbConnection.prepareStatement("DELETE FROM SOUBOR WHERE NAME = ?");
                        delete.setString(1, FILE);
                        rows[3] = delete.executeUpdate();
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    } finally {
                        AppContext.mainShell.close();
                    }
                })
                .start();
        Sanitka.main(new String[0]);
        assertTrue(robot.stop());
        assertEquals(FILE, opened[0]);
        assertEquals(1, rows[0]);
        assertEquals(1, rows[1]);
        assertEquals(FILE, opened[1]);
        assertEquals(1, rows[2]);
        assertEquals(1, rows[3]);
        DataFileTest.login();
        org.firebirdsql.management.FBManager manager = new org.firebirdsql.management.FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        manager.dropDatabase("/var/lib/sanitka/" + FILE + ".fdb", "SYSDBA", "masterkey");
        manager.stop();
    }
}
