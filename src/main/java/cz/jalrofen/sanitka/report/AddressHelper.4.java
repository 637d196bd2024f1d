package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

/**
 * Per-document editing state for transport codes, distances and the Covid19 checkbox; all lookups
 * go through ReportDocument.findByName on itemTree.
 */
public final class AddressHelper
{

    private boolean  jeInfekcni = false;
    public static boolean  enabled = true;
    public static String   selectedValue = null;
    public static String   selectedLabel = null;
    public static ReportDocument   dataAccess = new ReportDocument();
    public static ReportDocument   docTemplate7 = new ReportDocument();
    public static ReportDocument   activeDocument = null;
    org.eclipse.swt.widgets.Shell shell = null;
    public FormWindow  controller;

    ItemTree itemTree;

    int              documentNumber;

    int              transportType;

    int              year;
    int              month;

    double           distance1;
    double           distance2;
    double           distance3;
    double           distance4;
    double           distance5;
    double           distance6;
    double           distance7;
    double           distance8;
    double           distance9;
    double           distance10;

    ArrayList        availableCodes      = new ArrayList();

    /**
     * Only acts for transportType 3; picks one KOD_DOPRAVY row and sets its code and distance, "1"
     * when km0 and a code remains, otherwise clears the code and sets "0".
     */
    private void applyDistanceFlags( boolean km0 ) {
        if( transportType != 3 ) return;
        double km = 0.0;
        String kod = "79205";
        boolean hemodalyza = false;
        String docID = null;
        String km0_docID = null;
        // Row 1 has no suffix ("KOD_DOPRAVY"), rows 2..10 use the number, e.g. "KOD_DOPRAVY3".
        for( int i = 1; i <= 10; i++ ) {
            String docID_tmp  = String.valueOf( i );
            if( i == 1 ) docID_tmp = "";
            ItemTree id1;
            if( ( id1 = ReportDocument.findByName( itemTree, "KOD_DOPRAVY" + docID_tmp ) ) == null ) continue;
            String kod_tmp;
            if( ( kod_tmp = id1.getItem( "text" ).storageMode ) == null ) kod_tmp = "";
            // The first empty row from 3 upward is kept as the fallback target; empty rows 1 and 2
            // are never chosen here.
            if( km0_docID == null && kod_tmp.isEmpty() ) {
                if( i > 2 ) km0_docID = docID_tmp;
            }
            // The first row already holding the code wins over the empty fallback.
            if( docID == null && kod_tmp.equals( kod ) ) {
                if( !kod.isEmpty() ) docID = docID_tmp;
            }
            if( kod_tmp.equals( "72" ) ) hemodalyza = true;
        }
        // vyjimka pro vzdalenost 0 km
        ItemTree pojistovna_id;
        // A null result for POJISTOVNA_ID throws NullPointerException here; nothing in this method
        // catches it.
        if( "111".equals( (pojistovna_id = ReportDocument.findByName( itemTree, "POJISTOVNA_ID" )).getItem( "text" ).storageMode ) ) {
            // For insurer 111 from 2015 on (month is 0-based, so February 2015 onward) the code is
            // cleared and the else branch runs even when km0 is true.
            if( ( year > 2015 ) || ( ( year == 2015 ) && ( month > 0 ) ) ) kod = "";
        }
        if( hemodalyza ) if( year >= 2015 ) kod = "";
        // If neither a matching nor an empty row was found, docID stays null and the lookup below
        // uses the name "KOD_DOPRAVYnull".
        if( docID == null ) docID=km0_docID;
        ItemTree kod_dopravy = ReportDocument.findByName( itemTree, "KOD_DOPRAVY" + docID );
        if( km0 && !kod.isEmpty() ) {
            kod_dopravy.getItem( "text" ).storageMode = kod;
            ItemTree vzdalenost;
            vzdalenost = ReportDocument.findByName( itemTree, "VZDALENOST" + docID );
            vzdalenost.getItem( "text" ).storageMode = "1";
            km = 1.0;
        } else {
            kod_dopravy.getItem( "text" ).storageMode = "";
            ItemTree vzdalenost;
            vzdalenost = ReportDocument.findByName( itemTree, "VZDALENOST" + docID );
            vzdalenost.getItem( "text" ).storageMode = "0";
        }
        this.controller.refreshSheet();
        // An empty suffix (row 1) makes parseInt fail, so the default 1 is kept; a null docID also
        // falls back to 1.
        int docID_num = 1;
        try {
            docID_num = Integer.parseInt( docID );
        } catch( Exception e ) { };
        // remember the distance for the row that was changed
        switch( docID_num ) {
            case 1: distance1=km; break;
            case 2: distance2=km; break;
            case 3: distance3=km; break;
            case 4: distance4=km; break;
            case 5: distance5=km; break;
            case 6: distance6=km; break;
            case 7: distance7=km; break;
            case 8: distance8=km; break;
            case 9: distance9=km; break;
            case 10: distance10=km; break;
        }
    };

    /**
     * Rebuilds availableCodes from KOD_VYKONU rows valid on the report date, filtered by insurer
     * and transportType, then sets the Covid19 checkbox state from the result.
     */
    private void loadTransportCodes( String codeInsurer ) {
        AppContext.log( "        dlg_EditTransport.loadSeznamDopravnichKodu("+codeInsurer+")" );
        if ( codeInsurer == null || codeInsurer.isEmpty() ) codeInsurer = "111";  // pokud neni codeInsurer zadan, je naplnen PUP 111
        // A negative transportType takes its absolute value as the insurer code, e.g. -205 gives
        // "205", overriding the argument.
        if ( transportType < 0 ) codeInsurer = String.valueOf( -transportType );
        availableCodes.clear();
        int day = 1;
        try {
            try {
                // The day comes from the first two characters of supDne ("dd-MM-yyyy"); any
                // failure leaves day 1.
                day = Integer.parseInt( ( ReportDocument.findByName( itemTree, "supDne" ).getItem( "text" ).storageMode ).substring( 0, 2 ) );
            } catch( Exception ee ) { }
            // month is 0-based, so it is shifted by one; e.g. day 5, month 0, year 2020 gives
            // "5.1.2020", without zero padding.
            String currentDate = day + "." + ( month + 1 ) + "." + year;
            jeInfekcni = false;

            int lastID = -99999;
            Statement  st = AppContext.connection.createStatement();
            // Ordering by ID keeps rows of one ID adjacent so lastID can drop duplicates;
            // POJISTOVNA_ID DESC makes the first row of each ID the one that is kept.
            ResultSet rs = st.executeQuery( "SELECT * FROM KOD_VYKONU WHERE ((PLATNOST_OD <= '" + currentDate + "') AND ('" + currentDate + "' <= PLATNOST_DO)) ORDER BY JEPAUSAL, ID, VZDALENOST_DO, POJISTOVNA_ID DESC;" );
            while( rs.next() ) {
                String codeInsurer_tmp;
                // Rows with no insurer apply to every insurer; others only to the requested one.
                if( ( ( codeInsurer_tmp = rs.getString( "POJISTOVNA_ID" ) ) == null ) || ( codeInsurer_tmp.isEmpty() ) || codeInsurer_tmp.equals( codeInsurer ) ) {
                    int ID_tmp;
                    // Only the first accepted row per ID is used, even if it is later filtered
                    // out.
                    if( ( ID_tmp = rs.getInt( "ID" ) ) != lastID ) {
                        lastID = ID_tmp;
                        if( transportType == 4 ) { // majaci
                            // Type 4 keeps only codes that isExcludedCode accepts; the general
                            // filters below are skipped.
                            if( !isExcludedCode( ID_tmp ) ) continue;
                        } else
                            if( transportType == 5 ) { // privilegovane vozy
                                if ( !isPrivilegedCode( ID_tmp ) ) continue;
                            } else {
                                // FILTER TYPE
                                boolean type = rs.getInt( "INTERNI" ) != 0;
                                // INTERNI codes appear only for negative transportType, external
                                // ones only for positive; 0 passes both.
                                if( ( type && ( transportType > 0 ) ) || ( ( !type ) && ( transportType < 0 ) ) ) continue;
                                // FILTER HD
                                if( transportType != 1 ) {
                                    // IDs 30..59, 61 and 80 upward are shown only for
                                    // transportType 1.
                                    boolean isHD = ( ( 30 <= ID_tmp ) && ( ID_tmp <= 59 ) ) || ( ID_tmp == 61 ) || ( ID_tmp >= 80 );
                                        if ( isHD ) continue;
                                }
                                // FILTER RELAX
                                if( transportType != 2 ) {
                                    // Type 2 shows only special doc type codes, every other type
                                    // hides them.
                                    if( isSpecialDocType( ID_tmp ) ) continue;
                                } else {
                                    if( !isSpecialDocType( ID_tmp ) ) continue;
                                }
                                if( transportType != 3 ) if ( isVersionSupported( ID_tmp, year, month ) ) continue;
                                // codes reserved for beacon and privileged vehicles
                                if( transportType != 4 && transportType != 5 ) if( isSpecialVehicleCode( ID_tmp ) ) continue;

                            }
                        // Set from kept rows only, and reset at the start of each load.
                        if( rs.getInt( "JEINFEKCNI" ) != 0 ) jeInfekcni = true;
                        Properties podminka = new Properties();
                        podminka.put( "ID", rs.getString( "ID" ) );
                        podminka.put( "POPIS", rs.getString( "POPIS" ) );
                        try {
                            podminka.put( "VZDALENOST_OD", rs.getString( "VZDALENOST_OD" ) );
                        } catch( Exception ee ) {
                            podminka.put( "VZDALENOST_OD", "0" );
                        }
                        try {
                            podminka.put( "VZDALENOST_DO", rs.getString( "VZDALENOST_DO" ) );
                        } catch( Exception ee ) {
                            // Fallback upper bound so a missing column does not limit distance.
                            podminka.put( "VZDALENOST_DO", "99999" ); // jakekoli velke cislo
                        }
                        podminka.put( "JEPAUSAL", rs.getString( "JEPAUSAL" ) );
                        podminka.put( "JEINFEKCNI", rs.getString( "JEINFEKCNI" ) );
                        availableCodes.add( podminka );
                    }
                }
            }
            rs.close();
            st.close();
        } catch( Exception ee ) {
            // Any SQL or parse error stops the load and is shown to the user; codes added before
            // the error stay in the list.
            org.eclipse.swt.widgets.MessageBox w1 = new org.eclipse.swt.widgets.MessageBox( shell, 65569 );
            w1.setText( "Doklad #" + documentNumber );
            w1.setMessage( "Došlo k chybě:\n\n" + ee.getMessage() );
            w1.open();
        }

        //set visibility of Covid19 property
        if ( ReportDocument.findByName( itemTree, "Covid19" ) != null )
        {
            boolean covidFormVisible = false;

            for (int i = 0; i < availableCodes.size(); i++)
            {
                Properties p = (Properties) availableCodes.get(i);
                // Assumes every stored ID is numeric; a non-number throws and is not caught here.
                int id = Integer.parseInt (p.getProperty("ID"));
                if (id == 68)
                {
                    covidFormVisible = true;
                    break;
                }
            }
            // The checkbox is enabled only when code 68 is in the current list; disabling also
            // clears its value.
            ReportDocument.findByName( itemTree, "Covid19" ).getItem( "enabled" ).intValue = covidFormVisible ? 1 : 0;

            if (covidFormVisible == false)
            {
                //zero the field value
                ReportDocument.findByName( itemTree, "Covid19" ).getItem( "value" ).intValue = 0;
            }

        }
    }

    /**
     * Checks Covid19 only when code is 80 or 81 in row 1 and any of the three diagnoses is U071
     * (case-insensitive), otherwise unchecks it; does nothing if the checkbox is missing or
     * disabled.
     */
    final void updateCovidFlag()
    {
        try
        {
            ItemTree targetCovid19;
            targetCovid19 = ReportDocument.findByName( itemTree, "Covid19" );

            if (targetCovid19 == null)
                return; //nothing to do..
            //is checkbox visible?
            if (targetCovid19.getItem("enabled").intValue == 0)
                return; //nothing to do...

            boolean isRightCode      = false;
            boolean isRightDiagnosis = false;

            ItemTree targetKodDopravy;
            targetKodDopravy = ReportDocument.findByName( itemTree, "KOD_DOPRAVY" );
            if ( targetKodDopravy != null )
            {
                String kodDopravy = targetKodDopravy.getItem( "text" ).storageMode;
                if (kodDopravy != null)
                {
                    if ( kodDopravy.equals("80") || kodDopravy.equals("81") )
                    {
                        isRightCode = true;
                    }
                }
            }

            //check 1st diagnosis
            ItemTree targetDiagnoza;
            targetDiagnoza = ReportDocument.findByName( itemTree, "DIAGNOZA" );

            // A missing field counts as empty; a field with null text would throw and end in the
            // error dialog.
            String diagnoza = targetDiagnoza != null ? targetDiagnoza.getItem( "text" ).storageMode : "";
            if ( diagnoza.equalsIgnoreCase("U071") )
            {
                isRightDiagnosis = true;
            }

            //check 2nd diagnosis
            targetDiagnoza = ReportDocument.findByName( itemTree, "DIAGNOZA_2" );
            diagnoza = targetDiagnoza != null ? targetDiagnoza.getItem( "text" ).storageMode : "";
            if ( diagnoza.equalsIgnoreCase("U071") )
            {
                isRightDiagnosis = true;
            }

            //check 3rd diagnosis
            targetDiagnoza = ReportDocument.findByName( itemTree, "DIAGNOZA_3" );
            diagnoza = targetDiagnoza != null ? targetDiagnoza.getItem( "text" ).storageMode : "";
            if ( diagnoza.equalsIgnoreCase("U071") )
            {
                isRightDiagnosis = true;
            }

            boolean mustBeChecked = isRightCode && isRightDiagnosis;

            ReportDocument.findByName( itemTree, "Covid19" ).getItem( "value" ).intValue = mustBeChecked ? 1 : 0;

        }
        catch( Exception ee )
        {
            org.eclipse.swt.widgets.MessageBox w1 = new org.eclipse.swt.widgets.MessageBox( shell, 65569 );
            w1.setText( "Doklad #" + documentNumber );
            w1.setMessage( "Došlo k chybě:\n\n" + ee.getMessage() );
            w1.open();
        }
    }

    /**
     * SimpleDateFormat instances are shared and not thread-safe; use them only from one thread.
     */
    private static final SimpleDateFormat dateFormat    = new SimpleDateFormat( "dd-MM-yyyy" );
    private static final SimpleDateFormat hourFormat    = new SimpleDateFormat( "HH" );
    private static final SimpleDateFormat minuteFormat  = new SimpleDateFormat( "mm" );

    /**
     * Writes date, departure and arrival fields for one row suffix; each step fails on its own so
     * one missing field or column does not stop the rest.
     */
    private void fillSupplierTimes( String suffix, Calendar datum, ResultSet rs ) {
        try {
            // The date is written from datum before it is replaced by ODJEZD, so it reflects the
            // caller's value.
            ReportDocument.findByName( itemTree, "supDne" + suffix ).getItem( "text" ).storageMode = dateFormat.format( datum.getTime() );
        } catch( Exception ee ) { }
        try {
            // Without ODJEZD, departure time stays that of the caller's datum.
            datum.setTimeInMillis( rs.getDate( "ODJEZD" + suffix ).getTime() );
        } catch( Exception ee ) { }
        try {
            ReportDocument.findByName( itemTree, "supOdjezdHodina" + suffix ).getItem( "text" ).storageMode = hourFormat.format( datum.getTime() );
        } catch( Exception ee ) { }
        try {
            ReportDocument.findByName( itemTree, "supOdjezdMinuta" + suffix ).getItem( "text" ).storageMode = minuteFormat.format( datum.getTime() );
        } catch( Exception ee ) { }
        try {
            try {
                // Arrival fields are cleared first so a failed write below does not leave old
                // values.
                ReportDocument.findByName( itemTree, "supPrijezdHodina" + suffix ).getItem( "text" ).storageMode = "";
            } catch( Exception ee ) { }
            try {
                ReportDocument.findByName( itemTree, "supPrijezdMinuta" + suffix ).getItem( "text" ).storageMode = "";
            } catch( Exception ee ) { }
            try {
                datum.setTimeInMillis( rs.getDate( "PRIJEZD" + suffix ).getTime() );
            } catch( Exception ee ) {
                // Without PRIJEZD arrival defaults to departure plus one hour, except for
                // transportType 2, where it equals departure.
                if( transportType != 2 ) datum.add( java.util.Calendar.HOUR, 1 );
            }
            try {
                ReportDocument.findByName( itemTree, "supPrijezdHodina" + suffix ).getItem( "text" ).storageMode = hourFormat.format( datum.getTime() );
            } catch( Exception ee ) { }
            try {
                ReportDocument.findByName( itemTree, "supPrijezdMinuta" + suffix ).getItem( "text" ).storageMode = minuteFormat.format( datum.getTime() );
            } catch( Exception ee ) { }
        } catch( Exception ee ) { }
    }

}
