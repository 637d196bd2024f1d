/*
 * Drives PrintPreview through its own handlers on a report built in code, with the SWT display and
 * the main shell set up once for all tests. Each test queues its action with show, which runs it
 * on a timer inside the preview's event loop and then closes the window, so the assertions run
 * after the loop has returned. Native dialogs that would block the action are answered by timers:
 * pressWhile posts a key over and over, and the page-range test reads the open GTK message box
 * before closing it with Escape. Printing goes to a file printer in the temporary folder, and the
 * PDF is read back once its trailer has been written.
 */
package cz.jalrofen.formeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.dialog.ConfigDialog;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.report.PrintJobDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A report the way the report windows build and show it: preview, print to a file printer, CSV export. */
public class PrintPreviewTest {
    @TempDir
    static Path dir;

    static Display display;

    @BeforeAll
    static void start() {
        display = Display.getDefault();
        AppInfo.service = new ConfigStore("sanitka-test");
        AppContext.mainShell = new Shell(display);
    }

    /** A report with one body section per row, each a text field with a CSV line number, as the report windows make them. */
    static ReportDocument report(int rows) {
        ReportDocument doc = new ReportDocument();
        doc.setPath("Test report");
        doc.root = new ItemTree();
        ReportDocument.setStringProperty(doc.root, "class", "Form");
        ReportDocument.setDoubleProperty(doc.root, "width", 180.0);
        // portrait A4, whatever orientation the last printed report left on the printer
        ReportDocument.setIntProperty(doc.root, "print orientation", 1);
        for (String margin : new String[] { "margin left", "margin top", "margin right", "margin bottom" })
            ReportDocument.setDoubleProperty(doc.root, margin, 10.0);
        // Each row i gets a sheet numbered one past the current element count, so 3 rows give
        // sheets 1, 2 and 3; both fields carry line number i, which the CSV test expects to come
        // out as one line per row.
        for (int i = 1; i <= rows; i++) {
            ItemTree sheet = doc.createSheet(doc.getElementCount() + 1);
            ReportDocument.setDoubleProperty(sheet, "height", 10.0);
            ItemTree field = ReportDocument.addElement(sheet, 0, doc.createTextField());
            ReportDocument.setStringProperty(field, "name", "NAZEV");
            ReportDocument.getProperty(field, "text").stringValue = "Řádek " + i;
            ReportDocument.setIntProperty(field, "line number", i);
            ReportDocument.setIntProperty(field, "shrink", 1);
            ItemTree amount = ReportDocument.addElement(sheet, 0, doc.createTextField());
            ReportDocument.setStringProperty(amount, "name", "CASTKA");
            // Written with a space as the thousands separator; the CSV test expects 1234,5 in the
            // file.
            ReportDocument.getProperty(amount, "text").stringValue = "1 234,5";
            ReportDocument.setDoubleProperty(amount, "left", 60.0);
            ReportDocument.setIntProperty(amount, "line number", i);
        }
        return doc;
    }

    /** Runs the preview's event loop; the action runs inside it and the window closes after it. */
    static void show(PrintPreview preview, Runnable action) {
        // The action is queued before open() because open() runs the event loop until the window
        // closes; the finally closes the shell even when the action throws, so the loop always
        // ends and the test cannot hang.
        display.timerExec(300, () -> {
            try {
                action.run();
            } finally {
                preview.shell.close();
            }
        });
        preview.open();
    }

    /** Answers the native dialogs (the export's file name and report, an error box) with a key. */
    static void pressWhile(boolean[] running, char key) {
        // Re-arms itself every 800 ms and posts a key press and release each time until running[0]
        // is cleared, so every native dialog that blocks the action gets an answer; once the flag
        // is false the chain stops at its next tick.
        display.timerExec(800, () -> {
            if (!running[0])
                return;
            for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
                Event event = new Event();
                event.type = type;
                event.keyCode = event.character = key;
                display.post(event);
            }
            pressWhile(running, key);
        });
    }

    /** The file a print job wrote; the file printer finishes writing it from the event loop. */
    public static String printed(File file) throws Exception {
        // Polls for at most 10 seconds, dispatching events meanwhile because the file printer
        // writes from the event loop; if the %%EOF trailer never appears, whatever was read is
        // returned, possibly an empty string.
        long end = System.currentTimeMillis() + 10000;
        String pdf = "";
        while (!pdf.trim().endsWith("%%EOF") && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch())
                Thread.sleep(20);
            // ISO-8859-1 maps each byte to one char, so binary PDF streams read without decoding
            // errors and the page markers can be searched as text.
            pdf = file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1") : "";
        }
        return pdf;
    }

    @Test
    void previewLaysOutPagesAndTurnsThem() {
        PrintPreview preview = new PrintPreview(report(60), "Test report");
        preview.promptOrientation = true;
        preview.printSelectionOnly = true;
        int[] seen = new int[3];
        show(preview, () -> {
            seen[0] = preview.pageCount;
            // Next page moves from page 1 to 2; the toolbar handler is then expected to land on
            // page 3, the last of the three.
            new NextPageHandler(preview).widgetSelected(null);
            seen[1] = preview.currentPage;
            new ToolbarSelectHandler(preview).widgetSelected(null);
            seen[2] = preview.currentPage;
        });
        // 60 sections of 10 mm on A4 less 20 mm of margins: 27 a page
        assertEquals(3, seen[0]);
        assertEquals(2, seen[1]);
        assertEquals(3, seen[2]);
    }

    @Test
    void printWritesEveryPageToTheFilePrinter() throws Exception {
        File out = dir.resolve("report.pdf").toFile();
        // The default printer writes to this file instead of a device; the page-range test sets
        // the same two fields.
        ConfigDialog.defaultPrinter.printToFile = true;
        ConfigDialog.defaultPrinter.fileName = out.getPath();
        PrintPreview preview = new PrintPreview(report(60), "Test report");
        boolean[] running = { true };
        show(preview, () -> {
            // Escape would close an error box, should the print fail; the print dialog ignores it
            pressWhile(running, SWT.ESC);
            // The flag is cleared only after the print call returns, which ends the Escape timer.
            new ShellOpenForwarder(preview).widgetSelected(null);
            running[0] = false;
        });
        String pdf = printed(out);
        assertTrue(pdf.startsWith("%PDF"));
        // The character after /Page must not be s, so the page tree's /Type /Pages object is not
        // counted, only the page objects.
        Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(pdf);
        int pages = 0;
        while (page.find())
            pages++;
        assertEquals(3, pages);
    }

    @Test
    void csvExportWritesOneLinePerRowWithoutDigitGrouping() throws Exception {
        File csv = dir.resolve("report.csv").toFile();
        // The window title is the CSV path, and afterwards the test reads the file back from that
        // same path.
        PrintPreview preview = new PrintPreview(report(3), csv.getPath());
        boolean[] running = { true };
        show(preview, () -> {
            pressWhile(running, SWT.CR);
            new ExportCsvHandler(preview).widgetSelected(null);
            running[0] = false;
        });
        List<String> lines = Files.readAllLines(csv.toPath(), Charset.forName("CP1250"));
        // The first line holds the field names; each row line has its text and the amount with the
        // grouping space gone.
        assertEquals(List.of("NAZEV;CASTKA", "Řádek 1;1234,5", "Řádek 2;1234,5", "Řádek 3;1234,5"), lines);
    }

    /** The message of the message box open now (its title is the box's text), or null. */
    static String messageBoxText() {
        // Walks every toplevel GTK window; the list is freed in the finally whether or not a
        // visible message box is found.
        long list = GTK.gtk_window_list_toplevels();
        try {
            for (int i = 0; i < OS.g_list_length(list); i++) {
                long window = OS.g_list_nth_data(list, i), name = OS.G_OBJECT_TYPE_NAME(window);
                // G_OBJECT_TYPE_NAME returns a native C string, copied out byte by byte using its
                // strlen length.
                byte[] type = new byte[C.strlen(name)];
                C.memmove(type, name, type.length);
                if (!new String(type).equals("GtkMessageDialog") || !GTK.gtk_widget_get_visible(window))
                    continue;
                long[] text = new long[1];
                // The message of an SWT message box is read from the dialog's secondary-text
                // property; g_object_get hands back a copy that the caller must free, hence the
                // g_free after copying.
                OS.g_object_get(window, "secondary-text\0".getBytes(), text, 0);
                byte[] bytes = new byte[C.strlen(text[0])];
                C.memmove(bytes, text[0], bytes.length);
                OS.g_free(text[0]);
                return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
            }
            return null;
        } finally {
            OS.g_list_free(list);
        }
    }

    @Test
    void aPageRangeStartingPastTheLastPageIsRefusedWithItsMessage() {
        File out = dir.resolve("range.pdf").toFile();
        ConfigDialog.defaultPrinter.printToFile = true;
        ConfigDialog.defaultPrinter.fileName = out.getPath();
        PrintPreview preview = new PrintPreview(report(3), "Test report");
        String[] shown = new String[1];
        int[] result = { -1 };
        boolean[] running = { true };
        Runnable[] watch = new Runnable[1];
        // notes the first message box's text, then closes each box with Escape
        watch[0] = () -> {
            String text = messageBoxText();
            if (shown[0] == null)
                shown[0] = text;
            // With no box open nothing is posted, so Escape never reaches the preview itself.
            for (int type : text == null ? new int[0] : new int[] { SWT.KeyDown, SWT.KeyUp }) {
                Event event = new Event();
                event.type = type;
                event.keyCode = event.character = SWT.ESC;
                display.post(event);
            }
            if (running[0])
                display.timerExec(500, watch[0]);
        };
        show(preview, () -> {
            display.timerExec(500, watch[0]);
            // the preview's print job, with a page range (copies 2) from page 5 of a one-page report
            PrintJobDialog job = new PrintJobDialog(preview.shell, preview.document);
            job.copies = 2;
            job.fromPage = 5;
            result[0] = job.runPrint();
            running[0] = false;
        });
        // Result 0, the range message as the first box shown, and no output file: the job stopped
        // before writing anything.
        assertEquals(0, result[0]);
        assertEquals("Stránky k tisku mimo rozsah.", shown[0]);
        assertFalse(out.exists());
    }
}
