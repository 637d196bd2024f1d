/*
 * Drives a FormWindow on a real SWT shell, with a document built in the test. It calls
 * refreshSheet after the shell is open and sends mouse events at millimetre positions converted to
 * pixels. The first test checks that a click on a text field opens a Text editor, and that
 * hideEditor writes the typed text into the field, marks the window dirty and disposes the editor.
 * It also checks that a click on a label selects nothing. The second test checks that shrinking
 * the shell alone refits the zoomed sheet image inside the window.
 */
package cz.jalrofen.formeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** In-place editing of a form field, as the document editors use the form window. */
class FormWindowTest {
    @Test
    void clickOpensTheFieldEditorAndTypingWritesTheField() {
        Display display = Display.getDefault();
        ReportDocument doc = new ReportDocument();
        doc.root = new ItemTree();
        ReportDocument.setDoubleProperty(doc.root, "width", 210.0);
        ItemTree sheet = doc.createSheet(1);
        ItemTree label = ReportDocument.addElement(sheet, 0, doc.createLabel());
        ReportDocument.setDoubleProperty(label, "top", 40.0);
        ItemTree field = ReportDocument.addElement(sheet, 0, doc.createTextField());
        ReportDocument.setDoubleProperty(field, "left", 20.0);
        ReportDocument.setDoubleProperty(field, "top", 20.0);
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(900, 1200);
        FormWindow form = new FormWindow(shell, doc, 0);
        shell.open();
        // The click positions below read zoom, dpiX, dpiY, offsetX and offsetY, so the sheet is
        // refreshed before they are computed.
        form.refreshSheet();

        Event click = new Event();
        click.button = 1;
        // Pixel = offset + mm × zoom × dpi. The point 45 mm across and 25 mm down lies inside the
        // field placed at left 20 and top 20. For example, at zoom 1 and a dpiX of 4, x is offsetX
        // + 180.
        click.x = form.offsetX + (int) (45 * form.zoom * form.dpiX);
        click.y = form.offsetY + (int) (25 * form.zoom * form.dpiY);
        form.notifyListeners(SWT.MouseDown, click);
        Text editor = (Text) form.editor.widget;
        editor.setText("Novák");
        // hideEditor commits the editor: the assertions after it find the typed text in the
        // field's text item and the editor widget gone.
        form.hideEditor();

        assertEquals("Novák", field.getItem("text").stringValue);
        assertTrue(form.dirty);
        assertNull(form.editor.widget);
        assertTrue(editor.isDisposed());

        // a label is not editable: a click on it opens no editor
        click.y = form.offsetY + (int) (45 * form.zoom * form.dpiY);
        click.x = form.offsetX + (int) (5 * form.zoom * form.dpiX);
        // Cleared first so that the null check below shows that this click selected nothing, not
        // something left over from the first click.
        form.selectedControl = null;
        form.notifyListeners(SWT.MouseDown, click);
        assertNull(form.selectedControl);
        shell.dispose();
    }

    @Test
    void aSmallerWindowShowsTheWholeSheetRedrawnToFit() {
        Display display = Display.getDefault();
        ReportDocument doc = new ReportDocument();
        doc.root = new ItemTree();
        ReportDocument.setDoubleProperty(doc.root, "width", 210.0);
        ReportDocument.setDoubleProperty(doc.createSheet(1), "height", 297.0);
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(900, 1200);
        FormWindow form = new FormWindow(shell, doc, 0);
        shell.open();
        form.refreshSheet();

        // No refresh call follows the resize, so the refit checked below must come from the resize
        // itself.
        shell.setSize(600, 800);

        // the sheet is fitted to the smaller window and drawn whole inside it
        assertTrue(form.offsetX + form.zoomedImage.getBounds().width <= form.getSize().x);
        assertTrue(form.offsetY + form.zoomedImage.getBounds().height <= form.getSize().y);
        shell.dispose();
    }
}
