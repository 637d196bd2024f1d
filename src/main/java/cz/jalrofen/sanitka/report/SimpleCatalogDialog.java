package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Simple catalog editor
 */
 public final class SimpleCatalogDialog {
 
	 /**
	  * Set to 1 by the save listener; open() returns it once the shell is disposed.
	  */
	 int result = 0;
	 
	 private org.eclipse.swt.widgets.K parentShell = null;
	 org.eclipse.swt.widgets.K shell = null;

	 org.eclipse.swt.widgets.a_2 okButton;
	 private org.eclipse.swt.widgets.a_2 cancelButton;
	
   public String code;
   public String description = "";
   public String validFrom = "";
   public String validTo = "";
   public String oid = "";
   
   org.eclipse.swt.widgets.S codeField;
   org.eclipse.swt.widgets.S descriptionField;
	 
	 org.eclipse.swt.widgets.i validFromField;
	 org.eclipse.swt.widgets.i validToField;

//----------------------------------------------------------------------------

   /** 
    * Constructor
	 * @param parent	dialog parent
	 * @param oid	OID of the catalog item
   */
  public SimpleCatalogDialog(org.eclipse.swt.widgets.K parent, String oid) {
    
    this.parentShell = parent;
    this.oid = oid;
  	}
  	
//----------------------------------------------------------------------------

  /**
   * Opens dialog
   * @return 1 if the item was saved, 0 otherwise
   */
  public int open() throws SQLException {

    try {
    	AppSupport.enableShading();

    	// The row height drives margins and spacing, so the layout scales with it; e.g. a base of
    	// 21 gives margins of 14.
    	int base = AppContext.getRowHeight();

    	// Without a parent the shell is top-level and the centering steps below are skipped.
    	if (this.parentShell == null)
    		this.shell = new org.eclipse.swt.widgets.K(67680);
    	else
    		this.shell = new org.eclipse.swt.widgets.K(
    		  this.parentShell, 67680);
    	this.shell.c(new org.eclipse.swt.d.t(400, 180));
    	
    	// center shell
    	if (this.parentShell != null) {
    	  org.eclipse.swt.d.v r = this.parentShell.ar();
    	  org.eclipse.swt.d.v myBox = this.shell.ar();
    	  this.shell.E(
    	    r.a + r.c / 2 - myBox.c / 2, 
    	    r.b + r.d / 2 - myBox.d / 2);
    	}

    	this.shell.a("Polo\u017eka \u010d\u00edseln\u00edku");
    	this.shell.a(new KeyNavigationListener2(this));

    	// create layout
    	org.eclipse.swt.e.e gridLayout = new org.eclipse.swt.e.e();
    	gridLayout.e = 2 * base / 3;
    	gridLayout.c = gridLayout.e;
    	gridLayout.d = gridLayout.e;
    	gridLayout.f = gridLayout.e;
    	this.shell.a(gridLayout);
    	
    	// code
      org.eclipse.swt.widgets.u catalogCodeLabel = new org.eclipse.swt.widgets.u(
        this.shell, 0);
      catalogCodeLabel.a("&K\u00f3d:");
      catalogCodeLabel.a(new org.eclipse.swt.d.v(15, 15, 94, base));

      // The code field accepts at most 4 characters, the description field below at most 89.
      this.codeField = new org.eclipse.swt.widgets.S(
        this.shell, 2052);
      this.codeField.n_(4);
      this.codeField.a(new CodeChangedListener(
        this));

      org.eclipse.swt.e.d labelData = new org.eclipse.swt.e.d();
      catalogCodeLabel.a(labelData);
      // Each label is vertically centered on its field and attached to the left edge.
      labelData.c = new org.eclipse.swt.e.c(0);
      labelData.e = new org.eclipse.swt.e.c(this.codeField, 0, 16777216);

      // fill field widget
      org.eclipse.swt.e.d fieldData = new org.eclipse.swt.e.d();
      this.codeField.a(fieldData);
      // The code field starts after the width of the longest label text plus 20, so all fields
      // line up in one column.
      fieldData.c = new org.eclipse.swt.e.c(0, 
        AppSupport.measureText(this.codeField, "Platnost od:").a + 20);
      fieldData.a = AppContext.scale(75);
      fieldData.e = new org.eclipse.swt.e.c(0);

    	// description
      org.eclipse.swt.widgets.u catalogNameLabel = new org.eclipse.swt.widgets.u(
        this.shell, 0);
      catalogNameLabel.a("&Popis:");
      catalogNameLabel.a(new org.eclipse.swt.d.v(15, 45, 94, base));

      this.descriptionField = new org.eclipse.swt.widgets.S(
        this.shell, 2052);
      this.descriptionField.n_(89);

      labelData = new org.eclipse.swt.e.d();
      catalogNameLabel.a(labelData);
      labelData.c = new org.eclipse.swt.e.c(0);
      labelData.e = new org.eclipse.swt.e.c(this.descriptionField, 0, 16777216);

      // fill field widget
      fieldData = new org.eclipse.swt.e.d();
      this.descriptionField.a(fieldData);
      fieldData.c = new org.eclipse.swt.e.c(this.codeField, 0, 16384);
      fieldData.a = AppContext.scale(250);
      fieldData.e = new org.eclipse.swt.e.c(this.codeField, 5);

      // validFrom
      Calendar calendar = new GregorianCalendar();
      org.eclipse.swt.widgets.u catalogValidFromLabel = new org.eclipse.swt.widgets.u(
        this.shell, 0);
      catalogValidFromLabel.a("Platnost od:");
      catalogValidFromLabel.a(new org.eclipse.swt.d.v(15, 75, 90, base));

      this.validFromField = new org.eclipse.swt.widgets.i(
        this.shell, 2080);
      this.validFromField.a(new org.eclipse.swt.d.v(110, 72, 90, base));

      labelData = new org.eclipse.swt.e.d();
      catalogValidFromLabel.a(labelData);
      labelData.c = new org.eclipse.swt.e.c(0);
      labelData.e = new org.eclipse.swt.e.c(this.validFromField, 0, 16777216);

      // fill field widget
      fieldData = new org.eclipse.swt.e.d();
      this.validFromField.a(fieldData);
      fieldData.c = new org.eclipse.swt.e.c(this.codeField, 0, 16384);
      fieldData.a = AppContext.scale(75);
      fieldData.e = new org.eclipse.swt.e.c(this.descriptionField, 5);

      // validTo
      org.eclipse.swt.widgets.u catalogValidToLabel = new org.eclipse.swt.widgets.u(
        this.shell, 0);
      catalogValidToLabel.a("do:");
      catalogValidToLabel.a(new org.eclipse.swt.d.v(220, 75, 39, base));

      this.validToField = new org.eclipse.swt.widgets.i(
        this.shell, 2080);
      this.validToField.a(new org.eclipse.swt.d.v(260, 72, 90, base));

      labelData = new org.eclipse.swt.e.d();
      catalogValidToLabel.a(labelData);
      // The "do:" label sits 10 pixels left of the to-date field, which is pinned to the right
      // edge.
      labelData.d = new org.eclipse.swt.e.c(this.validToField, -10);
      labelData.e = new org.eclipse.swt.e.c(this.validToField, 0, 16777216);

      // fill field widget
      fieldData = new org.eclipse.swt.e.d();
      this.validToField.a(fieldData);
      fieldData.d = new org.eclipse.swt.e.c(100);
      fieldData.a = AppContext.scale(75);
      fieldData.e = new org.eclipse.swt.e.c(this.descriptionField, 5);
      
  		// create form buttons
    	this.okButton = new org.eclipse.swt.widgets.a_2(this.shell, 8);
      this.okButton.a(new org.eclipse.swt.d.v(100, 108, 90, base));
      this.okButton.a("&OK");
      org.eclipse.swt.d.k icon = GreenIcon.getImage();
      icon.a(this.okButton.g_());
      this.okButton.b(icon);
      // OK starts disabled; the code listener enables it only while the code field is non-empty.
      this.okButton.c(false);
      this.okButton.a(
        new SaveCatalogListener(this));

      // fill button
      fieldData = new org.eclipse.swt.e.d();
      this.okButton.a(fieldData);
      // OK ends 10 pixels left of the center and Cancel starts 10 pixels right of it, so the pair
      // is centered.
      fieldData.d = new org.eclipse.swt.e.c(50, -10);
      fieldData.a = AppContext.scale(90);
      fieldData.e = new org.eclipse.swt.e.c(this.validToField, 2 * base / 3);

      // cancel button
      this.cancelButton = new org.eclipse.swt.widgets.a_2(
        this.shell, 264);
      this.cancelButton.a(new org.eclipse.swt.d.v(210, 108, 90, base));
      this.cancelButton.a("&Storno");
      this.cancelButton.c("zav\u0159\u00edt okno");
      icon = RedDotIcon.getImage();
      icon.a(this.cancelButton.g_());
      this.cancelButton.b(icon);
      this.cancelButton.a(new CancelListener7(
        this));

      fieldData = new org.eclipse.swt.e.d();
      this.cancelButton.a(fieldData);
      fieldData.c = new org.eclipse.swt.e.c(50, 10);
      fieldData.a = AppContext.scale(90);
      fieldData.e = new org.eclipse.swt.e.c(this.okButton, 0, 128);

  		// populate dialog from database
      String query = "SELECT * FROM CISELNIK_SIMPLE WHERE (OID = ?);";
      PreparedStatement stmt = AppContext.catalogConnection.prepareStatement(query);
      stmt.setString(1, this.oid);
      ResultSet rs = stmt.executeQuery();
      // Exactly one row is expected for the OID; with no row the reads below throw and open()
      // propagates the SQLException.
      rs.next();
      this.codeField.b(rs.getString("ID"));
      this.descriptionField.b(rs.getString("POPIS"));
      // Calendar months are zero-based, matching what the date widgets take here, so no adjustment
      // is needed.
      calendar.setTime(rs.getDate("PLATNOST_OD"));
      this.validFromField.f(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
      calendar.setTime(rs.getDate("PLATNOST_DO"));
      this.validToField.f(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }
    finally {
    	// Packing and re-centering run in finally so the shell gets a size even when loading
    	// fails; failures here are swallowed, e.g. when there is no parent shell.
    	try {
    		this.shell.U();
    		this.shell.aR();
    		org.eclipse.swt.d.v r = this.parentShell.ar();
    		org.eclipse.swt.d.v myBox = this.shell.ar();
    		this.shell.E(
    		  r.a + r.c / 2 - myBox.c / 2, 
    		  r.b + r.d / 2 - myBox.d / 2);
    	}
    	catch (Exception e) {}
      AppSupport.disableShading();
    }

    // open dialog
  	this.shell.b(SteelIcon.getImage());    	
  	this.shell.bl();
    
    // loop event handling of shell
    org.eclipse.swt.widgets.m display = org.eclipse.swt.widgets.m.s();
    // The modal loop runs until the shell is disposed by a save or cancel; event-dispatch errors
    // are ignored so the loop keeps running.
    while (!this.shell.bA()) {
      boolean f = true;
    	try { f = display.G(); } catch (Exception e){}
    	if (!f) {
    		try { display.K(); } catch (Exception e){}
    		}
      }

    // Called after the loop ends, when the shell is already disposed.
    this.shell.h();

    return this.result;
    }

//----------------------------------------------------------------------------
	
}

/* EOF */
