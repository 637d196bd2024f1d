package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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

    /** the login of a start, as a new process begins it, and the step that runs once the startup sequence is over */
    static DialogRobot start(java.util.function.Consumer<org.eclipse.swt.widgets.Shell> started) {
        AppContext.userName = "";
        AppContext.connection = null;
        AppContext.fileName = "";
        AppContext.infoThread = null;
        return new DialogRobot()
                .on("Přihlášení", s -> { text(s, 0).setText("SYSDBA"); text(s, 1).setText("masterkey"); click(button(s, "&OK")); })
                // the default SYSDBA password asks for a new one: keep it
                .on("Změna hesla", s -> click(button(s, "&Storno")))
                // the startup sequence is over once its services run
                .on(null, s -> s == AppContext.mainShell && AppContext.infoThread != null, s -> {
                    try {
                        started.accept(s);
                    } finally {
                        AppContext.mainShell.close();
                    }
                })
                .start();
    }

    @Test
    void startOpensTheMainWindowWithTheListsOfTheDataFile() throws Exception {
        int[] rows = new int[5];
        String[] opened = new String[2];
        DialogRobot robot = start(s -> {
                    try {
                        // a new data file, opened at once, then a document and a person in it
                        AppContext.newDataFile(FILE, "", "");
                        opened[0] = AppContext.fileName;
                        PreparedStatement insert = AppContext.connection.prepareStatement(
                                "INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, RC, PRIJMENI, JMENO) VALUES (1, 1, 1, ?, ?, CURRENT_DATE, '8001011234', 'Novák', 'Jan')");
                        insert.setInt(1, AppContext.year);
                        insert.setInt(2, AppContext.month + 1);
                        insert.executeUpdate();
                        AppContext.connection.createStatement().executeUpdate(
                                "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('8001011234', 2, 'Novák', 'Jan')");
                        item("&Obnovit seznamy").notifyListeners(SWT.Selection, null);
                        rows[0] = AppContext.transportTable.getItemCount();
                        rows[1] = AppContext.personTable.getItemCount();
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                });
        Sanitka.main(new String[0]);
        assertTrue(robot.stop());
        // the next start, with the healthcare-facility list to import
        Path list = Path.of(AppContext.dbPath, "adresy.csv");
        Files.write(list, "1001;;14.42;50.08;;Nemocnice Homolka;Roentgenova 2, Praha 5\n".getBytes("CP1250"));
        robot = start(s -> {
                    try {
                        opened[1] = AppContext.fileName;
                        rows[2] = AppContext.transportTable.getItemCount();
                        ResultSet rs = AppContext.connection.createStatement().executeQuery("SELECT JMENO, ADRESA_X FROM ADRESA WHERE ADRESA_ID = 1001");
                        rows[3] = rs.next() && rs.getString(1).equals("Nemocnice Homolka") && rs.getDouble(2) == 14.42 ? 1 : 0;
                        PreparedStatement delete = AppContext.dbConnection.prepareStatement("DELETE FROM SOUBOR WHERE NAME = ?");
                        delete.setString(1, FILE);
                        rows[4] = delete.executeUpdate();
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                });
        try {
            Sanitka.main(new String[] {"ImportAdresy"});
        } finally {
            Files.delete(list);
        }
        assertTrue(robot.stop());
        assertEquals(FILE, opened[0]);
        assertEquals(1, rows[0]);
        assertEquals(1, rows[1]);
        // the next start opens the data file used last, and imports the list into it
        assertEquals(FILE, opened[1]);
        assertEquals(1, rows[2]);
        assertEquals(1, rows[3]);
        assertEquals(1, rows[4]);
        DataFileTest.login();
        org.firebirdsql.management.FBManager manager = new org.firebirdsql.management.FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        manager.dropDatabase(AppContext.dbPath + "/" + FILE + ".fdb", "SYSDBA", "masterkey");
        manager.stop();
    }
}
