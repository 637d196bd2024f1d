/*
 * Static entry points for a desktop program: distance and route requests sent to a native routing
 * client, CSV import into a JDBC connection, a shared help window, and a format check for a digit
 * string that encodes a date. calculateDistance and getPath turn optional coordinates into a
 * per-side flag, call the client, and report results or errors to the SWT display thread. Shared
 * static state is the result codes status and pathResult, the last failing street pair in
 * lastStartId and lastEndId, and the helpViewer instance. The native library is loaded when the
 * class is initialised, and initHelpViewer must run before the help methods use the window.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.gdbservice.Client;
import cz.jalrofen.icons.stock.HelpIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.HelpDialog;
import lombok.SneakyThrows;

import java.awt.Frame;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Sanitka {

  /**
   * Street ids of the last start and destination pair that returned -111; only that branch of
   * calculateDistance reads or writes them, so the same failing pair is reported once rather than
   * on every call.
   */
  private static long lastStartId=0, lastEndId=0;

  /**
   * status is reset to 0 on each calculateDistance call and is not written anywhere else in this
   * class. pathResult keeps the last GetPathEx1 return value: a byte count when non-negative,
   * otherwise a code, with -60 left in place if the call never completed.
   */
  public static int status=0, pathResult=-60;

  // coefficient table passed to GetPathEx1 for the given route type
  private static double[] getSpeedFactors(int fkt_index) {
    // Route types 40 and 42 get the same seven values and 41 gets its own; any other type leaves f
    // null, and getPath passes that null on to GetPathEx1.
    double[] f=null;
    switch (fkt_index) {
      case 40: {
        f=new double[7];
        f[0]=1.;
        f[1]=1.;
        f[2]=1.;
        f[3]=1.;
        f[4]=1.2;
        f[5]=2.;
        f[6]=9.99;
      }
      break;
      case 42: {
        f=new double[7];
        f[0]=1.;
        f[1]=1.;
        f[2]=1.;
        f[3]=1.;
        f[4]=1.2;
        f[5]=2.;
        f[6]=9.99;
      }
      break;
      case 41: {
        f=new double[7];
        f[0]=1.35;
        f[1]=1.92;
        f[2]=2.45;
        f[3]=2.7;
        f[4]=3.37;
        f[5]=4.5;
        f[6]=9.;
      }
      break;
    }
    return f;
  }

  /**
   * Native methods in this class are bound through the library loaded by the static initializer
   * below.
   */
  public static final native int SetJniLogPath(String logpath);

  public static final native int LogMemInfo();

  /**
   * A null db is treated as empty. The task that runs synchronously on the SWT display thread is
   * skipped for db values starting with "::", and the initLibrary result is returned either way.
   */
  public static int checkAddress(String db) {
    if (db==null) db="";
    int res=Client.initLibrary(db);
    if (!db.startsWith("::"))
      org.eclipse.swt.widgets.Display.getDefault().syncExec(new InitLogTask(db, res));
    return res;
  }

  /**
   * Counterpart to checkAddress: it releases the Client library that initLibrary set up.
   */
  public static void deinitKlm() {
    AppContext.log("DeinitKLM()");
    Client.deinitLibrary();
  }

  @SneakyThrows
  private static final double calculateInThread(final int f_transport, final long id_street_1, final long id_street_2, final long id_town_1, final long id_town_2, final long id_city_district_1, final long id_city_district_2, final long id_address_1, final long id_address_2, final int has_ruian_1, final double x_start, final double y_start, final int has_ruian_2, final double x_end, final double y_end, final long t) {
    double res=0.;
    // t is in milliseconds and the worker also gets it in whole seconds, for example 20500 ms
    // gives 20 s.
    long t_sec=t/1000;
    // An end with no coordinate flag and every id zero has nothing to route from, so the result
    // stays 0.
    if ((has_ruian_1==0)&&(id_address_1==0)&&(id_town_1==0)&&(id_city_district_1==0)&&(id_street_1==0)) {
      AppContext.log("        threadCalculateKLM2(), ignore calculation (unknown start)");
      return res;
    }
    // With the coordinate flag set, an x below 1 counts as a missing coordinate. Because of this,
    // coordinates at or close to zero are rejected.
    if ((has_ruian_1!=0)&&(x_start<1)) {
      AppContext.log("        threadCalculateKLM2(), ignore calculation (unknown start)");
      return res;
    }

    if ((has_ruian_2==0)&&(id_address_2==0)&&(id_town_2==0)&&(id_city_district_2==0)&&(id_street_2==0)) {
      AppContext.log("        threadCalculateKLM2(), ignore calculation (unknown destination)");
      return res;
    }
    if ((has_ruian_2!=0)&&(x_end<1)) {
      AppContext.log("        threadCalculateKLM2(), ignore calculation (unknown destination)");
      return res;
    }

    DistanceCalculatorThread t3=new DistanceCalculatorThread(id_street_1, id_town_1, id_city_district_1, id_address_1, has_ruian_1, x_start, y_start, id_street_2, id_town_2, id_city_district_2, id_address_2, has_ruian_2, x_end, y_end, t, f_transport, t_sec);
    t3.start();
    // Waits at most 20000 ms. The worker thread is not stopped on timeout; it only stops being
    // waited for.
    t3.join(20000);
    if (t3.isAlive())
      throw new Throwable("Program Kilometrovn\u00edk v\u00a0ur\u010den\u00e9m \u010dase nespo\u010d\u00edtal vzd\u00e1lenost (chyba m\u016f\u017ee b\u00fdt ve \u0161patn\u00e9m zad\u00e1n\u00ed adres Odkud/Kam, v\u00a0sou\u0159adnic\u00edch, v neexistenci adresy apod.) [2]");
    // Errors raised inside the worker are stored in its error field and rethrown here on the
    // calling thread.
    if (t3.error!=null)
      throw t3.error;
    res=t3.result;

    return res;
  }

  /**
   * Coordinates are passed as boxed Doubles so that null can mean "no coordinate". Each side is
   * sent as flag 1 with its x and y, or as flag 0 with zeros. The result is the distance rounded
   * to one decimal, or the negative code returned by the worker.
   */
  public static final double calculateDistance(int f_transport, long id_street_1, long id_street_2, long id_town_1, long id_town_2, long id_city_district_1, long id_city_district_2, long id_address_1, long id_address_2, Double x_start, Double x_end, Double y_start, Double y_end, final long t) {
    double result=0.;
    // Cleared before each run so a code from an earlier call cannot remain.
    status=0;
    try {
      LogMemInfo();
      // A side counts as having coordinates only when both x and y are present; a lone x is
      // dropped here.
      if (y_start==null) x_start=null;
      if (y_end==null) x_end=null;
      String params="";
      if (x_start!=null) {
        if (x_end!=null) {
          AppContext.log("        CalculateKLM2(), x_start!=null, x_cil!=null");
          params="typ_trasy="+f_transport+", id_start="+id_street_1+", id_cil="+id_street_2+", id_obec_start="+id_town_1+", id_obec_cil="+id_town_2+", id_castobce_start="+id_city_district_1+", id_castobce_cil="+id_city_district_2+", id_ulice_start="+id_address_1+", id_ulice_cil="+id_address_2+", 1, x_start="+x_start.doubleValue()+", y_start="+y_start.doubleValue()+", 1, x_cil="+x_end.doubleValue()+", y_cil="+y_end.doubleValue();
          AppContext.log("        CalculateKLM2(), params=" + params);
          result=calculateInThread(f_transport, id_street_1, id_street_2, id_town_1, id_town_2, id_city_district_1, id_city_district_2, id_address_1, id_address_2, 1, x_start.doubleValue(), y_start.doubleValue(), 1, x_end.doubleValue(), y_end.doubleValue(), t);
          AppContext.log("        CalculateKLM2(" + params + ") = " + result);
        } else {
          AppContext.log("        CalculateKLM2(), x_start!=null, x_cil==null");
          params="typ_trasy="+f_transport+", id_start="+id_street_1+", id_cil="+id_street_2+", id_obec_start="+id_town_1+", id_obec_cil="+id_town_2+", id_castobce_start="+id_city_district_1+", id_castobce_cil="+id_city_district_2+", id_ulice_start="+id_address_1+", id_ulice_cil="+id_address_2+", 1, x_start="+x_start.doubleValue()+", y_start="+y_start.doubleValue()+", 0, x_cil=0.0, y_cil=0.0";
          AppContext.log("        CalculateKLM2(), params=" + params);
          result=calculateInThread(f_transport, id_street_1, id_street_2, id_town_1, id_town_2, id_city_district_1, id_city_district_2, id_address_1, id_address_2, 1, x_start.doubleValue(), y_start.doubleValue(), 0, 0., 0., t);
          AppContext.log("        CalculateKLM2("+params+") = "+result);
        }
      } else {
        if (x_end!=null) {
          AppContext.log("        CalculateKLM2(), x_start==null, x_cil!=null");
          params="typ_trasy="+f_transport+", id_start="+id_street_1+", id_cil="+id_street_2+", id_obec_start="+id_town_1+", id_obec_cil="+id_town_2+", id_castobce_start="+id_city_district_1+", id_castobce_cil="+id_city_district_2+", id_ulice_start="+id_address_1+", id_ulice_cil="+id_address_2+", 0, x_start=0.0, y_start=0.0, 1, x_cil="+x_end.doubleValue()+", y_cil="+y_end.doubleValue();
          AppContext.log("        CalculateKLM2(), params=" + params);
          result=calculateInThread(f_transport, id_street_1, id_street_2, id_town_1, id_town_2, id_city_district_1, id_city_district_2, id_address_1, id_address_2, 0, 0., 0., 1, x_end.doubleValue(), y_end.doubleValue(), t);
          AppContext.log("        CalculateKLM2("+params+") = "+result);
        } else {
          AppContext.log("        CalculateKLM2(), x_start==null, x_cil==null");
          params="typ_trasy="+f_transport+", id_start="+id_street_1+", id_cil="+id_street_2+", id_obec_start="+id_town_1+", id_obec_cil="+id_town_2+", id_castobce_start="+id_city_district_1+", id_castobce_cil="+id_city_district_2+", id_ulice_start="+id_address_1+", id_ulice_cil="+id_address_2;
          AppContext.log("        CalculateKLM2(), params=" + params);
          result=calculateInThread(f_transport, id_street_1, id_street_2, id_town_1, id_town_2, id_city_district_1, id_city_district_2, id_address_1, id_address_2, 0, 0., 0., 0, 0., 0., t);
          AppContext.log("        CalculateKLM2("+params+") = "+result);
        }
      }
      // round to one decimal place
      if (result>=0) {
        // Half-up rounding through a long, for example 12.36 becomes 123.6 + 0.5 = 124.1, then
        // 124, then 12.4. Negative codes skip this step, so they are not changed.
        result=((long)(result*10.+.5))/10.;
        AppContext.log("        CalculateKLM2(), ret --> " + result);
      }
      // -111: the map is not connected between start and destination
      if ((int)result==-111) {
        // An error dialog appears only when this street pair differs from the last pair that
        // failed, so repeated calls for the same broken route show it once.
        if ((lastStartId!=id_street_1)||(lastEndId!=id_street_2)) {
          AppContext.log("        Error: nespojitost mapy");
          AppContext.showError(new Exception("V\u00fdpo\u010det vzd\u00e1lenosti selhal z d\u016fvodu nespojitosti mapy.\n\n[" + params + "]"));
        }
        lastStartId=id_street_1;
        lastEndId=id_street_2;
      }
        // Runs the result check synchronously on the SWT display thread, so this method does not
        // return before that check has run.
        org.eclipse.swt.widgets.Display.getDefault().syncExec(new NonNegativeCheckTask(result));
    } catch (Exception ce) {
      // Ordinary exceptions first run the failure task on the UI thread and are then passed on to
      // the caller.
      org.eclipse.swt.widgets.Display.getDefault().syncExec(new FailCheckTask());
      throw ce;
    } catch(Throwable e){
      // Other Throwables, such as the timeout raised by calculateInThread, are only reported on
      // the UI thread and are not rethrown. In that case result stays 0.
      org.eclipse.swt.widgets.Display.getDefault().syncExec(new CalculateErrorReporter(e));
    }


    // status is not updated on any path in this method after the reset at the start.
    return result;
  }

  /**
   * Same start and destination handling as calculateDistance, except that GetPathEx1 is called
   * directly on this thread with no timeout. The returned array is the path bytes that GetPathEx1
   * wrote, or an empty array when it returned a negative code or failed.
   */
  public static byte[] getPath(int f_transport, long id_street_1, long id_street_2, long id_town_1, long id_town_2, long id_city_district_1, long id_city_district_2, long id_address_1, long id_address_2, Double x_start, Double x_end, Double y_start, Double y_end, boolean segments, final long t) {
    // 1 MiB output buffer that GetPathEx1 fills; its return value is read as the number of bytes
    // written.
    int resultMaxLength=1048576;
    byte[] result=new byte[resultMaxLength];
    // Reset before the call so that a failure before GetPathEx1 returns leaves a negative value
    // and yields an empty result.
    pathResult=-60;
    try {
      long t_sec=t/1000;
      LogMemInfo();
      if (y_start==null) x_start=null;
      if (y_end==null) x_end=null;
      String params="";
      if (x_start!=null) {
        if (x_end!=null) {
          AppContext.log("        GetPath(), x_start!=null, x_cil!=null");
          params="typ_trasy="+f_transport+", id_start="+id_street_1+", id_cil="+id_street_2+", 1, x_start="+x_start.doubleValue()+", y_start="+y_start.doubleValue()+", 1, x_cil="+x_end.doubleValue()+", y_cil="+y_end.doubleValue()+", segments=false";
          AppContext.log("        GetPath(), params=" + params);
          // Ids are narrowed from long to int for the native signature. The time limit is given in
          // seconds, and the speed table is chosen by route type.
          pathResult=Client.GetPathEx1(getSpeedFactors(f_transport), (int)id_street_1, (int)id_street_2, (int)id_town_1, (int)id_town_2, (int)id_city_district_1, (int)id_city_district_2, (int)id_address_1, (int)id_address_2, 1, x_start, y_start, 1, x_end, y_end, result, t_sec, 0);
          AppContext.log("        GetPath("+params+") = "+pathResult);
        } else {
          AppContext.log("        GetPath(), x_start!=null, x_cil==null");
          params="typ_trasy="+f_transport+", id_start="+id_street_1+", id_cil="+id_street_2+", 1, x_start="+x_start.doubleValue()+", y_start="+y_start.doubleValue()+", 0, x_cil=0.0, y_cil=0.0, segments=false";
          AppContext.log("        GetPath(), params=" + params);
          pathResult=Client.GetPathEx1(getSpeedFactors(f_transport), (int)id_street_1, (int)id_street_2, (int)id_town_1, (int)id_town_2, (int)id_city_district_1, (int)id_city_district_2, (int)id_address_1, (int)id_address_2, 1, x_start, y_start, 0, 0., 0., result, t_sec, 0);
          AppContext.log("        GetPath("+params+") = "+pathResult);
        }
      } else {
        if (x_end!=null) {
          AppContext.log("        GetPath(), x_start==null, x_cil!=null");
          params="typ_trasy="+f_transport+", id_start="+id_street_1+", id_cil="+id_street_2+", 0, x_start=0.0, y_start=0.0, 1, x_cil="+x_end.doubleValue()+", y_cil="+y_end.doubleValue()+", segments=false";
          AppContext.log("        GetPath(), params=" + params);
          pathResult=Client.GetPathEx1(getSpeedFactors(f_transport), (int)id_street_1, (int)id_street_2, (int)id_town_1, (int)id_town_2, (int)id_city_district_1, (int)id_city_district_2, (int)id_address_1, (int)id_address_2, 0, 0., 0., 1, x_end, y_end, result, t_sec, 0);
          AppContext.log("        GetPath("+params+") = "+pathResult);
        } else {
          AppContext.log("        GetPath(), x_start==null, x_cil==null");
          params="typ_trasy="+f_transport+", id_start="+id_street_1+", id_cil="+id_street_2+", segments=false";
          AppContext.log("        GetPath(), params=" + params);
          pathResult=Client.GetPathEx1(getSpeedFactors(f_transport), (int)id_street_1, (int)id_street_2, (int)id_town_1, (int)id_town_2, (int)id_city_district_1, (int)id_city_district_2, (int)id_address_1, (int)id_address_2, 0, 0., 0., 0, 0., 0., result, t_sec, 0);
          AppContext.log("        GetPath("+params+") = "+pathResult);
        }
      }
      double temp=pathResult;
      // Unlike calculateDistance, the UI tasks here are posted with asyncExec, so getPath returns
      // without waiting for them.
      org.eclipse.swt.widgets.Display.getDefault().asyncExec(new NonNegativeAssertTask(temp));
    } catch (Exception ce) {
      org.eclipse.swt.widgets.Display.getDefault().asyncExec(new FailAssertTask());
      throw ce;
    } catch(Throwable e){
      org.eclipse.swt.widgets.Display.getDefault().asyncExec(new PathErrorReporter(e));
    }
    byte[] b;
    // Copies only the first pathResult bytes, so the 1 MiB buffer is never returned whole.
    if (pathResult<0)
      b=new byte[0];
    else
      b=Arrays.copyOf(result, pathResult);
    return b;
  }


  public static final native int SetDiskLabel(String drvStr, String labelStr);
  static {
    // Runs when the class is first initialised, before any native method can be called. If the
    // library cannot be found, loading fails with an UnsatisfiedLinkError.
    System.loadLibrary("sanitka");
  }


  /**
   * Any Throwable from the application run is shown to the user instead of ending with a stack
   * trace. The help window is disposed afterwards in every case.
   */
  public static void main(String[] args) {
    try {
      AppContext.run(args);
    } catch (Throwable e) {
      // When a wrapper exception has no message of its own, its cause is shown instead, since that
      // carries the useful text.
      if ((e.getMessage()==null)&&(e.getCause()!=null))
        AppSupport.showError(e.getCause(), null, null);
      else
        AppSupport.showError(e, null, null);
    } finally {
      try {
        // Errors during disposal are swallowed so they cannot replace the error shown above.
        disposeHelpViewer();
      } catch (Exception e) {
      }
    }
  }


  /**
   * Reads lines of up to four fields separated by ls into two tables keyed by the first field.
   * Each value is the whole String[4] array. Keys seen once end up in prop; a repeated key is
   * moved into alted and holds the last record read for it.
   */
  public static void loadCsvMapping(Properties prop, Properties alted, String[] sa, int o, String fname, String ls, String encoding) throws IOException {
    String line;
    // the encoding argument is not used, the file is always read with the default charset
    encoding="";
    char[] c=new char[100];
    // sa must have at least four entries. A leading $ or ^ is stripped from each of them in place,
    // so the caller's array is changed.
    for (int i=0; i<4; i++) {
      if (sa[i].length()>0) {
        if (sa[i].substring(0, 1).equalsIgnoreCase("$")) {
          c[i]='$';
          sa[i]=sa[i].substring(1);
        } else if (sa[i].substring(0, 1).equalsIgnoreCase("^")) {
          c[i]='^';
          sa[i]=sa[i].substring(1);
        }
      }
    }

    File f0=new File(fname);
    LineNumberReader r=new LineNumberReader((encoding.length()==0)?new FileReader(f0):new InputStreamReader(new FileInputStream(f0), encoding));

    // Reading ends when ready() reports false. A null from readLine throws inside the try, leaves
    // line empty, and the line is skipped.
    while (r.ready()) {
      line="";
      try {
        line=r.readLine().trim();
      } catch (Exception e1) {
      }
      if (line.length()==0) continue;

      String[] cua=new String[4];
      int dest=0, p, pp, p2;
      // Parsing stops after four fields, and any text left on the line is ignored.
      while ((line.length()>0)&&(dest<4)) {
        p=line.indexOf(ls);
        pp=line.indexOf('\'');
        p2=line.indexOf('"');
        if (p>=0) {
          // For a field starting with a single quote, the end moves past the closing quote, so
          // separators inside the quotes do not split it. The quotes stay in the field text.
          if (pp==0) p=line.indexOf('\'', 1)+1;
          if (p2==0) {
            p=line.indexOf('"', 1)+1;
            cua[dest]=line.substring(p2+1, p-1);
            // Double-quoted content becomes a quoted SQL literal. Both quote kinds end up as
            // doubled single quotes, for example "a'b" becomes a"b, then a''b, then 'a''b'.
            cua[dest]="'"+StringUtils.replaceAll2(StringUtils.replaceAll2(cua[dest], "'", "\""), "\"", "''")+"'";
          } else
            cua[dest]=line.substring(0, p);
          // Skips exactly one character after the field end, so ls is expected to be one character
          // and to follow a closing quote directly.
          if (p<line.length()) line=line.substring(p+1); else line="";
          dest++;
        } else {
          if (p2==0) {
            p=line.indexOf('"', 1)+1;
            cua[dest]=line.substring(p2+1, p-1);
            cua[dest]="'"+StringUtils.replaceAll2(StringUtils.replaceAll2(cua[dest], "'", "\""), "\"", "''")+"'";
          } else
            cua[dest++]=line;
          line="";
        }
      }

      // A key found in either table counts as a duplicate, so a third occurrence also goes to
      // alted and overwrites the second.
      if ((prop.get(cua[0])==null)&&(alted.get(cua[0])==null))
        prop.put(cua[0], cua);
      else {
        try {
          alted.put(cua[0], cua);
          prop.remove(cua[0]);
        } catch (Exception e) {
        }
      }
    }
    r.close();
  }


  public static void importCsv(Connection con, String tableName, String[] cols, String fname, String ls, String encoding) throws IOException, SQLException {
    // Convenience overload with no extra constant columns.
    importCsv(con, tableName, cols, fname, ls, encoding, null);
  }

  public static void importCsv(Connection con, String tableName, String[] cols, String fname, String ls, String encoding, Map addMap) throws IOException, SQLException {
    // Convenience overload that treats the first line as data.
    importCsv(con, tableName, cols, fname, ls, encoding, addMap, false);
  }

  /**
   * Inserts one row per non-blank line, building a separate INSERT for each line because flagged
   * columns may drop out. Auto-commit is off during the import, and the finally block commits.
   * Rows inserted before a failure are therefore committed too.
   */
  public static void importCsv(Connection con, String tableName, String[] cols, String fname, String ls, String encoding, Map addMap, boolean skipFirstLine) throws IOException, SQLException {
    try {
      if (addMap==null)
        addMap=new HashMap();
      con.setAutoCommit(false);
      String line;
      if (encoding==null) encoding="";
      String cols2="";
      String[] cua;
      String[] cols4=new String[100];
      // Column-name prefixes are checked in the fixed order !, ^, #, $, so combined flags must be
      // written in that order, for example "!#amount". The names are stripped in place in cols,
      // and at most 100 columns fit in cols4.
      for (int i=0; i<cols.length; i++) {
        cols4[i]="";
        if (cols[i].length()>0) {
          if (cols[i].substring(0, 1).equalsIgnoreCase("!")) {
            cols4[i]+='!';
            cols[i]=cols[i].substring(1);
          }
          if (cols[i].substring(0, 1).equalsIgnoreCase("^")) {
            cols4[i]+='^';
            cols[i]=cols[i].substring(1);
          }
          if (cols[i].substring(0, 1).equalsIgnoreCase("#")) {
            cols4[i]+='#';
            cols[i]=cols[i].substring(1);
          }
          if (cols[i].substring(0, 1).equalsIgnoreCase("$")) {
            cols4[i]+='$';
            cols[i]=cols[i].substring(1);
          }
        }
      }

      File f0=new File(fname);
      LineNumberReader r=new LineNumberReader((encoding.length()==0)?new FileReader(f0):new InputStreamReader(new FileInputStream(f0), encoding));

      // The first line is read and thrown away, for example a header row.
      if ((skipFirstLine)&&(r.ready()))
        r.readLine();

      while (r.ready()) {
        line="";
        try {
          line=r.readLine().trim();
        } catch (Exception e1) {
        }
        if (line.length()==0) continue;

        cua=new String[100];
        int dest=0, p, pp, p2;
        // Unlike loadCsvMapping, the number of fields is not limited here apart from the 100-slot
        // cua array.
        while (line.length()>0) {
          p=line.indexOf(ls);
          pp=line.indexOf('\'');
          p2=line.indexOf('"');
          if (p>=0) {
            if (pp==0) p=line.indexOf('\'', 1)+1;
            if (p2==0) {
              p=line.indexOf('"', 1)+1;
              cua[dest]=line.substring(p2+1, p-1);
              cua[dest]="'"+StringUtils.replaceAll2(StringUtils.replaceAll2(cua[dest], "'", "\""), "\"", "''")+"'";
            } else
              cua[dest]=line.substring(0, p);
            if (p<line.length()) line=line.substring(p+1); else line="";
            dest++;
          } else {
            if (p2==0) {
              p=line.indexOf('"', 1)+1;
              cua[dest]=line.substring(p2+1, p-1);
              cua[dest]="'"+StringUtils.replaceAll2(StringUtils.replaceAll2(cua[dest], "'", "\""), "\"", "''")+"'";
            } else
              cua[dest++]=line;
            line="";
          }
        }

        cols2="";
        String cols5="";
        List<String> vals=new ArrayList<String>();
        List<Boolean> numeric=new ArrayList<Boolean>();
        for (int i=0; i<cols.length; i++) {
          if (cols[i].length()>0) {
            if (cua[i]==null) cua[i]="";
            // A ^ column is left out of this row's INSERT when its value is "0", and a ! column
            // when its value is empty; the database default then applies.
            if ((cols4[i].contains("^"))&&(cua[i].equalsIgnoreCase("0"))) continue;
            if ((cols4[i].contains("!"))&&(cua[i].equalsIgnoreCase(""))) continue;
            if (cols2.length()>0) {cols2+=", "; cols5+=", ";}
            cols2+=cols[i];
            cols5+="?";
            vals.add(cua[i]);
            numeric.add(cols4[i].contains("#"));
          }
        }
        // addMap keys are added as column names and their values as raw SQL text in VALUES, not as
        // bound parameters. The same pairs are added to every row.
        for (Object key : addMap.keySet()) {
          if (cols2.length()>0) {cols2+=", "; cols5+=", ";}
          cols2+=(String)key;
          cols5+=(String)addMap.get(key);
        }
        String sql="INSERT INTO "+tableName+" ("+cols2+") VALUES ("+cols5+");";
        PreparedStatement ps=null;
        try {
          ps=con.prepareStatement(sql);
          for (int i=0; i<vals.size(); i++) {
            String v=vals.get(i);
            // For # columns all single quotes are removed and the value is bound as a BigDecimal.
            // Text that still does not parse is bound as a string, for example '12.50' becomes
            // 12.50 as a number.
            if (numeric.get(i)) {
              v=v.replace("'", "");
              BigDecimal n=null;
              try {
                n=new BigDecimal(v.trim());
              } catch (NumberFormatException e) {
              }
              if (n!=null) ps.setBigDecimal(i+1, n); else ps.setString(i+1, v);
            } else
              ps.setString(i+1, csvLiteralValue(v));
          }
          ps.executeUpdate();
        } catch (SQLException ex) {
          // The SQL text is added to the message so a failing row can be found; the original
          // exception stays attached as the cause.
          throw new SQLException(sql+"\n\n"+ex.getMessage(), ex);
        } finally {
          try {if (ps!=null) ps.close();} catch (Exception e) {}
        }
      }
      r.close();
    } finally {
      // Commit and restoring auto-commit ignore their own errors so the original exception, if
      // any, is the one that propagates.
      try {con.commit();} catch (Exception e1) {}
      try {con.setAutoCommit(true);} catch (Exception e1) {}
    }
  }


  /**
   * Reverses the quoting done while parsing, for example 'a''b' gives a'b. Strings not wrapped in
   * single quotes, or shorter than two characters, are returned unchanged.
   */
  private static String csvLiteralValue(String v) {
    if ((v.length()>=2)&&v.startsWith("'")&&v.endsWith("'"))
      return v.substring(1, v.length()-1).replace("''", "'");
    return v;
  }


  /**
   * Uses only the first three columns and one prepared INSERT for the whole file. Extra constant
   * columns come from addColVals as name=expression pairs split by addColVals_sep. Each failed row
   * is handed to ethrower, and if that call returns, the import goes on with the next line.
   */
  public static void importCsvPrepared(Connection con, String tableName, String[] cols, String fname, String ls, String encoding, String addColVals, String addColVals_sep, ExceptionThrower ethrower) throws IOException, SQLException {
    try {
      if (ethrower==null) ethrower=new ExceptionThrower();
      con.setAutoCommit(false);
      String line;
      if (encoding==null) encoding="";
      char[] c=new char[100];
      // cols needs at least three entries. A leading $ or ^ is stripped in place, and c remembers
      // which one it was.
      for (int i=0; i<3; i++) {
        if (cols[i].length()>0) {
          if (cols[i].substring(0, 1).equalsIgnoreCase("$")) {
            c[i]='$';
            cols[i]=cols[i].substring(1);
          } else if (cols[i].substring(0, 1).equalsIgnoreCase("^")) {
            c[i]='^';
            cols[i]=cols[i].substring(1);
          }
        }
      }

      String cols2="";
      String cols5="";
      for (int i=0; i<3; i++) {
        if (cols[i].length()>0) {
          if (cols2.length()>0) {cols2+=", "; cols5+=", ";}
          cols2+=cols[i];
          cols5+="?";
        }
      }

      // For example "src=1;kind='x'" with separator ";" adds ", src, kind" to the columns and ",
      // 1, 'x'" to the values. Parts without '=' are ignored, and an empty addColVals adds
      // nothing.
      String addCol="";
      String addVal="";
      String work=addColVals, work2;
      int p, p0;
      while (work.length()>0) {
        if ((p=work.indexOf(addColVals_sep))>=0) {
          work2=work.substring(0, p);
          work=work.substring(p+addColVals_sep.length());
        } else {
          work2=work;
          work="";
        }
        if ((p0=work2.indexOf('='))>=0) {
          addCol+=", "+work2.substring(0, p0).trim();
          addVal+=", "+work2.substring(p0+1).trim();
        }
      }

      PreparedStatement ps=con.prepareStatement("INSERT INTO "+tableName+" ("+cols2+addCol+") VALUES ("+cols5+addVal+");");

      File f0=new File(fname);
      LineNumberReader r=new LineNumberReader((encoding.length()==0)?new FileReader(f0):new InputStreamReader(new FileInputStream(f0), encoding));

      while (r.ready()) {
        line="";
        try {
          line=r.readLine().trim();
        } catch (Exception e1) {
        }
        if (line.length()==0) continue;

        String[] cua=new String[100];
        int dest=0, pp, p2;
        while (line.length()>0) {
          p=line.indexOf(ls);
          pp=line.indexOf('\'');
          p2=line.indexOf('"');
          if (p>=0) {
            if (pp==0) p=line.indexOf('\'', 1)+1;
            if (p2==0) {
              p=line.indexOf('"', 1)+1;
              cua[dest]=line.substring(p2+1, p-1);
              cua[dest]="'"+StringUtils.replaceAll2(StringUtils.replaceAll2(cua[dest], "'", "\""), "\"", "''")+"'";
            } else
              cua[dest]=line.substring(0, p);
            if (p<line.length()) line=line.substring(p+1); else line="";
            dest++;
          } else {
            if (p2==0) {
              p=line.indexOf('"', 1)+1;
              cua[dest]=line.substring(p2+1, p-1);
              cua[dest]="'"+StringUtils.replaceAll2(StringUtils.replaceAll2(cua[dest], "'", "\""), "\"", "''")+"'";
            } else
              cua[dest++]=line;
            line="";
          }
        }

        // Parameter indexes count only the non-empty column names, so they stay in step with the ?
        // placeholders built above.
        dest=1;
        for (int i=0; i<3; i++) {
          if (cols[i].length()>0) {
            if (cua[i]==null) cua[i]="";
            // For $ columns, the first and last characters are cut off whenever the value has two
            // or more characters, whether or not they are quotes, for example 'abc' becomes abc.
            if ((line=cua[i]).length()>=2)
              if (c[i]=='$') line=line.substring(1, line.length()-1);
            ps.setString(dest++, line);
          }
        }
        try {
          ps.executeUpdate();
        } catch (Exception e) {
          // The connection and the parsed fields are passed along, so ethrower can inspect or roll
          // back before deciding whether to throw.
          ethrower.throwChecked(e, con, cua);
        }
      }
      r.close();
    } finally {
      // Commits whatever rows were inserted, even when the import stopped on an error.
      try {con.commit();} catch (Exception e1) {}
      try {con.setAutoCommit(true);} catch (Exception e1) {}
    }
  }


  /**
   * The SQLException is replaced by a checked Exception carrying the SQL text and sneaky-thrown,
   * so callers see it without declaring it.
   */
  @SneakyThrows
  public static void executeSql(Connection con, String sql) {
    Statement st=null;
    try {
      st=con.createStatement();
      st.executeUpdate(sql);
    } catch (SQLException ex) {
      throw new Exception(sql+"\n\n"+ex.getMessage());
    } finally {
      try {if (st!=null) st.close();} catch (Exception e) {}
    }
  }



  /**
   * Single help window shared by every help method; it is null until initHelpViewer runs and again
   * after disposeHelpViewer.
   */
  private static HelpDialog helpViewer=null;

  /**
   * Creates the help window always on top, with an inner margin of half a character height on each
   * side. Any failure is wrapped in an Exception and sneaky-thrown.
   */
  @SneakyThrows
  public static void initHelpViewer() {
    try {
      helpViewer=new HelpDialog(null, "HelpViewer", HelpIcon.getHelpIcon(32), AppInfo.service);
      helpViewer.setAlwaysOnTop(true);
      int margin=AppSupport.getCharHeight()/2;
      Insets insets=helpViewer.pageView.getInsets();
      insets.left=margin;
      insets.top=margin;
      insets.right=margin;
      insets.bottom=margin;
      helpViewer.pageView.setMargin(insets);
    } catch (Throwable e) {
      throw new Exception("Help viewer initialisation failed", e);
    }
  }

  private static void disposeHelpViewer() {
    if (helpViewer!=null) helpViewer.dispose();
    helpViewer=null;
  }

  /**
   * Dereferences helpViewer directly, so it requires initHelpViewer to have run first.
   */
  public static boolean isHelpVisible() {
    return helpViewer.isVisible();
  }

  /**
   * Replaces %LANGUAGE% with the lower-cased country code. If no resource is found, it tries en
   * and then cz, or cz and then en when the code is sk. For example, with country DE,
   * "help/%LANGUAGE%/a.html" is tried as de, then en, then cz. Returns null if none exists.
   */
  public static URL findHelpResource(String path) {
    URL result=null;
    String lang=AppInfo.getCountry().toLowerCase();
    result=Sanitka.class.getResource(StringUtils.replaceAll2(path, "%LANGUAGE%", lang));
    if ((result==null)&&(path.contains("%LANGUAGE%"))) {
      String[] sa={"en", "cz"};
      if (lang.equals("sk")) {
        sa=new String[2];
        sa[0]="cz";
        sa[1]="en";
      }
      for (String lang2 : sa) {
        result=Sanitka.class.getResource(StringUtils.replaceAll2(path, "%LANGUAGE%", lang2));
        if (result!=null) break;
      }
    }
    return result;
  }

  /**
   * Shows the shared help window, loading page first when one is given; with a null page the
   * current content is shown. Failures, including a helpViewer that was never created, are logged
   * through AppInfo.handler and not thrown.
   */
  public static void showHelp(URL page) {
    try {
      helpViewer.setTitle("N\u00e1pov\u011bda");

      if (page!=null) {
        // The home button points at the help index only for .html pages; other pages get no home
        // URL.
        if (page.toString().endsWith(".html"))
          helpViewer.setHomeUrl(findHelpResource("help/index.html"));
        else
          helpViewer.setHomeUrl(null);
        helpViewer.loadPage(page, true);
      }
      helpViewer.backButton.setText(AppSupport.translate("Back"));
      // The helper frame is placed at the dialog's location and shown and focused before the
      // dialog, then hidden again right after the dialog has been made visible and focused.
      helpViewer.helperFrame.setLocation(helpViewer.getLocation());
      helpViewer.helperFrame.setVisible(true);
      helpViewer.helperFrame.requestFocus();
      helpViewer.setVisible(true);
      helpViewer.requestFocus();
      helpViewer.helperFrame.setVisible(false);
      // A minimised help window is restored to normal size so it becomes visible again.
      if ((helpViewer.getExtendedState()&Frame.ICONIFIED)!=0) {
        helpViewer.setExtendedState(Frame.NORMAL);
      }

      return;
    } catch (Exception e) {
      if (page!=null) {
        AppInfo.handler.error("Help viewer open failed " + "[" + page + "]", e);
      } else
        AppInfo.handler.error("Help viewer open failed [null]", e);
    }
  }


  /**
   * Checks a 9- or 10-digit string whose first six digits are read as two-digit year, month and
   * day, and throws an Exception with a message for the first rule it breaks. A cizinec of 0 or
   * above is used as given, and any non-zero value selects the stricter rules and offsets.
   */
  @SneakyThrows
  public static void checkRC(String rc, int cizinec) {
    AppContext.log("checkRC("+rc+", "+cizinec+")");
    // Null is treated as empty and rejected by the first check; the length checks come before the
    // digit check and bound the length to 9 or 10.
    if (rc==null) rc="";
    if (rc.length()==0)
      throw new Exception("Rodn\u00e9 \u010d\u00edslo nen\u00ed zad\u00e1no.");
    if (rc.length()<9)
      throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - p\u0159\u00edli\u0161 mal\u00e1 d\u00e9lka.");
    if (!StringUtils.isDigits(rc))
      throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - nen\u00ed \u010d\u00edslo.");
    if (rc.length()>10)
      throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - p\u0159\u00edli\u0161 velk\u00e1 d\u00e9lka.");

    // a negative flag means: look up whether the person is a foreigner
    if (cizinec<0) {
      // The lookup is done in a try block; a missing record or a failed lookup both count as 0.
      PersonRecord pr=null;
      try {
        pr=(PersonRecord)AppContext.personRecords.get(rc);
      } catch (Exception e) {}
      cizinec=(pr==null)?0:pr.foreigner;
    }

    AppContext.log("checkRC("+rc+", "+cizinec+"), load date");
    int year=Integer.parseInt(rc.substring(0, 2));
    int month=Integer.parseInt(rc.substring(2, 4));
    // A month above 50 is reduced by 50, and with a non-zero cizinec a month still above 20 is
    // reduced by 20 as well. For example 51 becomes 1, and 72 becomes 22 and then 2.
    if (month>50) month-=50;
    if ((month>20)&&(cizinec!=0)) month-=20;
    int day=Integer.parseInt(rc.substring(4, 6));
    // konec is the tenth digit, or empty for a 9-digit string.
    String konec=(rc.length()==10)?rc.substring(9):"";
    if (konec.length()==0) {
      if (cizinec!=0)
        throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00e1 d\u00e9lka u cizince.");

      AppContext.log("checkRC("+rc+"), check control digit [9]");
      // 9-digit strings are accepted only for two-digit years up to 53 and only with cizinec 0.
      // Their date is checked by range alone, with no calendar check.
      if (year>53)
        throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00e1 d\u00e9lka.");
      AppContext.log("checkRC("+rc+"), check date [9]");
      if (month>12)
        throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00fd m\u011bs\u00edc.");
      if (day>33)
        throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00fd den.");
      AppContext.log("checkRC("+rc+"), OK [9]");
    } else {
      // With cizinec 0, a year up to 53 that is later than the current two-digit year is rejected,
      // so such a year cannot lie in the future.
      int year0=GregorianCalendar.getInstance().get(Calendar.YEAR)%100;
      if ((year<=53)&&(year>year0)&&(cizinec==0))
        throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00e1 d\u00e9lka.");
      AppContext.log("checkRC("+rc+"), check control digit [10]");
      long longRC=Long.parseLong(konec);
      long temp=Long.parseLong(rc.substring(0, 9));
      // The check digit is the first nine digits mod 11, with a remainder of 10 counted as 0. For
      // example 855101123 mod 11 = 8, so 8551011238 passes this step.
      long temp2=temp%11;
      if (temp2==10) temp2=0;
      if (temp2!=longRC) {
        if (cizinec!=0)
          throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00e1 kontroln\u00ed \u010d\u00edslice u cizince.");
        throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00e1 kontroln\u00ed \u010d\u00edslice.");
      }
      AppContext.log("checkRC("+rc+"), check date [10]");
      // Two-digit years below 54 are placed in 2000-2053, and the others in 1954-1999.
      year+=(year<54)?2000:1900;
      if (month>12)
        if (cizinec!=0)
          throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00fd m\u011bs\u00edc u cizince.");
        else
          throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00fd m\u011bs\u00edc.");
      // With a non-zero cizinec the day carries an offset of 50, so 51 means day 1. A day of 50 or
      // less is rejected.
      if (cizinec!=0) {
        day-=50;
        if (day<=0)
          throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00fd den u cizince.");
      }
      if (day>33)
        throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00fd den.");
      // GregorianCalendar is lenient, so a day past the month's end moves into the next month.
      // Comparing the month catches that, for example 31 April or day 32 or 33, and day 0 also
      // fails because it moves back a month.
      try {
        GregorianCalendar d=new GregorianCalendar(year, month-1, day);
        if (d.get(Calendar.MONTH)!=month-1) throw new Exception();
      } catch (Exception e) {
        throw new Exception("Neplatn\u00e9 rodn\u00e9 \u010d\u00edslo - chybn\u00e9 datum.");
      }
      AppContext.log("checkRC("+rc+"), OK [10]");
    }
  }


}
