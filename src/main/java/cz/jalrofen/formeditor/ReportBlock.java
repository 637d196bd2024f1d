/*
 * Splits a report document's bands into page-sized slices and paints them through SWT, measuring
 * in document units converted from pixels at 25.4 per inch. layoutPages first sizes every child
 * item with readBlockStyle, which for shrinking or stretching items breaks their text with
 * parseHtml and layoutLines. It then stacks the body bands, splits overflowing ones across pages
 * and inserts header and footer copies per page into a caller-owned list of ReportBlock objects.
 * paint sets the offsets and scales that xOf, yOf, pixelX and pixelY read, then paints each child
 * through paintBlock, whose text goes through drawText, which repeats the same parse and layout.
 * Fonts live in a static cache shared by every instance and by the static measuring code.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.dialog.ConfigDialog;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.TextRenderer;
import cz.jalrofen.sanitka.AppContext;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Each instance is one page's slice of a band ItemTree: its page number, where on the page it
 * starts and how tall it is, plus the drawing state paint sets up for it. layoutPages makes
 * several instances for one band when it splits it, and one header and one footer copy per page.
 */
public final class ReportBlock {
    // Styly car SWT podle hodnoty "line style" / "border style"
    private static int[] LINE_STYLES = { 1, 2, 3, 4, 5 };
    /**
     * Read once at class load from the default Display; the static measuring code divides pixel
     * extents by it, e.g. a 10 px extent at 96 dpi gives 25.4*10/96 ≈ 2.65 units.
     */
    private static org.eclipse.swt.graphics.Point screenDpi = org.eclipse.swt.widgets.Display.getDefault().getDPI();
    /**
     * Fallback for a missing "indentation" item; parseHtml and layoutLines take it off both sides
     * of the text width.
     */
    private static double DEFAULT_INDENT = 1.0;
    /**
     * Padding above and below text: readBlockStyle adds it twice to a measured text height, and
     * drawText uses it as the top offset of top-aligned text.
     */
    private static double LINE_GAP = 0.4;

    /**
     * Band this slice paints; clearBlocks sets it to null when a layout is discarded.
     */
    public ItemTree block = null;
    /**
     * Page number from layoutPages, whose counter starts at 1; layoutPages also copies it into
     * block.order.
     */
    public int page = 0;
    /**
     * layoutPages passes the split offset (how far into the band this slice begins) as originX and
     * the slice's top on the page below the header as originY; paint subtracts the first and adds
     * the second when it builds offsetY.
     */
    double originX = 0.0,
           originY = 0.0;
    /**
     * Height of the slice; layoutPages trims it to the space left on a page when the band
     * overflows.
     */
    private double remaining = 0.0;
    /**
     * Device that fonts and colours are made on; drawText sizes its fonts for it.
     */
    org.eclipse.swt.graphics.Device gc = null;
    /**
     * False when the device is the display: drawText then rescales font heights by the zoom, and
     * font cache keys are built with this flag.
     */
    public boolean ownsGc = true;
    /**
     * These flags let a caller hide groups: drawChecks gates Check box, Combo box and Text field
     * items, drawBackgrounds gates items with "list background" set and the band background,
     * drawBorders gates the remaining items.
     */
    public boolean drawChecks = true;
    public boolean drawBackgrounds = true;
    public boolean drawBorders = true;
    /**
     * paint skips the child identical to this one by reference.
     */
    public ItemTree skipBlock = null;
    /**
     * layoutPages fills these with the left margin (shiftX), top margin (centerX), content right
     * edge (marginTop) and content bottom edge (centerY); its vertical centering pass overwrites
     * centerX and centerY. paint adds shiftX and centerX into its offsets. fullWidth receives the
     * document width.
     */
    public double shiftX = 0.0,
                  centerX = 0.0,
                  marginTop = 0.0,
                  centerY = 0.0,
                  fullWidth = 0.0;
    /**
     * contentWidth -1 means unset, and paint then takes the parent's width; blockTop and
     * blockHeight bound the vertical clip and stay at 0 and 9999 for header and footer copies, for
     * which layoutPages sets neither.
     */
    private double contentWidth = -1.0,
                   blockTop = 0.0,
                   blockHeight = 9999.0;
    /**
     * textX and textY hold the band's "left" and "top" values from layoutPages; the offset and
     * scale pairs are rewritten by each paint call and read by xOf and yOf.
     */
    double textX = 0.0,
           textY = 0.0,
           offsetX = 0.0,
           offsetY = 0.0,
           scaleX = 1.0,
           scaleY = 1.0;
    /**
     * Final mapping to device pixels, applied by pixelX and pixelY after xOf and yOf; the caller
     * sets these.
     */
    public double pixelOffsetX = 0.0,
                  pixelOffsetY = 0.0,
                  zoomX = 1.0,
                  zoomY = 1.0;
    /**
     * Handed on to parseHtml by drawText.
     */
    public Properties properties = null;
    /**
     * Static, so shared by every instance and every device; a font stored here is reused until
     * disposed, and releaseFont leaves it alone.
     */
    private static Hashtable fontCache = new Hashtable();

    /**
     * Stores the layout values as given; a null or Display device is replaced by the default
     * display with ownsGc false.
     */
    public ReportBlock(org.eclipse.swt.graphics.Device gc, ItemTree block, int page, double originX, double originY, double remaining, double shiftX, double centerX, double marginTop, double centerY){
        this.block = block;
        this.page = page;
        this.originX = originX;
        this.originY = originY;
        this.remaining = remaining;
        this.shiftX = shiftX;
        this.centerX = centerX;
        this.marginTop = marginTop;
        this.centerY = centerY;
        this.gc = gc;
        // The print preview lays its blocks out on the display: the same shared device, whose
        // fonts drawText scales with the zoom.
        if(this.gc==null || this.gc instanceof org.eclipse.swt.widgets.Display){ this.gc = org.eclipse.swt.widgets.Display.getDefault(); ownsGc = false; }
    };

    /**
     * Fills one child item's bounds and visibility in place: boundLeft and boundTop from "left"
     * and "top", boundRight holding the width and boundBottom the height. Each read sits in its
     * own try, so a missing or wrong-typed item keeps the default (0, 0, width 1, height 1). good
     * is true when layoutPages was given a device. With "shrink" or "stretch" set, the height is
     * recomputed from the laid-out text, or fixed for a check box.
     */
    private static void readBlockStyle(ItemTree block, double w, boolean good, Properties props){
        block.boundTop = 0.0;
        block.boundLeft = 0.0;
        block.boundBottom = 1.0;
        block.boundRight = 1.0;
        try{
        	block.boundLeft = block.getItem("left").doubleValue;
        }catch(Exception ex){
        }
        try{
        	block.boundTop = block.getItem("top").doubleValue;
        }catch(Exception ex){
        }
        try{
            block.boundRight = block.getItem("width").doubleValue;
        }catch(Exception ex){
        }
        try{
            block.boundBottom = block.getItem("height").doubleValue;
        }catch(Exception ex){
        }
        boolean shrink = false;
        try{
            shrink = block.getItem("shrink").intValue!=0;
        }catch(Exception ex){
        }
        boolean stretch = false;
        try{
            stretch = block.getItem("stretch").intValue!=0;
        }catch(Exception ex){
        }
        boolean fitWidth = false;
        try{
            fitWidth = block.getItem("fit width").intValue!=0;
        }catch(Exception ex){
        }
        int visibility = 0;
        try{
            visibility = block.getItem("visible").intValue;
        }catch(Exception ex){
        }
        // "visible" 1 hides the item when good is true, 2 when it is false, 3 in both cases; a
        // hidden item gets height 0 so it does not push the band's measured height down.
        if((visibility==1 || visibility==3) && good){
            block.boundBottom = 0.0;
            block.visible = false;
        }else
        if((visibility==2 || visibility==3) && good==false){
            block.boundBottom = 0.0;
            block.visible = false;
        }else{
            block.visible = true;
            // Stretches to the right edge of the given width, e.g. w 170 with left 20 gives width
            // 150.
            if(fitWidth)
                block.boundRight = w - block.boundLeft;
            if(shrink || stretch){
                // h starts at the configured height, so an item with no text that is not a check
                // box leaves shrink and stretch nothing to change.
                double h = block.boundBottom,
                       availw = block.boundRight;
                String txt = TypedValue.getText(block.getItem("text"));
                if(txt.length()>0){
                    int align = TypedValue.getNumberOr(block.getItem("text align"), 0);
                    int maxChars = TypedValue.getNumberOr(block.getItem("characters per line"), (int)-1);
                    TypedValue font = block.getItem("font");
                    int type = TypedValue.getNumberOr(block.getItem("break"), 1);
                    double indent = TypedValue.getDoubleOr(block.getItem("indentation"), DEFAULT_INDENT);
                    // The border counts only for solid style 0 and a colour in 0 to 0xffffff, as
                    // in paintBlock; otherwise its width is taken as 0.
                    double borderWidth = TypedValue.getDouble(block.getItem("border width"));
                    int z = TypedValue.getNumber(block.getItem("border style"));
                    if(z!=0) borderWidth = 0.0;
                    z = TypedValue.getNumberOr(block.getItem("border color"), -1);
                    if(z<0 || z>0xffffff) borderWidth = 0.0;
                    int hlineCount = TypedValue.getNumberOr(block.getItem("number of lines"), -5);
                    // A count of 0 becomes -1 so the division below never divides by zero. With
                    // the default -5 the quotient is negative, which parseHtml reads as "use each
                    // run's own text height"; height 20, no border and 4 lines give (20 - 0.8)/4 =
                    // 4.8 per line.
                    if(hlineCount==0) hlineCount = -1;
                    org.eclipse.swt.graphics.FontData[] fontStyles = font.items;
                    double lineDistance = TypedValue.getDoubleOr(block.getItem("line distance"), Math.max(0.0,block.boundBottom - borderWidth*2 - 2*LINE_GAP)/hlineCount);
                    double characterSpacing = TypedValue.getDoubleOr(block.getItem("character spacing"), 0.0);
                    // Measures with the display font; passing null skips the total width output.
                    // The text height from layoutLines plus both borders and both gaps is the
                    // height the item needs.
                    ArrayList list = parseHtml( txt, type, availw, fontStyles, null, indent, props, lineDistance, characterSpacing);
                    h = layoutLines(list, align, type, maxChars, block.boundLeft, block.boundTop, block.boundRight, indent);
                    h += (borderWidth*2 + 2*LINE_GAP);
                }
                // A check box needs 4 times its image zoom for image type 0, else 4, replacing any
                // text height.
                if(block.getItem("class").stringValue.equalsIgnoreCase("Check box")){
                    int type = TypedValue.getNumberOr(block.getItem("type"), 2);
                    double zoom_ = TypedValue.getDouble(block.getItem("image zoom"));
                    if(type!=0) zoom_ = 1.0;
                    h = zoom_ * 4.0;
                }
                // shrink only lowers the height to h and stretch only raises it; with both set the
                // item ends at exactly h.
                if(shrink) block.boundBottom = Math.min(block.boundBottom, h);
                if(stretch) block.boundBottom = Math.max(block.boundBottom, h);
            }
        }
    };

    // Rozlozi bloky do stranek zadane sirky a vysky.
    public static int layoutPages( org.eclipse.swt.graphics.Device gc, ArrayList list, ReportDocument doc,
                                   double pageWidth, double pageHeight, double leftMargin, double topMargin, double rightMargin, double bottomMargin, boolean good, Properties props){
            // Fills the caller's list with slices for every page and returns the last page number,
            // which stays 1 when there are no body bands. Portrait orientation of the default
            // printer centres a narrower document horizontally; otherwise, when good is true, the
            // body slices of each finished page are centred vertically through centerX and
            // centerY.
            boolean centered = ConfigDialog.defaultPrinter.orientation == org.eclipse.swt.printing.PrinterData.PORTRAIT;
            int page = 1;
            boolean newPageFlag = false;
            double remaining = 0.0;
            // Old entries drop their band references before the list is emptied.
            clearBlocks(list);
            // A negative argument means take the document's own margin, falling back to 0 when the
            // root has none.
            if(leftMargin<0.0){
                leftMargin = 0.0;
                try{ leftMargin = doc.root.getItem("margin left").doubleValue; }catch(Exception e){}
            }
            if(topMargin<0.0){
                topMargin = 0.0;
                try{ topMargin = doc.root.getItem("margin top").doubleValue; }catch(Exception e){}
            }
            if(rightMargin<0.0){
                rightMargin = 0.0;
                try{ rightMargin = doc.root.getItem("margin right").doubleValue; }catch(Exception e){}
            }
            if(bottomMargin<0.0){
                bottomMargin = 0.0;
                try{ bottomMargin = doc.root.getItem("margin bottom").doubleValue; }catch(Exception e){}
            }
            // Clamps keep at least 10 units of page: on a 210 wide page a left margin of 205
            // becomes 200, and a right margin over 10 is then cut to 10.
            if(leftMargin>pageWidth-10.0) leftMargin = pageWidth-10.0;
            if(leftMargin+rightMargin>pageWidth) rightMargin = pageWidth-leftMargin;
            if(topMargin>pageHeight-10.0) topMargin = pageHeight-10.0;
            if(topMargin+bottomMargin>pageHeight) bottomMargin = pageHeight-topMargin;
            // myWidth and myHeight are the right and bottom content edges, fullWidth and
            // fullHeight the content size; a 210 by 297 page with margins 20, 15, 20, 15 gives
            // edges 190 and 282 and content 170 by 267.
            double myWidth = pageWidth - rightMargin;
            double myHeight = pageHeight - bottomMargin;
            double fullWidth = myWidth - leftMargin;
            double fullHeight = myHeight - topMargin;
            // UI: hlavni sirka dokumentu
            double maxw = fullWidth;
            // The document width defaults to the content width; a root "fit width" above 0 forces
            // the content width.
            try{ maxw = doc.root.getItem("width").doubleValue; }catch(Exception e){}
            int fitWidth = 0;
            try{ fitWidth = doc.root.getItem("fit width").intValue; }catch(Exception e){}
            if(fitWidth>0) maxw = fullWidth;
            // Centering a narrower document: page 210 and maxw 150 give fullWidth 150, leftMargin
            // 30 and right edge 180.
            if(good && centered && pageWidth>maxw){
                fullWidth = maxw;
                leftMargin = (pageWidth - fullWidth) / 2;
                myWidth = leftMargin + fullWidth;
            }
            ItemTree headerBlock = null;
            double extraTop = 0.0;
            ItemTree footerBlock = null;
            double extraBottom = 0.0;
            // First pass over elements 1 to getElementCount, sizing only non-body bands; type 0 is
            // a header and type 2 a footer, and only the first of each kind is repeated on pages.
            // Elements without a type count as body (1) and are skipped here.
            for(int i=1; i<=doc.getElementCount(); i++){
                ItemTree e = doc.getElement(i);
                boolean shrink = false;
                try{
                    shrink = e.getItem("shrink").intValue!=0;
                }catch(Exception ex){
                }
                boolean stretch = false;
                try{
                    stretch = e.getItem("stretch").intValue!=0;
                }catch(Exception ex){
                }
                int type = TypedValue.getNumberOr(e.getItem("type"), 1);
                if(type==1) continue;
                double h = 0.0;
                try{
                    h = e.getItem("height").doubleValue;
                }catch(Exception ex){ }
                double realHeight = 1.0;
                // Band height grows to the lowest child bottom (top plus height), starting from 1.
                // Clearing enabled keeps paintBlock from drawing a selection outline for the
                // child.
                for(int j=0; j<e.children.size(); j++){
                    ItemTree e2 = (ItemTree)e.children.get(j);
                    e2.enabled = false;
                    readBlockStyle(e2, fullWidth, gc!=null, props);
                    if(realHeight<e2.boundTop + e2.boundBottom)
                        realHeight = e2.boundTop + e2.boundBottom;
                }
                // The band's configured height is compared with its children's extent by the same
                // shrink and stretch rule readBlockStyle uses for items.
                if(shrink) h = Math.min(h, realHeight);
                if(stretch) h = Math.max(h, realHeight);
                e.boundBottom = h;
                double myw = maxw;
                int fit = 0;
                try{
                    fit = e.getItem("fit width").intValue;
                }catch(Exception ex){
                }
                // Band width is the content width when "fit width" is set, else the document
                // width, capped at the document width either way.
                if(fit>0) myw = fullWidth;
                if(myw>maxw) myw = maxw;
                e.boundRight = myw;
                // Ulozim si headery a footery pro kazdou stranku
                if(type==0 && headerBlock==null){
                    headerBlock = e;
                    extraTop = h;
                }
                if(type==2 && footerBlock==null){
                    footerBlock = e;
                    extraBottom = h;
                }
            }
            // realHeight is the body space per page and realBoundingHeight the page height less
            // header and footer, used for centering; 267 of content with header 20 and footer 10
            // leaves 237 of body.
            double realHeight = fullHeight - (extraTop + extraBottom);
            double realBoundingHeight = pageHeight - (extraTop + extraBottom);
            // Second pass places body bands in document order; remaining is how much of the
            // current page's body space is already used.
            for(int i=1; i<=doc.getElementCount(); i++){
                ItemTree e = doc.getElement(i);
                double splitOffset = 0.0;
                double h = 0.0;
                boolean shrink = false;
                try{
                    shrink = e.getItem("shrink").intValue!=0;
                }catch(Exception ex){
                }
                boolean stretch = false;
                try{
                    stretch = e.getItem("stretch").intValue!=0;
                }catch(Exception ex){
                }
                int type = TypedValue.getNumberOr(e.getItem("type"), 1);
                if(type!=1) continue;
                try{
                    h = e.getItem("height").doubleValue;
                }catch(Exception ex){
                }
                double realHeight2 = 1.0;
                for(int j=0; j<e.children.size(); j++){
                    ItemTree e2 = (ItemTree)e.children.get(j);
                    e2.enabled = false;
                    readBlockStyle(e2, fullWidth, gc!=null, props);
                    if(realHeight2<e2.boundTop + e2.boundBottom)
                        realHeight2 = e2.boundTop + e2.boundBottom;
                }
                if(shrink) h = Math.min(h, realHeight2);
                if(stretch) h = Math.max(h, realHeight2);
                e.boundBottom = h;
                // right takes the band's "left" value and top its "top" value floored at 0; bottom
                // is the vertical space the band needs, including that top gap.
                double top = 0.0;
                double right = 0.0;
                try{
                    right = e.getItem("left").doubleValue;
                }catch(Exception ex){
                }
                try{
                    top = e.getItem("top").doubleValue;
                }catch(Exception ex){
                }
                if(top<0.0) top = 0.0;
                double bottom = h + top;
                // UI: nastavim maximalni sirku obsahu
                double myw = maxw;
                int fit = 0;
                try{
                    fit = e.getItem("fit width").intValue;
                }catch(Exception ex){
                }
                if(fit>0) myw = fullWidth;
                if(myw>maxw) myw = maxw;
                e.boundRight = myw;
                // UI: vlozim novou stranku
                newPageFlag = false;
                try{
                    fit = e.getItem("new page").intValue;
                    if(fit>0 && remaining>0.0)
                        newPageFlag = true;
                }catch(Exception ex){
                }
                if(newPageFlag){
                    // Centering a finished page: with 237 available and 137 used, top1 = 50 and
                    // newTop = 187, stored in every slice of that page whose band lacks "enable
                    // center".
                    if(good && !centered && realBoundingHeight>remaining){
                        double top1 = (realBoundingHeight - remaining) / 2;
                        double newTop = top1 + remaining;
                        for(int i2=0; i2<list.size(); i2++){
                            ReportBlock pb = (ReportBlock)list.get(i2);
                            if(TypedValue.getNumberOr(pb.block.getItem("enable center"), 0)!=0) continue;
                            if(pb.page==page){
                                pb.centerX = top1;
                                pb.centerY = newTop;
                            }
                        }
                    }
                    remaining = 0.0;
                    page++;
                }
                // "keep together" moves the whole band to the next page when it would not fit
                // after what is already placed, e.g. 200 used plus 50 needed exceeds 237.
                if(remaining>0.0){
                    fit = 0;
                    try{
                        fit = e.getItem("keep together").intValue;
                    }catch(Exception ex){
                    }
                    if(fit>0 && remaining + bottom>realHeight){
                        if(good && !centered && realBoundingHeight>remaining){
                            double top1 = (realBoundingHeight - remaining) / 2;
                            double newTop = top1 + remaining;
                            for(int i2=0; i2<list.size(); i2++){
                                ReportBlock pb = (ReportBlock)list.get(i2);
                                if(TypedValue.getNumberOr(pb.block.getItem("type"), 1)!=1) continue;
                                if(pb.page==page){
                                    pb.centerX = top1;
                                    pb.centerY = newTop;
                                }
                            }
                        }
                        remaining = 0.0;
                        page++;
                    }
                }
                // originX is 0 because this slice starts at the band's top; originY places it
                // below the used space and the header.
                ReportBlock rb = new ReportBlock( gc, e,page, 0.0, remaining + extraTop, bottom, leftMargin, topMargin, myWidth, myHeight);
                rb.properties = props;
                rb.fullWidth = maxw;
                rb.contentWidth = myw;
                rb.textX = right;
                rb.textY = top;
                // blockTop and blockHeight give paint the body strip between header and footer to
                // clip to.
                rb.blockTop = topMargin + extraTop;
                rb.blockHeight = realHeight;
                list.add(rb);
                // Zbytek pretekci nechavam na nasledujici strance
                while( remaining + rb.remaining>realHeight ){
                    rb.remaining = realHeight - remaining;
                    splitOffset += rb.remaining;
                    bottom -= rb.remaining;
                    remaining = 0.0;  page++;
                    rb = new ReportBlock( gc, e, page, splitOffset, extraTop + 0.0, bottom, leftMargin, topMargin, myWidth, myHeight);
                    rb.properties = props;
                    rb.fullWidth = maxw;
                    rb.contentWidth = myw;
                    rb.textX = right;
                    rb.textY = top;
                    rb.blockTop = topMargin + extraTop;
                    rb.blockHeight = realHeight;
                    list.add(rb);
                }
                // The last slice's height counts toward the page it ends on.
                remaining += rb.remaining;
            }
            // The last page gets the same vertical centering, here limited to body bands without
            // "enable center".
            if(good && !centered && realBoundingHeight>remaining){
                double top1 = (realBoundingHeight - remaining) / 2;
                double newTop = top1 + remaining;
                for(int i2=0; i2<list.size(); i2++){
                    ReportBlock pb = (ReportBlock)list.get(i2);
                    if(TypedValue.getNumberOr(pb.block.getItem("type"), 1)!=1) continue;
                    if(TypedValue.getNumberOr(pb.block.getItem("enable center"), 0)!=0) continue;
                    if(pb.page==page){
                        pb.centerX = top1;
                        pb.centerY = newTop;
                    }
                }
            }
            // At the first body slice of each new page a header copy is inserted before it; the
            // inner while then advances i2 over that page's following entries, and the footer copy
            // goes in at i2-1. Copies have types other than 1, so this loop passes over them. For
            // [A on page 1, B on page 2] the list becomes [header, A, footer, B] before page 2 is
            // handled.
            for(int i2=0, currpage=0; i2<list.size();){
                ReportBlock pb = (ReportBlock)list.get(i2++);
                if(TypedValue.getNumberOr(pb.block.getItem("type"), 1)!=1) continue;
                if(pb.page!=currpage){
                    currpage = pb.page;
                    // Na kazdou stranku vlozim kopii headeru a footeru
                    double hBoundRight = 0.0,
                           hBoundTop = 0.0;
                    // Without a header the null dereference is caught and both values stay 0.
                    try{ hBoundRight = headerBlock.getItem("left").doubleValue; }catch(Exception e){}
                    try{ hBoundTop = headerBlock.getItem("top").doubleValue; }catch(Exception e){}
                    if(hBoundTop<0.0) hBoundTop = 0.0;
                    if(headerBlock!=null){
                        // A header copy sits at the top of the content area (originY 0) with the
                        // header height as its slice height.
                        ReportBlock e = new ReportBlock( gc, headerBlock, currpage, 0.0, 0.0, extraTop, leftMargin, topMargin, myWidth, myHeight);
                        e.properties = props;
                        e.fullWidth = maxw;
                        e.contentWidth = headerBlock.boundRight;
                        e.textX = hBoundRight;
                        e.textY = hBoundTop;
                        list.add(i2-1, e);
                    }
                    double fBoundRight = 0.0,
                           fBoundTop = 0.0;
                    while(i2<list.size() && ((ReportBlock)list.get(i2++)).page==currpage){}
                    try{ fBoundRight = footerBlock.getItem("left").doubleValue; }catch(Exception e){}
                    try{ fBoundTop = footerBlock.getItem("top").doubleValue; }catch(Exception e){}
                    if(fBoundTop<0.0) fBoundTop = 0.0;
                    if(footerBlock!=null){
                        // The footer's originY puts it at the bottom of the content: myHeight 282,
                        // topMargin 15 and footer height 10 give 257, which paint raises by
                        // centerX, the top margin, to 272.
                        ReportBlock e = new ReportBlock( gc, footerBlock, currpage, 0.0, myHeight - topMargin - extraBottom, extraBottom, leftMargin, topMargin, myWidth, myHeight);
                        e.properties = props;
                        e.fullWidth = maxw;
                        e.contentWidth = footerBlock.boundRight;
                        e.textX = fBoundRight;
                        e.textY = fBoundTop;
                        list.add(i2-1, e);
                    }
                }
            }
            // A band with several slices ends with order equal to the page of its last entry in
            // the list.
            for(int i2=0; i2<list.size(); i2++){
                ReportBlock pb = (ReportBlock)list.get(i2);
                pb.block.order = pb.page;
            }
            return page;
    }

    /**
     * Drops each entry's band reference and then empties the list; a null list is ignored.
     */
    public static void clearBlocks(ArrayList pageList){
        if(pageList!=null){
            for(int i=0; i<pageList.size(); i++){
                ReportBlock b = (ReportBlock)pageList.get(i);
                b.block = null;
            }
            pageList.clear();
        }
    }

    /**
     * Splits a 0xRRGGBB value, e.g. 0x336699 gives red 51, green 102 and blue 153; each call makes
     * a new Color resource.
     */
    private org.eclipse.swt.graphics.Color createColor(int color){
        return new org.eclipse.swt.graphics.Color(gc, (color/0x10000)&0xff, (color/0x100)&0xff, color&0xff );
    }

    /**
     * Document units to scaled units, e.g. offsetX 20, x 10 and scaleX 2 give 60; pixelX then maps
     * that to device pixels.
     */
    final double xOf(double x){ return (offsetX + x)*scaleX; }
    
    final double yOf(double y){ return (offsetY + y)*scaleY; }

    /**
     * The pixel offset is multiplied by scale but x only by zoom, so x is expected already scaled
     * by xOf; pixelOffsetX 5, scaleX 2, zoomX 1 and x 60 give 70. The cast truncates toward zero.
     */
    public final int pixelX(double x){ return (int)(pixelOffsetX * scaleX + zoomX * x); }
    
    public final int pixelY(double y){ return (int)(pixelOffsetY * scaleY + zoomY * y); }
    
    // Vrati (a pripadne jeste vytvori a ulozi do cache) font. A GTK GC reads its font only when
    // it draws, so a printer's fonts stay in the cache too (keyed by their size in the printer's
    // pixels), and none is disposed while drawText still draws with it.
    private static org.eclipse.swt.graphics.Font getFont(org.eclipse.swt.graphics.Device gc, org.eclipse.swt.graphics.FontData[] styles, boolean uiUsed){
        // The key comes from the device, the font data and uiUsed, so the same face at another
        // size or for another device gets its own entry; a cached font that was disposed is
        // recreated and stored again.
        String key = TextRenderer.buildFontKey(gc, styles, uiUsed);
        org.eclipse.swt.graphics.Font f = (org.eclipse.swt.graphics.Font)fontCache.get(key);
        if(f!=null && f.isDisposed()) f = null;
        if(f==null){
            f = TextRenderer.createFontDescriptor(gc, styles);
            fontCache.put(key, f);
        }
        return f;
    }

    // Uvolni font, pokud neni v cache
    private static void releaseFont(org.eclipse.swt.graphics.Device gc, org.eclipse.swt.graphics.Font font, boolean uiUsed){
        // The key is rebuilt from the font's own data; a font found under it in the cache is left
        // alive, any other is disposed.
        if(font!=null){
            String key = TextRenderer.buildFontKey(gc, font.getFontData(), uiUsed);
            if(!fontCache.containsKey(key)) font.dispose();
        }
    }

    /**
     * Fills an area with an optional rounded background and draws its image, in document units run
     * through xOf or yOf and then the pixel mapping. x1 and y1 are the scaled size plus 1, x2 and
     * y2 the scaled corner arcs. Image location 2 stretches the image over the whole area with no
     * fill, 1 tiles it over the filled area, and other values fit it inside the area, scaled by
     * imgZoom and centred.
     */
    private void paintBlockLines( org.eclipse.swt.graphics.GC gc, int bgColor, double x, double y, double width, double height, double innerWidth, double innerHeight,
                                  org.eclipse.swt.graphics.Image image, double imgZoom, int imgLocation ){
        boolean makeBackground = true;
        double x0 = xOf(x),
               y0 = yOf(y),
               x1 = width*scaleX + 1.0,
               y1 = height*scaleY + 1.0,
               x2 = innerWidth*scaleX,
               y2 = innerHeight*scaleY;
        double x3 = x0,
               y3 = y0,
               x4 = x1,
               y4 = y1;
        if(image!=null){
            double wi = image.getBounds().width;
            double hi = image.getBounds().height;
            // The fit scale is the smaller of the two ratios: a 200 by 200 image in a 100 by 50
            // area gets 0.25, so 50 by 50 at zoom 1, placed 25 in from the left.
            double scale = x1 / wi;
            if(scale > y1 / hi)
                scale = y1 / hi;
            if(imgLocation==2){
                makeBackground = false;
            }else{
                x4 = (int)Math.abs(image.getBounds().width * scale * imgZoom);
                y4 = (int)Math.abs(image.getBounds().height * scale * imgZoom);
                x3 = x0 + (x1 - x4) / 2;
                y3 = y0 + (y1 - y4) / 2;
            }
        }
        // Colours outside 0 to 0xffffff, such as -1, mean no fill.
        if(makeBackground && bgColor>=0 && bgColor<=0xffffff){
            org.eclipse.swt.graphics.Color c = createColor(bgColor);
            gc.setBackground(c);
            gc.fillRoundRectangle( pixelX(x0), pixelY(y0), (int)(zoomX * x1), (int)(zoomY * y1), (int)(zoomX * x2), (int)(zoomY * y2));
            gc.setBackground(createColor(0));
            c.dispose();
        }
        // Drawing failures, such as a disposed image, are swallowed so the rest of the block still
        // paints.
        try{
            if(image!=null) if(imgLocation==1){
                // Obrazek se opakuje pres celou plochu
                org.eclipse.swt.graphics.Rectangle clip = gc.getClipping();
                gc.setClipping( pixelX(x0), pixelY(y0), (int)(zoomX * x1), (int)(zoomY * y1));
                // Each tile has the size of the scaled image. A zero x4 or y4 ends this loop at
                // once, since it could not advance.
                for(double i=y0; x4>0 && y4>0 && i-y0<y1; i+=y4){
                    for(double j=x0; j-x0<x1; j+=x4)
                    {
                        gc.drawImage( image, 0, 0, image.getBounds().width, image.getBounds().height, pixelX(j), pixelY(i), (int)(zoomX * x4), (int)(zoomY * y4));
                    }
                }
                gc.setClipping(clip);
            }else
                gc.drawImage( image, 0, 0, image.getBounds().width, image.getBounds().height, pixelX(x3), pixelY(y3), (int)(zoomX * x4), (int)(zoomY * y4));
        }catch(Exception ex){
        }
    }

    // Najde hodnotu atributu v tagu; hleda v html (malymi pismeny), hodnotu bere z original
    private static String findAttribute(String html, String original, String attr, String defaultValue){
        // Both strings are padded with spaces, < and > become spaces and " attr " becomes " attr",
        // so " type = x" is found as " type=". The same replacements on both strings keep their
        // indexes aligned, so a position found in the lowercase copy picks the matching character
        // of the original: <ol type="A"> matches type="a" but returns A. A quoted value ends at
        // its matching quote, an unquoted one at the next space, and an absent attribute returns
        // the default.
        String out = defaultValue;
        String s1 = original;
        html = " " + html + " ";
        html = StringUtils.replaceAll2( StringUtils.replaceAll2( StringUtils.replaceAll2( html, "<", " "), ">", " "), " " + attr + " ", " " + attr);
        s1 = " " + s1 + " ";
        s1 = StringUtils.replaceAll2( StringUtils.replaceAll2( StringUtils.replaceAll2( s1, "<", " "), ">", " "), " " + attr + " ", " " + attr);
        int s = -1, e = -1;
        if( (s = html.indexOf(" " + attr + "=")) >= 0 ){
            out = "";
            s += (" " + attr + "=").length();
            while(s < html.length()){
                if(html.charAt(s)!=' ') break;
                s++;
            }
            e = ' ';
            if(s < html.length() && html.charAt(s)=='\"'){ s++; e = '\"'; }
            if(s < html.length() && html.charAt(s)=='\''){ s++; e = '\''; }
            while(s < html.length()){
                if(html.charAt(s)==e) break;
                out += new String(new char[]{s1.charAt(s++)});
            }
        }
        return out;
    }

    /**
     * Called with already lowercased tag text, so the value comes back lowercase; it is used for
     * the numeric start and indent, where case does not matter.
     */
    private static String getAttributeValue(String out, String attr, String defaultValue){
        String lout = out.toLowerCase();
        return findAttribute(out, lout, attr, defaultValue);
    }

    // Parsuje HTML jazyk, naplni pole zaznamu
    private static ArrayList parseHtml(String out, int type, double width, org.eclipse.swt.graphics.FontData[] fontStyles, double[] w, double indentation, Properties props, double lineDistance, double charSpacing){
        // Splits text into ShapeData runs (words or word pieces, space runs, line breaks starting
        // with \r, and tag markers) and measures each with the default display's font in document
        // units. Only text starting with <html> or <HTML> is read as markup; otherwise tags stay
        // literal text and each space is its own run. type 1 cuts words to the available width,
        // type 2 makes one run per character, other values keep words whole. w, when not null,
        // receives the summed width of all text runs.
        boolean html = false;
        int b = 0, i = 0, u = 0;
        if(out.startsWith("<html>") || out.startsWith("<HTML>")) html = true;
        org.eclipse.swt.graphics.Font f = getFont(org.eclipse.swt.widgets.Display.getDefault(), fontStyles, false);
        // Width of one space in document units, the base for character spacing: an 8 px space at
        // 96 dpi gives 25.4*8/96 ≈ 2.12.
        double charSizePt = 25.400 * AppContext.textExtent( " ", f).x / screenDpi.x;
        // Indentation comes off both sides; list openings below narrow the width further.
        width -= 2*indentation;
        out = StringUtils.replaceAll2(out, "\t", "    ");
        ArrayList list = new ArrayList();
        double totalWidth = 0.0;
        int pos = 0;
        for(; pos<out.length();){
            int s = 0;
            char ch = out.charAt(pos);
            // A \r, with a following \n, ends a line. In markup mode it also swallows the
            // whitespace after it and is dropped entirely at the start or after a space run;
            // otherwise it ends up as a single space run, since markup turns line breaks inside
            // runs into spaces.
            if(ch=='\r'){
                s++;
                if(pos+1<out.length() && out.charAt(pos+1)=='\n') s++;
                while(html && pos + s<out.length()){
                    ch = out.charAt(pos+s);
                    if(!(ch ==' ' || ch =='\r' || ch =='\n')) break; else s++;
                }
                if(html && list.size()==0){
                    pos += s;
                    continue;
                }else if(html && ((ShapeData)list.get(list.size()-1)).text.startsWith(" ")){
                    pos += s;
                    continue;
                }
            }else
            if(ch==' '){
                s++;
                while(html && pos + s<out.length()){
                    ch = out.charAt(pos+s);
                    if(!(ch ==' ' || ch =='\r' || ch =='\n')) break; else s++;
                }
            }else{
                if(html && ch=='<'){
                    // Reads up to and including '>'; an unclosed tag takes the rest of the text.
                    // Unrecognised tags add nothing.
                    while(pos + s < out.length()){
                        if(out.charAt(pos+s)=='>') break; else s++;
                    }
                    if(pos + s < out.length()){
                        if(out.charAt(pos+s)=='>') s++;
                    }
                    String of = out.substring(pos, pos+s);
                    String lof = of.toLowerCase();
                    pos += s;
                    // <br> is a hard break and also eats the whitespace that follows it.
                    if(lof.equals("<br>")){
                        list.add(new ShapeData("\r"));
                        while( html && pos<out.length()){
                            ch = out.charAt(pos);
                            if(!(ch ==' ' || ch =='\r' || ch =='\n')) break; else pos++;
                        }
                    }
                    // Style and "bl" tags become markers only; their effect is applied when runs
                    // are measured, laid out and drawn.
                    if(lof.equals("<bl>")) list.add(new ShapeData("bl", true));
                    if(lof.equals("<b>")) list.add(new ShapeData("b", true));
                    if(lof.equals("<i>")) list.add(new ShapeData("i", true));
                    if(lof.equals("<u>")) list.add(new ShapeData("u", true));
                    if(lof.equals("</b>")) list.add(new ShapeData("/b", true));
                    if(lof.equals("</i>")) list.add(new ShapeData("/i", true));
                    if(lof.equals("</u>")) list.add(new ShapeData("/u", true));
                    // A list starts on its own line: looking back past space runs, a break is
                    // added unless the last other entry is a plain \r break. The indent is read in
                    // points and kept in document units, 20 pt giving 20*25.4/72 ≈ 7.06, and
                    // narrows the text width. A start or indent that is not a number throws
                    // NumberFormatException out of this method.
                    if(lof.equals("<ol>") || lof.startsWith("<ol "))
                    {
                        boolean nl = true;
                        int fi = list.size()-1;
                        while(fi>=0)
                        {
                            ShapeData data = ((ShapeData)list.get(fi));
                            if(data.text.startsWith(" ")){ fi--; continue; }
                            nl = !data.tag && data.text.equals("\r"); break;
                        }
                        if(!nl) list.add(new ShapeData("\r"));
                        ShapeData e = new ShapeData("ol", true);
                        e.marker = findAttribute(lof, of, "type", "1");
                        e.startNumber = Integer.parseInt(getAttributeValue(lof, "start", "1"));
                        e.indent = 25.400 * Double.parseDouble(getAttributeValue(lof, "indent", "20")) / 72.0;
                        e.separator = findAttribute(lof, of, "sep", ")");
                        list.add(e);
                        width -= e.indent;
                    }
                    // Same line and indent handling as <ol>; disk, circle and square become a
                    // space plus a bullet glyph, and any other type text is used as the marker as
                    // written.
                    if(lof.equals("<ul>") || lof.startsWith("<ul "))
                    {
                        boolean nl = true;
                        int fi = list.size()-1;
                        while(fi>=0)
                        {
                            ShapeData data = ((ShapeData)list.get(fi));
                            if(data.text.startsWith(" ")){ fi--; continue; }
                            nl = !data.tag && data.text.equals("\r"); break;
                        }
                        if(!nl) list.add(new ShapeData("\r"));
                        ShapeData e = new ShapeData("ul", true);
                        e.marker = findAttribute(lof, of, "type", "disk");
                        if(e.marker.equals("disk")) e.marker = " \u25CF";
                        if(e.marker.equals("circle")) e.marker = " \u25CB";
                        if(e.marker.equals("square")) e.marker = " \u25A0";
                        e.indent = 25.400 * Double.parseDouble(getAttributeValue(lof, "indent", "20")) / 72.0;
                        e.separator = "";
                        list.add(e);
                        width -= e.indent;
                    }
                    // The closing tag carries the negative indent of the nearest earlier opening
                    // of the same kind, so the width and layoutLines' running indent go back by
                    // the same amount; with no opening found it is 0.
                    if(lof.equals("</ol>") || lof.equals("</ul>"))
                    {
                        ShapeData e = new ShapeData(lof.equals("</ol>")?"/ol":"/ul", true);
                        String loof = lof.equals("</ol>")?"ol":"ul";
                        e.indent = 0.0;
                        for(int i2=list.size()-1; i2>=0; i2--){
                            ShapeData item = (ShapeData)list.get(i2);
                            if(item.tag && item.text.equals(loof)){
                                e.indent = -item.indent; break;
                            }
                        }
                        list.add(e);
                        width -= e.indent;
                    }
                    // An item starts a new line unless the previous non-space entry is already a
                    // break or a list opening. Walking backward with deep starting at 1, items met
                    // while deep is 1 are earlier siblings; a closing list tag raises deep and an
                    // opening lowers it, so nested lists are passed over and the walk stops at the
                    // enclosing list, whose marker, separator and negative indent the item copies.
                    if(lof.equals("<li>") || lof.startsWith("<li "))
                    {
                        boolean nl = true;
                        int fi = list.size()-1;
                        while(fi>=0)
                        {
                            ShapeData data = ((ShapeData)list.get(fi));
                            if(data.text.startsWith(" ")){ fi--; continue; }
                            if(!data.tag && data.text.equals("\r")) nl = false;
                            if(data.tag && data.text.equals("ol")) nl = false;
                            if(data.tag && data.text.equals("ul")) nl = false;
                            break;
                        }
                        if(nl) list.add(new ShapeData("\r"));
                        ShapeData e = new ShapeData("li", true);
                        e.indent = 0.0;
                        int i2 = 0, deep = 1;
                        for(int i3=list.size()-1; i3>=0; i3--){
                            ShapeData parent = (ShapeData)list.get(i3);
                            if(parent.tag && parent.text.equals("li") && deep==1) i2++;
                            if(parent.tag && (parent.text.equals("/ol") || parent.text.equals("/ul"))) deep++;
                            if(parent.tag && (parent.text.equals("ol") || parent.text.equals("ul"))) deep--;
                            if(deep!=0) continue;
                            e.indent = -parent.indent;
                            e.marker = parent.marker;
                            e.separator = parent.separator;
                            // j is the zero-based item position shifted by the list's start: the
                            // third item of a list starting at 1 gives j 2, drawn as "3" for type
                            // 1, "c" for type a and, after j++, "III" for type I, while the
                            // fourteenth roman item gives "XIV".
                            int j = i2 + ((int)parent.startNumber - 1);
                            if(parent.text.equals("ol"))
                            {
                                if(e.marker.equals("i") || e.marker.equals("I")){
                                    j++; e.marker = "";
                                    while(j >= 10){ j -= 10;  e.marker += "X"; }
                                    if(j == 1) e.marker += "I";
                                    if(j == 2) e.marker += "II";
                                    if(j == 3) e.marker += "III";
                                    if(j == 4) e.marker += "IV";
                                    if(j == 5) e.marker += "V";
                                    if(j == 6) e.marker += "VI";
                                    if(j == 7) e.marker += "VII";
                                    if(j == 8) e.marker += "VIII";
                                    if(j == 9) e.marker += "IX";
                                    if(parent.marker.equals("i")) e.marker = e.marker.toLowerCase();
                                }else
                                    if(e.marker.equals("1")) e.marker = ""+(j+1);
                                    else e.marker = new String(new char[]{(char)((int)e.marker.charAt(0) + j)});
                            }
                            break;
                        }
                        list.add(e);
                    }
                    // Everything up to and including </head> is skipped, or the rest of the text
                    // when it has none.
                    if(lof.equals("<head>"))
                    {
                        int pos2 = 0;
                        while(pos+pos2<out.length() && !out.substring(pos, pos+pos2).toLowerCase().endsWith("</head>")) pos2++;
                        pos += pos2;
                    }
                    continue;
                }
                // A word run ends at a space, a \r or, in markup, a '<'. For type 1 each step
                // measures the piece including the next character and stops before it would exceed
                // the width, so a long word is split into pieces that fit; type 2 stops after one
                // character.
                while( pos+s<out.length() &&
                       out.charAt(pos+s)!=' ' && out.charAt(pos+s)!='\r' &&
                       (out.charAt(pos+s)!='<' || !html ) ){
                    if(type==2 && s>0) break;
                    if(type==1){
                        String part = out.substring(pos, pos+s + 1);
                        double w_ = 25.400 * AppContext.textExtent( part, f).x / screenDpi.x;
                        if( charSpacing>0.0 ) w_ += part.length() * charSizePt * charSpacing;
                        if(w_>width) break;
                    }
                    s++;
                }
            }
            // A first character wider than the width leaves s at 0; forcing 1 keeps the scan
            // moving.
            if(s<=0) s = 1;
            String str = out.substring(pos, pos+s);
            if(html){
                // In markup mode line breaks inside a run become spaces, and a run starting with a
                // space is reduced to a single " ".
                str = StringUtils.replaceAll2( StringUtils.replaceAll2( str, "\r", " "), "\n", " ");
            }
            if(html && str.charAt(0)==' ') str = " ";
            if(str.length()>0) list.add(new ShapeData(str));
            pos += s;
        }
        // Each entry gets its text height, and its line height is lineDistance when that is 0 or
        // more, else the text height. Style tags keep nesting counters and swap the measuring font
        // only when a counter moves between 0 and 1, with bold as style bit 1 and italic as 2;
        // underline is counted but leaves the font unchanged.
        for(int j2=0; j2<list.size(); j2++){
            ShapeData data = (ShapeData)list.get(j2);
            org.eclipse.swt.graphics.Point size = AppContext.textExtent(data.text, f);
            double t = 25.400 * size.y / screenDpi.y;
            data.textHeight = t;
            data.lineHeight = lineDistance >= 0.0 ? lineDistance : data.textHeight;
            data.width = 0.0;
            if(data.tag){
                boolean repaint = false;
                if(data.text.equals("b")) repaint = 0 == b++;
                if(data.text.equals("i")) repaint = 0 == i++;
                if(data.text.equals("u")) repaint = 0 == u++;
                if(data.text.equals("/b")) repaint = 0 == --b;
                if(data.text.equals("/i")) repaint = 0 == --i;
                if(data.text.equals("/u")) repaint = 0 == --u;
                if(repaint){
                    org.eclipse.swt.graphics.FontData[] fontStyles2 = f.getFontData();
                    fontStyles2[0].setStyle( (b>0?1:0) | (i>0?2:0) );
                    releaseFont(org.eclipse.swt.widgets.Display.getDefault(), f, false);
                    f = getFont(org.eclipse.swt.widgets.Display.getDefault(), fontStyles2, false);
                }
            }else{
                // Characters are measured one at a time, so charOffsets holds each character's
                // start from the run's left: widths 2.0 and 1.8 give offsets 0 and 2.0 and a run
                // width of 3.8, plus spacing per character when charSpacing is positive. A break
                // run stops at its \r, has width 0 and adds nothing to the total.
                data.charOffsets = new double[data.text.length()];
                StringBuffer buffer = new StringBuffer(" ");
                for(int g=0; g<data.text.length(); g++){
                    char ch = data.text.charAt(g);
                    if(ch=='\r') break;
                    data.charOffsets[g] = data.width;
                    buffer.setCharAt(0, ch);
                    size = AppContext.textExtent(buffer.toString(), f);
                    data.width += 25.400 * size.x / screenDpi.x;
                    if( charSpacing>0.0 ) data.width += charSizePt * charSpacing;
                }
                if(data.text.charAt(0)!='\r') totalWidth += data.width;
            }
        }
        // Hands the last measuring font back; releaseFont disposes it only if the cache does not
        // hold it.
        releaseFont(org.eclipse.swt.widgets.Display.getDefault(), f, false);
        if(w!=null) w[0] = totalWidth;
        return list;
    }

    /**
     * Shifts the x of entries start to end-1 for one finished line. x arrives as the used width
     * from the line's left edge and becomes the free space; align 0 is left, 1 centre, 2 right and
     * 3 justified. a is the text of the entry that ended the line, or " " when end is past the
     * list.
     */
    private static void justifyLine(ArrayList list, int align, double x, double width, int start, int end){
        String a = " ";
        try{
            a = ((ShapeData)list.get(end)).text;
        }catch(Exception e){
        }
        // A justified line ended by a hard break, such as a paragraph's last line, is left-aligned
        // instead.
        if(align==3 && end-1>=0 && a.charAt(0)=='\r') align = 0;
        // Except for right alignment, a trailing space run is taken off the used width and out of
        // the shifted range, so it does not push centred or justified text.
        if(align!=2 && end-1>=0 && a.charAt(0)!='\r')
        {
            ShapeData itemBefore = (ShapeData)list.get(end-1);
            if(itemBefore.text.startsWith(" ")){ x -= itemBefore.width; end--; }
            if(x<0.0) x = 0.0;
        }
        x = width - x;
        if(align==1) x /= 2;
        // Justification counts the gaps between words and moves each later word by step times its
        // index: 6 units free over 4 words gives step 2 and shifts of 0, 2, 4 and 6. Tags inside a
        // word move with it.
        if(align==3)
        {
            int count = 0;
            boolean was = false;
            for(int i=start; i<end; i++){
                ShapeData item = (ShapeData)list.get(i);
                if(item.tag || item.text.startsWith(" ")) continue;
                while(i+1<end && (item.tag || !item.text.startsWith(" "))){ i++; item = (ShapeData)list.get(i); }
                if(was) count++;
                was = true;
            }
            if(count>0){
                double step = x/count;
                int wordIndex = 1;
                boolean was2 = false;
                for(int i=start; i<end; i++){
                    ShapeData item = (ShapeData)list.get(i);
                    if(item.tag || item.text.startsWith(" ")) continue;
                    while(item.tag || !item.text.startsWith(" ")){
                        if(was2) item.x += step*wordIndex;
                        if(i+1>=end) break;
                        i++;
                        item = (ShapeData)list.get(i);
                    }
                    if(was2) wordIndex++;
                    was2 = true;
                }
            }
            if(start+1<end) list.get(end-1);
        }
        else
        if(align!=0)
            for(int i=start; i<end; i++){
                // Centre and right move every entry by the same amount: a 100 wide line with 60
                // used gains 20 centred and 40 right-aligned.
                ShapeData item = (ShapeData)list.get(i);
                item.x += x;
            }
        if(align==2)
        {
            list.get(end-1);
        }
    }

    // Provede zalomeni textu, vrati vysku textu
    private static double layoutLines( ArrayList list, int align, int type, int maxChars, double brX, double leftX, double width, double indentation){
        // Assigns x and y to every entry for a box whose left is brX, top leftX and width width,
        // wrapping and aligning each line through justifyLine, and returns the height from the top
        // to the bottom of the last line. Tags take no width; list tags change the running indent
        // w that each new line starts from.
        boolean neednospace = false;
        // With a character grid (maxChars above 0) indentation is ignored; otherwise it comes off
        // both sides and the width is kept at 0.1 or more.
        if(maxChars<=0){
            brX += indentation;
            width -= indentation*2;
            if(width<0.0) width = 0.1;
        }
        double x = brX,
               y = leftX,
               height = 0.0,
               w = 0;
        int start = 0;
        for(int i=0; i<list.size(); i++){
            ShapeData item = (ShapeData)list.get(i);
            if(item.tag){
                // "bl" ends a line like a break but leaves height unchanged, and in justify mode
                // the next line's leading space is left out.
                if(item.text.equals("bl")){
                    justifyLine(list, align, x - brX, width, start, i);
                    x = brX + w;
                    y += item.lineHeight;
                    start = i + 1;
                    if(align==3) neednospace = true;
                }
                if(item.text.equals("ol") || item.text.equals("ul")){
                    w += item.indent;
                    x = brX + w;
                }
                if(item.text.equals("/ol") || item.text.equals("/ul")){
                    w += item.indent;
                    x = brX + w;
                }
                // The marker sits at the line start plus the item's negative indent, left of the
                // item text by the list indent; starting the line after it keeps justifyLine from
                // moving the marker.
                if(item.text.equals("li")){
                    x = brX + w;
                    start = i + 1;
                    item.x = x + item.indent;
                    item.y = y;
                }
            }else
            if(item.text.charAt(0)=='\r'){
                justifyLine(list, align, x - brX, width, start, i);
                x = brX + w;
                y += item.lineHeight;
                start = i + 1;
                height = y - leftX + item.lineHeight;
                neednospace = false;
            }else{
                // A grid gives every character an equal cell of width/maxChars and centres its
                // glyph in it: width 100 and 20 characters give cells of 5, so a glyph 2 wide sits
                // 1.5 into its cell.
                if(maxChars>0){
                    double was = item.width;
                    item.width = 0.0;
                    double part = width / maxChars;
                    if(item.charOffsets!=null)
                        for(int k=0; k<item.text.length(); k++){
                            double l = ((k+1<item.text.length())?item.charOffsets[k+1]:was) - item.charOffsets[k];
                            item.charOffsets[k] = item.width+((part-l)/2);
                            item.width += part;
                        }
                }
                // A run that would cross the right edge moves to a new line, except the first run
                // of a line (i>start), which stays even if too wide; type 0 does not wrap here.
                if(type!=0 && x + item.width>brX+width && i>start){
                    justifyLine(list, align, x - brX, width, start, i);
                    x = brX + w;
                    y += item.lineHeight;
                    start = i;
                    if(align==3) neednospace = true;
                }
                item.x = x;
                item.y = y;
                height = y - leftX + item.lineHeight;
                // After a wrap in justify mode a single space run starting the line is left out of
                // the line and takes no width.
                if(neednospace && item.text.equalsIgnoreCase(" ") && start==i){ start++; neednospace = false; }
                else x += item.width;
            }
        }
        // The last line is aligned only when not justified, leaving a justified paragraph's last
        // line at the left.
        if(start<list.size()){
            if(align!=3)
                justifyLine(list, align, x - brX, width, start, list.size());
        }
        return height;
    }

    // Nakresli text.
    private void drawText( org.eclipse.swt.graphics.GC gc0, double x, double y, double width, double height, String out,
                           int align, int valign,
                           int maxChars, int type, int decoration, int textColor, TypedValue font0, double indentation, double lineDistance, double charSpacing, double antialias){
        // Draws HTML-lite text into a box: clips to it, parses and lays the text out in document
        // units with display metrics, picks a font sized for the target device, reads descents,
        // lines up baselines per line and draws every character separately at its laid-out offset.
        // Any exception ends the drawing quietly, and the previous clip is set back afterward.
        org.eclipse.swt.graphics.Rectangle myClip = null;
        try{
            int b = 0, i = 0, u = 0;
            if(width<0.0) width = 0.1;
            if(height<0.0) height = 0.1;
            double x0 = xOf(x),
                   y0 = yOf(y),
                   x1 = width*scaleX,
                   y1 = height*scaleY;
            // antialias carries the "font outline" width; above 0 glyphs are drawn as outlines
            // through a Path, at least 1 pixel wide.
            int outline = (int)(antialias*scaleX);
            org.eclipse.swt.graphics.Color c = null;
            if(antialias>0.0){
                if(outline<=0) outline = 1;
                gc0.setLineWidth(outline);
                gc0.setLineStyle(1);
            }
            // Text lying wholly above or below the current clip is skipped; this happens before
            // the clip changes, so nothing needs putting back.
            myClip = gc0.getClipping();
            int py = pixelY(y0),
                dy = (int)(zoomY * y1);
            if(myClip!=null){
                if(py>myClip.y+myClip.height) return;
                if(py+dy<myClip.y) return;
            }
            gc0.setClipping( pixelX(x0), pixelY(y0), (int)(zoomX * x1), (int)(zoomY * y1));
            c = createColor(textColor);
            gc0.setForeground(c);
            double[] w = new double[1];
            ArrayList list = parseHtml(out, type, width, font0.items, w, indentation, properties, lineDistance, charSpacing);
            double lineHeight = layoutLines( list, align, type, maxChars, x, y, width, indentation);
            // h2 is the text's top offset in the box: LINE_GAP when top-aligned, else centred or
            // bottom-aligned, with h3 the first run's line height minus its text height; box 20,
            // text 9 and h3 0 centre it at 5.5.
            double h2 = LINE_GAP;
            double h3 = 0.0f;
            try{
                h3 = ((ShapeData)list.get(0)).lineHeight - ((ShapeData)list.get(0)).textHeight;
            }catch(Exception ex){
            }
            if(valign==1) h2 = (height - lineHeight + h3)/2;
            if(valign==2) h2 = height - LINE_GAP - lineHeight + h3;
            // h3 now holds screen pixels per unit.
            h3 = screenDpi.y / 25.400;
            // Pokud nemam vlastni zarizeni, prepocitam velikost fontu podle DPI
            int fontSize = font0.items[0].getHeight(), fontSize2 = fontSize;
            // On the display the height is scaled by scaleY over screen pixels per unit, so at 96
            // dpi (3.78 per unit) and scaleY 7.56 a 10 pt font becomes 20 pt; the shared FontData
            // heights are set back right after the font is fetched.
            if(!ownsGc) fontSize2 = (int)(fontSize2 * scaleY / h3);
            for(int j=0; j<font0.items.length; j++)
                font0.items[j].setHeight( fontSize2);
            TextRenderer.reset();
            org.eclipse.swt.graphics.Font f = getFont(gc, font0.items, ownsGc);
            org.eclipse.swt.graphics.Font orig = f;
            for(int j=0; j<font0.items.length; j++)
                font0.items[j].setHeight( fontSize);
            gc0.setFont(f);
            org.eclipse.swt.graphics.Point t = gc0.stringExtent(" ");
            // Metrics here use the drawing device's DPI, not the screen DPI used for layout.
            org.eclipse.swt.graphics.Point dpi = gc.getDPI();
            double charSizePt = 25.400 * t.x / dpi.x;
            // Zjistim descent pisma pro kazdy usek textu
            for(int j=0; j<list.size(); j++){
                // This pass only records each run's descent, tracking styles the same way as
                // parseHtml so each run is measured in its own font; orig goes back on the GC
                // before the current font is released.
                ShapeData item = (ShapeData)list.get(j);
                if(item.tag){
                    boolean reget = false;
                    if(item.text.equals("b")) reget = 0 == b++;
                    if(item.text.equals("i")) reget = 0 == i++;
                    if(item.text.equals("u")) reget = 0 == u++;
                    if(item.text.equals("/b")) reget = 0 == --b;
                    if(item.text.equals("/i")) reget = 0 == --i;
                    if(item.text.equals("/u")) reget = 0 == --u;
                    if(reget){
                        org.eclipse.swt.graphics.FontData[] fontStyles = f.getFontData();
                        fontStyles[0].setStyle( (b>0?1:0) | (i>0?2:0) );
                        TextRenderer.countRuns(fontStyles);
                        TextRenderer.reset();
                        gc0.setFont(orig);
                        releaseFont(gc, f, ownsGc);
                        f = getFont(gc, fontStyles, ownsGc);
                        gc0.setFont(f);
                    }
                }else{
                    org.eclipse.swt.graphics.FontMetrics fontDescriptor = gc0.getFontMetrics();
                    item.descent = 25.400 * fontDescriptor.getDescent() / dpi.y;
                }
            }
            gc0.setFont(orig);
            releaseFont(gc, f, ownsGc);
            // Vykreslim text
            b = 0; i = 0; u = 0;
            // Runs on one line (y within 0.01) share a baseline set by the largest line height mmd
            // and largest descent me: each moves down by mmd - lineHeight - (me - descent). Runs
            // of height 5 and 7 with descents 1 and 1.5 move 1.5 and 0.
            double currentY = -9999.0;
            // Vyrovnam velikosti na radku.
            for(int j=0; j<list.size(); j++){
                ShapeData lineItem = (ShapeData)list.get(j);
                if(lineItem.tag) continue;
                if(Math.abs(currentY - lineItem.y)>0.01){
                    currentY = lineItem.y;
                    double me = lineItem.descent;
                    double mmd = lineItem.lineHeight;
                    for(int g = j+1; g<list.size(); g++){
                        ShapeData other = (ShapeData)list.get(g);
                        if(other.tag) continue;
                        if(Math.abs(currentY - other.y)>0.01) break;
                        me = Math.max(me, other.descent);
                        mmd = Math.max(mmd, other.lineHeight);
                    }
                    for(int g = j; g<list.size(); g++){
                        ShapeData other = (ShapeData)list.get(g);
                        if(other.tag) continue;
                        if(Math.abs(currentY - other.y)>0.01) break;
                        other.baselineShift = mmd - other.lineHeight - (me - other.descent);
                    }
                }
            }
            // Drawing pass: counters restart and fonts switch as in the first pass; list markers
            // are drawn at their own position with the separator appended.
            boolean lineStart = true;
            for(int j=0; j<list.size(); j++){
                ShapeData item = (ShapeData)list.get(j);
                if(item.tag){
                    boolean reget = false;
                    if(item.text.equals("b")) reget = 0 == b++;
                    if(item.text.equals("i")) reget = 0 == i++;
                    if(item.text.equals("u")) reget = 0 == u++;
                    if(item.text.equals("/b")) reget = 0 == --b;
                    if(item.text.equals("/i")) reget = 0 == --i;
                    if(item.text.equals("/u")) reget = 0 == --u;
                    if(reget){
                        org.eclipse.swt.graphics.FontData[] fontStyles = f.getFontData();
                        fontStyles[0].setStyle( (b>0?1:0) | (i>0?2:0) );
                        TextRenderer.countRuns(fontStyles);
                        TextRenderer.reset();
                        gc0.setFont(orig);
                        releaseFont(gc, f, ownsGc);
                        f = getFont(gc, fontStyles, ownsGc);
                        gc0.setFont(f);
                    }
                    if(item.text.equals("li")){
                        gc0.drawText(item.marker + item.separator, pixelX(xOf(item.x)),
                        pixelY(yOf(item.y+h2)), true);
                    }
                }else
                if(item.text.charAt(0)=='\r'){
                    lineStart = true;
                }else{
                    if(item.text.charAt(0)!=' ') lineStart = false;
                    // Space runs are not drawn when decoration is 1, and in justify mode the
                    // leading space runs of a paragraph are skipped until its first other run.
                    if(item.charOffsets!=null && (decoration!=1 || !item.text.startsWith(" ")) && (align!=3 || !lineStart)){
                        int last = item.charOffsets.length - 1;
                        for(int g=0; g<=last; g++){
                            String ch = item.text.substring(g,g+1);
                            // With a non-zero font value each character but the last is drawn with
                            // a trailing space, and the last gets one under decoration 0 when a
                            // run that is not a break follows on the same line; in justify mode
                            // extra spaces fill the gap to that run, so a 4.2 gap with a 1.4 space
                            // adds 3.
                            if(font0.intValue!=0){
                                if(g<last) ch += " ";
                                else
                                if(decoration==0 && j+1<list.size()){
                                    ShapeData itemNext = (ShapeData)list.get(j+1);
                                    boolean mySpace = true;
                                    // Pokud zalamuji zarovnany text, muzu pouzit justovani bez vyplnovani mezi slov.
                                    if(align==3 && itemNext.text.equals(" ") && j+2<list.size()){
                                        ShapeData item2 = (ShapeData)list.get(j+2);
                                        if(item.y<item2.y) mySpace = false;
                                    }
                                    if(mySpace){
                                        if(item.y==itemNext.y && itemNext.text.charAt(0)!='\r'){
                                            ch += " ";
                                            if(align==3){
                                                double rest = (itemNext.x - item.x - item.width);
                                                for(int mj=0; mj<(int)(rest/charSizePt); mj++)
                                                    ch += " ";
                                            }
                                        }
                                    }
                                }
                            }
                            // Position is the run's x plus the character's offset and the line's
                            // baseline shift, mapped through xOf or yOf and the pixel mapping;
                            // text is drawn with a transparent background.
                            int charX = pixelX(xOf(item.x + item.charOffsets[g]));
                            int charY = pixelY(yOf(item.y + item.baselineShift + h2));
                            if(outline>0){
                                // Obrys textu se kresli pres cestu (Path)
                                try{
                                    // The outline is built from the character and the GC's current
                                    // font, with advanced graphics switched on only for this path.
                                    gc0.setAdvanced(true);
                                    gc0.setAntialias(1);
                                    org.eclipse.swt.graphics.Path path = new org.eclipse.swt.graphics.Path(gc);
                                    org.eclipse.swt.graphics.Font font = gc0.getFont();
                                    path.addString(ch, charX, charY, font);
                                    gc0.drawPath(path);
                                    path.dispose();
                                    gc0.setAdvanced(false);
                                    // After drawing the outline path, continue skips the plain
                                    // drawString. If the path fails, the catch falls through
                                    // to plain text.
                                    continue;
                                }catch(Exception ex){}
                            }
                            gc0.drawText( ch, charX, charY, true);
                        }
                    }
                }
            }
            // orig goes back on the GC before the last font is released, and the text colour is
            // then disposed.
            gc0.setFont(orig);
            releaseFont(gc, f, ownsGc);
            gc0.setForeground(createColor(0));
            c.dispose();
        }catch(Exception ex){
        }
        try{
            // Sets back the caller's clip even when drawing failed.
            gc0.setClipping(myClip);
        }catch(Exception ex){
        }
    }

    // Nakresli jeden blok
    public final void paintBlock(org.eclipse.swt.graphics.GC gc0, ItemTree block, boolean good){
        // Paints one child item by its "class": Line, Check box, or any other box with background,
        // image, ruled lines, text and border. boundRight and boundBottom are width and height
        // here. An error anywhere ends this item quietly, and a selection outline follows when
        // good is true and the item is enabled.
        try{
            if(!block.visible) return;
            double x = block.boundLeft,
                   y = block.boundTop,
                   width = block.boundRight,
                   height = block.boundBottom,
                   arcWidth = TypedValue.getDouble(block.getItem("arc width")),
                   arcHeight = TypedValue.getDouble(block.getItem("arc height"));
            // Corner arcs are capped at the item's width and height.
            if(arcWidth>block.boundRight) arcWidth = block.boundRight;
            if(arcHeight>block.boundBottom) arcHeight = block.boundBottom;
            org.eclipse.swt.graphics.Color c = null;
            double x0 = xOf(x),
                   y0 = yOf(y),
                   x1 = width*scaleX,
                   y1 = height*scaleY,
                   arcWidth0 = arcWidth*scaleX,
                   arcHeight0 = arcHeight*scaleY;
            boolean b = false;
            try{
                b = block.getItem("list background").intValue!=0;
            }catch(Exception ex){
            }
            String c2 = block.getItem("class").stringValue;
            if(c2.equals("Line")){
                // Items with "list background" set obey drawBackgrounds, all others drawBorders.
                if(b){ if(!drawBackgrounds) return; }else if(!drawBorders) return;
                int style = block.getItem("line style").intValue;
                int strokeWidth = (int)(block.getItem("line width").doubleValue*scaleX);
                // Non-solid styles and widths that truncate to 0 after scaling are drawn 1 pixel
                // wide; a missing or out-of-range colour draws nothing.
                if(strokeWidth<=0 || style!=0) strokeWidth = 1;
                int lineColor = TypedValue.getNumberOr(block.getItem("line color"), -1);
                if(lineColor<0 || lineColor>0xffffff) return;
                c = createColor(lineColor);
                gc0.setForeground(c);
                gc0.setLineStyle( LINE_STYLES[style]);
                gc0.setLineWidth( strokeWidth);
                // Slope 0 runs from top-left to bottom-right, any other value from bottom-left to
                // top-right.
                if(TypedValue.getNumber(block.getItem("line slope"))==0)
                    gc0.drawLine( pixelX(x0), pixelY(y0), pixelX(x0) + (int)(zoomX * x1),   pixelY(y0) + (int)(zoomY * y1));
                else
                    gc0.drawLine( pixelX(x0), pixelY(y0) + (int)(zoomY * y1), pixelX(x0) + (int)(zoomX * x1),   pixelY(y0));
                gc0.setForeground(createColor(0));
                c.dispose(); 
            }else
            if(c2.equals("Check box")){
                if(!drawChecks) return;
                // Type 0 draws the "image - checked" or "image - unchecked" picture fitted in a
                // square 4 times its image zoom; other types use a 4 by 4 box, with a tick for
                // types 1 and 2 and a cross for others when checked.
                int type = TypedValue.getNumberOr(block.getItem("type"), 2);
                double zoom = TypedValue.getDouble(block.getItem("image zoom"));
                if(type!=0) zoom = 1.0;
                double x2, y2, w2 = zoom * 4.0, h2 = zoom * 4.0;
                // Zarovnani checkboxu v ramci hlavickoveho pole
                int align = TypedValue.getNumberOr(block.getItem("align"), 0);
                // Alignment keeps 1 unit from the item's edges; a 20 wide item centres the 4 wide
                // box 8 in.
                if(align==2){
                    // Zarovnam vpravo
                    x2 = x + block.boundRight - w2 - 1;
                }else
                if(align==1){
                    // Vycentruju
                    x2 = x + (block.boundRight - w2)/2;
                }else{
                    // Jinak zarovnani doleva
                    x2 = x + 1;
                }
                int valign = TypedValue.getNumberOr(block.getItem("vertical align"), 0);
                if(valign==2){
                    // Zarovnam dolu
                    y2 = y + block.boundBottom - h2 - 1;
                }else
                if(valign==1){
                    // Vycentruju
                    y2 = y + (block.boundBottom - h2)/2;
                }else{
                    // Jinak zarovnani nahoru
                    y2 = y + 1;
                }
                double boxX0 = xOf(x2),
                       boxY0 = yOf(y2),
                       boxW = w2*scaleX,
                       boxH = h2*scaleY;
                int foregroundColor = TypedValue.getNumberOr(block.getItem("foreground color"), 0);
                int border = TypedValue.getNumberOr(block.getItem("border"), 0);
                // Border 1 and 2 give 0.3 and 0.6 thick frames; the background is shrunk by a
                // quarter of that.
                double solidWidth = border==1 ? 0.3 : ( border==2 ? 0.6 : 0.0);
                int checked = TypedValue.getNumberOr(block.getItem("value"), 0);
                paintBlockLines( gc0, TypedValue.getNumberOr(block.getItem("background color"), -1), x2, y2, w2 - solidWidth/4, h2 - solidWidth/4, 0.0, 0.0,
                              (type==0 ? TypedValue.getView(block.getItem(checked!=0?"image - checked":"image - unchecked")) : null), 1.0, 0 );
                c = createColor(foregroundColor);
                gc0.setForeground(c);
                c.dispose();
                gc0.setLineStyle(1);
                // The frame is inset by half its stroke so it stays inside the box.
                if(border>1e-05 && type!=0){
                    int strokeWidth = (int)(solidWidth*scaleX);
                    gc0.setLineWidth(strokeWidth);
                    gc0.drawRectangle( pixelX(boxX0) + strokeWidth/2, pixelY(boxY0) + strokeWidth/2, (int)(zoomX * boxW) - strokeWidth, (int)(zoomY * boxH) - strokeWidth);
                }
                if(checked!=0 && type!=0){
                    // Types 1 and 3 draw 0.3 lines, others 0.7; m keeps the mark 1.2 units from
                    // the edges.
                    gc0.setLineWidth( (int)((type==1 || type==3 ? 0.3 : 0.7)*scaleX));
                    int m = (int)(1.2*scaleX);
                    // The tick runs from the middle of the left side down to two fifths across at
                    // the bottom, then up to the top-right corner.
                    if(type==1 || type==2){
                        gc0.drawLine( pixelX(boxX0) + m, pixelY(boxY0) + (int)(zoomY * boxH)/2,
                            pixelX(boxX0) + 2*(int)(zoomX * boxW)/5, pixelY(boxY0) + (int)(zoomY * boxH) - m);
                        gc0.drawLine( pixelX(boxX0) + 2*(int)(zoomX * boxW)/5, pixelY(boxY0) + (int)(zoomY * boxH) - m,
                            pixelX(boxX0) + (int)(zoomX * boxW) - m, pixelY(boxY0) + m);
                    }else{
                    gc0.drawLine( pixelX(boxX0) + m, pixelY(boxY0) + m,
                        pixelX(boxX0) + (int)(zoomX * boxW) - m, pixelY(boxY0) + (int)(zoomY * boxH) - m);
                    gc0.drawLine( pixelX(boxX0)+ m, pixelY(boxY0) + (int)(zoomY * boxH) - m,
                        pixelX(boxX0) + (int)(zoomX * boxW) - m, pixelY(boxY0) + m);
                    }
                }
            }else{
                // Combo boxes and text fields obey drawChecks; other boxes follow the same
                // background and border split as lines.
                if(c2.equals("Combo box")){
                    if(!drawChecks) return;
                }else
                if(c2.equals("Text field")){
                    if(!drawChecks) return;
                }else
                if(b){ if(!drawBackgrounds) return; }else if(!drawBorders) return;
                // z is the border width used to inset background and text; it is 0 unless the
                // style is solid, the scaled width is at least one pixel and the colour is in
                // range.
                int style = TypedValue.getNumber(block.getItem("border style"));
                double z = TypedValue.getDouble(block.getItem("border width"));
                int strokeWidth = (int)(TypedValue.getDouble(block.getItem("border width"))*scaleX);
                if(strokeWidth<=0 || style!=0){ strokeWidth = 1; z = 0.0; }
                int c3 = TypedValue.getNumberOr(block.getItem("border color"), -1);
                if(c3<0 || c3>0xffffff) z = 0.0;
                // The background sits a sixth of the border in and is a quarter of it smaller,
                // under the border drawn last.
                paintBlockLines( gc0, TypedValue.getNumberOr(block.getItem("background color"), -1), block.boundLeft + z/6, block.boundTop + z/6,
                              block.boundRight - z/4, block.boundBottom - z/4, arcWidth, arcHeight,
                              TypedValue.getView(block.getItem("image")), TypedValue.getDouble(block.getItem("image zoom")), TypedValue.getNumber(block.getItem("image location")) );
                // Vykreslim cary.
                String lines = TypedValue.getText(block.getItem("_lines"));
                // "_lines" holds five semicolon-terminated numbers per line,
                // x;y;width;height;thickness; in document units, so "0;5;40;0;0.3;" draws one
                // horizontal line; a malformed entry ends the loop, leaving earlier lines drawn.
                if(lines.length()>0){
                    try{
                        int p1 = 0;
                        gc0.setLineStyle(1);
                        while(p1<lines.length()){
                            // Ziskam nasledujici caru: x;y;sirka;vyska;tloustka;
                            double x2, y2, w2, h2;
                            int p2, p3, p4, p5;
                            double strokeWidth2;
                            for(p2 = p1; lines.charAt(p2)!=';'; p2++);
                            x2 = xOf(Double.parseDouble(lines.substring(p1, p2))); p2++;
                            for(p3 = p2; lines.charAt(p3)!=';'; p3++);
                            y2 = yOf(Double.parseDouble(lines.substring(p2, p3))); p3++;
                            for(p4 = p3; lines.charAt(p4)!=';'; p4++);
                            w2 = Double.parseDouble(lines.substring(p3, p4)) * scaleX; p4++;
                            for(p5 = p4; lines.charAt(p5)!=';'; p5++);
                            h2 = Double.parseDouble(lines.substring(p4, p5)) * scaleY; p5++;
                            for(p1 = p5; lines.charAt(p1)!=';'; p1++);
                            strokeWidth2 = Double.parseDouble(lines.substring(p5, p1)); p1++;
                            gc0.setLineWidth( (int)(strokeWidth2*scaleX));
                            gc0.drawLine( pixelX(x2), pixelY(y2), pixelX(x2) + (int)(zoomX * w2),   pixelY(y2) + (int)(zoomY * h2));
                        }
                    }catch(Exception ex){
                    }
                }
                String txt = TypedValue.getText(block.getItem("text"));
                // Type 2 shows one asterisk per character instead of the text.
                if(TypedValue.getNumberOr(block.getItem("type"), 0)==2){
                    int l = txt.length();
                    txt = "";
                    for(int j=0; j<l; j++)
                        txt += "*";
                }
                // Text settings are read through ReportDocument.getProperty; the line count rule
                // matches readBlockStyle, so an unset count lets each line take its own text
                // height.
                int hlineCount = TypedValue.getNumberOr(ReportDocument.getProperty(block, "number of lines"), -5);
                if(hlineCount==0) hlineCount = -1;
                if(txt.length()>0)
                    drawText( gc0, block.boundLeft + z, block.boundTop + z, block.boundRight - z*2, block.boundBottom - z*2, txt,
                                  TypedValue.getNumberOr(ReportDocument.getProperty(block, "text align"), 0),
                                  TypedValue.getNumberOr(ReportDocument.getProperty(block, "vertical text align"), 0),
                                  TypedValue.getNumberOr(ReportDocument.getProperty(block, "characters per line"), (int)-1),
                                  TypedValue.getNumberOr(ReportDocument.getProperty(block, "break"), 1),
                                  // UI: podtrhavani
                                  TypedValue.getNumberOr(ReportDocument.getProperty(block, "decoration"), 0),
                                  TypedValue.getNumberOr(ReportDocument.getProperty(block, "text color"), 0),
                                  ReportDocument.getProperty(block, "font"),
                                  // UI: odsazeni textu
                                  TypedValue.getDoubleOr(ReportDocument.getProperty(block, "indentation"), DEFAULT_INDENT),
                                  // UI: rozestup radku
                                  TypedValue.getDoubleOr(ReportDocument.getProperty(block, "line distance"), Math.max(0.0,block.boundBottom - z*2 - 2*LINE_GAP)/hlineCount),
                                  TypedValue.getDoubleOr(ReportDocument.getProperty(block, "character spacing"), 0.0),
                                  // UI: vnitrni kontura
                                  TypedValue.getDoubleOr(ReportDocument.getProperty(block, "font outline"), -1.0) );
                // The border is drawn after the text and inset by half its stroke; non-solid
                // styles use 1 pixel.
                if(c3>=0 && c3<=0xffffff){
                    c = createColor(c3);
                    gc0.setForeground( c);
                    gc0.setLineStyle( LINE_STYLES[style]);
                    gc0.setLineWidth( strokeWidth);
                    gc0.drawRoundRectangle( pixelX(x0) + strokeWidth/2, pixelY(y0) + strokeWidth/2, (int)(zoomX*x1) - strokeWidth + 1, (int)(zoomY*y1) - strokeWidth + 1, (int)(zoomX*arcWidth0), (int)(zoomY*arcHeight0));
                    gc0.setForeground(createColor(0));
                    c.dispose(); 
                }
            }
            // The selection outline sits 2 pixels outside the item in the colour held in
            // block.depth.
            if(good && block.enabled){
                c = createColor(block.depth);
                gc0.setForeground(c);
                gc0.setLineStyle(1);
                gc0.setLineWidth( 1);
                gc0.drawRoundRectangle( pixelX(x0) - 2, pixelY(y0) - 2, (int)(zoomX*x1) + 4, (int)(zoomY*y1) + 4, 4, 4);
                gc0.setForeground(createColor(0));
                c.dispose(); 
            }
        }catch(Exception ex){
        }
    }

    public final void paint(
        org.eclipse.swt.graphics.GC gc0, double scrollX, double scrollY, double xScale, double yScale, boolean good){
        // Same device fallback as the constructor.
        if(gc==null){ gc = org.eclipse.swt.widgets.Display.getDefault(); ownsGc = false; }
        // Offsets place the slice on the page: x adds the band's left and the left margin and
        // subtracts the scroll; y adds the band's top, originY and the top margin and subtracts
        // the split offset. With header 20, top margin 15 and split offset 37, offsetY is -2, so
        // band point 37 lands at 35, just under the header.
        offsetX = textX - scrollX + 0.0 + shiftX;
        scaleX = xScale;
        offsetY = textY - originX + originY + centerX;
        scaleY = yScale;
        // lineWidth is the parent's width and lineHeight the band's height, each 1 when missing.
        double lineWidth = 1.0,
               lineHeight = 1.0;
        try{
            lineWidth = block.parent.getItem("width").doubleValue;
        }catch(Exception e){
        }
        try{
            lineHeight = block.getItem("height").doubleValue;
        }catch(Exception e){
        }
        if(contentWidth<0.0) contentWidth = lineWidth;
        // Omezim kresleni na oblast bloku
        int py = pixelY(blockTop * scaleY),
            dx = pixelX(xOf(0.0)) + (int)(zoomX*(block.boundRight*scaleX)) + 1,
            dy = (int)(zoomY*(blockHeight*scaleY));
        // Clip runs horizontally from 0 to just past the band's right edge and vertically over the
        // body strip from blockTop for blockHeight, so parts of a split band belonging to other
        // pages are cut off.
        gc0.setClipping( 0, py, dx, dy);
        int bgColor = TypedValue.getNumberOr(block.getItem("background color"), -1);
        // Pure white is treated as no band background.
        if(bgColor==0xffffff) bgColor = -1;
        paintBlockLines( gc0, drawBackgrounds?bgColor:-1, 0.0, 0.0,
                              block.boundRight, block.boundBottom, 0.0, 0.0,
                              (drawBackgrounds?TypedValue.getView(block.getItem("image")):null), TypedValue.getDouble(block.getItem("image zoom")), TypedValue.getNumber(block.getItem("image location")));
        // Children paint in list order, so later ones draw over earlier ones.
        for(int i=0; i<block.children.size(); i++){
            ItemTree item = (ItemTree)block.children.get(i);
            if(item!=skipBlock) paintBlock( gc0, item, good);
        }
        // When the parent is wider than this band's content width, a rectangle in system colour 1
        // (SWT.COLOR_WHITE) covers from the content width rightward, hiding what lies beyond it.
        if(lineWidth>contentWidth){
            gc0.setBackground(gc.getSystemColor(1));
            int lineWidth2 = pixelX(xOf(contentWidth)),
                lineHeight2 = pixelY(yOf(0.0)),
                b = (int)(zoomX * (1.0 + lineWidth*scaleX)),
                h = (int)(zoomY * (1.0 + lineHeight*scaleY));
		    gc0.fillRectangle( lineWidth2, lineHeight2, b, h);
        }
        // Clears the clip for whatever draws next on this GC.
        gc0.setClipping((org.eclipse.swt.graphics.Rectangle)null);
    }
}
