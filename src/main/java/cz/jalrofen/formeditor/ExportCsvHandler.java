/*
 * Exports the preview document as a semicolon-separated CSV file when the control is selected. The
 * user picks a path and must confirm overwriting an existing file. Child components that carry a
 * "line number" property are then joined into rows, one row for each run of consecutive equal line
 * numbers. A header of component names is written before the first row. Shading stays on during
 * the export and is switched off in the finally block, and any exception is reported through
 * AppContext.showError instead of propagating.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.MessageBox;
import cz.jalrofen.sanitka.AppContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

final class ExportCsvHandler implements org.eclipse.swt.events.SelectionListener {
    private PrintPreview owner;
    
    ExportCsvHandler( PrintPreview w ) {
        owner = w;
    }
    
    
    @Override
    public void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent e )
    {
    }
    
    @Override
    public void widgetSelected( org.eclipse.swt.events.SelectionEvent e )
    {
        org.eclipse.swt.widgets.FileDialog dialog = new org.eclipse.swt.widgets.FileDialog( owner.shell, 8192 );
        dialog.setFilterExtensions(new String[] { "*.csv" });
        dialog.setFilterNames(new String[] { "Text CSV (*.csv)" });
        // The document title, when present, is offered as the default file name.
        if( owner.title != null )
            dialog.setFileName(owner.title);
        String fn = dialog.open();
        if( fn != null ) {
            File f = new File( fn );
            // An existing file is overwritten only when the message box returns 64; any other
            // answer ends the export without touching the file.
            if( f.exists() ) {
                String m = fn;
                m = m
                        + "\n\nSoubor již existuje. Chcete tento soubor přepsat?";
                MessageBox mb = new MessageBox( owner.shell, 65733 );
                mb.setText( AppInfo.getAppName() );
                mb.setMessage( m );
                if( mb.showMessageBox() != 64 ) {
                    return;
                }
            }
        } else
            return;
        if( fn != null ) {
            try {
                AppSupport.enableShading();
                String separator = ";";
                OutputStream os;
                Writer osWriter;
                ItemTree sheet, component;
                TypedValue value;
                String s;
                // cl2 is the header row, written once before the first data row
                String cl1 = "", cl2 = "";
                // prevLine starts at -1, so the first component only records its line number and
                // no empty row is written; cnt counts data rows, not the header.
                int prevLine = -1;
                int p, c;
                int cnt = 0;

                // Opening with append set to false truncates an existing file, and the writer
                // encodes the text as CP1250.
                os = new FileOutputStream( fn, false );
                osWriter = new BufferedWriter( new OutputStreamWriter( os,
                        "CP1250" ) );

                // Pages are fetched by index from 1 up to getElementCount inclusive.
                for( p = 1; p <= owner.document.getElementCount(); p++ ) {
                    sheet = owner.document.getElement( p );

                    for( c = 0; c < sheet.children.size(); c++ ) {
                        component = ( ItemTree ) sheet.children.get( c );
                        value = ReportDocument.getProperty( component,
                                "line number" );
                        // Components without a "line number" property add neither a header cell
                        // nor a data cell.
                        if( value != null ) {
                            if( prevLine != value.intValue ) {
                                if( prevLine >= 0 ) {
                                    if( cl2 != null ) {
                                        osWriter.write( cl2 + "\n" );
                                        // A null cl2 marks the header as written, so later rows
                                        // stop adding names.
                                        cl2 = null;
                                    }
                                    osWriter.write( cl1 + "\n" );
                                    cl1 = "";
                                    cnt++;
                                }
                                prevLine = value.intValue;
                            }
                            if( cl2 != null ) {
                                // The header cell uses "csv name" if present, falls back to
                                // "name", and is empty when neither exists.
                                value = ReportDocument.getProperty( component,
                                        "csv name" );
                                if( value == null ) {
                                    value = ReportDocument.getProperty(
                                            component, "name" );
                                }
                                s = value == null ? "" : value.stringValue;
                                if( cl2.isEmpty() == false )
                                    cl2 = cl2 + separator;
                                cl2 = cl2 + s;
                            }
                            value = ReportDocument.getProperty( component,
                                    "text" );
                            s = value == null ? "" : value.stringValue;
                            // quote the field and double any embedded quotes
                            if( s.contains( separator ) || s.contains( "\"" ) ) {
                                // For example, the text 5;"x" is written as "5;""x""".
                                if( s.contains( "\"" ) )
                                    s = s.replace( "\"", "_$@&*#&@$_" ).replace(
                                            "_$@&*#&@$_", "\"\"" );
                                s = "\"" + s + "\"";
                            }
                            if( cl1.isEmpty() == false )
                                cl1 = cl1 + separator;
                            // removeDigitGrouping runs after quoting, so its output is not re-escaped.
                            cl1 = cl1 + PrintPreview.removeDigitGrouping( owner, s );
                        }
                    }
                }
                // With a single row the header was never flushed in the loop, so it is written
                // here before that row; an empty header or row is skipped.
                if( cl2 != null && cl2.isEmpty() == false )
                    osWriter.write( cl2 + "\n" );
                if( cl1.isEmpty() == false ) {
                    osWriter.write( cl1 + "\n" );
                    cnt++;
                }
                osWriter.flush();
                osWriter.close();

                // The success dialog reports cnt, the number of data rows written, not counting
                // the header.
                org.eclipse.swt.widgets.MessageBox mb2 = new org.eclipse.swt.widgets.MessageBox( owner.shell, 65570 );
                mb2.setText( AppInfo.getAppName() );
                mb2.setMessage( "Export dat byl úspěšný.\n\n"
                        + "Počet vyexportovaných záznamů: " + cnt );
                mb2.open();
            } catch( Exception ex ) {
                AppContext.showError( ex, owner.shell,
                    "print preview CSV export" );
            } finally {
                AppSupport.disableShading();
            }
        }
    }
}
