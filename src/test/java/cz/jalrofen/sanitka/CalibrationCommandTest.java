/*
 * Drives the printer calibration dialog from inside its own event loop: run() queues an action on
 * the display timer and then calls open(), so the action works on the open dialog, and the shell
 * is closed afterwards even if the action throws. The first test prints the test pages into a PDF
 * file, enters a measured portrait frame, and checks the scale and offset stored under the
 * printer's name and orientation. It then reopens the dialog to read the stored values back and
 * cancels. The second expects a printer that is not installed to print nothing and open() to
 * return false.
 */
package cz.jalrofen.sanitka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.formeditor.PrintPreviewTest;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.dialog.ConfigDialog;
import cz.jalrofen.lib.i.AppInfo;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Printer calibration: the test pages go to the printer, the measured frame is stored and read back. */
class CalibrationCommandTest {
    @TempDir
    Path dir;

    /** Opens the calibration dialog, runs the action inside it, and returns what open() returns. */
    static boolean run(CalibrationCommand dialog, Runnable action) {
        // Queued before open() so it runs while the dialog is up; the finally closes the shell
        // whatever the action does, giving open() a way to return.
        Display.getDefault().timerExec(300, () -> {
            try {
                action.run();
            } finally {
                // The action may already have closed the dialog, and closing a disposed shell
                // would throw.
                if (!dialog.shell.isDisposed())
                    dialog.shell.close();
            }
        });
        return dialog.open();
    }

    @Test
    void testPagesPrintAndMeasuredFrameBecomesThePrinterTransform() throws Exception {
        Display display = Display.getDefault();
        AppInfo.service = new ConfigStore("sanitka-test");
        Shell main = new Shell(display);
        PrinterData printer = ConfigDialog.defaultPrinter;
        // Printing to a file lets the test check the output for a PDF header instead of needing
        // paper.
        printer.printToFile = true;
        printer.fileName = dir.resolve("test-page.pdf").toString();
        CalibrationCommand dialog = new CalibrationCommand(main);

        assertTrue(run(dialog, () -> {
            dialog.copiesGroup.notifyListeners(SWT.Selection, new Event());
            // portrait: the frame printed at 20 mm measures 21 mm from the edge and 168 mm wide
            dialog.leftMarginField.setText("21");
            dialog.topMarginField.setText("168");
            dialog.contentGroup.notifyListeners(SWT.Selection, new Event());
        }));
        assertTrue(PrintPreviewTest.printed(Path.of(printer.fileName).toFile()).startsWith("%PDF"));
        String portrait = printer.name + ".portrait";
        // The asserts imply a reference frame 170 mm wide at 20 mm: the scale is 170 / 168 ≈
        // 1.0119 and the offset 20 − 21 × 170 / 168 = 20 − 21.25 = −1.25 mm.
        assertEquals(170.0 / 168.0, AppInfo.getPrinterScaleX(portrait), 1e-9);
        assertEquals(20.0 - 21.0 * 170.0 / 168.0, AppInfo.getPrinterOffsetX(portrait), 1e-9);
        // untouched fields keep the reference frame, so landscape stays as printed
        assertEquals(1.0, AppInfo.getPrinterScaleY(printer.name + ".landscape"), 1e-9);

        // reopened, the dialog shows the stored measurements; cancel keeps them
        CalibrationCommand again = new CalibrationCommand(main);
        String[] shown = new String[2];
        boolean saved = run(again, () -> {
            shown[0] = again.leftMarginField.getText();
            shown[1] = again.topMarginField.getText();
            again.marginGroup.notifyListeners(SWT.Selection, new Event());
        });
        assertEquals(false, saved);
        assertEquals("21.0", shown[0]);
        assertEquals("168.0", shown[1]);
        main.dispose();
    }

    @Test
    void testPagesForAPrinterThatIsNotInstalledPrintNothingAndTheDialogGoesOn() {
        AppInfo.service = new ConfigStore("sanitka-test");
        Shell main = new Shell(Display.getDefault());
        CalibrationCommand dialog = new CalibrationCommand(main);

        assertEquals(false, run(dialog, () -> {
            dialog.settings.setText("Tiskárna, která tu není");
            dialog.copiesGroup.notifyListeners(SWT.Selection, new Event());
        }));
        main.dispose();
    }
}
