package cz.jalrofen.formeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.i.AppInfo;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** Page layout rules the preview and the print both rest on. */
class ReportBlockTest {
    static ItemTree section(ReportDocument doc, int type, double height, String flag) {
        ItemTree sheet = doc.createSheet(doc.getElementCount() + 1);
        ReportDocument.setIntProperty(sheet, "type", type);
        ReportDocument.setDoubleProperty(sheet, "height", height);
        if (flag != null)
            ReportDocument.setIntProperty(sheet, flag, 1);
        return sheet;
    }

    @Test
    void sectionsBreakForKeepTogetherNewPageAndOverflowAndEveryPageGetsHeaderAndFooter() {
        AppInfo.service = new ConfigStore("sanitka-test");
        ReportDocument doc = new ReportDocument();
        doc.root = new ItemTree();
        ReportDocument.setDoubleProperty(doc.root, "width", 190.0);
        for (String margin : new String[] { "margin left", "margin top", "margin right", "margin bottom" })
            ReportDocument.setDoubleProperty(doc.root, margin, 10.0);
        section(doc, 0, 20.0, null);
        section(doc, 2, 15.0, null);
        // 297 - 2 * 10 - 20 - 15 = 242 mm of body a page
        ItemTree first = section(doc, 1, 100.0, "keep together");
        ItemTree second = section(doc, 1, 100.0, null);
        ItemTree kept = section(doc, 1, 100.0, "keep together");
        ItemTree fresh = section(doc, 1, 10.0, "new page");
        ItemTree tall = section(doc, 1, 300.0, null);
        ArrayList blocks = new ArrayList();

        int pages = ReportBlock.layoutPages(Display.getDefault(), blocks, doc, 210.0, 297.0, -1, -1, -1, -1, false, new Properties());

        // the tall section fills the rest of page 3 (232 mm) and runs on over page 4
        assertEquals(4, pages);
        int[] headers = new int[pages + 1], footers = new int[pages + 1];
        for (Object o : blocks) {
            ReportBlock block = (ReportBlock) o;
            int type = TypedValue.getNumberOr(block.block.getItem("type"), 1);
            if (type == 0)
                headers[block.page]++;
            if (type == 2)
                footers[block.page]++;
        }
        for (int page = 1; page <= pages; page++) {
            assertEquals(1, headers[page], "header on page " + page);
            assertEquals(1, footers[page], "footer on page " + page);
        }
        assertEquals(1, first.order);
        assertEquals(1, second.order);
        assertEquals(2, kept.order);
        assertEquals(3, fresh.order);
        assertEquals(4, tall.order);
    }
}
