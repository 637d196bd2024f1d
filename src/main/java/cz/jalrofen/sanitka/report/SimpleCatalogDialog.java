/*
 * Edits one row of the CISELNIK_SIMPLE table, chosen by its OID, in a modal window that stays open
 * until it is closed. open() builds the widgets, fills them from the row, then runs its own event
 * loop until the shell is disposed. The two listeners shown with it share this object's
 * package-private fields: CodeChangedListener turns okButton on or off from codeField, and
 * SaveCatalogListener reads the fields, writes the row, sets result to 1 and closes the shell. The
 * public code, description, validFrom and validTo fields hold the saved values only after that
 * save.
 */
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
	  * Stays 0 unless SaveCatalogListener saves successfully and sets it to 1; open() returns it
	  * once the loop ends.
	  */
	 int result = 0;
	 
	 private org.eclipse.swt.widgets.Shell parentShell = null;
	 /**
	  * Package-private so the listeners can use it as their message box parent and close it after
	  * a save.
	  */
	 org.eclipse.swt.widgets.Shell shell = null;

	 /**
	  * Disabled at creation; CodeChangedListener enables it whenever codeField holds at least one
	  * character.
	  */
	 org.eclipse.swt.widgets.Button okButton;
	 private org.eclipse.swt.widgets.Button cancelButton;
	
   /**
    * Unlike the other values it starts as null, and it keeps that value unless a save succeeds.
    */
   public String code;
   public String description = "";
   public String validFrom = "";
   public String validTo = "";
   /**
    * Set by the constructor and used both in the SELECT that loads the row and in the listener's
    * UPDATE WHERE clause.
    */
   public String oid = "";
   
   org.eclipse.swt.widgets.Text codeField;
   org.eclipse.swt.widgets.Text descriptionField;
	 
	 org.eclipse.swt.widgets.DateTime validFromField;
	 org.eclipse.swt.widgets.DateTime validToField;

//----------------------------------------------------------------------------

   /** 
    * Constructor
	 * @param parent	dialog parent
	 * @param oid	OID of the catalog item
   */
  public SimpleCatalogDialog(org.eclipse.swt.widgets.Shell parent, String oid) {
    
    // A null parent is allowed: the shell is then created without a parent and the first centering
    // block is skipped.
    this.parentShell = parent;
    this.oid = oid;
  	}
  	
//----------------------------------------------------------------------------

  /**
   * Opens dialog
   * @return 1 if the item was saved, 0 otherwise
   */
  public int open() throws SQLException {

    // Shading stays on while the widgets are built and the row is read; the finally block turns it
    // off even when the query throws, and the SQLException then leaves open() before the shell is
    // shown.
    try {
    	AppSupport.enableShading();

    	int base = AppContext.getRowHeight();

    	if (this.parentShell == null)
    		this.shell = new org.eclipse.swt.widgets.Shell(67680);
    	else
    		this.shell = new org.eclipse.swt.widgets.Shell(
    		  this.parentShell, 67680);
    	// Only a starting size; pack() in the finally block replaces it with the size the form
    	// layout computes.
    	this.shell.setSize(new org.eclipse.swt.graphics.Point(400, 180));
    	
    	// center shell
    	if (this.parentShell != null) {
    	  // Centers on the parent, for example parent x 100 width 800 and dialog width 400 gives x
    	  // = 100 + 400 - 200 = 300.
    	  org.eclipse.swt.graphics.Rectangle r = this.parentShell.getBounds();
    	  org.eclipse.swt.graphics.Rectangle myBox = this.shell.getBounds();
    	  this.shell.setLocation(
    	    r.x + r.width / 2 - myBox.width / 2, 
    	    r.y + r.height / 2 - myBox.height / 2);
    	}

    	this.shell.setText("Polo\u017eka \u010d\u00edseln\u00edku");
    	this.shell.addTraverseListener(new SimpleCatalogKeyNavigationListener(this));

    	// create layout
    	org.eclipse.swt.layout.FormLayout gridLayout = new org.eclipse.swt.layout.FormLayout();
    	// All four margins are two thirds of the row height, so a base of 24 gives 16 pixels.
    	gridLayout.marginRight = 2 * base / 3;
    	gridLayout.marginLeft = gridLayout.marginRight;
    	gridLayout.marginTop = gridLayout.marginRight;
    	gridLayout.marginBottom = gridLayout.marginRight;
    	this.shell.setLayout(gridLayout);
    	
    	// code
      org.eclipse.swt.widgets.Label catalogCodeLabel = new org.eclipse.swt.widgets.Label(
        this.shell, 0);
      catalogCodeLabel.setText("&K\u00f3d:");
      // Once the form layout lays out the shell, these fixed bounds are replaced by the FormData
      // positions set below; the other setBounds calls work the same way.
      catalogCodeLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 15, 94, base));

      this.codeField = new org.eclipse.swt.widgets.Text(
        this.shell, 2052);
      this.codeField.setTextLimit(4);
      this.codeField.addModifyListener(new CodeChangedListener(
        this));

      org.eclipse.swt.layout.FormData labelData = new org.eclipse.swt.layout.FormData();
      catalogCodeLabel.setLayoutData(labelData);
      labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(this.codeField, 0, 16777216);

      // fill field widget
      org.eclipse.swt.layout.FormData fieldData = new org.eclipse.swt.layout.FormData();
      this.codeField.setLayoutData(fieldData);
      fieldData.left = new org.eclipse.swt.layout.FormAttachment(0, 
        AppSupport.loadImage(this.codeField, "Platnost od:").x + 20);
      fieldData.width = AppContext.scale(75);
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(0);

    	// description
      org.eclipse.swt.widgets.Label catalogNameLabel = new org.eclipse.swt.widgets.Label(
        this.shell, 0);
      catalogNameLabel.setText("&Popis:");
      catalogNameLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 45, 94, base));

      this.descriptionField = new org.eclipse.swt.widgets.Text(
        this.shell, 2052);
      this.descriptionField.setTextLimit(89);

      labelData = new org.eclipse.swt.layout.FormData();
      catalogNameLabel.setLayoutData(labelData);
      labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(this.descriptionField, 0, 16777216);

      // fill field widget
      fieldData = new org.eclipse.swt.layout.FormData();
      this.descriptionField.setLayoutData(fieldData);
      fieldData.left = new org.eclipse.swt.layout.FormAttachment(this.codeField, 0, 16384);
      fieldData.width = AppContext.scale(250);
      // Each later row attaches 5 pixels below the row above it, so the rows stack from codeField
      // downward.
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(this.codeField, 5);

      // validFrom
      Calendar calendar = new GregorianCalendar();
      org.eclipse.swt.widgets.Label catalogValidFromLabel = new org.eclipse.swt.widgets.Label(
        this.shell, 0);
      catalogValidFromLabel.setText("Platnost od:");
      catalogValidFromLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 75, 90, base));

      this.validFromField = new org.eclipse.swt.widgets.DateTime(
        this.shell, 2080);
      this.validFromField.setBounds(new org.eclipse.swt.graphics.Rectangle(110, 72, 90, base));

      labelData = new org.eclipse.swt.layout.FormData();
      catalogValidFromLabel.setLayoutData(labelData);
      labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(this.validFromField, 0, 16777216);

      // fill field widget
      fieldData = new org.eclipse.swt.layout.FormData();
      this.validFromField.setLayoutData(fieldData);
      fieldData.left = new org.eclipse.swt.layout.FormAttachment(this.codeField, 0, 16384);
      fieldData.width = AppContext.scale(75);
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(this.descriptionField, 5);

      // validTo
      org.eclipse.swt.widgets.Label catalogValidToLabel = new org.eclipse.swt.widgets.Label(
        this.shell, 0);
      catalogValidToLabel.setText("do:");
      catalogValidToLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(220, 75, 39, base));

      this.validToField = new org.eclipse.swt.widgets.DateTime(
        this.shell, 2080);
      this.validToField.setBounds(new org.eclipse.swt.graphics.Rectangle(260, 72, 90, base));

      labelData = new org.eclipse.swt.layout.FormData();
      catalogValidToLabel.setLayoutData(labelData);
      // The label sits 10 pixels left of validToField, which is pinned to the right edge, so the
      // two move together.
      labelData.right = new org.eclipse.swt.layout.FormAttachment(this.validToField, -10);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(this.validToField, 0, 16777216);

      // fill field widget
      fieldData = new org.eclipse.swt.layout.FormData();
      this.validToField.setLayoutData(fieldData);
      fieldData.right = new org.eclipse.swt.layout.FormAttachment(100);
      fieldData.width = AppContext.scale(75);
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(this.descriptionField, 5);
      
  		// create form buttons
    	this.okButton = new org.eclipse.swt.widgets.Button(this.shell, 8);
      this.okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(100, 108, 90, base));
      this.okButton.setText("&OK");
      org.eclipse.swt.graphics.Image icon = GreenIcon.getImage();
      icon.setBackground(this.okButton.getBackground());
      this.okButton.setImage(icon);
      // Stays disabled until a modify event arrives; setText on codeField below sends one, so a
      // row with a non-empty ID enables OK.
      this.okButton.setEnabled(false);
      this.okButton.addSelectionListener(
        new SaveCatalogListener(this));

      // fill button
      fieldData = new org.eclipse.swt.layout.FormData();
      this.okButton.setLayoutData(fieldData);
      fieldData.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
      fieldData.width = AppContext.scale(90);
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(this.validToField, 2 * base / 3);

      // cancel button
      this.cancelButton = new org.eclipse.swt.widgets.Button(
        this.shell, 264);
      this.cancelButton.setBounds(new org.eclipse.swt.graphics.Rectangle(210, 108, 90, base));
      this.cancelButton.setText("&Storno");
      this.cancelButton.setToolTipText("zav\u0159\u00edt okno");
      icon = RedDotIcon.getImage();
      icon.setBackground(this.cancelButton.getBackground());
      this.cancelButton.setImage(icon);
      this.cancelButton.addSelectionListener(new SimpleCatalogDialogCancelListener(
        this));

      fieldData = new org.eclipse.swt.layout.FormData();
      this.cancelButton.setLayoutData(fieldData);
      fieldData.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
      fieldData.width = AppContext.scale(90);
      // Lines up the top edges of the two buttons, which sit 10 pixels on either side of the
      // shell's midpoint.
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(this.okButton, 0, 128);

  		// populate dialog from database
      String query = "SELECT * FROM CISELNIK_SIMPLE WHERE (OID = ?);";
      PreparedStatement stmt = AppContext.connection.prepareStatement(query);
      stmt.setString(1, this.oid);
      ResultSet rs = stmt.executeQuery();
      // Positions the cursor on the single row for this OID before the columns are read.
      rs.next();
      this.codeField.setText(rs.getString("ID"));
      this.descriptionField.setText(rs.getString("POPIS"));
      // The SQL date goes through a Calendar to split it into fields; Calendar and DateTime both
      // count months from 0, so MONTH passes through unchanged.
      calendar.setTime(rs.getDate("PLATNOST_OD"));
      this.validFromField.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
      calendar.setTime(rs.getDate("PLATNOST_DO"));
      this.validToField.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }
    finally {
    	// Layout, packing and re-centering run even after a failed load; any exception here,
    	// including one from getBounds when there is no parent, is ignored so shading is still
    	// turned off.
    	try {
    		this.shell.layout();
    		this.shell.pack();
    		org.eclipse.swt.graphics.Rectangle r = this.parentShell.getBounds();
    		org.eclipse.swt.graphics.Rectangle myBox = this.shell.getBounds();
    		this.shell.setLocation(
    		  r.x + r.width / 2 - myBox.width / 2, 
    		  r.y + r.height / 2 - myBox.height / 2);
    	}
    	catch (Exception e) {}
      AppSupport.disableShading();
    }

    // open dialog
  	this.shell.setImage(SteelIcon.getImage());    	
  	this.shell.open();
    
    // loop event handling of shell
    org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
    // A local modal loop: readAndDispatch returns false when no events are waiting, and the thread
    // then sleeps until the next one. Exceptions are swallowed so the loop continues until the
    // shell is closed.
    while (!this.shell.isDisposed()) {
      boolean f = true;
    	try { f = display.readAndDispatch(); } catch (Exception e){}
    	if (!f) {
    		try { display.sleep(); } catch (Exception e){}
    		}
      }

    this.shell.dispose();

    // Becomes 1 only after a successful save; closing the window any other way leaves it at 0.
    return this.result;
    }

//----------------------------------------------------------------------------
	
}

/* EOF */
