/*
 * Prints a report document on a background thread and reports back through the PrintJobDialog
 * fields it shares with the dialog: progress, totalPages, printedCount, cancelled, result,
 * exception and finished. ReportBlock.layoutPages first lays the document out into blocks. If the
 * content is wider than one page, the page count is multiplied by the number of horizontal strips.
 * Each block then gets the printer-specific offset and scale. Each page and copy is painted, and
 * the area outside the page margins is filled over. The finished flag is set at the end of every
 * path, including when no printer is set.
 */
package cz.jalrofen.sanitka.report;

import java.util.ArrayList;

import cz.jalrofen.formeditor.ReportBlock;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.i.AppInfo;

final class ReportDocumentPrintThread extends Thread {

	private PrintJobDialog job;

	ReportDocumentPrintThread(PrintJobDialog job, String name) {
		super(name);
		this.job = job;
	}

	@Override
	public final void run() {
		try {
			if (job.printer != null) {
				ArrayList blocks = new ArrayList();
				// leaving this statement still marks the job as finished below
				printing:
				try {
					// The job name is the document path without its extension, or "" when that is
					// null. If startJob fails, nothing is printed and result keeps its earlier
					// value.
					if (job.printer.startJob(java.util.Objects.toString(ReportDocument.stripExtension(job.document.getPath()), ""))) {
						org.eclipse.swt.graphics.Point sz = job.printer.getDPI();
						org.eclipse.swt.graphics.Rectangle rect = job.printer.getBounds();
						// This converts dots per inch to dots per millimetre. For example, 600 DPI
						// gives about 23.62 dots per mm.
						double paperWidth  = sz.x / 25.4;
						double paperHeight = sz.y / 25.4;
						// The page size is in millimetres. For example, 4960 dots at 23.62 dots
						// per mm rounds to 210.
						double pageWidth = (double)Math.round(rect.width / paperWidth);
						double pageHeight = (double)Math.round(rect.height / paperHeight);
						job.totalPages = ReportBlock.layoutPages(job.printer, blocks, job.document, pageWidth, pageHeight, job.marginLeft, job.marginTop, job.marginRight, job.marginBottom, job.printBorders, null);
						// The width of one horizontal strip comes from the first block. It falls
						// back to the page width when there is no block or the read fails.
						double marginLeft = pageWidth;
						try {
							marginLeft = ((ReportBlock)blocks.get(0)).marginTop - ((ReportBlock)blocks.get(0)).shiftX;
						} catch (Exception ex) {
							// keep default value
						}
						double widthLimit = 1.0;
						try {
							widthLimit = ((ReportBlock)blocks.get(0)).fullWidth;
						} catch (Exception ex) {
							// keep default value
						}
						int multiFactor = 1;
						// This counts how many strips the full width needs. For example, a width
						// of 450 with strips of 200 goes 450→250→50, which gives a multiFactor of
						// 3.
						while (widthLimit > marginLeft) {
							widthLimit -= marginLeft;
							multiFactor++;
						}
						// basicPages is the page count of one strip. It is used later to map a
						// printed page back to its layout page and its x offset.
						int basicPages = job.totalPages;
						job.totalPages *= multiFactor;
						if (job.toPage > job.totalPages)
							job.toPage = job.totalPages;
						// When copies is 2, fromPage and toPage limit the pages, here and in the
						// page loop. A start page past the end shows an error and cancels the job.
						if ((job.copies == 2) && (job.fromPage > job.totalPages)) {
							// the box is opened on the UI thread, which runs the progress dialog meanwhile
							org.eclipse.swt.widgets.Display.getDefault().syncExec(() -> {
								org.eclipse.swt.widgets.MessageBox dialog = new org.eclipse.swt.widgets.MessageBox(job.dialog, 65569);
								dialog.setText("Chyba tisku");
								dialog.setMessage("Stránky k tisku mimo rozsah.");
								dialog.open();
							});
							job.printer.cancelJob();
							ReportBlock.clearBlocks(blocks);
							// Leaving the labelled statement skips result = 1. The finally block
							// and the finished flag still run.
							break printing;
						}
						// For example, 2 passes over 6 pages give a printedCount of 12.
						job.printedCount = job.passes * job.totalPages;
						int passes = job.passes;
						double shiftX = 0.0;
						double shiftY = 0.0;
						try {
							// A missing "shift right" or "shift down" item throws, and the shift
							// stays 0.
							shiftX = job.document.root.getItem("shift right").doubleValue;
						} catch (Exception ex) {
							// keep default value
						}
						try {
							shiftY = job.document.root.getItem("shift down").doubleValue;
						} catch (Exception ex) {
							// keep default value
						}
						for (int block = 0; block < blocks.size(); block++) {
							ReportBlock current = (ReportBlock)blocks.get(block);
							// Offsets and scale are looked up per printer name plus orientation,
							// for example "name.portrait".
							String printerSetup = job.printer.getPrinterData().name+(job.printer.getPrinterData().orientation == org.eclipse.swt.printing.PrinterData.PORTRAIT ? ".portrait" : ".landscape");
							current.pixelOffsetX = AppInfo.getPrinterOffsetX(printerSetup)+shiftX;
							current.pixelOffsetY = AppInfo.getPrinterOffsetY(printerSetup)+shiftY;
							current.zoomX = AppInfo.getPrinterScaleX(printerSetup);
							current.zoomY = AppInfo.getPrinterScaleY(printerSetup);
							current.drawChecks = job.drawChecks;
							current.drawBackgrounds = job.drawBackgrounds;
							current.drawBorders = job.drawBorders;
						}
						// One GC serves all pages. It is disposed either after the last page or on
						// cancel.
						org.eclipse.swt.graphics.GC graphics = new org.eclipse.swt.graphics.GC(job.printer);
						for (int pass = 0; pass <= 0; pass++) {
							for (int p = 1; p <= job.totalPages; ++p) {
								// Cancellation is checked before each page. The GC and the job are
								// released, and the job is left without a result.
								if (job.cancelled) {
									graphics.dispose();
									job.printer.cancelJob();
									ReportBlock.clearBlocks(blocks);
									break printing;
								}
								if ((job.copies == 2) && (p < job.fromPage))
									continue;
								if ((job.copies == 2) && (p > job.toPage))
									continue;
								try {
									Thread.sleep(20);
								} catch (Exception ex) {
									// ignored
								}
								// Each page is printed passes times in a row. When startPage
								// fails, that copy is skipped and not counted in progress.
								for (int copy = 0; copy < passes; copy++) {
									if (!job.printer.startPage())
										continue;
									job.progress++;
									ItemTree pageHeaderNode = null;
									ItemTree pageFooterNode = null;
									int headStart = 0;
									// The blocks are taken as ordered by page, so the scan stops
									// at the first block past p. It records the first and last
									// type-1 block on the page. The type defaults to 1 when the
									// item is missing.
									for (int s = 0; s < blocks.size(); s++) {
										ReportBlock block = (ReportBlock)blocks.get(s);
										double blockPage = headStart + block.page;
										if ((TypedValue.getNumberOr(block.block.getItem("type"), 1) == 1) && (blockPage == p)) {
											if (pageHeaderNode == null)
												pageHeaderNode = block.block;
											pageFooterNode = block.block;
										} else
										if (headStart+block.page > p)
											break;
									}
									double printOffsetX = 0.0;
									double printOffsetY = 0.0;
									double blockWidth = pageWidth;
									try {
										blockWidth = ((ReportBlock)blocks.get(0)).marginTop - ((ReportBlock)blocks.get(0)).shiftX;
									} catch (Exception ex) {
										// keep default value
									}
									// This moves headStart to the strip that holds page p. For
									// example, with basicPages 4 and p = 10, headStart goes 0→4→8,
									// and printOffsetX becomes 2 × blockWidth.
									for (; (headStart+basicPages) < p; headStart += basicPages)
										printOffsetX += blockWidth;
									// Type-1 elements get a null node. Type 0 gets the page's
									// header block node, and other types get the footer node. Each
									// of them gets order = p.
									for (int item = 1; item <= job.document.getElementCount(); item++) {
										ItemTree itemNode = job.document.getElement(item);
										int itemType = TypedValue.getNumberOr(itemNode.getItem("type"), 1);
										if (itemType == 1)
											job.fillPageNumbers(itemNode, null);
										else {
											itemNode.order = p;
											if (itemType == 0)
												job.fillPageNumbers(itemNode, pageHeaderNode);
											else
												job.fillPageNumbers(itemNode, pageFooterNode);
										}
									}
									// This runs after the loop above, so the last call for each
									// type-2 element passes null.
									for (int item = 1; item <= job.document.getElementCount(); item++) {
										ItemTree itemNode = job.document.getElement(item);
										int itemType = TypedValue.getNumberOr(itemNode.getItem("type"), 1);
										if (itemType == 2)
											job.fillPageNumbers(itemNode, null);
									}
									// The blocks of page p are painted at the strip offset. Each
									// painted block copies its geometry into the job margins, so
									// the last painted block sets the masking frame.
									for (int s = 0; s < blocks.size(); s++) {
										ReportBlock block = (ReportBlock)blocks.get(s);
										double blockPage = headStart + block.page;
										if (blockPage == p) {
											block.paint(graphics, printOffsetX, printOffsetY, paperWidth, paperHeight, false);
											try {
												job.marginLeft = block.shiftX;
											} catch (Exception ex) {
												// keep default value
											}
											try {
												job.marginTop = block.centerX;
											} catch (Exception ex) {
												// keep default value
											}
											try {
												job.marginRight = block.marginTop;
											} catch (Exception ex) {
												// keep default value
											}
											try {
												job.marginBottom = block.centerY;
											} catch (Exception ex) {
												// keep default value
											}
										} else
										if (headStart+block.page > p)
											break;
									}
									double blockOffsetX1 = job.marginLeft;
									double blockOffsetY1 = job.marginTop;
									double blockOffsetX2 = job.marginRight;
									double blockOffsetY2 = job.marginBottom;
									// Only the left and top edges move 0.2 mm outward before the
									// millimetres are turned into device pixels.
									blockOffsetX1 -= 0.2;
									blockOffsetY1 -= 0.2;
									ReportBlock sampleBlock = (ReportBlock)blocks.get(0);
									int x1 = sampleBlock.pixelX(blockOffsetX1*paperWidth);
									int y1 = sampleBlock.pixelY(blockOffsetY1*paperHeight);
									int x2 = sampleBlock.pixelX(blockOffsetX2*paperWidth);
									int y2 = sampleBlock.pixelY(blockOffsetY2*paperHeight);
									// Four fills cover everything outside the rectangle x1..x2 by
									// y1..y2, over whatever the blocks drew there.
									graphics.setBackground(job.printer.getSystemColor(1));
									graphics.fillRectangle(0, 0, rect.width, y1);
									graphics.fillRectangle(0, 0, x1, rect.height);
									graphics.fillRectangle(0, y2+1, rect.width, rect.height-y2);
									graphics.fillRectangle(x2+1, 0, rect.width-x2, rect.height);
									job.printer.endPage();
								}
							}
						}
						graphics.dispose();
						job.printer.endJob();
						// result = 1 is set only when every page loop ran to the end.
						job.result = 1;
					}
				} catch (Throwable e) {
					// Any failure, errors included, is stored for the dialog, and the job is
					// marked as failed.
					job.exception = e;
					job.result = 0;
				} finally {
					// Blocks are cleared on every path out of the try, including the paths that
					// already cleared them.
					ReportBlock.clearBlocks(blocks);
				}
			}
		} catch (Exception e) {
			// Unexpected error during printing.
		}
		job.finished = true;
	}
}
