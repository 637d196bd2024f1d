package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.FolderIcon2;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.XpmIconFive;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.d.v;
import org.eclipse.swt.e.c;
import org.eclipse.swt.e.d;
import org.eclipse.swt.e.e;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;

/**
 * Modal dialog that lists files from the SOUBOR table; after open() returns, result is 1 and
 * dbName, dbFileName, dbPath are set only when a file was chosen.
 */
public final class OpenDbDialog {

	private K parentShell = null;
	K shell = null;
	O fileList = null;
	a_2 okButton = null;
	a_2 deleteButton = null;
	public String dbPath = AppContext.defaultDbPath;	// PATH Z DATABAZE
	public String dbName = ""; 		// NAME Z DATABAZE
	public String dbFileName = "";	// NAME + '.fdb' Z DATABAZE
	int result = 0;

    public OpenDbDialog(K parent) {
        super();
        this.parentShell = parent;
    }

	public final int open() {
    	try {
    		// Shading must be turned off again on every path, so the whole build runs inside
    		// try/finally.
    		AppSupport.enableShading();
            if (this.parentShell == null) this.shell = new K (67696);
            else this.shell = new K(this.parentShell, 67696);
            
            shell.a("Otev\u0159\u00EDt soubor");

        	int margin = AppContext.getUnit();
        	// Converts the display resolution from dots per inch to dots per millimetre; at 96 DPI
        	// this is about 3.78, so 120 mm gives roughly 453 pixels of width.
        	double widthCM = m.s().i().a / 25.4;
        	double heightCM = m.s().i().b / 25.4;
        	int dialogWidth =  (int)(widthCM * 120.0) + 1 * margin;
        	int dialogHeight = (int)(heightCM * 80.0) + 4 * margin;
        	
        	// A size saved when the dialog last closed overrides the computed default; a
        	// non-numeric stored value makes parseInt throw and open() fails.
        	String dialogX = AppInfo.service.getValue("DbOpenSize_X", null);
        	String dialogY = AppInfo.service.getValue("DbOpenSize_Y", null);
        	
        	if (dialogX == null || dialogY == null) {
        		shell.G(dialogWidth, dialogHeight);
        	}
        	else {
        		dialogWidth = Integer.parseInt(dialogX);
        		dialogHeight = Integer.parseInt(dialogY);
        		shell.G(dialogWidth, dialogHeight);
        	}
        	// Registers the listener that writes the final size back to settings when the shell
        	// closes.
        	shell.a(new SizeSaveListener(this));
        	shell.a(new TraverseListener(this));

            // ROZLOZENI FORMULARE
            e layout = new e();
            layout.f = 0;
            layout.e = margin / 2;
            layout.c = margin / 2;
            layout.d = margin / 2;
            shell.a(layout);

            // HEADER LABEL
			d tmpData = new d();	
            u header = new u(shell, 0);
            header.a("Vyberte soubor ze seznamu:");
            
            // DELETE button
            if (AppContext.userName.equalsIgnoreCase("SYSDBA")) {
            	
            	deleteButton = new a_2(shell, 264);
            	deleteButton.c("odstranit soubor");
            	deleteButton.c(false);
            	deleteButton.b(RedCircleIcon.getImage());
            	deleteButton.a(new DeleteButtonListener(this));
            	
            	tmpData = new d();
        		
        		deleteButton.a(tmpData);
            	tmpData.d = new c(100);
            	tmpData.a = margin + 2;
            	tmpData.e = new c(0);
            	tmpData.b = margin + 1;
            	
            	tmpData = new d();
            	tmpData.c = new c(0);
            	tmpData.d = new c(100, margin * -2);
            	// The header is laid out relative to the delete button, so that button's layout
            	// data has to exist first.
            	tmpData.f = new c(deleteButton, 0, 1024);
            	header.a(tmpData);
            }
            else {
            	tmpData = new d();
            	tmpData.c = new c(0);
            	tmpData.e = new c(0);
            	header.a(tmpData);
            }
            
            // FILE LIST
            fileList = new O(shell, 67586);
            fileList.c("seznam soubor\u016F");
            
            // natahnout data ze serveru
            try {
	            Statement stmt = AppContext.connection.createStatement();
	            // Any failure while loading, including a null POPIS or FIRMA column hitting
	            // length(), silently leaves the list partly filled or empty.
	            ResultSet rs = stmt.executeQuery("SELECT * FROM SOUBOR ORDER BY NAME DESC, FIRMA;");
	            
	            String name, desc, firma;
	            while (rs.next()) {
	            	name = rs.getString("NAME");
	            	Q xx = new Q(fileList, 0);
	            	desc = rs.getString("POPIS");
	            	firma = rs.getString("FIRMA");
	            	// An entry is shown as "name - firma (popis)", and the parts left empty in the
	            	// database are omitted.
	            	if (desc.length() > 0) desc = " (" + desc + ")";
	            	if (firma.length() > 0) xx.a(name + " - " + firma + desc);
	            	else xx.a(name + desc);
	            	// NAME and PATH are kept on the list item so the open and delete listeners can
	            	// read them back later.
	            	xx.a("NAME", name);
	            	xx.a("PATH", rs.getString("PATH"));
	            }
	            rs.close();
	            stmt.close();
            } 
            catch (Exception ex) {
            }

            fileList.a(new FileListListener(this));
            fileList.a(new FileListKeyListener(this));
            
            try {
            	fileList.a();
            }
            catch (Exception ex) {
            }
            
            // formatovani seznamu
        	tmpData = new d();	
            tmpData.c = new c(0);
            tmpData.d = new c(100);
            // The list sits below whichever control is on top: the delete button if it exists,
            // otherwise the header.
            if (deleteButton != null) tmpData.e = new c(deleteButton, margin / 4);
            else tmpData.e = new c(header, margin / 4);
            tmpData.f = new c(100, margin * -2);
            fileList.a(tmpData);
            
            // OK button
            okButton = new a_2(shell, 8);
            okButton.a("&OK");
            okButton.b(GreenIcon.getImage());
            okButton.c(false);
            okButton.c("otev\u0159\u00EDt soubor");
            okButton.a(new OpenButtonListener(this));
            
            // formatovani OK tlacitka
        	tmpData = new d();			
            okButton.a(tmpData);
            tmpData.d = new c(50, -10);
            tmpData.a = AppContext.scale(90);
            tmpData.e = new c(fileList, margin / 2);
        	
        	// CANCEL button
            a_2 closeButton = new a_2(shell, 264);
            closeButton.a("&Zav\u0159\u00EDt");
            closeButton.c("zav\u0159\u00EDt okno");
            closeButton.b(XpmIconFive.getImage());
            closeButton.a(new CloseButtonListener2(this));  
            
            // formatovani CANCEL tlacitka
        	tmpData = new d();			
            closeButton.a(tmpData);
            tmpData.c = new c(50, 10);
            tmpData.a = AppContext.scale(90);
        	tmpData.e = new c(okButton, 0, 128);
        	
        	// vyber prvni polozky a stav tlacitek
        	try {
        		// Preselects the first row, and the buttons are enabled only when something is
        		// selected, so an empty list leaves OK disabled.
        		if (fileList.bd() > 0) fileList.m(0);
        		if (okButton != null) okButton.c(fileList.bm() >= 0);
        		if (deleteButton != null) deleteButton.c(fileList.bm() >= 0);
        	} 
            catch (Exception ex) {
            }
            
    	} 
    	finally {
    		// Runs even when building the dialog throws, so shading is always turned off again.
    		AppSupport.disableShading();
        }

    	// nastaveni ikony okna
    	shell.b(FolderIcon2.getImage());
    	
    	// pozicovani okna
        shell.U();
        // Centres the dialog over its parent; a null parent shell makes this throw.
        v bounds = this.parentShell.ar();
        v rect = shell.ar();
        int x = bounds.a + (bounds.c / 2) - (rect.c / 2);
        int y = bounds.b + (bounds.d / 2) - (rect.d / 2);
        shell.E(x, y);
		
        shell.bl();

        // CEKANI
		while (!shell.bA()) {
			boolean res = true;
			m ds = m.s();
			try {
				res = ds.G();
        	}
        	catch (Exception ex) {
        	}
			if (res == false) {
				try {
					ds.K();
				}
				catch (Exception ex) {
				}
			}
		}

        // RELEASE
		shell.h();

		// Stays 0 unless OpenButtonListener set it to 1 before closing the dialog.
		return result;
    }

  }
