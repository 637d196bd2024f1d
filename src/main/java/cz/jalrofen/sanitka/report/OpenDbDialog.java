/*
 * Shows a window that lists the rows of the SOUBOR table and returns the owner's result, which
 * starts at 0 and which OpenButtonListener sets to 1 when a row is opened. open() builds the
 * shell, header, file table, OK and close buttons, plus a delete button only for the SYSDBA login.
 * Each control gets a listener that reads and writes the package-private fields shell, fileList,
 * okButton, deleteButton and result. After centring the shell, open() runs its own event loop
 * until the shell is disposed; on success dbName, dbFileName and dbPath describe the chosen row.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.OpenFolderIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.XpmIconFive;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public final class OpenDbDialog {

	private Shell parentShell = null;
	Shell shell = null;
	Table fileList = null;
	Button okButton = null;
	Button deleteButton = null;
	public String dbPath = AppContext.defaultDbPath;	// PATH Z DATABAZE
	public String dbName = ""; 		// NAME Z DATABAZE
	public String dbFileName = "";	// NAME + '.fdb' Z DATABAZE
	/**
	 * Starts at 0; OpenButtonListener sets it to 1 just before closing the shell, and open()
	 * returns it.
	 */
	int result = 0;

    public OpenDbDialog(Shell parent) {
        super();
        this.parentShell = parent;
    }

	/**
	 * Blocks until the shell is disposed by pumping the display itself, so the caller gets the
	 * outcome as the return value.
	 */
	public final int open() {
    	try {
    		AppSupport.enableShading();
            if (this.parentShell == null) this.shell = new Shell (67696);
            else this.shell = new Shell(this.parentShell, 67696);
            
            shell.setText("Otev\u0159\u00EDt soubor");

        	int margin = AppContext.getRowHeight();
        	// DPI divided by 25.4 gives pixels per millimetre. At 96 DPI that is about 3.78, so
        	// the default width is 453 pixels plus one margin and the height is 302 plus four
        	// margins.
        	double widthCM = Display.getDefault().getDPI().x / 25.4;
        	double heightCM = Display.getDefault().getDPI().y / 25.4;
        	int dialogWidth =  (int)(widthCM * 120.0) + 1 * margin;
        	int dialogHeight = (int)(heightCM * 80.0) + 4 * margin;
        	
        	String dialogX = AppInfo.service.getString("DbOpenSize_X", null);
        	String dialogY = AppInfo.service.getString("DbOpenSize_Y", null);
        	
        	// A saved size wins, but only when both keys exist. A stored value that is not an
        	// integer makes parseInt throw out of open(), after the finally below has removed the
        	// shading.
        	if (dialogX == null || dialogY == null) {
        		shell.setSize(dialogWidth, dialogHeight);
        	}
        	else {
        		dialogWidth = Integer.parseInt(dialogX);
        		dialogHeight = Integer.parseInt(dialogY);
        		shell.setSize(dialogWidth, dialogHeight);
        	}
        	// SizeSaveListener stores every resize, so the next opening reuses the last size.
        	shell.addControlListener(new SizeSaveListener(this));
        	shell.addTraverseListener(new TraverseListener(this));

            // ROZLOZENI FORMULARE
            FormLayout layout = new FormLayout();
            layout.marginBottom = 0;
            layout.marginRight = margin / 2;
            layout.marginLeft = margin / 2;
            layout.marginTop = margin / 2;
            shell.setLayout(layout);

            // HEADER LABEL
			FormData tmpData = new FormData();	
            Label header = new Label(shell, 0);
            header.setText("Vyberte soubor ze seznamu:");
            
            // DELETE button
            if (AppContext.userName.equalsIgnoreCase("SYSDBA")) {
            	
            	// Both delete listeners do nothing while deleteButton is null, so creating it only
            	// for SYSDBA, in any letter case, also limits deletion by key.
            	deleteButton = new Button(shell, 264);
            	deleteButton.setToolTipText("odstranit soubor");
            	deleteButton.setEnabled(false);
            	deleteButton.setImage(RedCircleIcon.getImage());
            	deleteButton.addSelectionListener(new DeleteButtonListener(this));
            	
            	tmpData = new FormData();
        		
        		deleteButton.setLayoutData(tmpData);
            	tmpData.right = new FormAttachment(100);
            	tmpData.width = margin + 2;
            	tmpData.top = new FormAttachment(0);
            	tmpData.height = margin + 1;
            	
            	tmpData = new FormData();
            	tmpData.left = new FormAttachment(0);
            	tmpData.right = new FormAttachment(100, margin * -2);
            	// The header is anchored against the delete button and ends two margins before the
            	// right edge, where the button sits.
            	tmpData.bottom = new FormAttachment(deleteButton, 0, 1024);
            	header.setLayoutData(tmpData);
            }
            else {
            	tmpData = new FormData();
            	tmpData.left = new FormAttachment(0);
            	tmpData.top = new FormAttachment(0);
            	header.setLayoutData(tmpData);
            }
            
            // FILE LIST
            fileList = new Table(shell, 67586);
            fileList.setToolTipText("seznam soubor\u016F");
            
            // natahnout data ze serveru
            try {
	            // A failing query is swallowed: rows read so far stay in the table and the dialog
	            // still opens.
	            Statement stmt = AppContext.dbConnection.createStatement();
	            // Each row becomes one item: NAME, then " - FIRMA" if FIRMA is non-empty, then "
	            // (POPIS)" if POPIS is non-empty. For example, NAME "a", FIRMA "b" and POPIS "c"
	            // give "a - b (c)". NAME and PATH are kept as item data for the listeners.
	            ResultSet rs = stmt.executeQuery("SELECT * FROM SOUBOR ORDER BY NAME DESC, FIRMA;");
	            
	            String name, desc, firma;
	            while (rs.next()) {
	            	name = rs.getString("NAME");
	            	TableItem xx = new TableItem(fileList, 0);
	            	desc = rs.getString("POPIS");
	            	firma = rs.getString("FIRMA");
	            	if (desc.length() > 0) desc = " (" + desc + ")";
	            	if (firma.length() > 0) xx.setText(name + " - " + firma + desc);
	            	else xx.setText(name + desc);
	            	xx.setData("NAME", name);
	            	xx.setData("PATH", rs.getString("PATH"));
	            }
	            rs.close();
	            stmt.close();
            } 
            catch (Exception ex) {
            }

            fileList.addSelectionListener(new FileListListener(this));
            fileList.addKeyListener(new FileListKeyListener(this));
            
            try {
            	fileList.setFocus();
            }
            catch (Exception ex) {
            }
            
            // formatovani seznamu
        	tmpData = new FormData();	
            tmpData.left = new FormAttachment(0);
            tmpData.right = new FormAttachment(100);
            // The table starts below the delete button if there is one, otherwise below the
            // header. It stops two margins above the bottom, leaving a strip for the OK and close
            // buttons.
            if (deleteButton != null) tmpData.top = new FormAttachment(deleteButton, margin / 4);
            else tmpData.top = new FormAttachment(header, margin / 4);
            tmpData.bottom = new FormAttachment(100, margin * -2);
            fileList.setLayoutData(tmpData);
            
            // OK button
            okButton = new Button(shell, 8);
            okButton.setText("&OK");
            okButton.setImage(GreenIcon.getImage());
            okButton.setEnabled(false);
            okButton.setToolTipText("otev\u0159\u00EDt soubor");
            okButton.addSelectionListener(new OpenButtonListener(this));
            
            // formatovani OK tlacitka
        	tmpData = new FormData();			
            okButton.setLayoutData(tmpData);
            // OK ends 10 pixels left of the centre line and the close button starts 10 pixels
            // right of it, leaving a 20 pixel gap.
            tmpData.right = new FormAttachment(50, -10);
            tmpData.width = AppContext.scale(90);
            tmpData.top = new FormAttachment(fileList, margin / 2);
        	
        	// CANCEL button
            Button closeButton = new Button(shell, 264);
            closeButton.setText("&Zav\u0159\u00EDt");
            closeButton.setToolTipText("zav\u0159\u00EDt okno");
            closeButton.setImage(XpmIconFive.getImage());
            closeButton.addSelectionListener(new OpenDbDialogCloseButtonListener(this));  
            
            // formatovani CANCEL tlacitka
        	tmpData = new FormData();			
            closeButton.setLayoutData(tmpData);
            tmpData.left = new FormAttachment(50, 10);
            tmpData.width = AppContext.scale(90);
        	tmpData.top = new FormAttachment(okButton, 0, 128);
        	
        	// vyber prvni polozky a stav tlacitek
        	try {
        		// Row 0, the first in descending NAME order, is preselected so OK works at once;
        		// with an empty table both buttons stay disabled.
        		if (fileList.getItemCount() > 0) fileList.select(0);
        		if (okButton != null) okButton.setEnabled(fileList.getSelectionIndex() >= 0);
        		if (deleteButton != null) deleteButton.setEnabled(fileList.getSelectionIndex() >= 0);
        	} 
            catch (Exception ex) {
            }
            
    	} 
    	finally {
    		// Shading is switched off before the shell opens, even when building the contents
    		// threw.
    		AppSupport.disableShading();
        }

    	// nastaveni ikony okna
    	shell.setImage(OpenFolderIcon.getImage());
    	
    	// pozicovani okna
        shell.layout();
        // Centres the dialog over its parent, or over the primary monitor when there is no parent.
        Rectangle bounds = (this.parentShell != null) ? this.parentShell.getBounds() : shell.getDisplay().getPrimaryMonitor().getBounds();
        Rectangle rect = shell.getBounds();
        // For example, a parent 1000 wide at x 100 and a dialog 480 wide give x = 100 + 500 - 240
        // = 360.
        int x = bounds.x + (bounds.width / 2) - (rect.width / 2);
        int y = bounds.y + (bounds.height / 2) - (rect.height / 2);
        shell.setLocation(x, y);
		
        shell.open();

        // CEKANI
		while (!shell.isDisposed()) {
			boolean res = true;
			Display ds = Display.getDefault();
			try {
				// Exceptions from dispatching are swallowed so a failing handler does not end the
				// loop; the loop only sleeps when no event was waiting.
				res = ds.readAndDispatch();
        	}
        	catch (Exception ex) {
        	}
			if (res == false) {
				try {
					ds.sleep();
				}
				catch (Exception ex) {
				}
			}
		}

        // RELEASE
		shell.dispose();

		return result;
    }

  }
