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

import org.eclipse.swt.internal.win32.OS;

public final class FileInfoDialog {
	
	//NumberFormat
	private NumberFormat numberFormat = NumberFormat.getNumberInstance(AppContext.locale);

	//Dialog result
	int result = 0;
	
	//Shells
	private org.eclipse.swt.widgets.K parentShell = null; 
	org.eclipse.swt.widgets.K dialogShell = null;	    
		
	//Images...
	byte[] stampBytes = null;
	byte[] signatureBytes = null;
	
	//Main Container
	private org.eclipse.swt.widgets.M contentComposite = null;
	
	//Sub Containers
	private org.eclipse.swt.widgets.e fileGroup,companyGroup,otherGroup,securityGroup;
	
	//Components... 
	org.eclipse.swt.widgets.S stampText,signatureText,accountNumberText,bankCodeText,nextBatchNumberText,variableSymbolText;
	org.eclipse.swt.widgets.d vzpCodeCombo;
	DataControl regionCombo,municipality40Combo,municipalityPausalCombo;
	org.eclipse.swt.widgets.O usersTable,workplacesTable;
	org.eclipse.swt.widgets.a_2 editWorkplaceButton,removeWorkplaceButton,removeUserButton,removeStampButton,removeSignatureButton,shortDiagCheckbox,mapaCzCheckbox,dispatcherReportCheckbox;
	private org.eclipse.swt.widgets.a_2 addUserButton;

	//Radios
	org.eclipse.swt.widgets.a_2 readerRadio,dispatcherRadio,operatorRadio;
	
	//Lists 
	Properties operators = new Properties();
	Properties dispatchers = new Properties();
	Properties readers = new Properties();
	
	//municipalities
	final int[] municipalityIds = AppContext.getMunicipalityIds();	
	final String[] municipalityNames = AppContext.getMunicipalityNames();
	
	
	public FileInfoDialog(final org.eclipse.swt.widgets.K parentShell  ) { 
		super();
		this.parentShell    = parentShell;     
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(5);
	}

	public static boolean isDispatcherReportEnabled() {
		try {
			// Any value other than "0" hands the decision to dispatcher access. "0" requires
			// operator access. A missing setting throws here and also falls back to operator
			// access.
			if (!AppContext.getSetting("REPORTPERNS_DISPATCHER").equals("0"))
				return AppContext.dispatcherAccess;
			else
				return AppContext.operatorAccess;
		} catch (Exception e) { 
			return AppContext.operatorAccess;
		}
	}	
	
	
	/**
	 * A null document is ignored. Stamp and signature load in separate try blocks, so a failure on
	 * one is reported and the other is still loaded.
	 */
	public static void loadStampAndSignature(ReportDocument document) {
		if (document==null) return;
		//Load stamp...
		try {
			AppContext.setStatus("Načítání razítka ...");
			AppSupport.enableShading();
			ItemTree page_0  = document.getElement(1);
			ItemTree itemTree = ReportDocument.findByName(page_0, "supRAZITKO");
			if (itemTree!=null) {
				TypedValue tValue = itemTree.getItem("image");
				// The view is cleared before loading. When the RAZITKO setting holds no bytes, the
				// stamp stays empty rather than keeping a previous image.
				TypedValue.setView(tValue,null);  
				byte[] imageBytes = AppContext.getBinarySetting("RAZITKO");
				if (imageBytes!=null) {
					ByteArrayInputStream bytesIn = new ByteArrayInputStream(imageBytes);
					org.eclipse.swt.d.o loader = new org.eclipse.swt.d.o();
					org.eclipse.swt.d.l[] imageData = new org.eclipse.swt.d.l[] {null};
					loader.a = imageData;
					loader.a(bytesIn);
					TypedValue.setView(tValue,loader.a[0]);
				} 
			}
		} catch (Exception e) {
			final org.eclipse.swt.widgets.C messageBox = new org.eclipse.swt.widgets.C(AppContext.mainShell,65576);
			messageBox.b(AppInfo.getAppName());
			messageBox.a("Došlo k chybě při načítání razítka:\n\n"+e.getMessage()); 
			messageBox.b(); 
		} finally {
			// Shading is switched off in finally, so it is undone even when loading fails and a
			// message is shown.
			AppSupport.disableShading();
		}
		//Load signature...
		try {
			AppContext.setStatus("Načítání podpisu ...");
			AppSupport.enableShading();
			ItemTree page_0  = document.getElement(1);
			ItemTree itemTree = ReportDocument.findByName(page_0, "supPODPIS");
			if (itemTree!=null) {
				TypedValue tValue = itemTree.getItem("image");
				// The view is cleared first, so a missing PODPIS setting leaves the signature
				// empty.
				TypedValue.setView(tValue,null);	
				byte[] imageBytes = AppContext.getBinarySetting("PODPIS");
				if (imageBytes!=null) {
					ByteArrayInputStream bytesIn = new ByteArrayInputStream(imageBytes);  
					org.eclipse.swt.d.o loader = new org.eclipse.swt.d.o();
					org.eclipse.swt.d.l[] imageData = new org.eclipse.swt.d.l[] {null};
					loader.a = imageData;
					loader.a(bytesIn);
					TypedValue.setView(tValue,loader.a[0]);    
				} 
			}
		} catch (Exception e) {
			final org.eclipse.swt.widgets.C messageBox = new org.eclipse.swt.widgets.C(AppContext.mainShell,65576);
			messageBox.b(AppInfo.getAppName());
			messageBox.a("Došlo k chybě při načítání podpisu:\n\n"+e.getMessage()); 
			messageBox.b(); 
		} finally {
			AppSupport.disableShading();
		}
		// The status text is reset only after both images have been handled.
		AppContext.resetStatus();
	}
		
	 
	private void buildDialog() {
		//Shell
		if (parentShell==null) dialogShell = new org.eclipse.swt.widgets.K(67680);
		else dialogShell = new org.eclipse.swt.widgets.K(parentShell,67680);
		dialogShell.a("Vlastnosti souboru");
		org.eclipse.swt.e.e layout;
		dialogShell.a(layout = new org.eclipse.swt.e.e());
		// All four margins are half a row height.
		layout.c = layout.d = layout.e = layout.f = AppContext.getRowHeight()/2;
		//Composites
		org.eclipse.swt.e.d formData;
		(this.contentComposite = new org.eclipse.swt.widgets.M(dialogShell,0)).a(formData = new org.eclipse.swt.e.d());
		formData.c = new org.eclipse.swt.e.c(0);
		formData.a = AppContext.scale(470);
		formData.e = new org.eclipse.swt.e.c(0);
		formData.b = AppContext.scale(350);
		//File Group...
		fileGroup = new org.eclipse.swt.widgets.e(contentComposite,0);	
		fileGroup.a(new org.eclipse.swt.e.e());
		org.eclipse.swt.widgets.N defTab1 = new org.eclipse.swt.widgets.N(contentComposite,0);
		defTab1.a("Soubor");
		defTab1.a(fileGroup);
		//name item... 
		final org.eclipse.swt.widgets.u nameLabel2 = new org.eclipse.swt.widgets.u(fileGroup,0);
		nameLabel2.a("Jméno:");
		formData = new org.eclipse.swt.e.d();
		nameLabel2.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.e = new org.eclipse.swt.e.c(0,14);
		formData.b = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.u nameValue = new org.eclipse.swt.widgets.u(fileGroup,0);
		formData = new org.eclipse.swt.e.d();
		nameValue.a(formData);
		// Values start past the width of the longest label, "Vytvořen aplikací:", plus 30, so
		// every value lines up. Later value rows attach their left edge to nameValue.
		formData.c = new org.eclipse.swt.e.c(0,30 + AppContext.textExtent("Vytvořen aplikací:",null).a);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(0,14);
		formData.b = AppContext.getRowHeight();
		nameValue.a(AppContext.fileName);
		//description item... 
		final org.eclipse.swt.widgets.u descriptionLabel2 = new org.eclipse.swt.widgets.u(fileGroup,0);
		descriptionLabel2.a("Popis:");
		formData = new org.eclipse.swt.e.d();
		descriptionLabel2.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.e = new org.eclipse.swt.e.c(nameValue,3);
		formData.b = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.u descriptionValue = new org.eclipse.swt.widgets.u(fileGroup,0);
		formData = new org.eclipse.swt.e.d();
		descriptionValue.a(formData);
		formData.c = new org.eclipse.swt.e.c(nameValue,0,16384);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(nameValue,3);
		formData.b = AppContext.getRowHeight();
		// A missing setting leaves the label empty instead of failing the dialog build.
		try { descriptionValue.a(AppContext.getSetting("POPIS")); } catch (Exception ignoredException) {};
		//created on item... 
		final org.eclipse.swt.widgets.u createdOnLabel2 = new org.eclipse.swt.widgets.u(fileGroup,0);
		createdOnLabel2.a("Vytvořen dne:");
		formData = new org.eclipse.swt.e.d();
		createdOnLabel2.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.e = new org.eclipse.swt.e.c(descriptionValue,3);
		formData.b = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.u createdOnValue = new org.eclipse.swt.widgets.u(fileGroup,0);
		formData = new org.eclipse.swt.e.d();
		createdOnValue.a(formData);
		formData.c = new org.eclipse.swt.e.c(nameValue,0,16384);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(descriptionValue,3);
		formData.b = AppContext.getRowHeight();
		try { createdOnValue.a(AppContext.getSetting("CREATED")); } catch (Exception ignoredException) {};
		//created by item... 
		final org.eclipse.swt.widgets.u createdByLabel = new org.eclipse.swt.widgets.u(fileGroup,0);
		createdByLabel.a("Vytvořen aplikací:");
		formData = new org.eclipse.swt.e.d();
		createdByLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.e = new org.eclipse.swt.e.c(createdOnValue,3);
		formData.b = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.u createdByValue = new org.eclipse.swt.widgets.u(fileGroup,0);
		formData = new org.eclipse.swt.e.d();
		createdByValue.a(formData);
		formData.c = new org.eclipse.swt.e.c(nameValue,0,16384);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(createdOnValue,3);
		formData.b = AppContext.getRowHeight();
		// If either the version or the build setting is missing, the whole line stays empty.
		try { createdByValue.a("Sanitka.info "+AppContext.getSetting("APP_VERSION")+" ze dne "+AppContext.getSetting("APP_BUILD")); } catch (Exception ignoredException) {};
		//format version item... 
		final org.eclipse.swt.widgets.u formatVersionLabel = new org.eclipse.swt.widgets.u(fileGroup,0);
		formatVersionLabel.a("Verze formátu:");
		formData = new org.eclipse.swt.e.d();
		formatVersionLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.e = new org.eclipse.swt.e.c(createdByValue,3);
		formData.b = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.u formatVersionValue = new org.eclipse.swt.widgets.u(fileGroup,0);
		formData = new org.eclipse.swt.e.d();
		formatVersionValue.a(formData);
		formData.c = new org.eclipse.swt.e.c(nameValue,0,16384);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(createdByValue,3);
		formData.b = AppContext.getRowHeight();
		try { formatVersionValue.a(AppContext.getSetting("DB_VERSION")); } catch (Exception ignoredException) {};
		//Company Group...
		companyGroup = new org.eclipse.swt.widgets.e(contentComposite,0);
		companyGroup.a(new org.eclipse.swt.e.e());
		org.eclipse.swt.widgets.N defTab2 = new org.eclipse.swt.widgets.N(contentComposite,0);
		defTab2.a("Firma");
		defTab2.a(companyGroup);
		//Name of company item...
		org.eclipse.swt.widgets.u companyNameLabel = new org.eclipse.swt.widgets.u(companyGroup,0);
		companyNameLabel.a("&Firma:");
		formData = new org.eclipse.swt.e.d();
		companyNameLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.a = 100;
		formData.e = new org.eclipse.swt.e.c(0,14);
		formData.b = AppContext.getRowHeight();
		org.eclipse.swt.widgets.u companyNameValue = new org.eclipse.swt.widgets.u(companyGroup,0);
		formData = new org.eclipse.swt.e.d();
		companyNameValue.a(formData);
		formData.c = new org.eclipse.swt.e.c(companyNameLabel,10);   //+ SPACE 
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(0,11);
		formData.b = 2*AppContext.getRowHeight();  
		
		// Unset company settings become "" so the text never shows "null". The name goes on the
		// first line and IČZ/IČO on the second, which is why the height is two rows.
		String firma = AppContext.getSetting("FIRMA"); if (firma==null) firma="";
		String ico = AppContext.getSetting("ICO"); if (ico==null) ico="";
		String icz = AppContext.getSetting("ICZ"); if (icz==null) icz="";
		companyNameValue.a( firma + "\nIČZ: " + icz + ",  IČO: " + ico );
		//company name in bold
		org.eclipse.swt.d.g[] styles = companyNameValue.ax().b();
		styles[0].b(1);
		final org.eclipse.swt.d.f newFont = new org.eclipse.swt.d.f(org.eclipse.swt.widgets.m.s(),styles);
		companyNameValue.a(newFont);
		
		//Stamp item... 
		org.eclipse.swt.widgets.u stampLabel = new org.eclipse.swt.widgets.u(companyGroup,0);
		stampLabel.a("&Razítko:");
		formData = new org.eclipse.swt.e.d();
		stampLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.a = 100;
		formData.e = new org.eclipse.swt.e.c(companyNameValue,8);  //with SPACE
		formData.b = AppContext.getRowHeight();
		stampText = new org.eclipse.swt.widgets.S(companyGroup,2060);
		formData = new org.eclipse.swt.e.d();
		stampText.a(formData);
		formData.c = new org.eclipse.swt.e.c(stampLabel,10);	 //+ SPACE
		// The text ends 2*rowHeight+20 from the right, leaving space for the two row-height
		// buttons placed beside it with 5-pixel gaps.
		formData.d = new org.eclipse.swt.e.c(100,-2*AppContext.getRowHeight()-20);
		formData.e = new org.eclipse.swt.e.c(companyNameValue,5); //+ SPACE
		formData.b = AppContext.getRowHeight()-5;
		stampText.c("razítko na doklady");
		try { stampText.b(AppContext.getSetting("RAZITKO")); } catch (Exception ignoredException) {};
		//stamp browse button...
		org.eclipse.swt.widgets.a_2 browseStampButton = new org.eclipse.swt.widgets.a_2(companyGroup,8);
		formData = new org.eclipse.swt.e.d();
		browseStampButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(stampText,5);
		formData.a = AppContext.getRowHeight();
		formData.e = new org.eclipse.swt.e.c(companyNameValue,5); //+ SPACE
		formData.b = AppContext.getRowHeight();
		browseStampButton.a("..."); 
		browseStampButton.c("vyhledat soubor");
		browseStampButton.a(new ImageBrowseListener( this ) );
		//stamp remove button...
		removeStampButton = new org.eclipse.swt.widgets.a_2(companyGroup,8);
		formData = new org.eclipse.swt.e.d();
		removeStampButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(browseStampButton,5);
		formData.a = AppContext.getRowHeight();
		formData.e = new org.eclipse.swt.e.c(companyNameValue,5); //+ SPACE
		formData.b = AppContext.getRowHeight();
		removeStampButton.c("odstranit razítko");
		removeStampButton.c(false);
		removeStampButton.b(RedCircleIcon.getImage()); 
		removeStampButton.a(new RemoveStampListener( this ) );
		//Signature item... 
		org.eclipse.swt.widgets.u signatureLabel = new org.eclipse.swt.widgets.u(companyGroup,0);
		signatureLabel.a("&Podpis:");
		formData = new org.eclipse.swt.e.d();
		signatureLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.a = 100;
		formData.e = new org.eclipse.swt.e.c(stampText,8);  //+ SPACE
		formData.b = AppContext.getRowHeight();
		signatureText = new org.eclipse.swt.widgets.S(companyGroup,2060);
		formData = new org.eclipse.swt.e.d();
		signatureText.a(formData);
		formData.c = new org.eclipse.swt.e.c(signatureLabel,10);  //+ SPACE
		// Same right margin as the stamp field, for the browse and remove buttons beside it.
		formData.d = new org.eclipse.swt.e.c(100,-2*AppContext.getRowHeight()-20);
		formData.e = new org.eclipse.swt.e.c(stampText,5); //+ SPACE
		formData.b = AppContext.getRowHeight()-5;   
		signatureText.c("podpis odpovědného pracovníka");
		try { signatureText.b(AppContext.getSetting("PODPIS")); } catch (Exception ignoredException) {};
		//signature browse button...
		org.eclipse.swt.widgets.a_2 browseSignatureButton = new org.eclipse.swt.widgets.a_2(companyGroup,8);
		formData = new org.eclipse.swt.e.d();
		browseSignatureButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(signatureText,5);   
		formData.a = AppContext.getRowHeight();
		formData.e = new org.eclipse.swt.e.c(stampText,5); //+ SPACE
		formData.b = AppContext.getRowHeight();
		browseSignatureButton.a("..."); 
		browseSignatureButton.c("vyhledat soubor");
		browseSignatureButton.a(new LoadImageListener( this ));
		//signature remove button...
		removeSignatureButton = new org.eclipse.swt.widgets.a_2(companyGroup,8);
		formData = new org.eclipse.swt.e.d();
		removeSignatureButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(browseSignatureButton,5);   
		formData.a = AppContext.getRowHeight();
		formData.e = new org.eclipse.swt.e.c(stampText,5); // +SPACE
		formData.b = AppContext.getRowHeight();
		removeSignatureButton.c("odstranit podpis");
		removeSignatureButton.c(false);
		removeSignatureButton.b(RedCircleIcon.getImage());	
		removeSignatureButton.a(new RemoveSignatureListener( this ) );
		//VZP center code
		org.eclipse.swt.widgets.u vzpCenterCodeLabel = new org.eclipse.swt.widgets.u(companyGroup,0);
		vzpCenterCodeLabel.a("&Kód VZP:");
		formData = new org.eclipse.swt.e.d();
		vzpCenterCodeLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.a = 100;
		formData.e = new org.eclipse.swt.e.c(signatureText,9);   // +SPACE
		formData.b = AppContext.getRowHeight();
		vzpCodeCombo = new org.eclipse.swt.widgets.d(companyGroup,2060);
		formData = new org.eclipse.swt.e.d();
		vzpCodeCombo.a(formData);
		formData.c = new org.eclipse.swt.e.c(vzpCenterCodeLabel,10); 
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(signatureText,6);   
		formData.b = AppContext.getRowHeight();
		vzpCodeCombo.c("kód územního pracoviště VZP, kterému jsou dávky předávány");
		// An unset VZP code becomes "" and is used both to match a row and as the combo's initial
		// text.
		String currentVZP = AppContext.getSetting("VZP"); if (currentVZP==null) currentVZP="";
		try {
			Statement statement = AppContext.connection.createStatement();
			// Rows are ordered by ID. The ID and description are shown together in one item,
			// separated by spaces.
			ResultSet vzpCode = statement.executeQuery("SELECT DISTINCT ID, POPIS FROM PRACOVISTEVZP ORDER BY ID;");
			while (vzpCode.next()) {
				String vzpCode_id = vzpCode.getString("ID");
				String vzpCode_description = vzpCode.getString("POPIS");
				vzpCodeCombo.a((vzpCode_id+ "        "+vzpCode_description));
				// The row just added is chosen when its ID equals the stored VZP code.
				if (vzpCode_id.equals(currentVZP)) vzpCodeCombo.i(vzpCodeCombo.y()-1);
			}						
			vzpCode.close();
			statement.close();
		} catch (Exception ignore) {}
		//widen the drop-down list
		OS.SendMessage(vzpCodeCombo.K, 352, 300, 0);
		vzpCodeCombo.d(currentVZP);	  					 	
		//bank account item... 
		org.eclipse.swt.widgets.u accountNumberLabel = new org.eclipse.swt.widgets.u(companyGroup,0);
		accountNumberLabel.a("Číslo účtu:");
		formData = new org.eclipse.swt.e.d();
		accountNumberLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.a = 100;
		formData.e = new org.eclipse.swt.e.c(vzpCodeCombo,9);   // +SPACE
		formData.b = AppContext.getRowHeight();
		accountNumberText = new org.eclipse.swt.widgets.S(companyGroup,2052);
		formData = new org.eclipse.swt.e.d();
		accountNumberText.a(formData);
		formData.c = new org.eclipse.swt.e.c(accountNumberLabel,10);  //+ SPACE
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(vzpCodeCombo,6);  //+SPACE
		formData.b = AppContext.getRowHeight()-5;
		// An unset account number shows as an empty field instead of "null".
		String accountNumberData = AppContext.getSetting("CISLO_UCTU"); if (accountNumberData==null) accountNumberData="";
		accountNumberText.b(accountNumberData);
		//bank code item... 
		org.eclipse.swt.widgets.u bankLabel = new org.eclipse.swt.widgets.u(companyGroup,0);
		bankLabel.a("Kód banky:");
		formData = new org.eclipse.swt.e.d();
		bankLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.a = 100;
		formData.e = new org.eclipse.swt.e.c(accountNumberText,9);   // +SPACE
		formData.b = AppContext.getRowHeight();
		bankCodeText = new org.eclipse.swt.widgets.S(companyGroup,2052);
		formData = new org.eclipse.swt.e.d();
		bankCodeText.a(formData);
		formData.c = new org.eclipse.swt.e.c(bankLabel,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(accountNumberText,6); //+SPACE
		formData.b = AppContext.getRowHeight()-5;
		// An unset bank code shows as an empty field.
		String bankCodeData = AppContext.getSetting("KOD_BANKY"); if (bankCodeData==null) bankCodeData="";
		bankCodeText.b(bankCodeData);	
		//workplaces item
		org.eclipse.swt.widgets.u workplaceLabel = new org.eclipse.swt.widgets.u(companyGroup,0);
		workplaceLabel.a("Pracoviště:");
		formData = new org.eclipse.swt.e.d();
		workplaceLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.a = 100;
		formData.e = new org.eclipse.swt.e.c(bankCodeText,9);  
		formData.b = AppContext.getRowHeight();
		workplacesTable = new  org.eclipse.swt.widgets.O(companyGroup,67588);
		formData = new org.eclipse.swt.e.d();
		workplacesTable.a(formData);	
		formData.c = new org.eclipse.swt.e.c(workplaceLabel,10); 
		// The table stops one row height plus 15 from the right, leaving the column for the add,
		// edit and remove buttons.
		formData.d = new org.eclipse.swt.e.c(100, -AppContext.getRowHeight()-15);  
		formData.e = new org.eclipse.swt.e.c(bankCodeText,6); 
		formData.b = 4*AppContext.getRowHeight();   
		org.eclipse.swt.widgets.P column1 = new org.eclipse.swt.widgets.P(workplacesTable,16384);
		column1.a("IČP");
		column1.b("IČP pracoviště");
		column1.c(false);
		column1.e(80);	
		org.eclipse.swt.widgets.P column2 = new org.eclipse.swt.widgets.P(workplacesTable,16384);
		column2.a("Název");
		column2.b("název pracoviště");
		column2.c(false);
		column2.e(120);
		org.eclipse.swt.widgets.P column3 = new org.eclipse.swt.widgets.P(workplacesTable,16777216);
		column3.a("Odbornost");
		column3.b("odbornost pracoviště");
		column3.c(false);
		column3.e(80);
		workplacesTable.r(true);
		workplacesTable.a(new EntrySelectionListener( this ) );
		//add workplace button...
		org.eclipse.swt.widgets.a_2 addWorkplaceButton = new org.eclipse.swt.widgets.a_2(companyGroup,8);
		formData = new org.eclipse.swt.e.d();
		addWorkplaceButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(workplacesTable,5);    
		formData.a = AppContext.getRowHeight();
		formData.e = new org.eclipse.swt.e.c(bankCodeText,6);  
		formData.b = AppContext.getRowHeight();
		addWorkplaceButton.c("nové pracoviště");
		addWorkplaceButton.b(SteelIcon.getImage());
		addWorkplaceButton.a(new AddEntryListener( this ) );
		//edit workplace button...
		editWorkplaceButton = new org.eclipse.swt.widgets.a_2(companyGroup,8);
		formData = new org.eclipse.swt.e.d();
		editWorkplaceButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(workplacesTable,5);    
		formData.a = AppContext.getRowHeight();
		formData.e = new org.eclipse.swt.e.c(addWorkplaceButton,5);
		formData.b = AppContext.getRowHeight();
		editWorkplaceButton.c("upravit pracoviště");
		editWorkplaceButton.c(false);
		editWorkplaceButton.b(OrangeGradientIcon.getImage());	
		editWorkplaceButton.a(new EditEntryListener( this ) );
		//remove workplace button...
		removeWorkplaceButton = new org.eclipse.swt.widgets.a_2(companyGroup,8);
		formData = new org.eclipse.swt.e.d();
		removeWorkplaceButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(workplacesTable,5);
		formData.a = AppContext.getRowHeight();
		formData.e = new org.eclipse.swt.e.c(editWorkplaceButton,5);
		formData.b = AppContext.getRowHeight();
		removeWorkplaceButton.c("odstranit pracoviště");
		removeWorkplaceButton.c(false);
		removeWorkplaceButton.b(RedCircleIcon.getImage());	
		removeWorkplaceButton.a(new RemoveEntryListener( this ));
		//load entries (three parallel "|"-separated lists)...
		String workplaceList = AppContext.getSetting("ICP_LIST"); if (workplaceList==null) workplaceList="";
		String workplaceNameList = AppContext.getSetting("ICP_NAZVY_LIST"); if (workplaceNameList==null) workplaceNameList="";
		String workplaceSpecialtiesList = AppContext.getSetting("ICP_ODBORNOSTI_LIST"); if (workplaceSpecialtiesList==null) workplaceSpecialtiesList="";
		// The three settings are parallel "|"-separated lists, consumed one entry at a time in
		// step. Only the IČP list decides how many rows appear. A shorter name or specialty list
		// yields empty cells: "A|B", "x", "" gives rows (A, x, "") and (B, "", ""). Entries left
		// over in the longer lists are ignored.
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
			org.eclipse.swt.widgets.Q entryItem = new org.eclipse.swt.widgets.Q(workplacesTable,0);
			entryItem.a(new String[]{ entry, entryName, entrySpecialty } );
			// The IČP is stored on the row a second time, apart from the visible cell text.
			entryItem.b(entry);
		}				
		//Other Group...
		otherGroup = new org.eclipse.swt.widgets.e(contentComposite,0);
		otherGroup.a(new org.eclipse.swt.e.e());
		org.eclipse.swt.widgets.N defTab3 = new org.eclipse.swt.widgets.N(contentComposite,0);
		defTab3.a("Ostatní");
		defTab3.a(otherGroup);
		//Last Batch item... 
		org.eclipse.swt.widgets.u lastBatchLabel = new org.eclipse.swt.widgets.u(otherGroup,0);
		lastBatchLabel.a("Číslo poslední dávky:");
		formData = new org.eclipse.swt.e.d();
		lastBatchLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.e = new org.eclipse.swt.e.c(0,14);
		formData.b = AppContext.getRowHeight();
		final org.eclipse.swt.widgets.S lastBatchText = new org.eclipse.swt.widgets.S(otherGroup,2052);
		lastBatchText.c("číslo poslední uzavřené dávky");
		lastBatchText.c(false);
		lastBatchText.g(false);
		formData = new org.eclipse.swt.e.d();
		lastBatchText.a(formData);
		formData.c = new org.eclipse.swt.e.c(lastBatchLabel,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(0,11);
		formData.b = AppContext.getRowHeight()-5;
		String lastBatchNumber = "";
		try {
			Statement statement = AppContext.connection.createStatement();
			// The highest ID among batches with TYP >= 0 is shown. When there are none, or the
			// query fails, the field stays empty.
			ResultSet lastBatch = statement.executeQuery("SELECT ID FROM DAVKA WHERE (TYP >= 0) ORDER BY ID DESC;");
			if (lastBatch.next()) lastBatchNumber=lastBatch.getString("ID");
			lastBatch.close();
			statement.close();
		} catch (Exception ignore) {}
		// Left empty if no batch was found.
		lastBatchText.b(lastBatchNumber);
		//next batch item...
		org.eclipse.swt.widgets.u nextBatchLabel = new org.eclipse.swt.widgets.u(otherGroup,0);
		nextBatchLabel.a("Další gen. dávka:");
		formData = new org.eclipse.swt.e.d();
		nextBatchLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.d = new org.eclipse.swt.e.c(lastBatchText,-10);
		formData.e = new org.eclipse.swt.e.c(lastBatchText,9);
		formData.b = AppContext.getRowHeight();
		nextBatchNumberText = new org.eclipse.swt.widgets.S(otherGroup,2052);
		nextBatchNumberText.c("číslo další generované dávky");
		nextBatchNumberText.n_(6);
		formData = new org.eclipse.swt.e.d();
		nextBatchNumberText.a(formData);
		formData.c = new org.eclipse.swt.e.c(nextBatchLabel,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(lastBatchText,6);
		formData.b = AppContext.getRowHeight()-5;
		String nextBatchNumberData = AppContext.getSetting("CISLO_PRVNI_DAVKY"); 
		if (nextBatchNumberData==null) nextBatchNumberData = "1";
		// The field shows the number after the stored one, e.g. "41" becomes "42". When the
		// setting is unset, the default "1" becomes "2". A value that does not parse is kept as it
		// is.
		try { nextBatchNumberData = String.valueOf(Integer.parseInt(nextBatchNumberData)+1);
		} catch (Exception ignore) {}
		// Any parsed value of zero or less is replaced by "1", e.g. "-5" becomes "-4" and then
		// "1". A value that does not parse passes through here unchanged.
		try {
			if (Integer.parseInt(nextBatchNumberData)<=0) nextBatchNumberData = "1";
		} catch (Exception ignore) {}
		nextBatchNumberText.b(nextBatchNumberData);
		//var. symbol item...
		org.eclipse.swt.widgets.u variableSymbolLabel = new org.eclipse.swt.widgets.u(otherGroup,0);
		variableSymbolLabel.a("Variabilní symbol:");
		formData = new org.eclipse.swt.e.d();
		variableSymbolLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.d = new org.eclipse.swt.e.c(nextBatchNumberText,-10);
		formData.e = new org.eclipse.swt.e.c(nextBatchNumberText,9);
		formData.b = AppContext.getRowHeight();
		variableSymbolText = new org.eclipse.swt.widgets.S(otherGroup,2052);
		formData = new org.eclipse.swt.e.d();
		variableSymbolText.a(formData);
		formData.c = new org.eclipse.swt.e.c(variableSymbolLabel,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(nextBatchNumberText,6);
		formData.b = AppContext.getRowHeight()-5;
		try { variableSymbolText.b(AppContext.getSetting("VAR_SYMBOL")); } catch (Exception ignoredException) {};
		variableSymbolText.c("variabilní symbol pro nové transporty"); 
		variableSymbolText.n_(6);
		//convention region item...
		org.eclipse.swt.widgets.u regionLabel = new org.eclipse.swt.widgets.u(otherGroup,0);
		regionLabel.a("Oblast:");
		formData = new org.eclipse.swt.e.d();
		regionLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.d = new org.eclipse.swt.e.c(variableSymbolText,-10);
		formData.e = new org.eclipse.swt.e.c(variableSymbolText,9);
		formData.b = AppContext.getRowHeight();
		regionCombo = new DataControl(otherGroup,2048);
		regionCombo.c("oblast, ze které jsou doklady v tomto souboru"); 
		Properties regions = new Properties();
		// The "" key offers an empty choice. Properties is used as a set, so regions returned more
		// than once collapse into one entry. The item order follows the hash table, not the query.
		regions.put("","");
		try {
			Statement statement = Database.getRegionConnection().createStatement();
			ResultSet rSet = statement.executeQuery(Database.getRegionQuery());
			while (rSet.next()) {
				regions.put(rSet.getString(Database.getColumnName("OBLAST")),"");
			}
			rSet.close();
			statement.close();
		} catch (Exception ignoredException) {}
		regionCombo.fillItems(regions.keySet().toArray(new String[]{}), true);
		// A missing OBLAST setting leaves the region unselected.
		try {regionCombo.setValue(AppContext.getSetting("OBLAST")); } catch (Exception ignoredException) {};
		formData = new org.eclipse.swt.e.d();
		regionCombo.a(formData);
		formData.c = new org.eclipse.swt.e.c(regionLabel,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(variableSymbolText,6);
		formData.b = AppContext.getRowHeight()-5;
		//municipality 40 item... 
		org.eclipse.swt.widgets.u municipality40Label = new org.eclipse.swt.widgets.u(otherGroup,0);
		municipality40Label.a("Uplatnění přep. kódu 40 v obci:");
		municipality40Label.aR();
		formData = new org.eclipse.swt.e.d();
		municipality40Label.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.a = municipality40Label.aI().a;
		formData.e = new org.eclipse.swt.e.c(regionCombo,11);
		formData.b = AppContext.getRowHeight();
		municipality40Combo = new DataControl(otherGroup,268437508);
		municipality40Combo.c("obec, ve které se použije přepravní kód 40"); 
		municipality40Combo.setVisibleItemCount( 40 );
		municipality40Combo.setItems( municipalityNames );
		municipality40Combo.setAutoComplete( true, municipalityNames );
		try { 
			// If either stored id does not parse, the combo keeps its default state. The name is
			// placed first, and its position is where the id search starts.
			int obec40_id = Integer.parseInt(AppContext.getSetting("OBEC_ID_40"));
			municipality40Combo.setText(AppContext.getSetting("OBEC_NAME_40"),false);
			//names may repeat, pick the one with the stored id near the found position
			int position = municipality40Combo.getPosition();
			// Municipality names may repeat, so the id stored with the name decides which entry is
			// meant. The search runs 20 entries either side of the position the name was found at,
			// e.g. position 100 scans 80 to 119. Indexes outside municipalityIds are skipped, and
			// the first index whose id matches is selected.
			for (int i=position-20;i<position+20;i++) {
				try {
					if (i>=0 && i<municipalityIds.length && obec40_id==municipalityIds[i]) {
						municipality40Combo.select(i);
						break;
					}
				} catch (Exception ignoredException) { }
			}
		} catch (Exception ignoredException) {};
		formData = new org.eclipse.swt.e.d();
		municipality40Combo.a(formData);
		formData.c = new org.eclipse.swt.e.c(municipality40Label,10); 
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(regionCombo,8);   
		formData.b = AppContext.getRowHeight()-5;
		//municipality PAUSAL item...  
		org.eclipse.swt.widgets.u municipalityPausalLabel = new org.eclipse.swt.widgets.u(otherGroup,0);
		municipalityPausalLabel.a("Uplatnění paušálů v obci:");
		municipalityPausalLabel.aR();
		formData = new org.eclipse.swt.e.d();
		municipalityPausalLabel.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.a = municipalityPausalLabel.aI().a;
		formData.e = new org.eclipse.swt.e.c(municipality40Combo,9);
		formData.b = AppContext.getRowHeight();
		municipalityPausalCombo = new DataControl(otherGroup,268437508);
		municipalityPausalCombo.c("obec, ve které se automaticky uplatní paušály"); 
		municipalityPausalCombo.setVisibleItemCount( 40 );
		municipalityPausalCombo.setItems( municipalityNames );
		municipalityPausalCombo.setAutoComplete( true, municipalityNames );
		try { 
			// Same lookup as for code 40: the stored name gives a start position, and the stored
			// id picks among repeated names within 20 entries.
			int obecPausal_id = Integer.parseInt(AppContext.getSetting("OBEC_ID_PAUSAL"));
			municipalityPausalCombo.setText(AppContext.getSetting("OBEC_NAME_PAUSAL"),false);
			int position = municipalityPausalCombo.getPosition();
			for (int i=position-20;i<position+20;i++) {
				try {
					if (i>=0 && i<municipalityIds.length && obecPausal_id==municipalityIds[i]) {
						municipalityPausalCombo.select(i);
						break;
					}
				} catch (Exception ignoredException) { }
			}
		} catch (Exception ignoredException) {};
		formData = new org.eclipse.swt.e.d();
		municipalityPausalCombo.a(formData);
		formData.c = new org.eclipse.swt.e.c(municipality40Combo,0,16384); 
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(municipality40Combo,6);   
		formData.b = AppContext.getRowHeight()-5;
		//use MapaCZ item...
		mapaCzCheckbox = new org.eclipse.swt.widgets.a_2(otherGroup, 32);
		formData = new org.eclipse.swt.e.d();
		mapaCzCheckbox.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(municipalityPausalCombo,8);
		formData.b = -1;
		mapaCzCheckbox.a(" použít MapaCZ.info pro nové transporty");
		// The checkbox is checked for any value except "0". A missing setting throws and leaves it
		// unchanged.
		try { mapaCzCheckbox.g(!AppContext.getSetting("TRANIS_DEFAULT").equals("0")); } catch (Exception ignoredException) {};
		//short diagnosis warning item...
		shortDiagCheckbox = new org.eclipse.swt.widgets.a_2(otherGroup, 32);
		formData = new org.eclipse.swt.e.d();
		shortDiagCheckbox.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(mapaCzCheckbox,5);
		formData.b = -1;
		shortDiagCheckbox.a(" varování na krátké diagnózy v dávce"); 
		// Checked unless BATCH_SHORTDIAG is exactly "0".
		try { shortDiagCheckbox.g(!AppContext.getSetting("BATCH_SHORTDIAG").equals("0")); } catch (Exception ignoredException) {};
		//use report for dispatchers item...
		dispatcherReportCheckbox = new org.eclipse.swt.widgets.a_2(otherGroup, 32);
		formData = new org.eclipse.swt.e.d();
		dispatcherReportCheckbox.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(shortDiagCheckbox,5);
		formData.b = -1;
		dispatcherReportCheckbox.a(" zpřístupnit dispečerům výkaz za nákladová střediska");
		// This reads the same REPORTPERNS_DISPATCHER setting as isDispatcherReportEnabled.
		try { dispatcherReportCheckbox.g(!AppContext.getSetting("REPORTPERNS_DISPATCHER").equals("0")); } catch (Exception ignoredException) {};
		//Security Group...
		securityGroup = new org.eclipse.swt.widgets.e(contentComposite,0);
		securityGroup.a(new org.eclipse.swt.e.e());
		org.eclipse.swt.widgets.N defTab4 = new org.eclipse.swt.widgets.N(contentComposite,0);
		defTab4.a("Zabezpečení"); 
		defTab4.a(securityGroup);
		//users item... 
		org.eclipse.swt.widgets.u securityLabel = new org.eclipse.swt.widgets.u(securityGroup,0);
		securityLabel.a("Seznam uživatelů s přístupem k souboru:");
		formData = new org.eclipse.swt.e.d();
		securityLabel.a(formData);   
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.b = AppContext.getRowHeight();
		formData.e = new org.eclipse.swt.e.c(0,10);  
		usersTable = new org.eclipse.swt.widgets.O(securityGroup,67588);
		formData = new org.eclipse.swt.e.d();
		usersTable.a(formData);	
		formData.c = new org.eclipse.swt.e.c(0,10); 
		formData.d = new org.eclipse.swt.e.c(100, -10);  
		formData.e = new org.eclipse.swt.e.c(securityLabel,0);	
		// The table's bottom leaves 6 rows plus 30 pixels for the buttons and the role radios
		// below.
		formData.f = new org.eclipse.swt.e.c(100,-(6*AppContext.getRowHeight()+30));
		usersTable.c("seznam uživatelů s přístupem k souboru");
		usersTable.a(new UserRoleListener( this ) );
		//Radios (roles)... 
		org.eclipse.swt.widgets.r radioGroup = new org.eclipse.swt.widgets.r(securityGroup,0); 
		radioGroup.a(" Role uživatele: ");
		formData = new org.eclipse.swt.e.d();
		radioGroup.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,10);
		formData.d = new org.eclipse.swt.e.c(100,-10);
		formData.e = new org.eclipse.swt.e.c(usersTable,AppContext.getRowHeight()+20); 
		formData.f = new org.eclipse.swt.e.c(100,-10);   
		//read-only rights...
		readerRadio = new org.eclipse.swt.widgets.a_2(radioGroup,16);  
		readerRadio.a("čtenář (může data jen prohlížet)");
		// The radios are positioned by hand inside radioGroup, one row apart with 4 extra pixels
		// each. Their width is the dialog width minus 60.
		readerRadio.b(8,AppContext.getRowHeight(),dialogShell.e_().c -60,AppContext.getRowHeight()); 
		readerRadio.c(false);
		readerRadio.a(new ReloadUsersListener( this ) );
		//dispatcher-only rights...  
		dispatcherRadio = new org.eclipse.swt.widgets.a_2(radioGroup,16);
		dispatcherRadio.a("dispečer (může data měnit, zpracovávat)");
		dispatcherRadio.b(8,2*AppContext.getRowHeight()+4,dialogShell.e_().c -60,AppContext.getRowHeight());
		dispatcherRadio.c(false);
		dispatcherRadio.a(new ReloadUsersButtonListener( this ) );
		//operator access rights...	
		operatorRadio = new org.eclipse.swt.widgets.a_2(radioGroup,16);
		operatorRadio.a("operátor (jako dispečer + ekonomické souhrny)");
		operatorRadio.b(8,3*AppContext.getRowHeight()+8,dialogShell.e_().c -60,AppContext.getRowHeight());
		operatorRadio.c(false);
		operatorRadio.a(new ReloadUsersMenuListener( this ) );
		//add user button (only for sysdba)...
		addUserButton = new org.eclipse.swt.widgets.a_2(securityGroup,8);
		formData = new org.eclipse.swt.e.d();
		addUserButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(0,20);    
		formData.a = AppContext.scale(90);
		formData.e = new org.eclipse.swt.e.c(usersTable,10);
		formData.b = AppContext.getRowHeight();
		// Only the sysdba user may add users; the name comparison ignores case.
		addUserButton.c(AppContext.userName.equalsIgnoreCase("sysdba"));
		addUserButton.a("Přidat");
		addUserButton.c("přidat uživatele");
		addUserButton.b(SteelIcon.getImage());
		addUserButton.a(new UsersLoadListener( this ) ); 
		//remove user button...
		removeUserButton = new org.eclipse.swt.widgets.a_2(securityGroup,8);
		formData = new org.eclipse.swt.e.d();
		removeUserButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(addUserButton,AppContext.getRowHeight()/3);    
		formData.a = AppContext.scale(90);
		formData.e = new org.eclipse.swt.e.c(usersTable,10);
		formData.b = AppContext.getRowHeight();
		removeUserButton.a("Odstranit");
		removeUserButton.c("odstranit uživatele");
		removeUserButton.c(false);
		removeUserButton.b(RedCircleIcon.getImage());	
		removeUserButton.a(new RemoveUserListener( this ) );
		//table listener...
		usersTable.a(new MenuEventAdapter( this ) );
		//load users...
		String users;
		// Each role list is "|"-separated. A user name goes into both the table and its role's
		// Properties, keyed by the name, so a repeated name is stored once per role.
		String operatorUsers = AppContext.getSetting("OPERATOR_LIST");
		if (operatorUsers!=null) {
			while (operatorUsers.length()>0) {
				int i = operatorUsers.indexOf("|");
				if (i<0) {
					org.eclipse.swt.widgets.Q itemU = new org.eclipse.swt.widgets.Q(usersTable,0);
					operators.put(operatorUsers,operatorUsers);
					itemU.a(operatorUsers);
					break;
				} else {
					org.eclipse.swt.widgets.Q itemU = new org.eclipse.swt.widgets.Q(usersTable,0);
					users = operatorUsers.substring(0,i);
					operators.put(users,users);
					itemU.a(users);
					// The role code (OPERATOR, DISPECER, CTENAR) is stored on the row; the radios
					// and storeSelectedUserRole read and write this same code.
					itemU.b("OPERATOR");
					operatorUsers = operatorUsers.substring(i+1);
				}
			}
		}	
		String dispatcherUsers = AppContext.getSetting("DISPATCHER_LIST");
		if (dispatcherUsers!=null) {
			while (dispatcherUsers.length()>0) {
				int i = dispatcherUsers.indexOf("|");
				if (i<0) {
					org.eclipse.swt.widgets.Q itemU = new org.eclipse.swt.widgets.Q(usersTable,0);
					dispatchers.put(dispatcherUsers,dispatcherUsers);
					itemU.a(dispatcherUsers);
					break;
				} else {
			        org.eclipse.swt.widgets.Q itemU = new org.eclipse.swt.widgets.Q(usersTable,0);
					users=dispatcherUsers.substring(0,i);
					dispatchers.put(users,users);
					itemU.a(users);
					itemU.b("DISPECER");
					dispatcherUsers=dispatcherUsers.substring(i+1);
				}
			}
		}	
		String readerUsers = AppContext.getSetting("READER_LIST");
		if (readerUsers!=null) {
			while (readerUsers.length()>0) {
				int i = readerUsers.indexOf("|");
				if (i<0) {
					org.eclipse.swt.widgets.Q itemU = new org.eclipse.swt.widgets.Q(usersTable,0);
					readers.put(readerUsers,readerUsers);
					itemU.a(readerUsers);
					break;
				} else {
					org.eclipse.swt.widgets.Q itemU = new org.eclipse.swt.widgets.Q(usersTable,0);
					users=readerUsers.substring(0,i);
					readers.put(users,users);
					itemU.a(users);
					itemU.b("CTENAR");
					readerUsers=readerUsers.substring(i+1);
				}
			}
		}	
		//OK button...
		final org.eclipse.swt.widgets.a_2 okButton = new org.eclipse.swt.widgets.a_2(dialogShell,8);
		okButton.a("&OK"); 
		okButton.b(GreenIcon.getImage());
		okButton.c("uložit změny");
		okButton.a(new SettingsSaver( this ) );
		formData = new org.eclipse.swt.e.d();
		okButton.a(formData);
		// OK sits left of the centre line and Cancel right of it, 10 pixels from the centre on
		// either side.
		formData.d = new org.eclipse.swt.e.c(50,-10);
		formData.a = AppContext.scale(90);
		formData.e = new org.eclipse.swt.e.c(contentComposite,AppContext.getRowHeight()/2);
		//Cancel button...
		final org.eclipse.swt.widgets.a_2 cancelButton = new org.eclipse.swt.widgets.a_2(dialogShell,264);
		cancelButton.a("&Storno");
		cancelButton.c("zavřít okno"); 
		cancelButton.b(RedDotIcon.getImage());
		// Cancel closes through its own listener, and result stays as it was.
		cancelButton.a(new ShellCloseListener2( this ) );
		formData = new org.eclipse.swt.e.d();
		cancelButton.a(formData);
		formData.c = new org.eclipse.swt.e.c(50,10);
		formData.a = AppContext.scale(90);
		formData.e = new org.eclipse.swt.e.c(okButton,0,128);
		//variable symbol listener...
		variableSymbolText.a(new SysdbaListener( this ));
		//security tab only for operators, other tabs only for users with write access
		securityGroup.c(AppContext.operatorAccess);
		if (!AppContext.dispatcherAccess) {
			try {
				fileGroup.c(false);
				companyGroup.c(false);
				otherGroup.c(false);
				okButton.c(false);
			} catch (Exception e)  {}
		}
		// The remove buttons are enabled only when a stamp or signature setting is present.
		try { removeStampButton.c (stampText.C().length()>0); } catch (Exception ignoredException) {}
		try { removeSignatureButton.c (signatureText.C().length()>0); } catch (Exception ignoredException) {}
		if (currentVZP.isEmpty()) contentComposite.k_(1);
		    
		dialogShell.U(); 
		dialogShell.aR();
		//center dialog 
		if (parentShell!=null) {
			org.eclipse.swt.d.v parentBounds = parentShell.ar();
			org.eclipse.swt.d.v dialogBounds = dialogShell.ar(); 
			// The dialog is centred on the parent. For example, parent x 100 and width 800 with
			// dialog width 400 gives x = 100 + 400 - 200 = 300; y is worked out the same way.
			// Without a parent, the position is left as it is.
			dialogShell.E(parentBounds.a+parentBounds.c/2-dialogBounds.c/2,parentBounds.b+parentBounds.d/2-dialogBounds.d/2);
		}
	}

	
	/**
	 * open builds the dialog, then dispatches events until the dialog's shell is disposed. It
	 * returns result, which stays 0 unless a listener changes it.
	 */
	public final int open() {
		buildDialog();  
		dialogShell.b(CyanSwirlIcon.getImage());
		//shell open
		dialogShell.bl();
		//shell display cycle
		while (!dialogShell.bA()) {
			boolean dispatched = true;
			org.eclipse.swt.widgets.m display = org.eclipse.swt.widgets.m.s();
			// Exceptions from event dispatch are swallowed so one failing handler cannot end the
			// dialog loop.
			try { dispatched = display.G(); } catch (Exception ignored) {}
			if (!dispatched) try { display.K(); } catch (Exception ignored) {};
		}
		dialogShell.h();
		return result;
	}


	//stores the role chosen by the radios to the selected user and enables the radios
	static void storeSelectedUserRole(FileInfoDialog dialog) {
		try {
			String role = "CTENAR";
			if (dialog.dispatcherRadio.p()) role = "DISPECER";
			if (dialog.operatorRadio.p()) role = "OPERATOR";
			dialog.usersTable.h(dialog.usersTable.bm()).b(role);
			// The radios stay enabled only while a row is selected in usersTable.
			boolean selected = dialog.usersTable.bm()>=0;
			try { dialog.readerRadio.c(selected); } catch (Exception ignoredException) {}
			try { dialog.dispatcherRadio.c(selected); } catch (Exception ignoredException) {}
			try { dialog.operatorRadio.c(selected); } catch (Exception ignoredException) {}
		} catch (Exception e) {
			dialog.readerRadio.c(false);
			dialog.dispatcherRadio.c(false);
			dialog.operatorRadio.c(false);
		}
	}


	//revokes the user's rights on the tables (sysdba keeps them)
	static void revokeRights(FileInfoDialog dialog, String user) {
		// Rights are never revoked from sysdba.
		if (user.equalsIgnoreCase("sysdba")) return;
		// The user name is put in double quotes as an SQL identifier, and each embedded quote is
		// doubled, so a"b becomes "a""b". This keeps the name from ending the identifier early.
		String quotedUser = "\""+user.replace("\"","\"\"")+"\"";
		String sql = "";
		// Each table has its own try, so a failure on one table is reported and the remaining
		// revokes still run. sql holds the statement being executed and is cleared after success,
		// so an error message shows only the statement that failed.
		try {
			Statement statement = AppContext.connection.createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON DBINFO FROM "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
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
		// The last three revokes run on connections and table names supplied by Database, not on
		// AppContext.connection.
		try {
			Statement statement = Database.getExternalConnection().createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON "+Database.getExternalTable()+" FROM "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = Database.getSharedConnection().createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON "+Database.getSharedTable()+" FROM "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = Database.getSharedConnection().createStatement();
			statement.executeUpdate(sql = "REVOKE SELECT, INSERT, UPDATE ON "+Database.getSecondSharedTable()+" FROM "+quotedUser+";");
			statement.close();
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
	}


	//grants the user read rights, or read and write rights, on the tables
	static void grantRights(FileInfoDialog dialog, String user, boolean writable) {
		// writable grants SELECT, INSERT and UPDATE; otherwise only SELECT is granted.
		String rights = writable ? "SELECT, INSERT, UPDATE" : "SELECT";
		String sql = "";
		String quotedUser = "\""+user.replace("\"","\"\"")+"\"";
		// As in revokeRights, each grant runs in its own try, so one failing table does not stop
		// the rest, and each failure shows its own message.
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
			Statement statement = Database.getExternalConnection().createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON "+Database.getExternalTable()+" TO "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = Database.getSharedConnection().createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON "+Database.getSharedTable()+" TO "+quotedUser+";");
			statement.close();
			sql = "";
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
		try {
			Statement statement = Database.getSharedConnection().createStatement();
			statement.executeUpdate(sql = "GRANT "+rights+" ON "+Database.getSecondSharedTable()+" TO "+quotedUser+";");
			statement.close();
		} catch (Exception e) {
			if (sql.length()>0) sql = sql+"\n\n";
			showRightsError(dialog, sql, e);
		}
	}


	/**
	 * The message box is parented to the dialog's shell. sql already ends with a blank line when
	 * it is non-empty, so the statement and the exception text appear as separate paragraphs.
	 */
	private static void showRightsError(FileInfoDialog dialog, String sql, Exception e) {
		final org.eclipse.swt.widgets.C messageBox = new org.eclipse.swt.widgets.C(dialog.dialogShell,65569);
		messageBox.b(AppInfo.getAppName());
		messageBox.a("Došlo k chybě při nastavování práv:\n\n"+sql+e.getMessage());
		messageBox.b();
	}
	 
}
