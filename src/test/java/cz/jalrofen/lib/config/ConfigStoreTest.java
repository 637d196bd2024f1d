/*
 * Runs ConfigStore with user.home pointed at a temporary folder for each test. Afterwards it
 * restores user.home and deletes the app.cfg and folder under appDataDir. The tests check that
 * saved values are read back by a new store and that a user value overrides the app value until
 * the app value is set again. They also check that unset keys fall back to shipped values or to
 * the caller's default.
 */
package cz.jalrofen.lib.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigStoreTest {
    private static final String KEY = "sanitka-config-test";
    private String home;
    private Path userHome;

    @BeforeEach
    void useTemporaryHome() throws Exception {
        home = System.getProperty("user.home");
        userHome = Files.createTempDirectory("home");
        System.setProperty("user.home", userHome.toString());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", home);
        // This runs after user.home is restored, so appDataDir resolves against the real home.
        // File.delete returns false without throwing when nothing is there.
        File appDir = new File(ConfigStore.appDataDir(KEY));
        new File(appDir, "app.cfg").delete();
        appDir.delete();
    }

    @Test
    void savedValuesAreReadBackAndTheUserValueWins() throws Exception {
        ConfigStore store = new ConfigStore(KEY);
        store.setAppString("Server", "dbhost");
        store.setUserInt("Port", 3051);
        store.setUserHex("du3", "SYSDBA ě");
        store.save();

        // A second store on the same key has only the disk to read from, so these values show that
        // save wrote them.
        ConfigStore again = new ConfigStore(KEY);
        assertEquals("dbhost", again.getString("Server", null));
        assertEquals(3051, again.getInt("Port", 0));
        assertEquals("SYSDBA ě", again.getHexString("du3", null));
        again.setUserString("Server", "mine");
        assertEquals("mine", again.getString("Server", null));
        // setting the app value drops the user's own
        again.setAppString("Server", "shared");
        assertEquals("shared", again.getString("Server", null));
    }

    @Test
    void unsetKeysComeFromTheShippedSettings() {
        ConfigStore store = new ConfigStore(KEY);
        assertEquals("localhost", store.getString("Server", null));
        assertEquals(3050, store.getInt("Port", 0));
        assertEquals("/var/lib/sanitka", store.getString("Path", null));
        // No value is shipped for this key, so the caller's default of 7 comes back.
        assertEquals(7, store.getInt("NoSuchKey", 7));
    }
}
