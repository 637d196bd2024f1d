/*
 * Builds and runs a modal SWT dialog that edits one KOD_VYKONU row, selected by the oid given to
 * the constructor. open() lays out the widgets with a FormLayout and fills the insurer chooser
 * from the database. It then loads the row into the fields and spins its own event loop until the
 * shell is disposed, returning result. Widgets are package-visible so the listener classes in this
 * package can read and change them directly: CodeFieldListener toggles okButton, EnterKeyHandler
 * moves focus and fires OK, and InsurerSelectListener updates insurerLabel.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class TransportCodeDialog {
	
	/**
	 * Only TransportCodeSaveListener sets this to 1, after a successful UPDATE; every other way of closing
	 * leaves 0.
	 */
	int result = 0;     /****  0 = canceled,   1 = edited    ****/
	/**
	 * When null, the shell is created without an owner and is not centred over anything.
	 */
	private Shell   parent  = null;
	Shell   		dialog  = null;
	Button  		okButton;
	private Button  cancelButton;
	/**
	 * open() overwrites distanceFrom, distanceTo and insurerId from the loaded row, turning SQL
	 * NULL into an empty string.
	 */
	public 	String
		code,     description   = "",     distanceFrom = "",
		distanceTo = "", oid     = "", insurerId = null;
	public double bodyKm      = 0;     
	/**
	 * Package-private so the listeners in this package can reach these widgets.
	 */
	Text  		code_fld, description_fld, distanceFrom_fld, distanceTo_fld, points_fld;
	Button         pause, infectious, internal;
	DateTime  validFrom, validTo;
	DataControl   insurer;
	Label  insurerLabel;

	/**
	 * Shared by every instance and reconfigured by each constructor. US locale gives a '.'
	 * separator and no grouping, with exactly three decimals: 12.5 becomes "12.500" and 1234.5
	 * becomes "1234.500".
	 */
	private static NumberFormat n = NumberFormat.getNumberInstance(Locale.US);	
	
	
	/**
	 * Only stores its arguments and sets up the formatter; no widgets are built and no database
	 * work happens until open().
	 */
	public TransportCodeDialog(Shell parent, java.lang.String oid) {
		this.parent   = parent;
		this.oid      = oid;
		
		n.setMinimumFractionDigits(3);
		n.setMaximumFractionDigits(3);
		n.setGroupingUsed(false);
		
	}
	
	/**
	 * Blocks until the shell is disposed and returns result. SQLException from loading the row
	 * propagates out, after the finally block has still packed the dialog and turned shading off.
	 */
	public final int open() throws SQLException {
	try {
		// Paired with disableShading in the finally block, so shading is turned off even when
		// loading throws.
		AppSupport.enableShading();
		int baseSize = AppContext.getRowHeight();

		if (parent==null) {
			dialog = new Shell(SWT.APPLICATION_MODAL |
				    SWT.DIALOG_TRIM);
		}
		else {
			dialog = new Shell(parent, SWT.APPLICATION_MODAL |
					SWT.DIALOG_TRIM);
		}

		// This provisional size only feeds the first centring; pack() later resizes the shell and
		// the dialog is centred again.
		dialog.setSize(new Point(400, 270));
		
		if (parent != null) {
			Rectangle   rect;  
			rect = parent.getBounds();
			Rectangle    rect1 = dialog.getBounds();
			int  x = rect.x + rect.width / 2 - rect1.width / 2;
			int  y = rect.y + rect.height / 2 - rect1.height / 2;
			dialog.setLocation(x, y);
		}
		
		
		dialog.setText("Dopravní výkon");

		dialog.addTraverseListener(new EnterKeyHandler(this));
		
		FormLayout layout = new FormLayout();
		// All four margins are two thirds of a row height, with integer division: a baseSize of 24
		// gives 16, and 25 also gives 16.
		layout.marginRight = layout.marginLeft = layout.marginTop = layout.marginBottom = 2*baseSize/3;
		dialog.setLayout(layout);
			
		Label   code_lbl = new Label(dialog, 0);
		code_lbl.setText("&Kód výkonu:");
		code_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		code_fld.setTextLimit(4);
			
		// OK stays disabled until this listener sees text; setText on the code field during
		// loading fires it too, so a loaded row with an ID enables OK.
		code_fld.addModifyListener(new CodeFieldListener(this));
			

		FormData 	code_lbl_d,   code_fld_d;    // == code_lbl ==

		code_lbl.setLayoutData(code_lbl_d = new FormData());
		code_lbl_d.left   = new FormAttachment(0);
		// Each label is vertically centred on its field; the rows below repeat this pattern.
		code_lbl_d.top   = new FormAttachment(code_fld,     0, SWT.CENTER);
			
		// == code_fld ==
		code_fld.setLayoutData(code_fld_d = new FormData());
		// All later fields attach to code_fld's LEFT side, so this offset sets the left edge of
		// the whole field column.
		code_fld_d.left = new FormAttachment(0, AppSupport.loadImage(code_fld, "Vzdálenost od:").x + 10);
		code_fld_d.right = new FormAttachment(100);
		code_fld_d.top = new FormAttachment(0);
		
		// description_lbl
		Label    description_lbl = new Label(dialog, 0);
		description_lbl.setText("&Popis:");
		
		description_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		description_fld.setTextLimit(120);
	
		FormData   description_lbl_d, description_fld_d;

		description_lbl.setLayoutData(description_lbl_d = new FormData());
		description_lbl_d.left   = new FormAttachment(0);
		description_lbl_d.top   = new FormAttachment(description_fld,     0, SWT.CENTER);
			
		// == description_fld ==
		description_fld.setLayoutData(description_fld_d = new FormData());
		description_fld_d.left = new FormAttachment(code_fld,           0, SWT.LEFT);
		description_fld_d.right = new FormAttachment(100);
		// Each row is attached 5 px below the row above it.
		description_fld_d.top = new FormAttachment(code_fld,    5);
		
		// == DistanceFrom Label ==
		Label    dF_lbl = new Label(dialog, 0);
		dF_lbl.setText("&Vzdálenost od:");
		distanceFrom_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		distanceFrom_fld.setTextLimit(12);
		
		FormData   dF_lbl_d, distanceFrom_fld_d;

		dF_lbl.setLayoutData(dF_lbl_d = new FormData());
		dF_lbl_d.left   = new FormAttachment(0);
		dF_lbl_d.top   = new FormAttachment(distanceFrom_fld,     0, SWT.CENTER);
			
		// == distanceFrom_fld ==
		distanceFrom_fld.setLayoutData(distanceFrom_fld_d = new FormData());
		distanceFrom_fld_d.left = new FormAttachment(code_fld,               0, SWT.LEFT);
		distanceFrom_fld_d.width = AppContext.scale(75);
		distanceFrom_fld_d.top = new FormAttachment(description_fld,    5);
	
		
		// == DistanceTo Label ==
		Label    dT_lbl = new Label(dialog, SWT.RIGHT);
		dT_lbl.setText("&do:");
		distanceTo_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		distanceTo_fld.setTextLimit(12);


		pause = new Button (dialog, SWT.CHECK);
		pause.setText(" paušál");
		
		
		FormData   dT_lbl_d, distanceTo_fld_d, pause_d;

			// == dT_lbl ==
		dT_lbl.setLayoutData(dT_lbl_d = new FormData());
		// The "do:" label sits 10 px to the right of distanceFrom_fld, and distanceTo_fld follows
		// it.
		dT_lbl_d.left   = new FormAttachment(distanceFrom_fld, 10);
		dT_lbl_d.top   = new FormAttachment(distanceFrom_fld,     0, SWT.CENTER);
			
		// == distanceTo_fld ==
		distanceTo_fld.setLayoutData(distanceTo_fld_d = new FormData());
		distanceTo_fld_d.left = new FormAttachment(dT_lbl,           5);
		distanceTo_fld_d.width = AppContext.scale(75);
		distanceTo_fld_d.top = new FormAttachment(description_fld,    5);
		
		// == pause_fld ==
		pause.setLayoutData(pause_d = new FormData());
		pause_d.left = new FormAttachment(distanceTo_fld, 20);
		pause_d.top = new FormAttachment(description_fld,    5);
		
		Calendar  cal = new GregorianCalendar();

		// == PlatnostOd Label ==
		Label    vF_lbl = new Label(dialog, 0);
		vF_lbl.setText("Platnost od:");
		validFrom = new DateTime(dialog, SWT.BORDER | SWT.DATE);

		FormData   vF_lbl_d, validFrom_d;

		vF_lbl.setLayoutData(vF_lbl_d = new FormData());
		vF_lbl_d.left   = new FormAttachment(0);
		vF_lbl_d.top   = new FormAttachment(validFrom,     0, SWT.CENTER);
			
		// == validFrom ==
		validFrom.setLayoutData(validFrom_d = new FormData());
		validFrom_d.left = new FormAttachment(code_fld,               0, SWT.LEFT);
		validFrom_d.width = AppContext.scale(75);
		validFrom_d.top = new FormAttachment(distanceTo_fld,    5);
		
		
		// == validToLabel ==
		Label    vT_lbl = new Label(dialog, 0);
		vT_lbl.setText("do:");
		validTo = new DateTime(dialog, SWT.BORDER | SWT.DATE);

		FormData   vT_lbl_d, validTo_d;

		vT_lbl.setLayoutData(vT_lbl_d = new FormData());
		// A right attachment to validTo binds to its left side, so the label ends 10 px before the
		// date field.
		vT_lbl_d.right   = new FormAttachment(validTo, -10);
		vT_lbl_d.top   = new FormAttachment(validTo,     0, SWT.CENTER);
			
		// == validTo ==
		validTo.setLayoutData(validTo_d = new FormData());
		// validTo lines up under distanceTo_fld, and the infectious checkbox is in turn aligned to
		// validTo.
		validTo_d.left = new FormAttachment(distanceTo_fld,  0, SWT.LEFT);
		validTo_d.width = AppContext.scale(75);
		validTo_d.top = new FormAttachment(distanceTo_fld,    5);
		
		// == points ==
		Label    points_lbl = new Label(dialog, 0);
		points_lbl.setText("Počet &bodů:");
		
		points_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		points_fld.setTextLimit(10);
	
		FormData    points_lbl_d, points_fld_d, infectious_d, internal_d;

		points_lbl.setLayoutData(points_lbl_d = new FormData());
		points_lbl_d.left   = new FormAttachment(0);
		points_lbl_d.top   = new FormAttachment(points_fld,     0, SWT.CENTER);
			
		points_fld.setLayoutData(points_fld_d = new FormData());
		points_fld_d.left = new FormAttachment(code_fld,               0, SWT.LEFT);
		points_fld_d.width = AppContext.scale(50);
		points_fld_d.top = new FormAttachment(validTo,   5);
		
		infectious = new Button (dialog, SWT.CHECK);
		infectious.setText(" infekční");
		
		infectious.setLayoutData(infectious_d = new FormData());
		infectious_d.left = new FormAttachment(validTo, 0, SWT.LEFT);
		infectious_d.top = new FormAttachment(points_fld,     0, SWT.CENTER);
		
		internal = new Button (dialog, SWT.CHECK);
		internal.setText(" interní");
		internal.setToolTipText(" interní (nevykazovat)");
		
		internal.setLayoutData(internal_d = new FormData());
		internal_d.left = new FormAttachment(infectious, 20);
		internal_d.top = new FormAttachment(points_fld,     0, SWT.CENTER);
		
		// == Pojišťovna Label ==
		Label    í_lbl = new Label(dialog, 0);
		í_lbl.setText("Pojišťovna:");
		
		insurer = new DataControl(dialog, SWT.BORDER);
		insurer.setColumnWidths(new int[] {-1, 550});

		insurerLabel = new Label(dialog, 0);
		FormData   insLbl_d, insFld_d, insInfo_d;
		
		// A blank first row lets the user choose no insurer. Data is stored under two kinds of
		// key: the row count as text maps to the ID, and the ID maps to the name.
		TableItem ríw0 = insurer.addItem("");
		ríw0.setText(1, "");
		insurer.setData(String.valueOf(insurer.getItemCount()), ""); 
		// The blank row's name is empty, so an empty chooser text maps to an empty insurerLabel.
		insurer.setData("", ríw0.getText(1));
	
		// Any failure while listing insurers is swallowed, leaving the blank row plus whatever
		// rows were added before the failure.
		try {
			Connection  conn = Database.getConnection();
			Statement   stmt = conn.createStatement();
			String sql = Database.insurerQueryForDate(-1, -1);
			ResultSet   rs = stmt.executeQuery(sql);
			while (rs.next()) {
				TableItem  riw = insurer.addItem(rs.getString("ID"));
				riw.setText(1, rs.getString("NAZEV"));
				// For each row, the item count after adding, such as "2" for the first database
				// row, maps to its ID, and the ID maps to NAZEV for InsurerSelectListener.
				insurer.setData(String.valueOf(insurer.getItemCount()), rs.getString("ID"));
				insurer.setData(rs.getString("ID"), rs.getString("NAZEV"));
			}
			rs.close();
			stmt.close();
		} catch (Exception e) { 
		}
		
		insurer.setAutoComplete(true, null, true);
		insurer.addModifyListener(new InsurerSelectListener(this));

		í_lbl.setToolTipText("pojišťovnu uveďte pouze pokud se hodnoty dopravního výkonu liší od ostatních pojišťoven;\npokud pojišťovnu neuvedete, dopravní výkon se použije pro všechny ostatní pojišťovny");
		
		// The label, the chooser and the name label all show the same tooltip.
		insurer.setToolTipText(í_lbl.getToolTipText());
		insurerLabel.setToolTipText(í_lbl.getToolTipText());
		
		í_lbl.setLayoutData(insLbl_d = new FormData());
		insLbl_d.left   = new FormAttachment(0);
		insLbl_d.top   = new FormAttachment(insurer,     0, SWT.CENTER);
			

		// == insurer ==
		insurer.setLayoutData(insFld_d = new FormData());
		insFld_d.left = new FormAttachment(code_fld,               0, SWT.LEFT);
		insFld_d.width = AppContext.scale(50);
		insFld_d.top = new FormAttachment(points_fld,   5);
		
		// == insurerInfo ==
		insurerLabel.setLayoutData(insInfo_d = new FormData());
		insInfo_d.left = new FormAttachment(insurer, 10);
		insInfo_d.width = AppContext.scale(200);
		insInfo_d.top   = new FormAttachment(insurer,     0, SWT.CENTER);
		
		
		
		// == OK button ==
		okButton = new Button(dialog, SWT.PUSH);
		// These bounds are replaced once the FormLayout lays out the shell; the FormData below
		// decides the final place.
		okButton.setBounds(new Rectangle(100, 198, 90, baseSize));
		okButton.setText("&OK");
		okButton.setImage(GreenIcon.getImage());
		okButton.setEnabled(false);
		
		okButton.addSelectionListener (new TransportCodeSaveListener(this));

		FormData   okButton_d;

		okButton.setLayoutData(okButton_d = new FormData());
		// OK and Storno straddle the centre line: OK's right edge is 10 px left of the middle and
		// Storno's left edge is 10 px right of it.
		okButton_d.right   = new FormAttachment(50, -10);
		okButton_d.width = AppContext.scale(90);
		okButton_d.top   = new FormAttachment(insurer,     2*baseSize/3);

		// cancel button
		cancelButton = new Button(dialog, SWT.H_SCROLL | SWT.PUSH);
		cancelButton.setText("&Storno");
		cancelButton.setToolTipText("zavřít okno");
		cancelButton.setImage(RedDotIcon.getImage());

		cancelButton.addSelectionListener (new TransportCodeDialogCancelListener(this));

		FormData   cancelButton_d;

		cancelButton.setLayoutData(cancelButton_d = new FormData());
		cancelButton_d.left   = new FormAttachment(50, 10);
		cancelButton_d.width = AppContext.scale(90);
		// Storno's top edge is aligned with OK's top edge.
		cancelButton_d.top   = new FormAttachment(okButton,     0, SWT.TOP);
	
		

			PreparedStatement  stm_1;
			ResultSet  rs_1;
			// This query is outside any inner try, so its SQL errors leave open() after the
			// finally block runs.
			String query = "SELECT * FROM KOD_VYKONU WHERE (OID = ?);";
			stm_1 = AppContext.connection.prepareStatement(query);
			stm_1.setString(1, oid);
			rs_1 = stm_1.executeQuery();
			// If the oid matches no row, next() returns false and the getString below throws
			// SQLException.
			rs_1.next();
			String word = rs_1.getString("ID");
			// IDs are left-padded with zeros to at least two characters: "7" becomes "07", while
			// "123" is unchanged.
			while (word.length()<2) 
				word = "0"+word;
			// Must run after okButton exists, because this setText fires CodeFieldListener, which
			// calls setEnabled on it.
			code_fld.setText(word);     // set code
			
			description_fld.setText(rs_1.getString("POPIS")); //set description
			
			distanceFrom = rs_1.getString("VZDALENOST_OD"); //distanceFrom
			if (distanceFrom==null) distanceFrom = "";
			distanceFrom_fld.setText(distanceFrom);
			distanceTo = rs_1.getString("VZDALENOST_DO"); //distanceTo
			if (distanceTo==null) distanceTo = "";
			distanceTo_fld.setText(distanceTo);
			// Any non-zero value checks the box; SQL NULL reads as 0 through getInt and leaves it
			// unchecked.
			pause.setSelection(rs_1.getInt("JEPAUSAL")!=0);
			infectious.setSelection(rs_1.getInt("JEINFEKCNI")!=0);
			internal.setSelection(rs_1.getInt("INTERNI")!=0);
			// Calendar months and SWT DateTime months are both zero-based, so March passes through
			// as 2 unchanged.
			cal.setTime(rs_1.getDate("PLATNOST_OD")); //platnost od
			validFrom.setDate(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			
			cal.setTime(rs_1.getDate("PLATNOST_DO")); //platnost do
			validTo.setDate(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
					
			// A NULL column reads as 0 and shows as "0.000".
			points_fld.setText(n.format(rs_1.getDouble("BODUNAKM")));
			// NULL becomes an empty string, the same key as the blank first row.
			insurerId = rs_1.getString("POJISTOVNA_ID"); //pojišťovna
			if (insurerId==null) insurerId = "";
			// A negative index leaves the chooser without a selection.
			int  r = insurer.indexOf(insurerId, 0);
			if (r>=0)
				insurer.select(r);
		}
		finally {
			// With a null parent, getBounds throws here and the catch leaves the dialog where pack
			// placed it.
			int x, y;
			try {  
				dialog.layout();
				dialog.pack();

				Rectangle   rect;
				rect = parent.getBounds();
				Rectangle   rect1 = dialog.getBounds();
				x = rect.x + rect.width / 2 - rect1.width / 2;
				y = rect.y + rect.height / 2 - rect1.height / 2;
				dialog.setLocation(x, y);
			}
			catch(Exception ce)  {   }
			
			// Always reached, balancing the enableShading call at the start.
			AppSupport.disableShading();
		}

		dialog.setImage(SteelIcon.getImage());
		dialog.open();
		
		
		// Runs until a listener disposes the shell. It sleeps when no events are pending, and
		// exceptions from dispatching or sleeping are swallowed so the loop continues.
		while (!dialog.isDisposed()) {
			boolean  pending = true;

			Display  display =  Display.getDefault();
			try { pending = display.readAndDispatch(); }
			catch (Exception e) {  }
			if (!pending) try { display.sleep(); }
			catch (Exception e) {  }
		}

		dialog.dispose();

		
		// 0 unless a listener changed result before the shell was disposed.
		return result;
	}
}
