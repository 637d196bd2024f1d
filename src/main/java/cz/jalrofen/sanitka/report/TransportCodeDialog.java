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
import org.eclipse.swt.widgets.Q;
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

/**
 * Modal editor for one KOD_VYKONU row, selected by OID; open() blocks until the shell is disposed
 * and returns result.
 */
public final class TransportCodeDialog {
	
	/**
	 * Only SaveListener2 sets this to 1, after a successful UPDATE; every other way of closing
	 * leaves 0.
	 */
	int result = 0;     /****  0 = canceled,   1 = edited    ****/
	private Shell   parent  = null;
	Shell   		dialog  = null;
	Button  		okButton;
	private Button  cancelButton;
	public 	String
		code,     description   = "",     distanceFrom = "",
		distanceTo = "", oid     = "", insurerId = null;
	public double bodyKm      = 0;     
	Text  		code_fld, description_fld, distanceFrom_fld, distanceTo_fld, points_fld;
	Button         pause, infectious, internal;
	DateTime  validFrom, validTo;
	DataControl   insurer;
	Label  insurerLabel;

	/**
	 * Shared by all instances; the constructor resets it to three fixed decimals with no grouping
	 * and a US decimal point, e.g. 12.5 shows as "12.500".
	 */
	private static NumberFormat n = NumberFormat.getNumberInstance(Locale.US);	
	
	
	/**
	 * Nothing is read here; the row for oid is loaded only when open() runs.
	 */
	public TransportCodeDialog(Shell parent, java.lang.String oid) {
		this.parent   = parent;
		this.oid      = oid;
		
		n.setMinimumFractionDigits(3);
		n.setMaximumFractionDigits(3);
		n.setGroupingUsed(false);
		
	}
	
	/**
	 * Builds the form, fills it from the row, then runs the event loop until the shell closes. A
	 * missing row or a query failure throws SQLException out of open(); the finally block still
	 * lays out the shell and ends shading.
	 */
	public final int open() throws SQLException {
	try {
		AppSupport.enableShading();
		int baseSize = AppContext.getBaseSize();

		if (parent==null) {
			dialog = new Shell(SWT.APPLICATION_MODAL |
				    SWT.DIALOG_TRIM);
		}
		else {
			dialog = new Shell(parent, SWT.APPLICATION_MODAL |
					SWT.DIALOG_TRIM);
		}

		dialog.c(new Point(400, 270));
		
		if (parent != null) {
			Rectangle   rect;  
			rect = parent.ar();
			Rectangle    rect1 = dialog.ar();
			// Centres the dialog over the parent, e.g. parent at x=100, width 800, dialog width
			// 400: 100 + 400 - 200 = 300.
			int  x = rect.a + rect.c / 2 - rect1.c / 2;
			int  y = rect.b + rect.d / 2 - rect1.d / 2;
			dialog.E(x, y);
		}
		
		
		dialog.a("Dopravní výkon");

		dialog.a(new EnterKeyHandler(this));
		
		FormLayout layout = new FormLayout();
		// All four margins are two thirds of the base size, e.g. 12 gives 8.
		layout.e = layout.c = layout.d = layout.f = 2*baseSize/3;
		dialog.a(layout);
			
		Label   code_lbl = new Label(dialog, 0);
		code_lbl.a("&Kód výkonu:");
		code_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		code_fld.n_(4);
			
		code_fld.a(new CodeFieldListener(this));
			

		FormData 	code_lbl_d,   code_fld_d;    // == code_lbl ==

		code_lbl.a(code_lbl_d = new FormData());
		code_lbl_d.c   = new FormAttachment(0);
		code_lbl_d.e   = new FormAttachment(code_fld,     0, SWT.CENTER);
			
		// == code_fld ==
		code_fld.a(code_fld_d = new FormData());
		// The fields' left edge sits past the widest label text plus 10, so every label fits; the
		// other fields align to code_fld.
		code_fld_d.c = new FormAttachment(0, AppSupport.textExtent(code_fld, "Vzdálenost od:").a + 10);
		code_fld_d.d = new FormAttachment(100);
		code_fld_d.e = new FormAttachment(0);
		
		// description_lbl
		Label    description_lbl = new Label(dialog, 0);
		description_lbl.a("&Popis:");
		
		description_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		description_fld.n_(120);
	
		FormData   description_lbl_d, description_fld_d;

		description_lbl.a(description_lbl_d = new FormData());
		description_lbl_d.c   = new FormAttachment(0);
		description_lbl_d.e   = new FormAttachment(description_fld,     0, SWT.CENTER);
			
		// == description_fld ==
		description_fld.a(description_fld_d = new FormData());
		description_fld_d.c = new FormAttachment(code_fld,           0, SWT.LEFT);
		description_fld_d.d = new FormAttachment(100);
		description_fld_d.e = new FormAttachment(code_fld,    5);
		
		// == DistanceFrom Label ==
		Label    dF_lbl = new Label(dialog, 0);
		dF_lbl.a("&Vzdálenost od:");
		distanceFrom_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		distanceFrom_fld.n_(12);
		
		FormData   dF_lbl_d, distanceFrom_fld_d;

		dF_lbl.a(dF_lbl_d = new FormData());
		dF_lbl_d.c   = new FormAttachment(0);
		dF_lbl_d.e   = new FormAttachment(distanceFrom_fld,     0, SWT.CENTER);
			
		// == distanceFrom_fld ==
		distanceFrom_fld.a(distanceFrom_fld_d = new FormData());
		distanceFrom_fld_d.c = new FormAttachment(code_fld,               0, SWT.LEFT);
		distanceFrom_fld_d.a = AppContext.scale(75);
		distanceFrom_fld_d.e = new FormAttachment(description_fld,    5);
	
		
		// == DistanceTo Label ==
		Label    dT_lbl = new Label(dialog, SWT.RIGHT);
		dT_lbl.a("&do:");
		distanceTo_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		distanceTo_fld.n_(12);


		pause = new Button (dialog, SWT.CHECK);
		pause.a(" paušál");
		
		
		FormData   dT_lbl_d, distanceTo_fld_d, pause_d;

			// == dT_lbl ==
		dT_lbl.a(dT_lbl_d = new FormData());
		dT_lbl_d.c   = new FormAttachment(distanceFrom_fld, 10);
		dT_lbl_d.e   = new FormAttachment(distanceFrom_fld,     0, SWT.CENTER);
			
		// == distanceTo_fld ==
		distanceTo_fld.a(distanceTo_fld_d = new FormData());
		distanceTo_fld_d.c = new FormAttachment(dT_lbl,           5);
		distanceTo_fld_d.a = AppContext.scale(75);
		distanceTo_fld_d.e = new FormAttachment(description_fld,    5);
		
		// == pause_fld ==
		pause.a(pause_d = new FormData());
		pause_d.c = new FormAttachment(distanceTo_fld, 20);
		pause_d.e = new FormAttachment(description_fld,    5);
		
		Calendar  cal = new GregorianCalendar();

		// == PlatnostOd Label ==
		Label    vF_lbl = new Label(dialog, 0);
		vF_lbl.a("Platnost od:");
		validFrom = new DateTime(dialog, SWT.BORDER | SWT.DATE);

		FormData   vF_lbl_d, validFrom_d;

		vF_lbl.a(vF_lbl_d = new FormData());
		vF_lbl_d.c   = new FormAttachment(0);
		vF_lbl_d.e   = new FormAttachment(validFrom,     0, SWT.CENTER);
			
		// == validFrom ==
		validFrom.a(validFrom_d = new FormData());
		validFrom_d.c = new FormAttachment(code_fld,               0, SWT.LEFT);
		validFrom_d.a = AppContext.scale(75);
		validFrom_d.e = new FormAttachment(distanceTo_fld,    5);
		
		
		// == validToLabel ==
		Label    vT_lbl = new Label(dialog, 0);
		vT_lbl.a("do:");
		validTo = new DateTime(dialog, SWT.BORDER | SWT.DATE);

		FormData   vT_lbl_d, validTo_d;

		vT_lbl.a(vT_lbl_d = new FormData());
		vT_lbl_d.d   = new FormAttachment(validTo, -10);
		vT_lbl_d.e   = new FormAttachment(validTo,     0, SWT.CENTER);
			
		// == validTo ==
		validTo.a(validTo_d = new FormData());
		validTo_d.c = new FormAttachment(distanceTo_fld,  0, SWT.LEFT);
		validTo_d.a = AppContext.scale(75);
		validTo_d.e = new FormAttachment(distanceTo_fld,    5);
		
		// == points ==
		Label    points_lbl = new Label(dialog, 0);
		points_lbl.a("Počet &bodů:");
		
		points_fld = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		points_fld.n_(10);
	
		FormData    points_lbl_d, points_fld_d, infectious_d, internal_d;

		points_lbl.a(points_lbl_d = new FormData());
		points_lbl_d.c   = new FormAttachment(0);
		points_lbl_d.e   = new FormAttachment(points_fld,     0, SWT.CENTER);
			
		points_fld.a(points_fld_d = new FormData());
		points_fld_d.c = new FormAttachment(code_fld,               0, SWT.LEFT);
		points_fld_d.a = AppContext.scale(50);
		points_fld_d.e = new FormAttachment(validTo,   5);
		
		infectious = new Button (dialog, SWT.CHECK);
		infectious.a(" infekční");
		
		infectious.a(infectious_d = new FormData());
		infectious_d.c = new FormAttachment(validTo, 0, SWT.LEFT);
		infectious_d.e = new FormAttachment(points_fld,     0, SWT.CENTER);
		
		internal = new Button (dialog, SWT.CHECK);
		internal.a(" interní");
		internal.c(" interní (nevykazovat)");
		
		internal.a(internal_d = new FormData());
		internal_d.c = new FormAttachment(infectious, 20);
		internal_d.e = new FormAttachment(points_fld,     0, SWT.CENTER);
		
		// == Pojišťovna Label ==
		Label    í_lbl = new Label(dialog, 0);
		í_lbl.a("Pojišťovna:");
		
		insurer = new DataControl(dialog, SWT.BORDER);
		insurer.setColumnWidths(new int[] {-1, 550});

		insurerLabel = new Label(dialog, 0);
		FormData   insLbl_d, insFld_d, insInfo_d;
		
		// Index 0 is an empty entry meaning "no insurer", so a row without POJISTOVNA_ID can be
		// shown and cleared.
		Q ríw0 = insurer.addItem("");
		ríw0.a(1, "");
		insurer.putValue(String.valueOf(insurer.getItemCount()), ""); 
		insurer.putValue("", ríw0.k(1));
	
		// A failure while loading insurers is swallowed; the list then holds only the empty entry.
		try {
			Connection  conn = Database.getConnection();
			Statement   stmt = conn.createStatement();
			String sql = Database.getInsurerQuery(-1, -1);
			ResultSet   rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Q  riw = insurer.addItem(rs.getString("ID"));
				riw.a(1, rs.getString("NAZEV"));
				// Each item is stored twice: by its 1-based position mapped to ID, and by ID
				// mapped to name, which InsurerSelectListener reads.
				insurer.putValue(String.valueOf(insurer.getItemCount()), rs.getString("ID"));
				insurer.putValue(rs.getString("ID"), rs.getString("NAZEV"));
			}
			rs.close();
			stmt.close();
		} catch (Exception e) { 
		}
		
		insurer.configure(true, null, true);
		insurer.addModifyListener(new InsurerSelectListener(this));

		í_lbl.c("pojišťovnu uveďte pouze pokud se hodnoty dopravního výkonu liší od ostatních pojišťoven;\npokud pojišťovnu neuvedete, dopravní výkon se použije pro všechny ostatní pojišťovny");
		
		insurer.c(í_lbl.h_());
		insurerLabel.c(í_lbl.h_());
		
		í_lbl.a(insLbl_d = new FormData());
		insLbl_d.c   = new FormAttachment(0);
		insLbl_d.e   = new FormAttachment(insurer,     0, SWT.CENTER);
			

		// == insurer ==
		insurer.a(insFld_d = new FormData());
		insFld_d.c = new FormAttachment(code_fld,               0, SWT.LEFT);
		insFld_d.a = AppContext.scale(50);
		insFld_d.e = new FormAttachment(points_fld,   5);
		
		// == insurerInfo ==
		insurerLabel.a(insInfo_d = new FormData());
		insInfo_d.c = new FormAttachment(insurer, 10);
		insInfo_d.a = AppContext.scale(200);
		insInfo_d.e   = new FormAttachment(insurer,     0, SWT.CENTER);
		
		
		
		// == OK button ==
		okButton = new Button(dialog, SWT.PUSH);
		okButton.a(new Rectangle(100, 198, 90, baseSize));
		okButton.a("&OK");
		okButton.b(GreenIcon.getImage());
		okButton.c(false);
		
		okButton.a (new SaveListener2(this));

		FormData   okButton_d;

		okButton.a(okButton_d = new FormData());
		okButton_d.d   = new FormAttachment(50, -10);
		okButton_d.a = AppContext.scale(90);
		okButton_d.e   = new FormAttachment(insurer,     2*baseSize/3);

		// cancel button
		cancelButton = new Button(dialog, SWT.H_SCROLL | SWT.PUSH);
		cancelButton.a("&Storno");
		cancelButton.c("zavřít okno");
		cancelButton.b(RedDotIcon.getImage());

		cancelButton.a (new CancelListener9(this));

		FormData   cancelButton_d;

		cancelButton.a(cancelButton_d = new FormData());
		cancelButton_d.c   = new FormAttachment(50, 10);
		cancelButton_d.a = AppContext.scale(90);
		cancelButton_d.e   = new FormAttachment(okButton,     0, SWT.TOP);
	
		

			PreparedStatement  stm_1;
			ResultSet  rs_1;
			String query = "SELECT * FROM KOD_VYKONU WHERE (OID = ?);";
			stm_1 = AppContext.connection.prepareStatement(query);
			stm_1.setString(1, oid);
			rs_1 = stm_1.executeQuery();
			// The result of next() is not checked; with no row the getString below throws.
			rs_1.next();
			String word = rs_1.getString("ID");
			// Codes shorter than two characters are left-padded with zeros, e.g. "7" becomes "07".
			while (word.length()<2) 
				word = "0"+word;
			code_fld.b(word);     // set code
			
			description_fld.b(rs_1.getString("POPIS")); //set description
			
			distanceFrom = rs_1.getString("VZDALENOST_OD"); //distanceFrom
			if (distanceFrom==null) distanceFrom = "";
			distanceFrom_fld.b(distanceFrom);
			distanceTo = rs_1.getString("VZDALENOST_DO"); //distanceTo
			if (distanceTo==null) distanceTo = "";
			distanceTo_fld.b(distanceTo);
			pause.g(rs_1.getInt("JEPAUSAL")!=0);
			infectious.g(rs_1.getInt("JEINFEKCNI")!=0);
			internal.g(rs_1.getInt("INTERNI")!=0);
			// A null PLATNOST_OD or PLATNOST_DO makes setTime throw, so open() fails.
			cal.setTime(rs_1.getDate("PLATNOST_OD")); //platnost od
			validFrom.f(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			
			cal.setTime(rs_1.getDate("PLATNOST_DO")); //platnost do
			validTo.f(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
					
			points_fld.b(n.format(rs_1.getDouble("BODUNAKM")));
			insurerId = rs_1.getString("POJISTOVNA_ID"); //pojišťovna
			// A null insurer becomes "" so indexOf finds the empty entry at index 0.
			if (insurerId==null) insurerId = "";
			int  r = insurer.indexOf(insurerId, 0);
			if (r>=0)
				insurer.select(r);
		}
		finally {
			int x, y;
			try {  
				// Runs even when loading fails, so shading is always turned off; the recentring
				// repeats the earlier one using the packed size, and any error from it, such as a
				// null parent, is ignored.
				dialog.U();
				dialog.aR();

				Rectangle   rect;
				rect = parent.ar();
				Rectangle   rect1 = dialog.ar();
				x = rect.a + rect.c / 2 - rect1.c / 2;
				y = rect.b + rect.d / 2 - rect1.d / 2;
				dialog.E(x, y);
			}
			catch(Exception ce)  {   }
			
			AppSupport.disableShading();
		}

		dialog.b(SteelIcon.getImage());
		dialog.bl();
		
		
		// Local event loop: sleep only when there is nothing to dispatch; exceptions are ignored
		// so the loop keeps running.
		while (!dialog.bA()) {
			boolean  pending = true;

			Display  display =  Display.s();
			try { pending = display.G(); }
			catch (Exception e) {  }
			if (!pending) try { display.K(); }
			catch (Exception e) {  }
		}

		dialog.h();

		
		return result;
	}
}
