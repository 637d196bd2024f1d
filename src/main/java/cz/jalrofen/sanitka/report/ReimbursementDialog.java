/*
 * Builds and previews a yearly reimbursement report for one selected health insurer, or for all
 * insurers. showDialog opens a modal window with an insurer combo and OK and Storno buttons, and
 * runs its own event loop until the window is disposed. If result is then nonzero, it calls
 * buildReport with insurerCode and opens a PrintPreview of the finished document. buildReport runs
 * an AmbulantReportBuilder for each of the twelve months inside a rolled-back transaction, summing
 * each month's batch totals through accumulateMonth into monthCounts and monthPoints. It then lays
 * out a header sheet, a body sheet with one row per month plus a totals row, a watermark sheet in
 * demo mode and a footer sheet. The column positions computed in the constructor, together with
 * year, month and the insurer figures, are shared state read throughout buildReport.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared state: insurerCode and insurerName select the insurer, and an empty code means every
 * insurer. monthCounts and monthPoints hold per-month totals, index 0 for January through 11 for
 * December. pointValue, reducedPointValue, refPoints, refPatients and avgPointsPerDoc hold the
 * insurer figures read in buildReport, and limitFactor scales the limit. The colNLeft/colNWidth
 * pairs place the six table columns after the date column.
 */
public final class ReimbursementDialog
{
 /**
  * The document assembled by buildReport; each build replaces it with a fresh ReportDocument, and
  * showDialog hands it to PrintPreview.
  */
 ReportDocument report=null;
 //
 private AmbulantReportBuilder builder=null;
 //
 private boolean includeInternal=false;
 //
 String insurerCode="",insurerName="";
 //
 private double pointValue=0,reducedPointValue=0,refPoints=0,refPatients=0,avgPointsPerDoc=0,limitFactor=1;
 //
 private int[] monthCounts=new int[12];
 //
 private double[] monthPoints=new double[12];
 //
 private double dateColumnWidth=18,col1Left=0,col1Width=20,col2Left=0,col2Width=28,col3Left=0,col3Width=30,col4Left=0,col4Width=25,col5Left=0,col5Width=28,col6Left=0,col6Width=30;
 //
 int result=0;
 //
 private Shell parentShell=null;
 //
 Shell shell=null;
 //
 private Button okButton,cancelButton;
 //
 Combo insurerCombo;
 //
 private int year=0,month=0;
 //
 private void accumulateMonth(int aMonth) throws SQLException
 {Statement st=AppContext.connection.createStatement();
  // Adds the document count (POCET) and points (BODU) of one month's batches into monthCounts and
  // monthPoints at index aMonth-1. Rows arrive sorted by CISLO and then ID, both descending, so
  // the first row fixes which batch number is counted and only rows with that number contribute.
  // Example: rows with CISLO 7, 7, 6 sum the two rows numbered 7 and stop at 6. The query runs on
  // AppContext.connection, the connection buildReport has put into a transaction.
  ResultSet rs=st.executeQuery("SELECT * FROM DAVKA WHERE (TYP >= 0) AND (OBDOBI_ROK="+year+") AND (OBDOBI_MESIC="+aMonth+") ORDER BY CISLO DESC, ID DESC;");
  // -1 means no batch number has been taken yet; the first row read replaces it with its CISLO.
  int claimNumber=-1;
  for (;rs.next();)
      {if (claimNumber < 0)
          claimNumber=rs.getInt("CISLO");
       // A different CISLO means the highest-numbered group is exhausted; with the descending sort
       // no later row can match again, so the loop breaks.
       if (claimNumber == rs.getInt("CISLO"))
          {String code=rs.getString("POJISTOVNA_ID");
           // An empty insurerCode accepts rows of every insurer, so the all-insurer report sums
           // the whole batch group; otherwise only rows whose POJISTOVNA_ID equals the code are
           // added.
           if ((insurerCode.length() == 0) || (code.equals(insurerCode)))
              {AppContext.log("dlg_VykazLimitu.loadData("+aMonth+"): ID="+rs.getString("ID")+", TYP="+rs.getString("TYP")+", CISLO="+rs.getString("CISLO"));
               // Uses += rather than assignment, because several rows of the same batch group can
               // add to the same month.
               monthCounts[aMonth-1]+=rs.getInt("POCET");
               monthPoints[aMonth-1]+=rs.getDouble("BODU");
              }
          }
       else
           break;
      }
  rs.close();
  st.close();
 }
 //
 private static void addDemoWatermark(ReportDocument aDoc)
 {if (!AppContext.isDemo())
     return;
  // Appends a new sheet after all existing elements, so the watermark comes after the body.
  // Outside demo mode the method returns before touching the document.
  ItemTree sh=aDoc.createSheet(aDoc.getElementCount());
  sh.getItem("shrink").intValue=1;
  // The label spans the form width less one unit, like the other full-width elements, and is 90
  // units tall with a size-99 bold font.
  ItemTree lbl=ReportDocument.addElement(sh,0,aDoc.createLabel());
  lbl.getItem("text").stringValue="DEMO";
  ReportDocument.setDoubleProperty(lbl,"width",aDoc.root.getItem("width").doubleValue-1);
  ReportDocument.setDoubleProperty(lbl,"height",90);
  ReportDocument.setIntProperty(lbl,"text align",1);
  ReportDocument.setIntProperty(lbl,"text color",0xFF7F7F);
  lbl.getItem("font").items=new FontData[]{new FontData("Times New Roman",99,SWT.BOLD)};
 }
 //
 private void buildReport(String aCode) throws SQLException
 {report=new ReportDocument();
  // Shading is enabled for the whole build and disabled in the outer finally, so it is switched
  // off again even when a query throws.
  try{AppSupport.enableShading();
      report.setPath("Úhrady dle přílohy č. 8 Úhradové vyhlášky");
      // A null code is treated like an empty one, meaning all insurers.
      if (aCode == null)
         aCode="";
      // Only a non-empty code triggers the internal-insurer lookup; otherwise includeInternal
      // keeps its current value, which is false on a new instance.
      if (aCode.length() > 0)
         includeInternal=AppContext.isInternalInsurer(Integer.parseInt(aCode));
      // Only the year 2013 lowers the limit factor to 0.98; every other year keeps the initial
      // factor of 1.
      if (year == 2013)
         limitFactor=0.98;
      // One pass per calendar month. month is a field, so after the loop it is left at 12, and the
      // insurer lookups further down use that value.
      for (int i=0;i<12;++i)
          {month=i+1;
           // A new builder per month, with start and end both set to this year and month, so each
           // run covers just one month. The builder field keeps the last one created, which
           // showDialog reuses when an error message asks for the protocol.
           builder=new AmbulantReportBuilder(AppContext.mainShell,null,year,month,1999);
           // Auto-commit is switched off so whatever reload writes stays uncommitted.
           // accumulateMonth runs on the same connection and therefore sees those rows before the
           // finally block rolls them back.
           try{AppContext.connection.setAutoCommit(false);
               builder.endYear=year;
               builder.endMonth=month;
               builder.useAltCode=true;
               builder.includeInternal=includeInternal;
               builder.batchNumberOverride=1;
               builder.insurerId=aCode;
               builder.includeType3=false;
               builder.includeCommercial=false;
               builder.isVerified=true;
               builder.isPrinted=true;
               builder.reload();
               // Must run before the rollback in the finally block; afterwards the uncommitted
               // rows produced by reload would no longer be visible.
               accumulateMonth(month);
              }
           finally{try{AppContext.connection.rollback();}
                   catch(Exception ignore){}
                   // The rollback above discards every change made during this month's pass. Its
                   // failure is swallowed so auto-commit is still restored, and a failed restore
                   // is swallowed too so the finally block itself never throws.
                   try{AppContext.connection.setAutoCommit(true);}
                   catch(Exception ignore){}
                  }
          }
      // Counts the parameter lines printed under the insurer name. It stays 0 when no insurer is
      // selected and is later turned into the table's top position.
      double yPos=0;
      // Shared FontData arrays reused by many labels: 11 pt normal and bold, 9 pt italic, 13 pt
      // bold and 9 pt normal.
      FontData[] font11=new FontData[]{new FontData("Times New Roman",11,SWT.NORMAL)},font11b=new FontData[]{new FontData("Times New Roman",11,SWT.BOLD)},font9=new FontData[]{new FontData("Times New Roman",9,SWT.ITALIC)};
      FontData[] font13b=new FontData[]{new FontData("Times New Roman",13,SWT.BOLD)},font9b=new FontData[]{new FontData("Times New Roman",9,SWT.NORMAL)};
      // form properties
      report.root=new ItemTree();
      // Form-level properties follow: class, creation date, unit, page width and margins, colors,
      // orientation, default font and compression. Choice properties carry a semicolon-separated
      // COMBOTEXTS list.
      ReportDocument.setStringProperty(report.root,"class","Form");
      ReportDocument.getProperty(report.root,"class").hide(false);
      ReportDocument.setDateProperty(report.root,"created",Calendar.getInstance().getTime());
      ReportDocument.getProperty(report.root,"created").hide(false);
      ReportDocument.setStringProperty(report.root,"description","");
      ReportDocument.getProperty(report.root,"description").hide(false);
      ReportDocument.setStringProperty(report.root,"category","");
      ReportDocument.getProperty(report.root,"category").hide(false);
      ReportDocument.setIntProperty(report.root,"unit",0);
      ReportDocument.getProperty(report.root,"unit").type=6;
      ReportDocument.getProperty(report.root,"unit").setAttribute("COMBOTEXTS","mm;0.1 mm;inch");
      ReportDocument.getProperty(report.root,"unit").setAttribute("LOCALIZE","1");
      // A width of 180.1 plus the 14.9 left and right margins gives 209.9 in total. Full-width
      // elements use width minus 1, i.e. 179.1, just past the table's last column edge at 179.
      ReportDocument.setDoubleProperty(report.root,"width",180.1);
      ReportDocument.getProperty(report.root,"width").type=7;
      ReportDocument.setDoubleProperty(report.root,"margin left",14.9);
      ReportDocument.getProperty(report.root,"margin left").type=7;
      ReportDocument.setDoubleProperty(report.root,"margin top",15);
      ReportDocument.getProperty(report.root,"margin top").type=7;
      ReportDocument.setDoubleProperty(report.root,"margin right",14.9);
      ReportDocument.getProperty(report.root,"margin right").type=7;
      ReportDocument.setDoubleProperty(report.root,"margin bottom",7);
      ReportDocument.getProperty(report.root,"margin bottom").type=7;
      ReportDocument.setIntProperty(report.root,"fit width",0);
      ReportDocument.getProperty(report.root,"fit width").type=6;
      ReportDocument.getProperty(report.root,"fit width").setAttribute("COMBOTEXTS","no;yes");
      ReportDocument.getProperty(report.root,"fit width").setAttribute("LOCALIZE","1");
      ReportDocument.setIntProperty(report.root,"design mode color",0xDBA5A2);
      ReportDocument.getProperty(report.root,"design mode color").type=5;
      ReportDocument.setIntProperty(report.root,"enter mode color",0x91B8C4);
      ReportDocument.getProperty(report.root,"enter mode color").type=5;
      ReportDocument.setIntProperty(report.root,"enter border color",0xFF);
      ReportDocument.getProperty(report.root,"enter border color").type=5;
      ReportDocument.setIntProperty(report.root,"enter background color",0xFFFF00);
      ReportDocument.getProperty(report.root,"enter background color").type=5;
      ReportDocument.setIntProperty(report.root,"print orientation",1);
      ReportDocument.getProperty(report.root,"print orientation").type=6;
      ReportDocument.getProperty(report.root,"print orientation").setAttribute("COMBOTEXTS",";portrait;landscape");
      ReportDocument.getProperty(report.root,"print orientation").setAttribute("LOCALIZE","1");
      ReportDocument.setIntProperty(report.root,"default color",0);
      ReportDocument.getProperty(report.root,"default color").type=5;
      ReportDocument.setIntProperty(report.root,"default font",0);
      ReportDocument.getProperty(report.root,"default font").type=9;
      // Labels without their own font fall back to this 11 pt regular font.
      ReportDocument.getProperty(report.root,"default font").items=font11;
      ReportDocument.setIntProperty(report.root,"compression",0);
      ReportDocument.getProperty(report.root,"compression").type=6;
      ReportDocument.getProperty(report.root,"compression").setAttribute("COMBOTEXTS",";zip");
      ReportDocument.setDoubleProperty(report.root,"shift right",0);
      ReportDocument.setDoubleProperty(report.root,"shift down",0);
      ItemTree sh,lbl,rec,line;
//
      sh=report.createSheet(1);
      // Header sheet, created at index 1. It holds the company box, year, IČO, IČZ, title, insurer
      // name, parameter lines and the column header band.
      ReportDocument.getProperty(sh,"shrink").intValue=1;
      ReportDocument.getProperty(sh,"type").intValue=0;
      // header
      rec=ReportDocument.addElement(sh,0,report.createRectangle());
      // Rounded light box 10 units tall across the full width, behind the company, year, IČO and
      // IČZ lines.
      ReportDocument.setDoubleProperty(rec,"height",10);
      ReportDocument.getProperty(rec,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
      ReportDocument.setIntProperty(rec,"background color",0xF0F0F0);
      ReportDocument.setIntProperty(rec,"border color",0);
      ReportDocument.setDoubleProperty(rec,"arc width",5);
      ReportDocument.setDoubleProperty(rec,"arc height",5);
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      // Company name from the FIRMA setting on the box's first line. It is 140 units wide, so it
      // ends where the IČO caption starts at left 140.
      ReportDocument.getProperty(lbl,"text").stringValue=AppContext.getSetting("FIRMA");
      ReportDocument.getProperty(lbl,"font").items=font11b;
      ReportDocument.setDoubleProperty(lbl,"width",140);
      ReportDocument.setDoubleProperty(lbl,"left",2);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      // Two-digit MM/YY period from year and month, each part zero-padded; e.g. year 2013 and
      // month 3 give "03/13".
      String prefix=String.valueOf(year%100),suffix=String.valueOf(month);
      if (prefix.length() < 2)
         prefix="0"+prefix;
      if (suffix.length() < 2)
         suffix="0"+suffix;
      String obdobi=suffix+"/"+prefix;
      // Box's second line (top 5): the caption at left 2 and the bold year at left 12.
      ReportDocument.getProperty(lbl,"text").stringValue="Rok:";
      ReportDocument.setDoubleProperty(lbl,"top",5);
      ReportDocument.setDoubleProperty(lbl,"left",2);
      ReportDocument.setDoubleProperty(lbl,"width",15);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue=String.valueOf(year);
      ReportDocument.setDoubleProperty(lbl,"top",5);
      ReportDocument.setDoubleProperty(lbl,"left",12);
      ReportDocument.setDoubleProperty(lbl,"width",30);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      ReportDocument.getProperty(lbl,"font").items=font11b;
      ReportDocument.setDoubleProperty(lbl,"indentation",0);
      //
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      // The IČO caption occupies 140 to 150 on the first line, and its bold value runs from 150 to
      // 180; IČZ repeats this layout on the second line at top 5.
      ReportDocument.getProperty(lbl,"text").stringValue="IČO:";
      ReportDocument.setIntProperty(lbl,"text align",2);
      ReportDocument.setDoubleProperty(lbl,"left",140);
      ReportDocument.setDoubleProperty(lbl,"width",10);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      // Value comes from the ICO setting; the IČZ value below comes from the ICZ setting.
      ReportDocument.getProperty(lbl,"text").stringValue=AppContext.getSetting("ICO");
      ReportDocument.setDoubleProperty(lbl,"left",150);
      ReportDocument.setDoubleProperty(lbl,"width",30);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      ReportDocument.getProperty(lbl,"font").items=font11b;
      ReportDocument.setDoubleProperty(lbl,"indentation",0);
      //
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue="IČZ:";
      ReportDocument.setIntProperty(lbl,"text align",2);
      ReportDocument.setDoubleProperty(lbl,"top",5);
      ReportDocument.setDoubleProperty(lbl,"left",140);
      ReportDocument.setDoubleProperty(lbl,"width",10);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue=AppContext.getSetting("ICZ");
      ReportDocument.setDoubleProperty(lbl,"top",5);
      ReportDocument.setDoubleProperty(lbl,"left",150);
      ReportDocument.setDoubleProperty(lbl,"width",30);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      ReportDocument.getProperty(lbl,"font").items=font11b;
      ReportDocument.setDoubleProperty(lbl,"indentation",0);
      //
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      // Title across the full width, from top 3 with height 7, in 13 pt bold over the box.
      ReportDocument.getProperty(lbl,"text").stringValue="Úhrady dle přílohy č. 8 Úhradové vyhlášky";
      ReportDocument.setIntProperty(lbl,"text align",1);
      ReportDocument.setDoubleProperty(lbl,"top",3);
      ReportDocument.setDoubleProperty(lbl,"height",7);
      ReportDocument.setDoubleProperty(lbl,"width",ReportDocument.getProperty(report.root,"width").doubleValue-1);
      ReportDocument.getProperty(lbl,"font").items=font13b;
      //
      String col5String="vyp. objem\rpéče "+AppContext.decimalFormat.format(100*limitFactor)+"%";
      // Normalised to empty here too, because this block reads the field rather than buildReport's
      // argument. With an empty code the insurer block is skipped, so every insurer figure stays
      // 0.
      if (insurerCode == null)
         insurerCode="";
      if (!insurerCode.isEmpty())
         {pointValue=AmbulantReportBuilder.getPointPrice(year,month,insurerCode,null);
          reducedPointValue=AmbulantReportBuilder.getInsurerFieldValue(year,month,insurerCode,"CENA_BODU2");
          refPoints=AmbulantReportBuilder.getInsurerFieldValue(year,month,insurerCode,"REF_BODU");
          refPatients=AmbulantReportBuilder.getInsurerFieldValue(year,month,insurerCode,"REF_PACIENTU");
          // Guards the average against division by zero; with no reference patients
          // avgPointsPerDoc stays 0. Example: 12000 reference points over 300 patients give 40
          // points per document.
          if (refPatients > 0.1)
             avgPointsPerDoc=refPoints/refPatients;
          lbl=ReportDocument.addElement(sh,0,report.createLabel());
          ReportDocument.getProperty(lbl,"font").items=font11b;
          // Insurer code and name on one bold line at top 13, below the title.
          ReportDocument.getProperty(lbl,"text").stringValue=insurerCode+" "+insurerName;
          ReportDocument.setDoubleProperty(lbl,"top",13);
          ReportDocument.setDoubleProperty(lbl,"left",-1);
          ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
          ReportDocument.getProperty(lbl,"shrink").intValue=1;
          // parameters
          if (year < 2014)
          {lbl=ReportDocument.addElement(sh,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue="Hodnota bodu plná: "+AppContext.moneyFormat.format(pointValue)+" Kč/bod,"+
                                                             "  snížená: "+AppContext.moneyFormat.format(reducedPointValue)+" Kč/bod,"+
                                                             "  limit: "+AppContext.decimalFormat.format(100*limitFactor)+" %";
           ReportDocument.setDoubleProperty(lbl,"top",18);
           ReportDocument.setDoubleProperty(lbl,"left",-1);
           ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           lbl=ReportDocument.addElement(sh,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue="Celkový počet bodů za referenční období (PBro):  "+AppContext.decimalFormat.format(refPoints)+" bodů";
           ReportDocument.setDoubleProperty(lbl,"top",23);
           ReportDocument.setDoubleProperty(lbl,"left",-1);
           ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           lbl=ReportDocument.addElement(sh,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue="Celkový počet přepravených pojištěnců za referenční období (POPro):  "+AppContext.decimalFormat.format(refPatients)+" pojištěnců";
           ReportDocument.setDoubleProperty(lbl,"top",28);
           ReportDocument.setDoubleProperty(lbl,"left",-1);
           ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           lbl=ReportDocument.addElement(sh,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue="Průměrný počet bodů na doklad v referenčním období:  "+AppContext.moneyFormat.format(avgPointsPerDoc)+" bodů";
           // Insurer line plus five parameter lines ending at top 33; yPos=5 leads to a table
           // start of (5+3)×5 = 40.
           yPos=5;
           ReportDocument.setDoubleProperty(lbl,"top",33);
           ReportDocument.setDoubleProperty(lbl,"left",-1);
           ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
          }
       else
          {lbl=ReportDocument.addElement(sh,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue="Hodnota bodu (HB):  "+AppContext.moneyFormat.format(this.pointValue)+" Kč";
           ReportDocument.setDoubleProperty(lbl,"top",18);
           ReportDocument.setDoubleProperty(lbl,"left",-1);
           ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           lbl=ReportDocument.addElement(sh,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue="Fixní složka úhrady (FS):  "+AppContext.moneyFormat.format(this.reducedPointValue)+" Kč";
           ReportDocument.setDoubleProperty(lbl,"top",23);
           ReportDocument.setDoubleProperty(lbl,"left",-1);
           ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           lbl=ReportDocument.addElement(sh,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue="Celkový počet uznaných bodů za referenční období (PBref):  "+AppContext.decimalFormat.format(refPoints)+" bodů";
           ReportDocument.setDoubleProperty(lbl,"top",28);
           ReportDocument.setDoubleProperty(lbl,"left",-1);
           ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           lbl=ReportDocument.addElement(sh,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue="Celkový počet přepravených pojištěnců za referenční období (UOPref):  "+AppContext.decimalFormat.format(refPatients)+" pojištěnců";
           ReportDocument.setDoubleProperty(lbl,"top",33);
           ReportDocument.setDoubleProperty(lbl,"left",-1);
           ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           lbl=ReportDocument.addElement(sh,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue="Průměrný počet bodů na doklad v referenčním období:  "+AppContext.moneyFormat.format(this.avgPointsPerDoc)+" bodů";
           // Six lines in this layout, ending at top 38, so yPos=6 moves the table down to (6+3)×5
           // = 45.
           yPos=6;
           ReportDocument.setDoubleProperty(lbl,"top",38);
           ReportDocument.setDoubleProperty(lbl,"left",-1);
           ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           // From 2014 the fifth column shows the per-point rate computed for each row instead of
           // a limit.
           col5String="hodn. bodu\rHBred [Kč]";
          }
      }
      //
      yPos=(yPos+3)*5;
      // The line count became a top position in 5-unit rows with three rows of margin, e.g.
      // (0+3)×5 = 15 without an insurer. tableStart remembers it for sizing the header's vertical
      // rules.
      double tableStart=yPos;
      // Top and bottom rules of the column header band, 10 units apart.
      line=ReportDocument.addElement(sh,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos);
      ReportDocument.setDoubleProperty(line,"height",0);
      ReportDocument.getProperty(line,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(sh,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos+10);
      ReportDocument.setDoubleProperty(line,"height",0);
      ReportDocument.getProperty(line,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue="Období:";
      ReportDocument.setDoubleProperty(lbl,"top",yPos);
      ReportDocument.setDoubleProperty(lbl,"width",dateColumnWidth);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      // Column headings; \r splits a heading onto two lines, and each heading is placed at the
      // left and width values computed in the constructor.
      ReportDocument.getProperty(lbl,"text").stringValue="dokladů 34\r(bez pauš.)";
      ReportDocument.setIntProperty(lbl,"text align",1);
      ReportDocument.setDoubleProperty(lbl,"top",yPos);
      ReportDocument.setDoubleProperty(lbl,"left",col1Left);
      ReportDocument.setDoubleProperty(lbl,"width",col1Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue="bodů";
      ReportDocument.setIntProperty(lbl,"text align",1);
      ReportDocument.setDoubleProperty(lbl,"top",yPos);
      ReportDocument.setDoubleProperty(lbl,"left",col2Left);
      ReportDocument.setDoubleProperty(lbl,"width",col2Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue="úhrada\rbez limitu [Kč]";
      ReportDocument.setIntProperty(lbl,"text align",1);
      ReportDocument.setDoubleProperty(lbl,"top",yPos);
      ReportDocument.setDoubleProperty(lbl,"left",col3Left);
      ReportDocument.setDoubleProperty(lbl,"width",col3Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue="prům. bodů\rna doklad";
      ReportDocument.setIntProperty(lbl,"text align",1);
      ReportDocument.setDoubleProperty(lbl,"top",yPos);
      ReportDocument.setDoubleProperty(lbl,"left",col4Left);
      ReportDocument.setDoubleProperty(lbl,"width",col4Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue=col5String;
      ReportDocument.setIntProperty(lbl,"text align",1);
      ReportDocument.setDoubleProperty(lbl,"top",yPos);
      ReportDocument.setDoubleProperty(lbl,"left",col5Left);
      ReportDocument.setDoubleProperty(lbl,"width",col5Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      lbl=ReportDocument.addElement(sh,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue="úhrada\rs limitem [Kč]";
      ReportDocument.setIntProperty(lbl,"text align",1);
      ReportDocument.setDoubleProperty(lbl,"top",yPos);
      ReportDocument.setDoubleProperty(lbl,"left",col6Left);
      ReportDocument.setDoubleProperty(lbl,"width",col6Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      // vertical lines
      line=ReportDocument.addElement(sh,0,report.createLine());
      // Vertical rules at both outer edges and at each column boundary, eight in all. tableStart
      // equals yPos here, so every height works out to 10, the header band.
      ReportDocument.setDoubleProperty(line,"top",yPos);
      ReportDocument.setDoubleProperty(line,"left",0);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",yPos+10-tableStart);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(sh,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos);
      // Right-edge rule at form width minus 1, i.e. 179.1.
      ReportDocument.getProperty(line,"left").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",yPos+10-tableStart);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(sh,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos);
      ReportDocument.setDoubleProperty(line,"left",col1Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",yPos+10-tableStart);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(sh,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos);
      ReportDocument.setDoubleProperty(line,"left",col2Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",yPos+10-tableStart);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(sh,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos);
      ReportDocument.setDoubleProperty(line,"left",col3Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",yPos+10-tableStart);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(sh,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos);
      ReportDocument.setDoubleProperty(line,"left",col4Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",yPos+10-tableStart);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(sh,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos);
      ReportDocument.setDoubleProperty(line,"left",col5Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",yPos+10-tableStart);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(sh,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos);
      ReportDocument.setDoubleProperty(line,"left",col6Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",yPos+10-tableStart);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      // body
      ItemTree bodySheet=report.createSheet(report.getElementCount());
      ReportDocument.getProperty(bodySheet,"shrink").intValue=1;
      yPos=0;
      // Running totals for the Celkem row. limit, coef and amt carry each month's computed values
      // into the label code below and are recomputed for the totals.
      int sumCount=0,cnt;
      String mnth;
      double sumPoints=0,limit=0,coef=0,amt=0;
      // Read once; in demo mode both reimbursement columns show DEMO instead of amounts.
      boolean isDemo=AppContext.isDemo();
      for (int i=0;i<12;++i)
          {prefix=String.valueOf(year%100);
           suffix=String.valueOf(i+1);
           if (prefix.length() < 2)
              prefix="0"+prefix;
           if (suffix.length() < 2)
              suffix="0"+suffix;
           // Period label for month i+1, e.g. i=0 in 2014 gives "01/14".
           mnth=suffix+"/"+prefix;
           //
           cnt=monthCounts[i];
           // Yearly sums built up here feed the totals row after the loop.
           sumCount+=cnt;
           sumPoints+=monthPoints[i];
           // before 2014 points above the limit are paid at the reduced point value
           if (year < 2014)
              {limit=monthCounts[i]*avgPointsPerDoc*limitFactor;
               // Under 50 documents the limit becomes 1e21, far above any point count, so all
               // points are paid at the full value and the limit cell is left blank.
               if (cnt < 50)
                  limit=1e21;
               coef=Math.min(monthPoints[i],limit)*pointValue+Math.max(monthPoints[i]-limit,0)*reducedPointValue;
              }
           else
              {if (cnt < 50)
                  amt=pointValue;
               else
                  amt=reducedPointValue+(pointValue-reducedPointValue)*Math.min(1,avgPointsPerDoc/(monthPoints[i]/cnt));
               // From 2014 the rate is reducedPointValue + (pointValue − reducedPointValue) ×
               // min(1, reference average / month average), so it falls as the month's points per
               // document rise above the reference. Example: values 10 and 4, reference 40, and
               // 5000 points on 100 documents (average 50) give 4 + 6 × 0.8 = 8.8, so coef =
               // 44000. At or below the reference average the ratio is capped at 1, and under 50
               // documents the full value always applies.
               coef=monthPoints[i]*amt;
              }
           //
           lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
           // Columns in order: period, document count, points, and points × pointValue as the
           // amount without any limit.
           ReportDocument.getProperty(lbl,"text").stringValue=mnth;
           ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
           ReportDocument.setDoubleProperty(lbl,"width",dateColumnWidth);
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           //
           lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue=AppContext.decimalFormat.format(cnt);
           ReportDocument.setIntProperty(lbl,"text align",2);
           ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
           ReportDocument.setDoubleProperty(lbl,"left",col1Left);
           ReportDocument.setDoubleProperty(lbl,"width",col1Width);
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           //
           lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue=AppContext.moneyFormat.format(monthPoints[i]);
           ReportDocument.setIntProperty(lbl,"text align",2);
           ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
           ReportDocument.setDoubleProperty(lbl,"left",col2Left);
           ReportDocument.setDoubleProperty(lbl,"width",col2Width);
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           //
           lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
           ReportDocument.getProperty(lbl,"text").stringValue=AppContext.moneyFormat.format(monthPoints[i]*pointValue);
           ReportDocument.setIntProperty(lbl,"text align",2);
           ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
           ReportDocument.setDoubleProperty(lbl,"left",col3Left);
           ReportDocument.setDoubleProperty(lbl,"width",col3Width);
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           //
           lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
           // With no documents the average cell gets no text, so there is no division by zero.
           if (cnt > 0)
              ReportDocument.getProperty(lbl,"text").stringValue=AppContext.moneyFormat.format(monthPoints[i]/cnt);
           ReportDocument.setIntProperty(lbl,"text align",2);
           ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
           ReportDocument.setDoubleProperty(lbl,"left",col4Left);
           ReportDocument.setDoubleProperty(lbl,"width",col4Width);
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           //
           lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
           // Before 2014 this cell shows the limit, or blank when it is the 1e21 sentinel (tested
           // as not below 1e20); from 2014 it shows the rate amt.
           if (isDemo)
              ReportDocument.getProperty(lbl,"text").stringValue="DEMO";
           else
              ReportDocument.getProperty(lbl,"text").stringValue=(year < 2014)?((limit < 1e20)?AppContext.moneyFormat.format(limit):""):AppContext.moneyFormat.format(amt);
           ReportDocument.setIntProperty(lbl,"text align",2);
           ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
           ReportDocument.setDoubleProperty(lbl,"left",col5Left);
           ReportDocument.setDoubleProperty(lbl,"width",col5Width);
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           //
           lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
           // Reimbursement with the limit applied: coef as computed above, or DEMO.
           ReportDocument.getProperty(lbl,"text").stringValue=(isDemo)?"DEMO":AppContext.moneyFormat.format(coef);
           ReportDocument.setIntProperty(lbl,"text align",2);
           ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
           ReportDocument.setDoubleProperty(lbl,"left",col6Left);
           ReportDocument.setDoubleProperty(lbl,"width",col6Width);
           ReportDocument.getProperty(lbl,"shrink").intValue=1;
           // vertical lines
           line=ReportDocument.addElement(bodySheet,0,report.createLine());
           // Each row draws its own eight 5-unit vertical segments at the header's x positions, so
           // the columns look continuous down the sheet.
           ReportDocument.setDoubleProperty(line,"top",yPos*5);
           ReportDocument.setDoubleProperty(line,"left",0);
           ReportDocument.setDoubleProperty(line,"width",0);
           ReportDocument.setDoubleProperty(line,"height",5);
           ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
           ReportDocument.setIntProperty(line,"border color",0);
           //
           line=ReportDocument.addElement(bodySheet,0,report.createLine());
           ReportDocument.setDoubleProperty(line,"top",yPos*5);
           ReportDocument.getProperty(line,"left").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
           ReportDocument.setDoubleProperty(line,"width",0);
           ReportDocument.setDoubleProperty(line,"height",5);
           ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
           ReportDocument.setIntProperty(line,"border color",0);
           //
           line=ReportDocument.addElement(bodySheet,0,report.createLine());
           ReportDocument.setDoubleProperty(line,"top",yPos*5);
           ReportDocument.setDoubleProperty(line,"left",col1Left);
           ReportDocument.setDoubleProperty(line,"width",0);
           ReportDocument.setDoubleProperty(line,"height",5);
           ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
           ReportDocument.setIntProperty(line,"border color",0);
           //
           line=ReportDocument.addElement(bodySheet,0,report.createLine());
           ReportDocument.setDoubleProperty(line,"top",yPos*5);
           ReportDocument.setDoubleProperty(line,"left",col2Left);
           ReportDocument.setDoubleProperty(line,"width",0);
           ReportDocument.setDoubleProperty(line,"height",5);
           ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
           ReportDocument.setIntProperty(line,"border color",0);
           //
           line=ReportDocument.addElement(bodySheet,0,report.createLine());
           ReportDocument.setDoubleProperty(line,"top",yPos*5);
           ReportDocument.setDoubleProperty(line,"left",col3Left);
           ReportDocument.setDoubleProperty(line,"width",0);
           ReportDocument.setDoubleProperty(line,"height",5);
           ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
           ReportDocument.setIntProperty(line,"border color",0);
           //
           line=ReportDocument.addElement(bodySheet,0,report.createLine());
           ReportDocument.setDoubleProperty(line,"top",yPos*5);
           ReportDocument.setDoubleProperty(line,"left",col4Left);
           ReportDocument.setDoubleProperty(line,"width",0);
           ReportDocument.setDoubleProperty(line,"height",5);
           ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
           ReportDocument.setIntProperty(line,"border color",0);
           //
           line=ReportDocument.addElement(bodySheet,0,report.createLine());
           ReportDocument.setDoubleProperty(line,"top",yPos*5);
           ReportDocument.setDoubleProperty(line,"left",col5Left);
           ReportDocument.setDoubleProperty(line,"width",0);
           ReportDocument.setDoubleProperty(line,"height",5);
           ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
           ReportDocument.setIntProperty(line,"border color",0);
           //
           line=ReportDocument.addElement(bodySheet,0,report.createLine());
           ReportDocument.setDoubleProperty(line,"top",yPos*5);
           ReportDocument.setDoubleProperty(line,"left",col6Left);
           ReportDocument.setDoubleProperty(line,"width",0);
           ReportDocument.setDoubleProperty(line,"height",5);
           ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
           ReportDocument.setIntProperty(line,"border color",0);
           // Advances one row; after the loop yPos is 12, so the totals row sits at 60.
           yPos+=1;
          }
      // horizontal lines
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      // Rules above and below the totals row, at 60 and 65.
      ReportDocument.setDoubleProperty(line,"top",yPos*5);
      ReportDocument.setDoubleProperty(line,"height",0);
      ReportDocument.getProperty(line,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",(yPos+1)*5);
      ReportDocument.setDoubleProperty(line,"height",0);
      ReportDocument.getProperty(line,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      // totals
      lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
      // Totals row: document count and points are the yearly sums, and the average divides one by
      // the other.
      ReportDocument.getProperty(lbl,"text").stringValue="Celkem:";
      ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
      ReportDocument.setDoubleProperty(lbl,"width",dateColumnWidth);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue=AppContext.decimalFormat.format(sumCount);
      ReportDocument.setIntProperty(lbl,"text align",2);
      ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
      ReportDocument.setDoubleProperty(lbl,"left",col1Left);
      ReportDocument.setDoubleProperty(lbl,"width",col1Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue=AppContext.moneyFormat.format(sumPoints);
      ReportDocument.setIntProperty(lbl,"text align",2);
      ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
      ReportDocument.setDoubleProperty(lbl,"left",col2Left);
      ReportDocument.setDoubleProperty(lbl,"width",col2Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue=AppContext.moneyFormat.format(sumPoints*pointValue);
      ReportDocument.setIntProperty(lbl,"text align",2);
      ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
      ReportDocument.setDoubleProperty(lbl,"left",col3Left);
      ReportDocument.setDoubleProperty(lbl,"width",col3Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
      // Zero documents for the whole year leaves the average cell empty.
      if (sumCount > 0)
         ReportDocument.getProperty(lbl,"text").stringValue=AppContext.moneyFormat.format(sumPoints/sumCount);
      ReportDocument.setIntProperty(lbl,"text align",2);
      ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
      ReportDocument.setDoubleProperty(lbl,"left",col4Left);
      ReportDocument.setDoubleProperty(lbl,"width",col4Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      if (year < 2014)
         {limit=sumCount*avgPointsPerDoc*limitFactor;
          // The amount is recomputed by the same rules from the yearly sums, not by adding the
          // monthly amounts, so the 50-document threshold applies to the year's count. Example:
          // twelve months of 40 documents are each under 50, but 480 for the year is not, so the
          // limit applies to the total.
          if (sumCount < 50)
             limit=1e21;
          coef=Math.min(sumPoints,limit)*pointValue+Math.max(sumPoints-limit,0)*reducedPointValue;
         }
      else
         {if (sumCount < 50)
             amt=pointValue;
          else
             amt=reducedPointValue+(pointValue-reducedPointValue)*Math.min(1,avgPointsPerDoc/(sumPoints/sumCount));
          coef=sumPoints*amt;
         }

      // Fifth column of the totals row: the yearly limit before 2014, the yearly rate amt from
      // 2014, or DEMO.
      lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
      if (isDemo)
         ReportDocument.getProperty(lbl,"text").stringValue="DEMO";
      else
         ReportDocument.getProperty(lbl,"text").stringValue=(year < 2014)?AppContext.moneyFormat.format(limit):AppContext.moneyFormat.format(amt);
      ReportDocument.setIntProperty(lbl,"text align",2);
      ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
      ReportDocument.setDoubleProperty(lbl,"left",col5Left);
      ReportDocument.setDoubleProperty(lbl,"width",col5Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      //
      lbl=ReportDocument.addElement(bodySheet,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue=(isDemo)?"DEMO":AppContext.moneyFormat.format(coef);
      ReportDocument.setIntProperty(lbl,"text align",2);
      ReportDocument.setDoubleProperty(lbl,"top",yPos*5);
      ReportDocument.setDoubleProperty(lbl,"left",col6Left);
      ReportDocument.setDoubleProperty(lbl,"width",col6Width);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      // vertical lines
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      // Vertical segments for the totals row, at the same x positions as the month rows.
      ReportDocument.setDoubleProperty(line,"top",yPos*5);
      ReportDocument.setDoubleProperty(line,"left",0);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",5);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos*5);
      ReportDocument.getProperty(line,"left").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",5);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos*5);
      ReportDocument.setDoubleProperty(line,"left",col1Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",5);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos*5);
      ReportDocument.setDoubleProperty(line,"left",col2Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",5);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos*5);
      ReportDocument.setDoubleProperty(line,"left",col3Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",5);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos*5);
      ReportDocument.setDoubleProperty(line,"left",col4Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",5);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos*5);
      ReportDocument.setDoubleProperty(line,"left",col5Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",5);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      //
      line=ReportDocument.addElement(bodySheet,0,report.createLine());
      ReportDocument.setDoubleProperty(line,"top",yPos*5);
      ReportDocument.setDoubleProperty(line,"left",col6Left);
      ReportDocument.setDoubleProperty(line,"width",0);
      ReportDocument.setDoubleProperty(line,"height",5);
      ReportDocument.setIntProperty(line,"background color",0xFFFFFF);
      ReportDocument.setIntProperty(line,"border color",0);
      // note
      lbl=ReportDocument.addElement(bodySheet,0,report.createTextField());
      ReportDocument.setIntProperty(lbl,"type",1);
      ReportDocument.getProperty(lbl,"font").items=font9;
      ReportDocument.getProperty(lbl,"text").stringValue="Pokud je v\u00a0hodnoceném období méně než 50 dokladů (pro 1 zdravotní pojišťovnu), je výše úhrady = počet bodů * HB.";
      ReportDocument.setDoubleProperty(lbl,"top",(yPos+1)*5+0.7);
      ReportDocument.setDoubleProperty(lbl,"width",ReportDocument.getProperty(report.root,"width").doubleValue-1);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      // watermark
      addDemoWatermark(report);
      // footer
      ItemTree footSheet=report.createSheet(report.getElementCount());
      // Footer sheet of type 2, appended after the watermark sheet when there is one. It holds the
      // program name and version, the creation time at the left and the page number at the right.
      ReportDocument.getProperty(footSheet,"shrink").intValue=1;
      ReportDocument.getProperty(footSheet,"type").intValue=2;
      lbl=ReportDocument.addElement(footSheet,0,report.createLabel());
      ReportDocument.getProperty(lbl,"text").stringValue="Vytvořeno v programu "+AppInfo.getAppName()+" "+AppInfo.getVersion();
      ReportDocument.setDoubleProperty(lbl,"top",8);
      ReportDocument.getProperty(lbl,"width").doubleValue=ReportDocument.getProperty(report.root,"width").doubleValue-1;
      ReportDocument.setIntProperty(lbl,"text align",1);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      ReportDocument.getProperty(lbl,"font").items=font9;
      ReportDocument.setIntProperty(lbl,"text color",0x7F7F7F);
      //
      lbl=ReportDocument.addElement(footSheet,0,report.createLabel());
      // Creation time as day.month.year hours:minutes, e.g. 5.3.2014 14:07.
      SimpleDateFormat format=new SimpleDateFormat("d.M.yyyy HH:mm");
      ReportDocument.getProperty(lbl,"text").stringValue=format.format(new Date());
      ReportDocument.setDoubleProperty(lbl,"top",6);
      ReportDocument.setDoubleProperty(lbl,"width",50);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      ReportDocument.getProperty(lbl,"font").items=font9b;
      ReportDocument.getProperty(lbl,"indentation").doubleValue=0;
      //
      lbl=ReportDocument.addElement(footSheet,0,report.createTextField());
      ReportDocument.getProperty(lbl,"data source").stringValue="Stranka_PAGE/PAGES()";
      ReportDocument.setDoubleProperty(lbl,"top",6);
      // Left at width − 51 = 129.1 with width 50 puts the page field's right edge at 179.1,
      // matching the other full-width elements.
      ReportDocument.setDoubleProperty(lbl,"left",ReportDocument.getProperty(report.root,"width").doubleValue-51);
      ReportDocument.setDoubleProperty(lbl,"width",50);
      ReportDocument.getProperty(lbl,"shrink").intValue=1;
      ReportDocument.setIntProperty(lbl,"text align",2);
      ReportDocument.getProperty(lbl,"font").items=font9b;
      ReportDocument.getProperty(lbl,"indentation").doubleValue=0;
      //
      report.root.setModified(false,true);
     }
  finally{AppSupport.disableShading();}
 }
 //
 public ReimbursementDialog(Shell aParent,int aYear)
 {super();
  // Stores the parent and year. month 1 makes showDialog list insurers valid on 2 January of the
  // year. The column left edges chain from the date column: 18, 38, 66, 96, 121 and 149, with the
  // last column ending at 179.
  parentShell=aParent;
  year=aYear;
  month=1;
  // Must run after the width fields are initialised; buildReport reads only these left edges,
  // never recomputes them.
  col1Left=dateColumnWidth;
  col2Left=col1Left+col1Width;
  col3Left=col2Left+col2Width;
  col4Left=col3Left+col3Width;
  col5Left=col4Left+col4Width;
  col6Left=col5Left+col5Width;
 }
 //
 public final int showDialog()
 {try{AppSupport.enableShading();
      // Builds the modal window and runs a local event loop until the shell is disposed. If result
      // is then nonzero it builds and previews the report, and it returns result, which stays 0
      // unless something sets it while the window is open. A parent makes the shell owned by it
      // and centred over it.
      if (parentShell == null)
         shell=new Shell(SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
      else
         shell=new Shell(parentShell,SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
      shell.addTraverseListener(new TextInputKeyFilterB(this));
      shell.setText("Úhrady dle přílohy č. 8 Úhradové vyhlášky");
      //
      int what=AppContext.getRowHeight();
      FormLayout fl=new FormLayout();
      fl.marginRight=2*what/3;
      fl.marginLeft=fl.marginRight;
      fl.marginTop=fl.marginRight;
      fl.marginBottom=fl.marginRight;
      shell.setLayout(fl);
      // insurer
      Label lbl=new Label(shell,SWT.NONE);
      lbl.setText("Pojišťovna:");
      insurerCombo=new Combo(shell,SWT.DROP_DOWN|SWT.BORDER|SWT.READ_ONLY);
      // Day.month.year string for the 2nd of the constructor's month, e.g. "2.1.2014"; only
      // insurers whose validity range includes that date are listed.
      try{String str="2."+month+"."+year;
          Statement st=Database.getConnection().createStatement();
          ResultSet rs=st.executeQuery(Database.insurerQueryForDate(-1,-1)+" AND (PLATNOST_OD <= '"+str+"') AND ('"+str+"' <= PLATNOST_DO);");
          //
          while (rs.next())
              {insurerCombo.add(rs.getString("ID")+"  "+rs.getString("NAZEV"));
               // Each item shows the ID and name separated by two spaces. setData stores the ID
               // under the item's 1-based position as a string (the first item under "1"), so the
               // code can be recovered from the selection index plus one.
               insurerCombo.setData(String.valueOf(insurerCombo.getItemCount()),rs.getString("ID"));
              }
          //
          rs.close();
          st.close();
         }
      catch(Exception ex){}
      // Preselects the first insurer. Any failure while loading insurers was swallowed above, and
      // on an empty combo SWT ignores the out-of-range index, leaving no selection.
      insurerCombo.select(0);
      FormData data=new FormData();
      insurerCombo.setLayoutData(data);
      // Combo sits to the right of the label, and the label is vertically centred on the combo.
      data.left=new FormAttachment(lbl,what/2);
      data.top=new FormAttachment(0);
      data=new FormData();
      lbl.setLayoutData(data);
      data.left=new FormAttachment(0);
      data.top=new FormAttachment(insurerCombo,0,SWT.CENTER);
      // OK, Cancel
      okButton=new Button(shell,SWT.PUSH);
      okButton.setText("&OK");
      okButton.setImage(GreenIcon.getImage());
      okButton.addSelectionListener(new CodeSplitListener(this));
      data=new FormData();
      okButton.setLayoutData(data);
      // OK ends 10 pixels left of the centre line and Storno starts 10 pixels right of it, so the
      // pair is symmetric. Both have a scaled width of 90, and Storno aligns its top with OK.
      data.right=new FormAttachment(50,-10);
      data.width=AppContext.scale(90);
      data.top=new FormAttachment(insurerCombo,2*what/3);
      //
      cancelButton=new Button(shell,SWT.PUSH|256);
      cancelButton.setText("&Storno");
      cancelButton.setToolTipText("zavřít okno");
      cancelButton.setImage(RedDotIcon.getImage());
      cancelButton.addSelectionListener(new CodeCloseListener(this));
      data=new FormData();
      cancelButton.setLayoutData(data);
      data.left=new FormAttachment(50,10);
      data.width=AppContext.scale(90);
      data.top=new FormAttachment(okButton,0,SWT.TOP);
      //
      shell.layout();
      // Packs the shell to its content so its final size is known before centring.
      shell.pack();
      if (parentShell != null)
         {Rectangle bounds=parentShell.getBounds(),sbnds=shell.getBounds();
          // Centres the dialog over the parent, e.g. parent x 100 and width 800 with a dialog 300
          // wide give x = 100 + 400 − 150 = 350.
          shell.setLocation(bounds.x+bounds.width/2-sbnds.width/2,bounds.y+bounds.height/2-sbnds.height/2);
         }
     }
  finally{AppSupport.disableShading();}
  // The icon is set and the shell opened after the finally block has switched shading off.
  shell.setImage(BlueSpeechIcon.getImage());
  shell.open();
  //
  // dialog event loop
  //
  for (Display s=null;!shell.isDisposed();)
      {boolean done=true;
       // readAndDispatch returns false when the queue is empty, and the thread then sleeps until
       // the next event. Exceptions from either call are swallowed, so the loop keeps running
       // until the shell is disposed.
       s=Display.getDefault();
       try{done=s.readAndDispatch();}
       catch(Exception ex){}
       if (!done)
          {try{s.sleep();}
           catch(Exception ex){}
          }
      }
  //
  shell.dispose();
  // The report is built only after the window is gone, from insurerCode as it stands at that
  // point.
  if (result != 0)
     try{buildReport(insurerCode);
         PrintPreview dlg=new PrintPreview(report);
         // The preview asks for the page orientation and prints only the selection.
         dlg.promptOrientation=true;
         dlg.printSelectionOnly=true;
         dlg.open();
        }
     catch(Exception ex)
     {AppContext.showError(ex,parentShell,"Úhrady dle přílohy č. 8 Úhradové vyhlášky");
      // If the message asks to correct all errors in the protocol, the last month's builder opens
      // its dialog. The inner catch also absorbs a null message or a builder that was never
      // created.
      try{if (ex.getMessage().contains("Opravte všechny chyby v protokolu"))
             builder.runDialogWithTitle();
         }
      catch(Exception ignore){}
     }
  return result;
 }
}
