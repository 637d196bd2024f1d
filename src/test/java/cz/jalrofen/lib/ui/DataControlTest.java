/*
 * Builds DataControl widgets on a shell that each test gets fresh and disposes after it. The first
 * test checks that setText selects the row whose code column equals the text, or no row, with the
 * other columns kept and a modify event on each call. The second checks that commitText completes
 * typed text from the search items and selects the matching row.
 */
package cz.jalrofen.lib.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DataControlTest {
    private final Shell shell = new Shell(Display.getDefault());

    @AfterEach
    void close() {
        shell.dispose();
    }

    @Test
    void textChoosesTheRowOfItsCodeAndRowsKeepTheirOtherColumns() {
        DataControl insurer = new DataControl(shell, SWT.BORDER);
        insurer.setColumnWidths(new int[] {-1, 200});
        insurer.addItem("111").setText(1, "VZP");
        insurer.addItem("205").setText(1, "CPZP");
        List<String> modified = new ArrayList<>();
        insurer.addModifyListener(e -> modified.add(insurer.getText()));

        insurer.setText("205");
        assertEquals(1, insurer.getSelectionIndex());
        assertEquals("CPZP", insurer.getTable().getItem(1).getText(1));
        insurer.setText("999");
        // 999 matches no code, so the selection drops to -1, but the text is still set and
        // reported to the listener.
        assertEquals(-1, insurer.getSelectionIndex());
        assertEquals(List.of("205", "999"), modified);
    }

    @Test
    void typedTextIsCompletedFromTheSearchItems() {
        DataControl municipality = new DataControl(shell, SWT.BORDER | SWT.VIRTUAL);
        String[] names = {"Benešov", "Brno", "Bruntál"};
        municipality.setItems(names);
        municipality.setAutoComplete(true, names);

        // Lowercase bru completes to Bruntál, not Brno, which does not begin with bru. Matching
        // here ignores case.
        DataControl.commitText(municipality, "bru");
        assertEquals("Bruntál", municipality.getText());
        assertEquals(2, municipality.getSelectionIndex());
        // The selection starts after the three typed characters, leaving the completed remainder
        // selected.
        assertEquals(3, municipality.getSelection().x);
        // indexOf searching from 0 finds Brno at row 1 of the items set above.
        assertEquals(1, municipality.indexOf("Brno", 0));
    }
}
