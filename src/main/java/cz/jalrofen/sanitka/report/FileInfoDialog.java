/*
 * Builds and runs a modal SWT dialog with four tabs. It shows the data file's details and stored
 * settings in editable controls: company data, stamp and signature, VZP code, bank details,
 * workplaces, batch numbering, region, municipalities, option flags, and the users with their
 * roles. buildDialog fills every control through AppContext.getSetting and a few SQL queries. open
 * builds the shell, runs the display loop until the shell is disposed, and returns the result
 * field. Listener objects receive the dialog itself and work on its package-private widgets and
 * role maps, while static helpers load the stamp and signature into a report document, decide
 * report access, and grant or revoke one user's database rights statement by statement.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.CyanSwirlIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.Properties;


/**
 * Holds the widgets and the per-role user maps as fields so that the listener classes wired in
 * buildDialog, each given this instance, can read and change them. The order of use is construct,
 * then open: every widget field stays null until open has run buildDialog.
 */
public final class FileInfoDialog {
	
	//NumberFormat
	private NumberFormat numberFormat = NumberFormat.getNumberInstance(AppContext.locale);

	//Dialog result
	int result = 0;
	
	//Shells
	private org.eclipse.swt.widgets.Shell parentShell = null; 
	/**
	 * Created by buildDialog, so it is null until open runs. showRightsError parents its message
	 * boxes to it, so the rights helpers expect a dialog that has already been opened.
	 */
	org.eclipse.swt.widgets.Shell dialogShell = null;	    
		
	//Images...
	byte[] stampBytes = null;
	/**
	 * Package-private like the widget fields below, so code in this package that holds the dialog
	 * can reach them; buildDialog itself leaves both null.
	 */
	byte[] signatureBytes = null;
	
	//Main Container
	private org.eclipse.swt.widgets.TabFolder contentComposite = null;
	
	//Sub Containers
	private org.eclipse.swt.widgets.Composite fileGroup,companyGroup,otherGroup,securityGroup;
	
	//Components... 
	org.eclipse.swt.widgets.Text stampText,signatureText,accountNumberText,bankCodeText,nextBatchNumberText,variableSymbolText;
	/**
	 * Each entry is a workplace ID, eight spaces and its description, as read from PRACOVISTEVZP
	 * in buildDialog, so the entry text is longer than the bare stored code.
	 */
	org.eclipse.swt.widgets.Combo vzpCodeCombo;
	/**
	 * Both municipality controls take municipalityNames as items and are matched back to ids
	 * through municipalityIds. The region control lists the distinct region values from the person
	 * query plus an empty choice.
	 */
	DataControl regionCombo,municipality40Combo,municipalityPausalCombo;
	/**
	 * usersTable rows carry their role code (OPERATOR, DISPECER or CTENAR) as item data, while
	 * workplacesTable rows carry their workplace code.
	 */
	org.eclipse.swt.widgets.Table usersTable,workplacesTable;
	/**
	 * The edit, remove and radio controls start disabled in buildDialog. The stamp and signature
	 * remove buttons are enabled at the end of buildDialog only when their text field is
	 * non-empty.
	 */
	org.eclipse.swt.widgets.Button editWorkplaceButton,removeWorkplaceButton,removeUserButton,removeStampButton,removeSignatureButton,shortDiagCheckbox,mapaCzCheckbox,dispatcherReportCheckbox;
	/**
	 * Enabled only when the logged-in user name equals sysdba, ignoring case.
	 */
	private org.eclipse.swt.widgets.Button addUserButton;

	//Radios
	org.eclipse.swt.widgets.Button readerRadio,dispatcherRadio,operatorRadio;
	
	//Lists 
	Properties operators = new Properties();
	/**
	 * Role maps keyed and valued by user name, filled from OPERATOR_LIST, DISPATCHER_LIST and
	 * READER_LIST. A name repeated within one list becomes a single key but still adds two table
	 * rows.
	 */
	Properties dispatchers = new Properties();
	Properties readers = new Properties();
	
	//municipalities
	final int[] municipalityIds = AppContext.getMunicipalityIds();	
	/**
	 * Read once per instance. The municipality comboboxes assume that the id at index i belongs to
	 * the name at index i, and the search around the selected index in buildDialog depends on that
	 * alignment.
	 */
	final String[] municipalityNames = AppContext.getMunicipalityNames();
	
	
	/**
	 * Only stores the parent shell and tunes the number format; no widget exists until open calls
	 * buildDialog. A null parent is allowed and gives a top-level shell that is not centred.
	 */
	public FileInfoDialog(final org.eclipse.swt.widgets.Shell parentShell  ) { 
		super();
		this.parentShell    = parentShell;     
		// The locale-specific formatter shows at least two and at most five fraction digits, so
		// 1.5 prints with two decimals and 1.1234567 is rounded to five.
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(5);
	}

	/**
	 * Decides report access from the REPORTPERNS_DISPATCHER setting, the same one the third
	 * checkbox on the Ostatní tab shows. Any value other than "0" lets dispatcher access suffice;
	 * "0" requires operator access.
	 */
	public static boolean isDispatcherReportEnabled() {
		try {
			if (!AppContext.getSetting("REPORTPERNS_DISPATCHER").equals("0"))
				return AppContext.dispatcherAccess;
			else
				return AppContext.operatorAccess;
		} catch (Exception e) { 
			// getSetting can return null (buildDialog guards against that), and equals on null
			// throws, so a missing setting also falls back to operator access.
			return AppContext.operatorAccess;
		}
	}	
	
	
	/**
	 * Copies the stored RAZITKO and PODPIS images into the supRAZITKO and supPODPIS items of the
	 * document's element 1. It uses two independent blocks, so a stamp failure is reported and the
	 * signature is still tried. Each item's view is cleared before loading, so a missing binary
	 * setting leaves the item without an image instead of keeping an older one.
	 */
	public static void loadStampAndSignature(ReportDocument document) {
		// A null document does nothing and leaves the status line unchanged.
		if (document==null) return;
		//Load stamp...
		try {
			// Status text is set before each block; resetStatus runs only once, after both blocks.
			AppContext.setStatus("Načítání razítka ...");
			// Shading is switched off in the finally block, so it is undone even when lookup or
			// decoding throws.
			AppSupport.enableShading();
			ItemTree page_0  = document.getElement(1);
			// If the page has no item with this name, nothing is changed and no error is shown.
			ItemTree itemTree = ReportDocument.findByName(page_0, "supRAZITKO");
			if (itemTree!=null) {
				TypedValue tValue = itemTree.getItem("image");
				TypedValue.setView(tValue,null);  
				byte[] imageBytes = AppContext.getBinarySetting("RAZITKO");
				if (imageBytes!=null) {
					ByteArrayInputStream bytesIn = new ByteArrayInputStream(imageBytes);
					org.eclipse.swt.graphics.ImageLoader loader = new org.eclipse.swt.graphics.ImageLoader();
					// The one-slot array is only a placeholder: load replaces loader.data with the
					// frames it decodes.
					org.eclipse.swt.graphics.ImageData[] imageData = new org.eclipse.swt.graphics.ImageData[] {null};
					loader.data = imageData;
					loader.load(bytesIn);
					// Only the first decoded frame is placed into the view, so an image with
					// several frames shows its first one.
					TypedValue.setView(tValue,loader.data[0]);
				} 
			}
		} catch (Exception e) {
			// Parented to the main application shell because this static method has no dialog
			// instance; the exception message follows the heading after a blank line.
			final org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell,65576);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage("Došlo k chybě při načítání razítka:\n\n"+e.getMessage()); 
			messageBox.open(); 
		} finally {
			AppSupport.disableShading();
		}
		//Load signature...
		try {
			// Same steps as the stamp block, with the PODPIS setting and the supPODPIS item.
			AppContext.setStatus("Načítání podpisu ...");
			AppSupport.enableShading();
			ItemTree page_0  = document.getElement(1);
			ItemTree itemTree = ReportDocument.findByName(page_0, "supPODPIS");
			if (itemTree!=null) {
				TypedValue tValue = itemTree.getItem("image");
				TypedValue.setView(tValue,null);	
				byte[] imageBytes = AppContext.getBinarySetting("PODPIS");
				if (imageBytes!=null) {
					ByteArrayInputStream bytesIn = new ByteArrayInputStream(imageBytes);  
					org.eclipse.swt.graphics.ImageLoader loader = new org.eclipse.swt.graphics.ImageLoader();
					org.eclipse.swt.graphics.ImageData[] imageData = new org.eclipse.swt.graphics.ImageData[] {null};
					loader.data = imageData;
					loader.load(bytesIn);
					TypedValue.setView(tValue,loader.data[0]);    
				} 
			}
		} catch (Exception e) {
			final org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell,65576);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage("Došlo k chybě při načítání podpisu:\n\n"+e.getMessage()); 
			messageBox.open(); 
		} finally {
			AppSupport.disableShading();
		}
		AppContext.resetStatus();
	}
		
	 
	/**
	 * Creates the shell and four tabs in the order Soubor, Firma, Ostatní, Zabezpečení. It fills
	 * each control from stored settings and queries, wires the listeners, applies the access
	 * rules, and then sizes and centres the shell. Many lookups sit in empty catches, so a missing
	 * setting or a failing query leaves a control empty instead of aborting the dialog. FIRMA,
	 * ICO, ICZ, VZP, CISLO_UCTU, KOD_BANKY, the ICP lists and the user lists are null-checked
	 * instead.
	 */
	private void buildDialog() {
		//Shell
		if (parentShell==null) dialogShell = new org.eclipse.swt.widgets.Shell(67680);
		else dialogShell = new org.eclipse.swt.widgets.Shell(parentShell,67680);
		dialogShell.setText("Vlastnosti souboru");
		org.eclipse.swt.layout.FormLayout layout;
		dialogShell.setLayout(layout = new org.eclipse.swt.layout.FormLayout());
		// Margins are half a row height on every side; for example, a row height of 24 gives
		// 12-pixel margins.
		layout.marginLeft = layout.marginTop = layout.marginRight = layout.marginBottom = AppContext.getRowHeight()/2;
		//Composites
		org.eclipse.swt.layout.FormData formData;
		(this.contentComposite = new org.eclipse.swt.widgets.TabFolder(dialogShell,0)).setLayoutData(formData = new org.eclipse.swt.layout.FormData());
		formData.left = new org.eclipse.swt.layout.FormAttachment(0);
		// The tab folder's width and height go through AppContext.scale, while most offsets inside
		// the tabs are fixed pixel values.
		formData.width = AppContext.scale(470);
		formData.top = new org.eclipse.swt.layout.FormAttachment(0);
		formData.height = AppContext.scale(350);
		//File Group...
		fileGroup = new org.eclipse.swt.widgets.Composite(contentComposite,0);	
		fileGroup.setLayout(new org.eclipse.swt.layout.FormLayout());
		// Tab items take indexes in creation order, so Soubor is index 0 and Firma is index 1; the
		// setSelection(1) near the end relies on this order.
		org.eclipse.swt.widgets.TabItem defTab1 = new org.eclipse.swt.widgets.TabItem(contentComposite,0);
		defTab1.setText("Soubor");
		defTab1.setControl(fileGroup);
		//name item... 
		final org.eclipse.swt.widgets.Label nameLabel2 = new org.eclipse.swt.widgets.Label(fileGroup,0);
		nameLabel2.setText("Jméno:");
		formData = new org.eclipse.swt.layout.FormData();
		nameLabel2.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(0,14);
		formData.height = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.Label nameValue = new org.eclipse.swt.widgets.Label(fileGroup,0);
		formData = new org.eclipse.swt.layout.FormData();
		nameValue.setLayoutData(formData);
		// Value labels start 30 pixels right of the width of the longest label text, Vytvořen
		// aplikací:, and the later value labels attach to this one's left edge, so every value in
		// the tab lines up.
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,30 + AppContext.textExtent("Vytvořen aplikací:",null).x);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(0,14);
		formData.height = AppContext.getRowHeight();
		// The name comes from AppContext.fileName, not from a stored setting.
		nameValue.setText(AppContext.fileName);
		//description item... 
		final org.eclipse.swt.widgets.Label descriptionLabel2 = new org.eclipse.swt.widgets.Label(fileGroup,0);
		descriptionLabel2.setText("Popis:");
		formData = new org.eclipse.swt.layout.FormData();
		descriptionLabel2.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		// Each row is anchored 3 pixels below the value label of the row above, so the rows stack
		// in creation order.
		formData.top = new org.eclipse.swt.layout.FormAttachment(nameValue,3);
		formData.height = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.Label descriptionValue = new org.eclipse.swt.widgets.Label(fileGroup,0);
		formData = new org.eclipse.swt.layout.FormData();
		descriptionValue.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(nameValue,0,16384);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(nameValue,3);
		formData.height = AppContext.getRowHeight();
		// SWT rejects a null label text, so a missing POPIS setting ends up in the empty catch and
		// leaves the label blank; the same applies to the other read-only values on this tab.
		try { descriptionValue.setText(AppContext.getSetting("POPIS")); } catch (Exception ignoredException) {};
		//created on item... 
		final org.eclipse.swt.widgets.Label createdOnLabel2 = new org.eclipse.swt.widgets.Label(fileGroup,0);
		createdOnLabel2.setText("Vytvořen dne:");
		formData = new org.eclipse.swt.layout.FormData();
		createdOnLabel2.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(descriptionValue,3);
		formData.height = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.Label createdOnValue = new org.eclipse.swt.widgets.Label(fileGroup,0);
		formData = new org.eclipse.swt.layout.FormData();
		createdOnValue.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(nameValue,0,16384);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(descriptionValue,3);
		formData.height = AppContext.getRowHeight();
		try { createdOnValue.setText(AppContext.getSetting("CREATED")); } catch (Exception ignoredException) {};
		//created by item... 
		final org.eclipse.swt.widgets.Label createdByLabel = new org.eclipse.swt.widgets.Label(fileGroup,0);
		createdByLabel.setText("Vytvořen aplikací:");
		formData = new org.eclipse.swt.layout.FormData();
		createdByLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(createdOnValue,3);
		formData.height = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.Label createdByValue = new org.eclipse.swt.widgets.Label(fileGroup,0);
		formData = new org.eclipse.swt.layout.FormData();
		createdByValue.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(nameValue,0,16384);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(createdOnValue,3);
		formData.height = AppContext.getRowHeight();
		try { createdByValue.setText("Sanitka.info "+AppContext.getSetting("APP_VERSION")+" ze dne "+AppContext.getSetting("APP_BUILD")); } catch (Exception ignoredException) {};
		//format version item... 
		final org.eclipse.swt.widgets.Label formatVersionLabel = new org.eclipse.swt.widgets.Label(fileGroup,0);
		formatVersionLabel.setText("Verze formátu:");
		formData = new org.eclipse.swt.layout.FormData();
		formatVersionLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(createdByValue,3);
		formData.height = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.Label formatVersionValue = new org.eclipse.swt.widgets.Label(fileGroup,0);
		formData = new org.eclipse.swt.layout.FormData();
		formatVersionValue.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(nameValue,0,16384);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(createdByValue,3);
		formData.height = AppContext.getRowHeight();
		try { formatVersionValue.setText(AppContext.getSetting("DB_VERSION")); } catch (Exception ignoredException) {};
		//Company Group...
		companyGroup = new org.eclipse.swt.widgets.Composite(contentComposite,0);
		companyGroup.setLayout(new org.eclipse.swt.layout.FormLayout());
		org.eclipse.swt.widgets.TabItem defTab2 = new org.eclipse.swt.widgets.TabItem(contentComposite,0);
		// Firma tab: the company block is fixed text, while stamp, signature, VZP code, bank
		// details and workplaces are shown in controls.
		defTab2.setText("Firma");
		defTab2.setControl(companyGroup);
		//Name of company item...
		org.eclipse.swt.widgets.Label companyNameLabel = new org.eclipse.swt.widgets.Label(companyGroup,0);
		// The & marks the following letter as the keyboard mnemonic for the label.
		companyNameLabel.setText("&Firma:");
		formData = new org.eclipse.swt.layout.FormData();
		companyNameLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.width = 100;
		formData.top = new org.eclipse.swt.layout.FormAttachment(0,14);
		formData.height = AppContext.getRowHeight();
		org.eclipse.swt.widgets.Label companyNameValue = new org.eclipse.swt.widgets.Label(companyGroup,0);
		formData = new org.eclipse.swt.layout.FormData();
		companyNameValue.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(companyNameLabel,10);   //+ SPACE 
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(0,11);
		// Twice the row height because the text has two lines: the company name, then IČZ and IČO.
		formData.height = 2*AppContext.getRowHeight();  
		
		// Missing values become empty strings, so the second line still renders, for example as
		// "IČZ: ,  IČO: 123" when only ICO is set.
		String firma = AppContext.getSetting("FIRMA"); if (firma==null) firma="";
		String ico = AppContext.getSetting("ICO"); if (ico==null) ico="";
		String icz = AppContext.getSetting("ICZ"); if (icz==null) icz="";
		companyNameValue.setText( firma + "\nIČZ: " + icz + ",  IČO: " + ico );
		//company name in bold
		org.eclipse.swt.graphics.FontData[] styles = companyNameValue.getFont().getFontData();
		styles[0].setStyle(1);
		final org.eclipse.swt.graphics.Font newFont = new org.eclipse.swt.graphics.Font(org.eclipse.swt.widgets.Display.getDefault(),styles);
		companyNameValue.setFont(newFont);
		
		//Stamp item... 
		org.eclipse.swt.widgets.Label stampLabel = new org.eclipse.swt.widgets.Label(companyGroup,0);
		stampLabel.setText("&Razítko:");
		formData = new org.eclipse.swt.layout.FormData();
		stampLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.width = 100;
		formData.top = new org.eclipse.swt.layout.FormAttachment(companyNameValue,8);  //with SPACE
		formData.height = AppContext.getRowHeight();
		// Shows the RAZITKO setting as text; loadStampAndSignature reads the same key through
		// getBinarySetting to get the image.
		stampText = new org.eclipse.swt.widgets.Text(companyGroup,2060);
		formData = new org.eclipse.swt.layout.FormData();
		stampText.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(stampLabel,10);	 //+ SPACE
		// The right edge leaves 2 × row height + 20 pixels, which holds the two square buttons of
		// row height, the two 5-pixel gaps before them, and a 10-pixel margin.
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-2*AppContext.getRowHeight()-20);
		formData.top = new org.eclipse.swt.layout.FormAttachment(companyNameValue,5); //+ SPACE
		formData.height = AppContext.getRowHeight()-5;
		stampText.setToolTipText("razítko na doklady");
		try { stampText.setText(AppContext.getSetting("RAZITKO")); } catch (Exception ignoredException) {};
		//stamp browse button...
		org.eclipse.swt.widgets.Button browseStampButton = new org.eclipse.swt.widgets.Button(companyGroup,8);
		formData = new org.eclipse.swt.layout.FormData();
		browseStampButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(stampText,5);
		formData.width = AppContext.getRowHeight();
		formData.top = new org.eclipse.swt.layout.FormAttachment(companyNameValue,5); //+ SPACE
		formData.height = AppContext.getRowHeight();
		browseStampButton.setText("..."); 
		browseStampButton.setToolTipText("vyhledat soubor");
		browseStampButton.addSelectionListener(new ImageBrowseListener( this ) );
		//stamp remove button...
		removeStampButton = new org.eclipse.swt.widgets.Button(companyGroup,8);
		formData = new org.eclipse.swt.layout.FormData();
		removeStampButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(browseStampButton,5);
		formData.width = AppContext.getRowHeight();
		formData.top = new org.eclipse.swt.layout.FormAttachment(companyNameValue,5); //+ SPACE
		formData.height = AppContext.getRowHeight();
		removeStampButton.setToolTipText("odstranit razítko");
		// Starts disabled; the end of buildDialog enables it when the stamp text is non-empty.
		removeStampButton.setEnabled(false);
		removeStampButton.setImage(RedCircleIcon.getImage()); 
		removeStampButton.addSelectionListener(new RemoveStampListener( this ) );
		//Signature item... 
		org.eclipse.swt.widgets.Label signatureLabel = new org.eclipse.swt.widgets.Label(companyGroup,0);
		signatureLabel.setText("&Podpis:");
		formData = new org.eclipse.swt.layout.FormData();
		signatureLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.width = 100;
		formData.top = new org.eclipse.swt.layout.FormAttachment(stampText,8);  //+ SPACE
		formData.height = AppContext.getRowHeight();
		signatureText = new org.eclipse.swt.widgets.Text(companyGroup,2060);
		formData = new org.eclipse.swt.layout.FormData();
		signatureText.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(signatureLabel,10);  //+ SPACE
		// Same geometry as the stamp field, so the signature's two buttons line up under the
		// stamp's.
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-2*AppContext.getRowHeight()-20);
		formData.top = new org.eclipse.swt.layout.FormAttachment(stampText,5); //+ SPACE
		formData.height = AppContext.getRowHeight()-5;   
		signatureText.setToolTipText("podpis odpovědného pracovníka");
		try { signatureText.setText(AppContext.getSetting("PODPIS")); } catch (Exception ignoredException) {};
		//signature browse button...
		org.eclipse.swt.widgets.Button browseSignatureButton = new org.eclipse.swt.widgets.Button(companyGroup,8);
		formData = new org.eclipse.swt.layout.FormData();
		browseSignatureButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(signatureText,5);   
		formData.width = AppContext.getRowHeight();
		formData.top = new org.eclipse.swt.layout.FormAttachment(stampText,5); //+ SPACE
		formData.height = AppContext.getRowHeight();
		browseSignatureButton.setText("..."); 
		browseSignatureButton.setToolTipText("vyhledat soubor");
		browseSignatureButton.addSelectionListener(new LoadImageListener( this ));
		//signature remove button...
		removeSignatureButton = new org.eclipse.swt.widgets.Button(companyGroup,8);
		formData = new org.eclipse.swt.layout.FormData();
		removeSignatureButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(browseSignatureButton,5);   
		formData.width = AppContext.getRowHeight();
		formData.top = new org.eclipse.swt.layout.FormAttachment(stampText,5); // +SPACE
		formData.height = AppContext.getRowHeight();
		removeSignatureButton.setToolTipText("odstranit podpis");
		// Starts disabled; the end of buildDialog enables it when the signature text is non-empty.
		removeSignatureButton.setEnabled(false);
		removeSignatureButton.setImage(RedCircleIcon.getImage());	
		removeSignatureButton.addSelectionListener(new RemoveSignatureListener( this ) );
		//VZP center code
		org.eclipse.swt.widgets.Label vzpCenterCodeLabel = new org.eclipse.swt.widgets.Label(companyGroup,0);
		vzpCenterCodeLabel.setText("&Kód VZP:");
		formData = new org.eclipse.swt.layout.FormData();
		vzpCenterCodeLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.width = 100;
		// Labels here attach 3 pixels lower than their fields (9 against 6), a pattern repeated
		// down this tab.
		formData.top = new org.eclipse.swt.layout.FormAttachment(signatureText,9);   // +SPACE
		formData.height = AppContext.getRowHeight();
		vzpCodeCombo = new org.eclipse.swt.widgets.Combo(companyGroup,2060);
		formData = new org.eclipse.swt.layout.FormData();
		vzpCodeCombo.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(vzpCenterCodeLabel,10); 
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(signatureText,6);   
		formData.height = AppContext.getRowHeight();
		vzpCodeCombo.setToolTipText("kód územního pracoviště VZP, kterému jsou dávky předávány");
		// The stored VZP code is read before the query so that the matching entry can be selected
		// while rows are added. A missing code becomes empty, which also makes the dialog open on
		// the Firma tab.
		String currentVZP = AppContext.getSetting("VZP"); if (currentVZP==null) currentVZP="";
		try {
			Statement statement = AppContext.connection.createStatement();
			// DISTINCT over both columns still allows two rows with the same ID but different
			// descriptions. Both would be added, and the later matching one ends up selected.
			ResultSet vzpCode = statement.executeQuery("SELECT DISTINCT ID, POPIS FROM PRACOVISTEVZP ORDER BY ID;");
			while (vzpCode.next()) {
				String vzpCode_id = vzpCode.getString("ID");
				String vzpCode_description = vzpCode.getString("POPIS");
				vzpCodeCombo.add((vzpCode_id+ "        "+vzpCode_description));
				// The index selected is the entry just added, item count minus one; for example,
				// if the third row read has the stored ID, index 2 is selected.
				if (vzpCode_id.equals(currentVZP)) vzpCodeCombo.select(vzpCodeCombo.getItemCount()-1);
			}						
			vzpCode.close();
			statement.close();
		} catch (Exception ignore) {}
		// Afterwards the combo text is set to the bare stored code, without the description that
		// the list entries carry.
		vzpCodeCombo.setText(currentVZP);	  					 	
		//bank account item... 
		org.eclipse.swt.widgets.Label accountNumberLabel = new org.eclipse.swt.widgets.Label(companyGroup,0);
		accountNumberLabel.setText("Číslo účtu:");
		formData = new org.eclipse.swt.layout.FormData();
		accountNumberLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.width = 100;
		formData.top = new org.eclipse.swt.layout.FormAttachment(vzpCodeCombo,9);   // +SPACE
		formData.height = AppContext.getRowHeight();
		// Account number and bank code are plain text fields filled from CISLO_UCTU and KOD_BANKY,
		// empty when the setting is missing.
		accountNumberText = new org.eclipse.swt.widgets.Text(companyGroup,2052);
		formData = new org.eclipse.swt.layout.FormData();
		accountNumberText.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(accountNumberLabel,10);  //+ SPACE
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(vzpCodeCombo,6);  //+SPACE
		formData.height = AppContext.getRowHeight()-5;
		String accountNumberData = AppContext.getSetting("CISLO_UCTU"); if (accountNumberData==null) accountNumberData="";
		accountNumberText.setText(accountNumberData);
		//bank code item... 
		org.eclipse.swt.widgets.Label bankLabel = new org.eclipse.swt.widgets.Label(companyGroup,0);
		bankLabel.setText("Kód banky:");
		formData = new org.eclipse.swt.layout.FormData();
		bankLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.width = 100;
		formData.top = new org.eclipse.swt.layout.FormAttachment(accountNumberText,9);   // +SPACE
		formData.height = AppContext.getRowHeight();
		bankCodeText = new org.eclipse.swt.widgets.Text(companyGroup,2052);
		formData = new org.eclipse.swt.layout.FormData();
		bankCodeText.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(bankLabel,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(accountNumberText,6); //+SPACE
		formData.height = AppContext.getRowHeight()-5;
		String bankCodeData = AppContext.getSetting("KOD_BANKY"); if (bankCodeData==null) bankCodeData="";
		bankCodeText.setText(bankCodeData);	
		//workplaces item
		org.eclipse.swt.widgets.Label workplaceLabel = new org.eclipse.swt.widgets.Label(companyGroup,0);
		workplaceLabel.setText("Pracoviště:");
		formData = new org.eclipse.swt.layout.FormData();
		workplaceLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.width = 100;
		formData.top = new org.eclipse.swt.layout.FormAttachment(bankCodeText,9);  
		formData.height = AppContext.getRowHeight();
		// Shows one row per workplace, with code, name and specialty in three fixed, non-resizable
		// columns 80, 120 and 80 pixels wide.
		workplacesTable = new  org.eclipse.swt.widgets.Table(companyGroup,67588);
		formData = new org.eclipse.swt.layout.FormData();
		workplacesTable.setLayoutData(formData);	
		formData.left = new org.eclipse.swt.layout.FormAttachment(workplaceLabel,10); 
		// The right edge leaves a row height plus 15 pixels, room for the add, edit and remove
		// buttons stacked beside the table.
		formData.right = new org.eclipse.swt.layout.FormAttachment(100, -AppContext.getRowHeight()-15);  
		formData.top = new org.eclipse.swt.layout.FormAttachment(bankCodeText,6); 
		// Four row heights tall, matching the three stacked buttons with their 5-pixel gaps.
		formData.height = 4*AppContext.getRowHeight();   
		org.eclipse.swt.widgets.TableColumn column1 = new org.eclipse.swt.widgets.TableColumn(workplacesTable,16384);
		column1.setText("IČP");
		column1.setToolTipText("IČP pracoviště");
		column1.setResizable(false);
		column1.setWidth(80);	
		org.eclipse.swt.widgets.TableColumn column2 = new org.eclipse.swt.widgets.TableColumn(workplacesTable,16384);
		column2.setText("Název");
		column2.setToolTipText("název pracoviště");
		column2.setResizable(false);
		column2.setWidth(120);
		org.eclipse.swt.widgets.TableColumn column3 = new org.eclipse.swt.widgets.TableColumn(workplacesTable,16777216);
		column3.setText("Odbornost");
		column3.setToolTipText("odbornost pracoviště");
		column3.setResizable(false);
		column3.setWidth(80);
		workplacesTable.setHeaderVisible(true);
		workplacesTable.addSelectionListener(new EntrySelectionListener( this ) );
		//add workplace button...
		org.eclipse.swt.widgets.Button addWorkplaceButton = new org.eclipse.swt.widgets.Button(companyGroup,8);
		formData = new org.eclipse.swt.layout.FormData();
		addWorkplaceButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(workplacesTable,5);    
		formData.width = AppContext.getRowHeight();
		formData.top = new org.eclipse.swt.layout.FormAttachment(bankCodeText,6);  
		formData.height = AppContext.getRowHeight();
		addWorkplaceButton.setToolTipText("nové pracoviště");
		addWorkplaceButton.setImage(SteelIcon.getImage());
		addWorkplaceButton.addSelectionListener(new AddEntryListener( this ) );
		//edit workplace button...
		editWorkplaceButton = new org.eclipse.swt.widgets.Button(companyGroup,8);
		formData = new org.eclipse.swt.layout.FormData();
		editWorkplaceButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(workplacesTable,5);    
		formData.width = AppContext.getRowHeight();
		formData.top = new org.eclipse.swt.layout.FormAttachment(addWorkplaceButton,5);
		formData.height = AppContext.getRowHeight();
		editWorkplaceButton.setToolTipText("upravit pracoviště");
		// Starts disabled; only the shown add button is usable before a row is selected.
		editWorkplaceButton.setEnabled(false);
		editWorkplaceButton.setImage(OrangeGradientIcon.getImage());	
		editWorkplaceButton.addSelectionListener(new EditEntryListener( this ) );
		//remove workplace button...
		removeWorkplaceButton = new org.eclipse.swt.widgets.Button(companyGroup,8);
		formData = new org.eclipse.swt.layout.FormData();
		removeWorkplaceButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(workplacesTable,5);
		formData.width = AppContext.getRowHeight();
		formData.top = new org.eclipse.swt.layout.FormAttachment(editWorkplaceButton,5);
		formData.height = AppContext.getRowHeight();
		removeWorkplaceButton.setToolTipText("odstranit pracoviště");
		removeWorkplaceButton.setEnabled(false);
		removeWorkplaceButton.setImage(RedCircleIcon.getImage());	
		removeWorkplaceButton.addSelectionListener(new RemoveEntryListener( this ));
		//load entries (three parallel "|"-separated lists)...
		String workplaceList = AppContext.getSetting("ICP_LIST"); if (workplaceList==null) workplaceList="";
		String workplaceNameList = AppContext.getSetting("ICP_NAZVY_LIST"); if (workplaceNameList==null) workplaceNameList="";
		String workplaceSpecialtiesList = AppContext.getSetting("ICP_ODBORNOSTI_LIST"); if (workplaceSpecialtiesList==null) workplaceSpecialtiesList="";
		// Only the code list drives the loop; the name and specialty lists are cut in step, and
		// once either runs out its column stays empty for the remaining rows. Example: ICP_LIST
		// 111|222 with ICP_NAZVY_LIST A gives the rows (111, A, …) and (222, empty, …). A trailing
		// separator, as in 111|, ends the loop after one row, while 111||222 adds a row with an
		// empty code between the two.
		while (workplaceList.length()>0) {
			int i, j ,k;
			String entry, entryName, entrySpecialty;
			if ((i=workplaceList.indexOf("|"))<0) {
				entry = workplaceList;
				workplaceList = "";
			} else {
				entry = workplaceList.substring(0,i);
				workplaceList = workplaceList.substring(i+1);
			}
			if ((j=workplaceNameList.indexOf("|"))<0) {
				entryName = workplaceNameList;
				workplaceNameList = "";
			} else {
				entryName = workplaceNameList.substring(0,j);
				workplaceNameList = workplaceNameList.substring(j+1);
			}
			if ((k=workplaceSpecialtiesList.indexOf("|"))<0) {
				entrySpecialty = workplaceSpecialtiesList;
				workplaceSpecialtiesList = "";
			} else {
				entrySpecialty = workplaceSpecialtiesList.substring(0,k);
				workplaceSpecialtiesList = workplaceSpecialtiesList.substring(k+1);
			}
			org.eclipse.swt.widgets.TableItem entryItem = new org.eclipse.swt.widgets.TableItem(workplacesTable,0);
			entryItem.setText(new String[]{ entry, entryName, entrySpecialty } );
			// The row's data is the code alone, separate from the displayed columns.
			entryItem.setData(entry);
		}				
		//Other Group...
		otherGroup = new org.eclipse.swt.widgets.Composite(contentComposite,0);
		otherGroup.setLayout(new org.eclipse.swt.layout.FormLayout());
		org.eclipse.swt.widgets.TabItem defTab3 = new org.eclipse.swt.widgets.TabItem(contentComposite,0);
		defTab3.setText("Ostatní");
		// Ostatní tab: batch numbering, variable symbol, region, the two municipality choices and
		// three option checkboxes.
		defTab3.setControl(otherGroup);
		//Last Batch item... 
		org.eclipse.swt.widgets.Label lastBatchLabel = new org.eclipse.swt.widgets.Label(otherGroup,0);
		lastBatchLabel.setText("Číslo poslední dávky:");
		formData = new org.eclipse.swt.layout.FormData();
		lastBatchLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(0,14);
		formData.height = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.Text lastBatchText = new org.eclipse.swt.widgets.Text(otherGroup,2052);
		lastBatchText.setToolTipText("číslo poslední uzavřené dávky");
		// Disabled and not editable because it shows the highest existing batch number taken from
		// the DAVKA table, not a stored setting.
		lastBatchText.setEnabled(false);
		lastBatchText.setEditable(false);
		formData = new org.eclipse.swt.layout.FormData();
		lastBatchText.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(lastBatchLabel,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(0,11);
		formData.height = AppContext.getRowHeight()-5;
		String lastBatchNumber = "";
		try {
			Statement statement = AppContext.connection.createStatement();
			// Descending order makes the first row the largest ID among rows whose TYP is 0 or
			// more; rows with a negative or null TYP are ignored. No rows, or a failed query,
			// leaves the field empty.
			ResultSet lastBatch = statement.executeQuery("SELECT ID FROM DAVKA WHERE (TYP >= 0) ORDER BY ID DESC;");
			if (lastBatch.next()) lastBatchNumber=lastBatch.getString("ID");
			lastBatch.close();
			statement.close();
		} catch (Exception ignore) {}
		lastBatchText.setText(lastBatchNumber);
		//next batch item...
		org.eclipse.swt.widgets.Label nextBatchLabel = new org.eclipse.swt.widgets.Label(otherGroup,0);
		nextBatchLabel.setText("Další gen. dávka:");
		formData = new org.eclipse.swt.layout.FormData();
		nextBatchLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(lastBatchText,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(lastBatchText,9);
		formData.height = AppContext.getRowHeight();
		nextBatchNumberText = new org.eclipse.swt.widgets.Text(otherGroup,2052);
		nextBatchNumberText.setToolTipText("číslo další generované dávky");
		// Limited to six characters, the same limit as the variable symbol field.
		nextBatchNumberText.setTextLimit(6);
		formData = new org.eclipse.swt.layout.FormData();
		nextBatchNumberText.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(nextBatchLabel,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(lastBatchText,6);
		formData.height = AppContext.getRowHeight()-5;
		// The field proposes one more than the stored CISLO_PRVNI_DAVKY value. 41 gives 42; a
		// missing or empty setting counts as 1 and gives 2; 0 gives 1; -5 gives -4, which the next
		// check raises to 1. 2147483647 wraps to a negative number and also becomes 1, and a
		// non-numeric value fails both parses and is shown unchanged.
		String nextBatchNumberData = AppContext.getSetting("CISLO_PRVNI_DAVKY"); 
		if (nextBatchNumberData==null || nextBatchNumberData.isEmpty()) nextBatchNumberData = "1";
		try { nextBatchNumberData = String.valueOf(Integer.parseInt(nextBatchNumberData)+1);
		} catch (Exception ignore) {}
		try {
			if (Integer.parseInt(nextBatchNumberData)<=0) nextBatchNumberData = "1";
		} catch (Exception ignore) {}
		nextBatchNumberText.setText(nextBatchNumberData);
		//var. symbol item...
		org.eclipse.swt.widgets.Label variableSymbolLabel = new org.eclipse.swt.widgets.Label(otherGroup,0);
		variableSymbolLabel.setText("Variabilní symbol:");
		formData = new org.eclipse.swt.layout.FormData();
		variableSymbolLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(nextBatchNumberText,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(nextBatchNumberText,9);
		formData.height = AppContext.getRowHeight();
		variableSymbolText = new org.eclipse.swt.widgets.Text(otherGroup,2052);
		formData = new org.eclipse.swt.layout.FormData();
		variableSymbolText.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(variableSymbolLabel,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(nextBatchNumberText,6);
		formData.height = AppContext.getRowHeight()-5;
		// A missing VAR_SYMBOL leaves the field empty through the empty catch.
		try { variableSymbolText.setText(AppContext.getSetting("VAR_SYMBOL")); } catch (Exception ignoredException) {};
		variableSymbolText.setToolTipText("variabilní symbol pro nové transporty"); 
		variableSymbolText.setTextLimit(6);
		//convention region item...
		org.eclipse.swt.widgets.Label regionLabel = new org.eclipse.swt.widgets.Label(otherGroup,0);
		regionLabel.setText("Oblast:");
		formData = new org.eclipse.swt.layout.FormData();
		regionLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(variableSymbolText,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(variableSymbolText,9);
		formData.height = AppContext.getRowHeight();
		regionCombo = new DataControl(otherGroup,2048);
		regionCombo.setToolTipText("oblast, ze které jsou doklady v tomto souboru"); 
		// Properties serves here as a set of distinct region names; the empty key adds an empty
		// choice alongside the regions read from the person query.
		Properties regions = new Properties();
		regions.put("","");
		try {
			Statement statement = Database.getSecondaryConnection().createStatement();
			ResultSet rSet = statement.executeQuery(Database.personQuery());
			while (rSet.next()) {
				// mapOblastColumn supplies the actual column name for OBLAST. A null value would
				// make put throw, which ends the loop and keeps the regions collected so far.
				regions.put(rSet.getString(Database.mapOblastColumn("OBLAST")),"");
			}
			rSet.close();
			statement.close();
		} catch (Exception ignoredException) {}
		// The keys come out in the hash table's internal order, not in query or alphabetical
		// order, before they are handed to the control.
		regionCombo.setItems(regions.keySet().toArray(new String[]{}), true);
		try {regionCombo.setText(AppContext.getSetting("OBLAST")); } catch (Exception ignoredException) {};
		formData = new org.eclipse.swt.layout.FormData();
		regionCombo.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(regionLabel,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(variableSymbolText,6);
		formData.height = AppContext.getRowHeight()-5;
		//municipality 40 item... 
		org.eclipse.swt.widgets.Label municipality40Label = new org.eclipse.swt.widgets.Label(otherGroup,0);
		// Packing first gives the long label its natural width, which is then fixed into the form
		// data so the label is not squeezed by the combo beside it.
		municipality40Label.setText("Uplatnění přep. kódu 40 v obci:");
		municipality40Label.pack();
		formData = new org.eclipse.swt.layout.FormData();
		municipality40Label.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.width = municipality40Label.getSize().x;
		formData.top = new org.eclipse.swt.layout.FormAttachment(regionCombo,11);
		formData.height = AppContext.getRowHeight();
		municipality40Combo = new DataControl(otherGroup,268437508);
		municipality40Combo.setToolTipText("obec, ve které se použije přepravní kód 40"); 
		municipality40Combo.setVisibleItemCount( 40 );
		// The same name array supplies both the list items and the autocomplete candidates, so
		// typed text completes to entries of the list.
		municipality40Combo.setItems( municipalityNames );
		municipality40Combo.setAutoComplete( true, municipalityNames );
		try { 
			// The id is parsed first, so a missing or non-numeric OBEC_ID_40 skips the whole block
			// and leaves the combo empty even when a name is stored.
			int obec40_id = Integer.parseInt(AppContext.getSetting("OBEC_ID_40"));
			municipality40Combo.setText(AppContext.getSetting("OBEC_NAME_40"));
			//names may repeat, pick the one with the stored id near the found position
			int position = municipality40Combo.getSelectionIndex();
			// The window runs from 20 below to 19 above the index found by name. With the name at
			// 100 it checks 80 to 119 and selects the first index whose id matches. If the name
			// was not found the index is -1, the window is -21 to 18, and the bounds check skips
			// the negative indexes; if no id in the window matches, nothing further is selected.
			for (int i=position-20;i<position+20;i++) {
				try {
					if (i>=0 && i<municipalityIds.length && obec40_id==municipalityIds[i]) {
						municipality40Combo.select(i);
						break;
					}
				} catch (Exception ignoredException) { }
			}
		} catch (Exception ignoredException) {};
		formData = new org.eclipse.swt.layout.FormData();
		municipality40Combo.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(municipality40Label,10); 
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(regionCombo,8);   
		formData.height = AppContext.getRowHeight()-5;
		//municipality PAUSAL item...  
		org.eclipse.swt.widgets.Label municipalityPausalLabel = new org.eclipse.swt.widgets.Label(otherGroup,0);
		municipalityPausalLabel.setText("Uplatnění paušálů v obci:");
		municipalityPausalLabel.pack();
		formData = new org.eclipse.swt.layout.FormData();
		municipalityPausalLabel.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.width = municipalityPausalLabel.getSize().x;
		formData.top = new org.eclipse.swt.layout.FormAttachment(municipality40Combo,9);
		formData.height = AppContext.getRowHeight();
		municipalityPausalCombo = new DataControl(otherGroup,268437508);
		municipalityPausalCombo.setToolTipText("obec, ve které se automaticky uplatní paušály"); 
		municipalityPausalCombo.setVisibleItemCount( 40 );
		municipalityPausalCombo.setItems( municipalityNames );
		municipalityPausalCombo.setAutoComplete( true, municipalityNames );
		try { 
			// Same lookup as for code 40, using OBEC_ID_PAUSAL and OBEC_NAME_PAUSAL.
			int obecPausal_id = Integer.parseInt(AppContext.getSetting("OBEC_ID_PAUSAL"));
			municipalityPausalCombo.setText(AppContext.getSetting("OBEC_NAME_PAUSAL"));
			int position = municipalityPausalCombo.getSelectionIndex();
			for (int i=position-20;i<position+20;i++) {
				try {
					if (i>=0 && i<municipalityIds.length && obecPausal_id==municipalityIds[i]) {
						municipalityPausalCombo.select(i);
						break;
					}
				} catch (Exception ignoredException) { }
			}
		} catch (Exception ignoredException) {};
		formData = new org.eclipse.swt.layout.FormData();
		municipalityPausalCombo.setLayoutData(formData);
		// Attached to the left edge of the code 40 combo so both municipality fields line up
		// despite their different label widths.
		formData.left = new org.eclipse.swt.layout.FormAttachment(municipality40Combo,0,16384); 
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(municipality40Combo,6);   
		formData.height = AppContext.getRowHeight()-5;
		//use MapaCZ item...
		mapaCzCheckbox = new org.eclipse.swt.widgets.Button(otherGroup, 32);
		formData = new org.eclipse.swt.layout.FormData();
		mapaCzCheckbox.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(municipalityPausalCombo,8);
		formData.height = -1;
		mapaCzCheckbox.setText(" použít MapaCZ.info pro nové transporty");
		// Checked unless the setting is exactly "0"; a missing setting throws inside the try and
		// leaves the box unchecked.
		try { mapaCzCheckbox.setSelection(!AppContext.getSetting("TRANIS_DEFAULT").equals("0")); } catch (Exception ignoredException) {};
		//short diagnosis warning item...
		shortDiagCheckbox = new org.eclipse.swt.widgets.Button(otherGroup, 32);
		formData = new org.eclipse.swt.layout.FormData();
		shortDiagCheckbox.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(mapaCzCheckbox,5);
		formData.height = -1;
		shortDiagCheckbox.setText(" varování na krátké diagnózy v dávce"); 
		// Same rule as above for BATCH_SHORTDIAG: any value except "0" checks the box.
		try { shortDiagCheckbox.setSelection(!AppContext.getSetting("BATCH_SHORTDIAG").equals("0")); } catch (Exception ignoredException) {};
		//use report for dispatchers item...
		dispatcherReportCheckbox = new org.eclipse.swt.widgets.Button(otherGroup, 32);
		formData = new org.eclipse.swt.layout.FormData();
		dispatcherReportCheckbox.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.top = new org.eclipse.swt.layout.FormAttachment(shortDiagCheckbox,5);
		formData.height = -1;
		dispatcherReportCheckbox.setText(" zpřístupnit dispečerům výkaz za nákladová střediska");
		// Shows the same setting that isDispatcherReportEnabled reads to decide report access.
		try { dispatcherReportCheckbox.setSelection(!AppContext.getSetting("REPORTPERNS_DISPATCHER").equals("0")); } catch (Exception ignoredException) {};
		//Security Group...
		securityGroup = new org.eclipse.swt.widgets.Composite(contentComposite,0);
		securityGroup.setLayout(new org.eclipse.swt.layout.FormLayout());
		org.eclipse.swt.widgets.TabItem defTab4 = new org.eclipse.swt.widgets.TabItem(contentComposite,0);
		// Zabezpečení tab: the user list, the add and remove buttons under it, and the role
		// radios.
		defTab4.setText("Zabezpečení"); 
		defTab4.setControl(securityGroup);
		//users item... 
		org.eclipse.swt.widgets.Label securityLabel = new org.eclipse.swt.widgets.Label(securityGroup,0);
		securityLabel.setText("Seznam uživatelů s přístupem k souboru:");
		formData = new org.eclipse.swt.layout.FormData();
		securityLabel.setLayoutData(formData);   
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		formData.height = AppContext.getRowHeight();
		formData.top = new org.eclipse.swt.layout.FormAttachment(0,10);  
		usersTable = new org.eclipse.swt.widgets.Table(securityGroup,67588);
		formData = new org.eclipse.swt.layout.FormData();
		usersTable.setLayoutData(formData);	
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10); 
		formData.right = new org.eclipse.swt.layout.FormAttachment(100, -10);  
		formData.top = new org.eclipse.swt.layout.FormAttachment(securityLabel,0);	
		// The table's bottom stops 6 row heights plus 30 pixels above the tab's bottom, which
		// leaves room for the button row and the role group below.
		formData.bottom = new org.eclipse.swt.layout.FormAttachment(100,-(6*AppContext.getRowHeight()+30));
		usersTable.setToolTipText("seznam uživatelů s přístupem k souboru");
		// Selecting a user row is passed to UserRoleListener together with this dialog.
		usersTable.addSelectionListener(new UserRoleListener( this ) );
		//Radios (roles)... 
		org.eclipse.swt.widgets.Group radioGroup = new org.eclipse.swt.widgets.Group(securityGroup,0); 
		radioGroup.setText(" Role uživatele: ");
		formData = new org.eclipse.swt.layout.FormData();
		radioGroup.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,10);
		formData.right = new org.eclipse.swt.layout.FormAttachment(100,-10);
		// The role group starts a row height plus 20 pixels below the table, leaving space for the
		// add and remove buttons placed 10 pixels under the table.
		formData.top = new org.eclipse.swt.layout.FormAttachment(usersTable,AppContext.getRowHeight()+20); 
		formData.bottom = new org.eclipse.swt.layout.FormAttachment(100,-10);   
		//read-only rights...
		readerRadio = new org.eclipse.swt.widgets.Button(radioGroup,16);  
		readerRadio.setText("čtenář (může data jen prohlížet)");
		// The radios use absolute bounds inside the group, one row apart plus 4 extra pixels each.
		// They are sized from the shell's client width at this point, before pack has run.
		readerRadio.setBounds(8,AppContext.getRowHeight(),dialogShell.getClientArea().width -60,AppContext.getRowHeight()); 
		// All three radios start disabled; storeSelectedUserRole enables them after storing a role
		// for a selected row and disables them when that lookup fails.
		readerRadio.setEnabled(false);
		readerRadio.addSelectionListener(new ReloadUsersListener( this ) );
		//dispatcher-only rights...  
		dispatcherRadio = new org.eclipse.swt.widgets.Button(radioGroup,16);
		dispatcherRadio.setText("dispečer (může data měnit, zpracovávat)");
		dispatcherRadio.setBounds(8,2*AppContext.getRowHeight()+4,dialogShell.getClientArea().width -60,AppContext.getRowHeight());
		dispatcherRadio.setEnabled(false);
		dispatcherRadio.addSelectionListener(new ReloadUsersButtonListener( this ) );
		//operator access rights...	
		operatorRadio = new org.eclipse.swt.widgets.Button(radioGroup,16);
		operatorRadio.setText("operátor (jako dispečer + ekonomické souhrny)");
		operatorRadio.setBounds(8,3*AppContext.getRowHeight()+8,dialogShell.getClientArea().width -60,AppContext.getRowHeight());
		operatorRadio.setEnabled(false);
		operatorRadio.addSelectionListener(new ReloadUsersMenuListener( this ) );
		//add user button (only for sysdba)...
		addUserButton = new org.eclipse.swt.widgets.Button(securityGroup,8);
		formData = new org.eclipse.swt.layout.FormData();
		addUserButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(0,20);    
		formData.width = AppContext.scale(90);
		formData.top = new org.eclipse.swt.layout.FormAttachment(usersTable,10);
		formData.height = AppContext.getRowHeight();
		// Only the account named sysdba, in any letter case, can add users.
		addUserButton.setEnabled(AppContext.userName.equalsIgnoreCase("sysdba"));
		addUserButton.setText("Přidat");
		addUserButton.setToolTipText("přidat uživatele");
		addUserButton.setImage(SteelIcon.getImage());
		addUserButton.addSelectionListener(new UsersLoadListener( this ) ); 
		//remove user button...
		removeUserButton = new org.eclipse.swt.widgets.Button(securityGroup,8);
		formData = new org.eclipse.swt.layout.FormData();
		removeUserButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(addUserButton,AppContext.getRowHeight()/3);    
		formData.width = AppContext.scale(90);
		formData.top = new org.eclipse.swt.layout.FormAttachment(usersTable,10);
		formData.height = AppContext.getRowHeight();
		removeUserButton.setText("Odstranit");
		removeUserButton.setToolTipText("odstranit uživatele");
		// Starts disabled; no user row is selected when the dialog opens.
		removeUserButton.setEnabled(false);
		removeUserButton.setImage(RedCircleIcon.getImage());	
		removeUserButton.addSelectionListener(new RemoveUserListener( this ) );
		//table listener...
		usersTable.addKeyListener(new MenuEventAdapter( this ) );
		//load users...
		String users;
		// Lists are loaded in the order operators, dispatchers, readers, so the table shows the
		// rows grouped by role in that order. Each list is split on |; the name becomes the row
		// text and a key in the matching map, and the role code becomes the row's data. For
		// example, OPERATOR_LIST u1|u2 gives two rows with data OPERATOR.
		String operatorUsers = AppContext.getSetting("OPERATOR_LIST");
		// A missing list is skipped and an empty one adds nothing. A trailing separator ends the
		// loop, while an empty segment, as in a||b, adds a row and a map key with an empty name.
		if (operatorUsers!=null) {
			while (operatorUsers.length()>0) {
				int i = operatorUsers.indexOf("|");
				if (i<0) {
					org.eclipse.swt.widgets.TableItem itemU = new org.eclipse.swt.widgets.TableItem(usersTable,0);
					operators.put(operatorUsers,operatorUsers);
					itemU.setText(operatorUsers);
					itemU.setData("OPERATOR");
					break;
				} else {
					org.eclipse.swt.widgets.TableItem itemU = new org.eclipse.swt.widgets.TableItem(usersTable,0);
					users = operatorUsers.substring(0,i);
					operators.put(users,users);
					itemU.setText(users);
					itemU.setData("OPERATOR");
					operatorUsers = operatorUsers.substring(i+1);
				}
			}
		}	
		String dispatcherUsers = AppContext.getSetting("DISPATCHER_LIST");
		if (dispatcherUsers!=null) {
			while (dispatcherUsers.length()>0) {
				int i = dispatcherUsers.indexOf("|");
				if (i<0) {
					org.eclipse.swt.widgets.TableItem itemU = new org.eclipse.swt.widgets.TableItem(usersTable,0);
					// Same splitting as for operators, with DISPECER as the row data.
					dispatchers.put(dispatcherUsers,dispatcherUsers);
					itemU.setText(dispatcherUsers);
					itemU.setData("DISPECER");
					break;
				} else {
			        org.eclipse.swt.widgets.TableItem itemU = new org.eclipse.swt.widgets.TableItem(usersTable,0);
					users=dispatcherUsers.substring(0,i);
					dispatchers.put(users,users);
					itemU.setText(users);
					itemU.setData("DISPECER");
					dispatcherUsers=dispatcherUsers.substring(i+1);
				}
			}
		}	
		String readerUsers = AppContext.getSetting("READER_LIST");
		if (readerUsers!=null) {
			while (readerUsers.length()>0) {
				int i = readerUsers.indexOf("|");
				if (i<0) {
					org.eclipse.swt.widgets.TableItem itemU = new org.eclipse.swt.widgets.TableItem(usersTable,0);
					// Same splitting again, with CTENAR as the row data.
					readers.put(readerUsers,readerUsers);
					itemU.setText(readerUsers);
					itemU.setData("CTENAR");
					break;
				} else {
					org.eclipse.swt.widgets.TableItem itemU = new org.eclipse.swt.widgets.TableItem(usersTable,0);
					users=readerUsers.substring(0,i);
					readers.put(users,users);
					itemU.setText(users);
					itemU.setData("CTENAR");
					readerUsers=readerUsers.substring(i+1);
				}
			}
		}	
		//OK button...
		final org.eclipse.swt.widgets.Button okButton = new org.eclipse.swt.widgets.Button(dialogShell,8);
		okButton.setText("&OK"); 
		okButton.setImage(GreenIcon.getImage());
		okButton.setToolTipText("uložit změny");
		okButton.addSelectionListener(new SettingsSaver( this ) );
		formData = new org.eclipse.swt.layout.FormData();
		okButton.setLayoutData(formData);
		// OK ends 10 pixels left of the centre and Storno starts 10 pixels right of it, so the
		// pair straddles the middle below the tab folder.
		formData.right = new org.eclipse.swt.layout.FormAttachment(50,-10);
		formData.width = AppContext.scale(90);
		formData.top = new org.eclipse.swt.layout.FormAttachment(contentComposite,AppContext.getRowHeight()/2);
		//Cancel button...
		final org.eclipse.swt.widgets.Button cancelButton = new org.eclipse.swt.widgets.Button(dialogShell,264);
		cancelButton.setText("&Storno");
		cancelButton.setToolTipText("zavřít okno"); 
		cancelButton.setImage(RedDotIcon.getImage());
		cancelButton.addSelectionListener(new FileInfoCancelListener( this ) );
		formData = new org.eclipse.swt.layout.FormData();
		cancelButton.setLayoutData(formData);
		formData.left = new org.eclipse.swt.layout.FormAttachment(50,10);
		formData.width = AppContext.scale(90);
		// Storno's top is aligned with OK's top.
		formData.top = new org.eclipse.swt.layout.FormAttachment(okButton,0,128);
		//variable symbol listener...
		variableSymbolText.addModifyListener(new SysdbaListener( this ));
		//security tab only for operators, other tabs only for users with write access
		securityGroup.setEnabled(AppContext.operatorAccess);
		if (!AppContext.dispatcherAccess) {
			try {
				fileGroup.setEnabled(false);
				companyGroup.setEnabled(false);
				otherGroup.setEnabled(false);
				// With OK disabled as well, a user without dispatcher access can look at the
				// values but cannot confirm changes with OK.
				okButton.setEnabled(false);
			} catch (Exception e)  {}
		}
		// Done after loading, so each remove button is enabled exactly when its field has text.
		try { removeStampButton.setEnabled (stampText.getText().length()>0); } catch (Exception ignoredException) {}
		try { removeSignatureButton.setEnabled (signatureText.getText().length()>0); } catch (Exception ignoredException) {}
		// An empty VZP code opens the dialog on the Firma tab (index 1), where that code is
		// chosen.
		if (currentVZP.isEmpty()) contentComposite.setSelection(1);
		    
		dialogShell.layout(); 
		// The shell size follows from the tab folder's fixed size and the button row; the centring
		// below needs these packed bounds.
		dialogShell.pack();
		//center dialog 
		if (parentShell!=null) {
			org.eclipse.swt.graphics.Rectangle parentBounds = parentShell.getBounds();
			org.eclipse.swt.graphics.Rectangle dialogBounds = dialogShell.getBounds(); 
			// Centres over the parent: with the parent at x 100, 800 wide, and the dialog 400
			// wide, x becomes 100 + 400 - 200 = 300, and y is computed the same way. Without a
			// parent the shell keeps its default position.
			dialogShell.setLocation(parentBounds.x+parentBounds.width/2-dialogBounds.width/2,parentBounds.y+parentBounds.height/2-dialogBounds.height/2);
		}
	}

	
	/**
	 * Builds the widgets, opens the shell and blocks in the event loop until the shell is
	 * disposed, then returns result, which starts at 0. Something must dispose the shell for this
	 * call to return.
	 */
	public final int open() {
		buildDialog();  
		dialogShell.setImage(CyanSwirlIcon.getImage());
		//shell open
		dialogShell.open();
		//shell display cycle
		while (!dialogShell.isDisposed()) {
			boolean dispatched = true;
			org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
			// Exceptions from dispatching are swallowed so one failing handler does not end the
			// loop; dispatched then stays true, so the loop polls again without sleeping.
			try { dispatched = display.readAndDispatch(); } catch (Exception ignored) {}
			// Sleeps only when there was nothing to dispatch, so the loop does not spin while
			// idle.
			if (!dispatched) try { display.sleep(); } catch (Exception ignored) {};
		}
		dialogShell.dispose();
		return result;
	}


	//stores the role chosen by the radios to the selected user and enables the radios
	static void storeSelectedUserRole(FileInfoDialog dialog) {
		// The role defaults to reader, becomes dispatcher if that radio is on, and becomes
		// operator if that radio is on; the later check wins. With no row selected,
		// getSelectionIndex is -1, getItem throws, and the catch disables all three radios; after
		// a successful store, the radios are enabled.
		try {
			String role = "CTENAR";
			if (dialog.dispatcherRadio.getSelection()) role = "DISPECER";
			if (dialog.operatorRadio.getSelection()) role = "OPERATOR";
			// Only the row's data changes here; this method does not update the operators,
			// dispatchers and readers maps.
			dialog.usersTable.getItem(dialog.usersTable.getSelectionIndex()).setData(role);
			boolean selected = dialog.usersTable.getSelectionIndex()>=0;
			try { dialog.readerRadio.setEnabled(selected); } catch (Exception ignoredException) {}
			try { dialog.dispatcherRadio.setEnabled(selected); } catch (Exception ignoredException) {}
			try { dialog.operatorRadio.setEnabled(selected); } catch (Exception ignoredException) {}
		} catch (Exception e) {
			dialog.readerRadio.setEnabled(false);
			dialog.dispatcherRadio.setEnabled(false);
			dialog.operatorRadio.setEnabled(false);
		}
	}


	//revokes the user's rights on the tables (sysdba keeps them)
	static void revokeRights(FileInfoDialog dialog, String user) {
		// sysdba returns early, so its rights are never revoked.
		if (user.equalsIgnoreCase("sysdba")) return;
		// The name is quoted as an SQL identifier with embedded double quotes doubled; for
		// example, a user a"b becomes "a""b".
		String quotedUser = "\""+user.replace("\"","\"\"")+"\"";
		String sql = "";
		try {
			Statement statement = AppContext.connection.createStatement();
			// sql is assigned inside the executeUpdate argument, so if createStatement itself
			// fails, sql is still empty and the error box shows only the exception text.
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON DBINFO FROM "+quotedUser+";");
			statement.close();
			// Resetting sql after a success keeps a later failure of createStatement from showing
			// the previous, successful statement.
			sql = "";
		} catch (Exception e) {
			// A non-empty statement is followed by a blank line, so the message reads heading,
			// statement, blank line, exception text.
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = AppContext.connection.createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON TRANSPORT FROM "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = AppContext.connection.createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON KOD_VYKONU FROM "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = AppContext.connection.createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON ZDRAVOTNI_VYKON FROM "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		// The last three revokes (addresses, persons, vehicles) run on connections and table names supplied by Database, not on
		// AppContext.connection.
		try {
			Statement statement = Database.getPrimaryConnection().createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON "+Database.addressTable()+" FROM "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = Database.getConnection().createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON "+Database.personTable()+" FROM "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = Database.getConnection().createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON "+Database.vehicleTable()+" FROM "+quotedUser+";");
			statement.close();
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		// The remaining tables and generators go through executeRights on AppContext.connection.
		// USAGE is revoked on every generator, whereas grantRights grants it only to writers.
		for (String table : OTHER_TABLES) executeRights(dialog, "REVOKE SELECT, INSERT, UPDATE ON "+table+" FROM "+quotedUser+";");
		for (String generator : GENERATORS) executeRights(dialog, "REVOKE USAGE ON GENERATOR "+generator+" FROM "+quotedUser+";");
	}


	//grants the user read rights, or read and write rights, on the tables
	static void grantRights(FileInfoDialog dialog, String user, boolean writable) {
		// Readers get SELECT only, and writers get SELECT, INSERT and UPDATE. DELETE is neither
		// granted here nor revoked by revokeRights.
		String rights = writable ? "SELECT, INSERT, UPDATE" : "SELECT";
		String sql = "";
		// Same identifier quoting as revokeRights; unlike revokeRights, there is no early return
		// for sysdba.
		String quotedUser = "\""+user.replace("\"","\"\"")+"\"";
		// Same order as revokeRights: four tables on AppContext.connection, then the address,
		// person and vehicle tables through Database, then OTHER_TABLES and, for writers,
		// GENERATORS. Each statement has its own try, so a failure is shown and the rest still
		// run, which can leave the user with only part of the rights.
		try {
			Statement statement = AppContext.connection.createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON DBINFO TO "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = AppContext.connection.createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON TRANSPORT TO "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = AppContext.connection.createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON KOD_VYKONU TO "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = AppContext.connection.createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON ZDRAVOTNI_VYKON TO "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = Database.getPrimaryConnection().createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON "+Database.addressTable()+" TO "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = Database.getConnection().createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON "+Database.personTable()+" TO "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = Database.getConnection().createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON "+Database.vehicleTable()+" TO "+quotedUser+";");
			statement.close();
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		for (String table : OTHER_TABLES) executeRights(dialog, "GRANT "+rights+" ON "+table+" TO "+quotedUser+";");
		// Readers get no USAGE on generators; writers get it on every generator in GENERATORS.
		if (writable) for (String generator : GENERATORS) executeRights(dialog, "GRANT USAGE ON GENERATOR "+generator+" TO "+quotedUser+";");
	}

	/** the data file's other tables, which the start and the user's work read (and write) as well */
	private static final String[] OTHER_TABLES = {"DISPECINK", "STAZKA", "VYBRANA_ADRESA", "VYBRANA_ADRESA_USER", "DIAGNOZA", "POJISTOVNA",
		"POJISTOVNA_CENY", "ODBORNOST", "CISELNIK_SIMPLE", "NAKL_STREDISKO", "PRACOVISTEVZP", "DAVKA"};

	/** the data file's generators, which new rows take their keys from (Firebird 3 asks for USAGE on them) */
	private static final String[] GENERATORS = {"gen_transport_id", "gen_stazka_id", "gen_adresa_id", "gen_kod_vykonu_id", "gen_ciselnik_simple_id",
		"gen_diagnoza_id", "gen_odbornost_id", "gen_nakl_stredisko_id", "gen_pracovistevzp_id", "gen_zdravotni_vykon_id"};

	/** runs one GRANT or REVOKE on the data file; a failure is shown and the next one still runs */
	private static void executeRights(FileInfoDialog dialog, String sql) {
		// The statement text is never empty here, so the error box always shows it followed by a
		// blank line.
		try {
			// Every call uses AppContext.connection, unlike the address, person and vehicle
			// statements in the rights methods.
			Statement statement = AppContext.connection.createStatement();
			statement.executeUpdate(sql);
			statement.close();
		} catch (Exception e) {
			showRightsError(dialog, sql+"\n\n", e);
		}
	}


	/**
	 * Shows a modal message box over the dialog shell with a fixed heading, then the given sql
	 * (already ending in two newlines when non-empty), then the exception message. open blocks
	 * until the box is dismissed, so a run of failing statements shows one box after another.
	 */
	private static void showRightsError(FileInfoDialog dialog, String sql, Exception e) {
		final org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox(dialog.dialogShell,65569);
		messageBox.setText(AppInfo.getAppName());
		messageBox.setMessage("Došlo k chybě při nastavování práv:\n\n"+sql+e.getMessage());
		messageBox.open();
	}
	 
}
