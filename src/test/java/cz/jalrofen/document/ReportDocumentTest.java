/*
 * Builds a one-sheet form in memory, with root properties of three types and two text fields. It
 * then sets the form's path to a temporary file and loads that same file. The assertions check
 * that the file is a zip holding a data.fe entry. The tree read back must keep the double width, a
 * single sheet, the first field's text and its keep together attributes. The second field must
 * keep its own values.
 */
package cz.jalrofen.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The .fe form format: an edited form is written when another is loaded, and reads back the same. */
class ReportDocumentTest {
    @Test
    void editedFormIsWrittenZippedAndReadsBackWithItsValuesAndAttributes(@TempDir Path dir) throws Exception {
        String file = dir.resolve("form.fe").toString();
        ReportDocument doc = new ReportDocument();
        doc.root = new ItemTree();
        ReportDocument.setStringProperty(doc.root, "class", "Form");
        ReportDocument.setIntProperty(doc.root, "compression", 1);
        ReportDocument.setDoubleProperty(doc.root, "width", 180.5);
        ItemTree sheet = doc.createSheet(1);
        ItemTree field = ReportDocument.addElement(sheet, 0, doc.createTextField());
        ReportDocument.getProperty(field, "text").stringValue = "Příjmení";
        ItemTree second = ReportDocument.addElement(sheet, 0, doc.createTextField());
        ReportDocument.setIntProperty(second, "line number", 7);
        // Nothing else creates the file, so the zip check below passes only if the load with this
        // path first writes the edited form there.
        doc.setPath(file);

        doc.loadFromFile(file);

        try (ZipFile zip = new ZipFile(file)) {
            assertNotNull(zip.getEntry("data.fe"));
        }
        assertEquals(180.5, doc.root.getItem("width").doubleValue);
        assertEquals(1, doc.getElementCount());
        // The sheet is fetched as element 1, the number it was created with. Its two children come
        // back in the order they were added.
        ItemTree back = doc.getElement(1).children.get(0), backSecond = doc.getElement(1).children.get(1);
        assertEquals("Příjmení", back.getItem("text").stringValue);
        // The attributes are never set by the test, so this compares what createTextField gave the
        // field with what the file gave back.
        assertEquals(field.getItem("keep together").attributes, back.getItem("keep together").attributes);
        // the second field shares the item headers of the first and keeps its own values
        assertEquals(7, backSecond.getItem("line number").intValue);
        assertEquals("", backSecond.getItem("text").stringValue);
        assertEquals(back.parent, backSecond.parent);
    }
}
