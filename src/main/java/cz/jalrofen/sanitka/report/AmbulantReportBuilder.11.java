package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public final class AmbulantReportBuilder {

	public boolean useAltCode = false;
	public boolean prefixWithCode = false;
	public boolean useIcpCode = false;
	public boolean useSpz = false;
	public boolean useNsCode = false;
	public boolean clearKeyValue = false;
	public boolean allowOverride = true;
	public boolean flagI = true;
	public boolean includeType3 = true;

	public boolean isPrinted = false;
	public boolean dryRun = false;
	public boolean fitToPage = false;

	public boolean isVerified = false;
	public boolean cancelled = false;
	
	public int endYear = -1;

	int batchCount = 0;

	private double healthPointPrice;
	
	int completed = 0;
	Shell parentShell2 = null;

	GC printLayout;
	Font font;
	Font fontSmall;

	Color colorNormal;
	Color colorWarning;
	Color colorError;
	Color colorInfo;

	int lineHeight = 0;
	int countB = 0;
	int marginLeft;
	int maxLineWidth;
	int lineNo;
	int pageBottom;
	
	String exportName;

	public final void reload() {
		generate(false);
	}

	public static void loadIcpList2(Hashtable icpMap, int year, int quarter) {
		try {
			try {
				AppContext.Log.debug("loadIcpList(" + year + ", " + quarter + ")");
				// file name: "ICP" + quarter and two-digit year, zero-padded to four digits
				String part2 = String.valueOf((year % 100));
				while (part2.length() < 2) {
					part2 = "0" + part2;
				}
				String part1 = String.valueOf(quarter);
				while (part1.length() < 4 - part2.length()) {
					part1 = "0" + part1;
				}
				String zipName = "ICP" + part1 + part2 + ".zip";

				File icpZipFile = new File(System.getProperty("java.io.tmpdir") + File.separator + zipName);
				AppContext.Log.info("loadIcpList(): " + icpZipFile.getCanonicalPath());

				int trgLength = -1;
				int srcLength = 0;

				BufferedInputStream bis = null;
				BufferedOutputStream bos = null;
				ByteArrayOutputStream baos = null;
				LineNumberReader lnr = null;

				ZipFile zfile = null;
				ZipEntry zEntry;
				InputStream is = null;

				// net-download
				try {
					AppContext.Log.info("loadIcpList(): http://www.icp-data.example/data/ICP/" + zipName);
					trgLength = Database.contentLength("http://www.icp-data.example/data/ICP/" + zipName, 4000);
				} catch (Exception ex) {
					AppContext.Log.error("loadIcpList(): length failure", ex);
				}
				if (icpZipFile.exists()) {
					try {
						srcLength = (int) icpZipFile.length();
					} catch (Exception ex) {
					}
				}
				AppContext.Log.debug("loadIcpList(): oldLength=" + srcLength + ", newLength=" + trgLength);

				if (trgLength != srcLength) {
					AppContext.Log.info("Download ICP list (" + zipName + ")...");
					try {
						bos = new BufferedOutputStream(new FileOutputStream(icpZipFile), 65536); // 64k buffer
						URL addr = new URL("http://www.icp-data.example/data/ICP/" + zipName);
						URLConnection conn = addr.openConnection();
						conn.setConnectTimeout(8000);
						conn.setReadTimeout(8000);
						bis = new BufferedInputStream(conn.getInputStream(), 65536);
						byte[] buffer = new byte[65536];
						int readed = 0;
						while ((readed = bis.read(buffer)) > 0) {
							bos.write(buffer, 0, readed);
						}
					} catch (Exception ex) {
						AppContext.Log.debug("loadIcpList(): download error");
						try {
							if (bos != null) {
								bos.close();
							}
						} catch (Exception ex2) {
						}
						bos = null;
						try {
							icpZipFile.delete();
						} catch (Exception ex2) {
						}
						throw ex;
					} finally {
						try {
							if (bos != null) {
								bos.close();
							}
						} catch (Exception ex2) {
						}
						try {
							if (bis != null) {
								bis.close();
							}
						} catch (Exception ex2) {
						}
					}
					AppContext.Log.info("... ICP list downloaded");
				}

				// unzip + parse
				try {
					zfile = new ZipFile(icpZipFile);
					Enumeration e = zfile.entries();
					zEntry = (ZipEntry) e.nextElement();
					if (!zEntry.isDirectory() && zfile.size() == 1) {
						is = zfile.getInputStream(zEntry);
						baos = new ByteArrayOutputStream(10 * 1024 * 1024);
						byte[] buffer = new byte[65536];
						int readed = 0;
						while ((readed = is.read(buffer)) > 0) {
							baos.write(buffer, 0, readed);
						}
						baos.flush();

						lnr = new LineNumberReader(new InputStreamReader(new ByteArrayInputStream(baos.toByteArray()), "CP1250"));

						// parse
						ArrayList<String> lines = new ArrayList<String>();
						while (lnr.ready()) {
							String line = "";
							try {
								line = lnr.readLine().trim();
							} catch (Exception ex) {
							}
							if (!line.isEmpty()) {
								lines.add(line);
							}
						}
						for (String line : lines) {
							String[] fld = StringUtils.split(line, ",");
							if (fld.length >= 4) {
								PeriodRange o = new PeriodRange(fld[1], fld[2], fld[3]);
								icpMap.put(fld[0].replace("\"", ""), o);
							}
						}
						AppContext.Log.info("... ICP list loaded (" + icpMap.size() + " records)");
					} else {
						throw new Exception(zipName + " corrupted");
					}
				} catch (Exception ex) {
					AppContext.Log.debug("loadIcpList(): unzip error");
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception ex2) {
					}
					is = null;
					try {
						if (zfile != null) {
							zfile.close();
						}
					} catch (Exception ex2) {
					}
					zfile = null;
					try {
						icpZipFile.delete();
					} catch (Exception ex2) {
					}
					throw ex;
				} finally {
					try {
						if (baos != null) {
							baos.close();
						}
					} catch (Exception ex) {
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception ex) {
					}
					try {
						if (lnr != null) {
							lnr.close();
						}
					} catch (Exception ex) {
					}
					try {
						if (zfile != null) {
							zfile.close();
						}
					} catch (Exception ex) {
					}
				}
			} catch (Exception e) {
				AppContext.Log.error("... ICP list NOT loaded", e);
				throw e;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	static void saveFirstBatchNumber(AmbulantReportBuilder builder) {
		try {
			AppSupport.begin();
			AppContext.setParameter("CISLO_PRVNI_DAVKY", String.valueOf(builder.batchCount));
			AppContext.connection.commit();
			// application-modal information box with an OK button
			MessageBox box = new MessageBox(builder.parentShell2, 65570);
			box.setText(AppInfo.getTitle());
			box.setMessage("Informace o d\u00e1vce byla \u00fasp\u011b\u0161n\u011b ulo\u017eena.");
			box.open();
		} catch (Exception e) {
			builder.completed = 0;
			// application-modal error box with an OK button
			MessageBox box = new MessageBox(builder.parentShell2, 65569);
			box.setText(AppInfo.getTitle());
			box.setMessage("Do\u0161lo k chyb\u011b b\u011bhem ukl\u00e1d\u00e1n\u00ed informace o d\u00e1vce:\n\n"
					+ e.getMessage());
			box.open();
			return;
		} finally {
			AppSupport.end();
		}
	}

	static void print(AmbulantReportBuilder builder, Printer printer, String jobName) {
		if (printer.startJob(jobName)) {
			Rectangle clientArea = printer.getClientArea();
			Rectangle trim = printer.computeTrim(0, 0, 0, 0);
			Point dpi = printer.getDPI();
			// one inch margins inside the printable area
			builder.marginLeft = dpi.x + trim.x;
			builder.maxLineWidth = clientArea.width - dpi.x + trim.x + trim.width;
			builder.lineNo = dpi.y + trim.y;
			builder.pageBottom = clientArea.height - dpi.y + trim.y + trim.height;
			StringBuffer tabs = new StringBuffer(4);
			for (int i = 0; i < 4; i++) {
				tabs.append(' ');
			}
			builder.exportName = tabs.toString();
			builder.printLayout = new GC(printer);
			FontData fontData = builder.font.getFontData()[0];
			builder.fontSmall = new Font(printer, fontData.getName(), fontData.getHeight(), fontData.getStyle());
			builder.printLayout.setFont(builder.fontSmall);
			builder.countB = builder.printLayout.a(builder.exportName).x;
			builder.lineHeight = builder.printLayout.h().a();
			RGB normalRgb = builder.colorNormal.getRGB();
			builder.colorError = new Color(printer, normalRgb);
			builder.printLayout.b(builder.colorError);
			RGB warningRgb = builder.colorWarning.getRGB();
			builder.colorInfo = new Color(printer, warningRgb);
			builder.printLayout.a(builder.colorInfo);
			builder.layoutText();
			printer.endJob();
			builder.fontSmall.dispose();
			builder.colorError.dispose();
			builder.colorInfo.dispose();
			builder.printLayout.dispose();
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
