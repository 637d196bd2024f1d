package cz.jalrofen.sanitka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The automatic update (J88) as the start runs it (setting AutomaticUpdate), with the update
 * server's stand-in (the HTTP hosts) reached through the proxy setting.
 */
class AutomaticUpdateTest {
    /**
     * Paired index for index with the values written below; the first two are the JVM's standard
     * HTTP proxy properties.
     */
    static final String[] SETTINGS = {"http.proxyHost", "http.proxyPort", "AutomaticUpdate"};

    /** a start of the program that lasts until the log shows the line */
    static void start(ByteArrayOutputStream log, String line) {
        // Each start sees only its own log lines, so the later check for "delayed" covers the
        // second start alone.
        log.reset();
        // a new process applies the proxy setting at its start
        AppContext.setChanged(true);
        DialogRobot robot = StartTest.start(s -> {
            // Pumps events for at most 30 s and stops early once the line is logged; the assertion
            // below fails if the time runs out first.
            for (long end = System.currentTimeMillis() + 30000; !log.toString().contains(line) && System.currentTimeMillis() < end; )
                if (!AppContext.display.readAndDispatch()) AppContext.display.sleep();
        });
        Sanitka.main(new String[0]);
        assertTrue(robot.stop());
        assertTrue(log.toString().contains(line), log.toString());
    }

    @Test
    void aNewerBuildIsDownloadedAndTheUserToldAnOlderOneIsLeft() throws Exception {
        File folder = Files.createTempDirectory("hosts").toFile();
        // The download is looked for under this fixed name in the temp folder.
        File downloaded = new File(System.getProperty("java.io.tmpdir"), "Sanitka.jar");
        long build = new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(AppInfo.getBuildDate()).getTime();
        // Names carry only the hour. For a build stamped 14:30 the two files are named for hours
        // 15 and 13, so one hour either way is the smallest step the name still shows.
        SimpleDateFormat name = new SimpleDateFormat("'Sanitka_'yyMMddHH'.jar'");
        Process hosts = SettingsTest.hosts(folder);
        // the settings that the start reads, as Nastavení saves them (the tests' own user.cfg, restored after)
        ConfigStore settings = new ConfigStore("Sanitka.info");
        File userFile = new File(ConfigStore.userDataDir(settings.key), "user.cfg");
        byte[] userSettings = Files.readAllBytes(userFile.toPath());
        String[] values = {"localhost", String.valueOf(SettingsTest.hostsPort), "1"};
        for (int i = 0; i < SETTINGS.length; i++) settings.setUserString(SETTINGS[i], values[i]);
        settings.save();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Logger programLog = AppContext.Log;
        AppContext.Log = new Logger(new PrintStream(log, true), Logger.INFO);
        String got;
        try {
            File newer = new File(folder, name.format(new Date(build + 3600000)));
            Files.write(newer.toPath(), "new build".getBytes());
            // told, then put off
            start(log, "new update installation delayed");
            // Read before the second start, after which the file is expected to be gone.
            got = new String(Files.readAllBytes(downloaded.toPath()));
            newer.delete();
            Files.write(new File(folder, name.format(new Date(build - 3600000))).toPath(), "old build".getBytes());
            start(log, "old build found");
        } finally {
            AppContext.Log = programLog;
            hosts.destroy();
            for (File f : folder.listFiles()) f.delete();
            folder.delete();
            Files.write(userFile.toPath(), userSettings);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            AppContext.setChanged(true);
        }
        assertEquals("new build", got);
        // the older one: nothing downloaded, nothing told
        assertFalse(downloaded.exists());
        assertFalse(log.toString().contains("delayed"), log.toString());
    }
}
