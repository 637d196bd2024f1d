/*
 * Exercises ReportBlock.layoutPages on documents built from typed sections, on an A4 page of 210 ×
 * 297 mm with 10 mm margins. The tests check the page count and each body section's order, the
 * page it starts on. They also check that every page gets exactly one section of type 0 and one of
 * type 2. A third test lays out a preview report on the display and paints its blocks at two
 * zooms. It measures the painted text height from the dark pixels.
 */
package cz.jalrofen.formeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.i.AppInfo;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** Page layout rules the preview and the print both rest on. */
class ReportBlockTest {
    /**
     * Numbers each new sheet after the existing elements, so sections are numbered 1, 2, 3 in call
     * order. A non-null flag is set to 1 on the sheet.
     */
    static ItemTree section(ReportDocument doc, int type, double height, String flag) {
        ItemTree sheet = doc.createSheet(doc.getElementCount() + 1);
        ReportDocument.setIntProperty(sheet, "type", type);
        ReportDocument.setDoubleProperty(sheet, "height", height);
        if (flag != null)
            ReportDocument.setIntProperty(sheet, flag, 1);
        return sheet;
    }

    /** A document 190 mm wide with margins of 10 mm all round. */
    static ReportDocument a4WithMarginsOf10() {
        // AppInfo.service is a static shared by every test here, so each document builder resets
        // it to a fresh store under a test key.
        AppInfo.service = new ConfigStore("sanitka-test");
        ReportDocument doc = new ReportDocument();
        doc.root = new ItemTree();
        ReportDocument.setDoubleProperty(doc.root, "width", 190.0);
        for (String margin : new String[] { "margin left", "margin top", "margin right", "margin bottom" })
            ReportDocument.setDoubleProperty(doc.root, margin, 10.0);
        return doc;
    }

    @Test
    void sectionsBreakForKeepTogetherNewPageAndOverflowAndEveryPageGetsHeaderAndFooter() {
        ReportDocument doc = a4WithMarginsOf10();
        section(doc, 0, 20.0, null);
        section(doc, 2, 15.0, null);
        // 297 - 2 * 10 - 20 - 15 = 242 mm of body a page
        ItemTree first = section(doc, 1, 100.0, "keep together");
        ItemTree second = section(doc, 1, 100.0, null);
        ItemTree kept = section(doc, 1, 100.0, "keep together");
        // Trace at 242 mm a page: first and second take 200 mm of page 1. Kept is marked keep
        // together and needs 100 mm with only 42 left, so it moves to page 2. Fresh forces page 3,
        // and tall then takes the remaining 232 mm there and its last 68 mm on page 4.
        ItemTree fresh = section(doc, 1, 10.0, "new page");
        ItemTree tall = section(doc, 1, 300.0, null);
        ArrayList blocks = new ArrayList();

        int pages = ReportBlock.layoutPages(Display.getDefault(), blocks, doc, 210.0, 297.0, -1, -1, -1, -1, false, new Properties());

        // the tall section fills the rest of page 3 (232 mm) and runs on over page 4
        assertEquals(4, pages);
        // Sized pages + 1 so that they can be indexed directly by the 1-based page of each block.
        int[] headers = new int[pages + 1], footers = new int[pages + 1];
        for (Object o : blocks) {
            ReportBlock block = (ReportBlock) o;
            // A sheet without a type item counts as type 1, so only sections typed 0 or 2 are
            // tallied.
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
        // Second shares page 1 because it fits in the 142 mm left there and has no flag forcing a
        // move.
        assertEquals(1, second.order);
        assertEquals(2, kept.order);
        assertEquals(3, fresh.order);
        assertEquals(4, tall.order);
    }

    @Test
    void aSectionTallerThanTwoPagesRunsOnOverEveryPageItNeeds() {
        ReportDocument doc = a4WithMarginsOf10();
        // 277 mm of body a page: 277 + 277 + 277 + 169
        section(doc, 1, 1000.0, null);
        ItemTree next = section(doc, 1, 10.0, null);

        int pages = ReportBlock.layoutPages(Display.getDefault(), new ArrayList(), doc, 210.0, 297.0, -1, -1, -1, -1, false, new Properties());

        // 1000 mm needs three full 277 mm pages plus 169 mm on page 4. The 10 mm section after it
        // fits in page 4's remaining 108 mm.
        assertEquals(4, pages);
        assertEquals(4, next.order);
    }

    @Test
    void thePreviewsTextShrinksWithItsZoom() {
        AppInfo.service = new ConfigStore("sanitka-test");
        // laid out on the display, as the print preview lays a report out
        ArrayList blocks = new ArrayList();
        ReportBlock.layoutPages(Display.getDefault(), blocks, PrintPreviewTest.report(1), 210.0, 297.0, -1, -1, -1, -1, false, new Properties());

        int full = textHeight(blocks, 1.0);
        assertTrue(full > 5, "no text painted");
        // Halving the zoom should halve the inked height. The 2-pixel tolerance absorbs rounding
        // of scaled font sizes.
        assertEquals(full / 2.0, textHeight(blocks, 0.5), 2.0);
    }

    /** the height in pixels of the text that the blocks paint at the zoom, as the preview paints its page */
    static int textHeight(ArrayList blocks, double zoom) {
        // Pixels per millimetre at the zoom, from 25.4 mm to the inch. At 96 dpi and zoom 1 the
        // page image is 793 × 1122 px.
        double scale = zoom * Display.getDefault().getDPI().y / 25.4;
        Image page = new Image(Display.getDefault(), (int) (210 * scale), (int) (297 * scale));
        GC gc = new GC(page);
        gc.setBackground(Display.getDefault().getSystemColor(1));
        gc.fillRectangle(page.getBounds());
        for (Object block : blocks)
            ((ReportBlock) block).paint(gc, 0.0, 0.0, scale, scale, false);
        gc.dispose();
        ImageData data = page.getImageData();
        page.dispose();
        int top = -1, bottom = -1;
        for (int y = 0; y < data.height; y++)
            for (int x = 0; x < data.width; x++)
                if (data.palette.getRGB(data.getPixel(x, y)).red < 128) {
                    if (top < 0) top = y;
                    bottom = y;
                }
        // With no ink both values stay -1 and the height is 0, which the caller's check that the
        // height exceeds 5 rejects.
        return bottom - top;
    }
}
