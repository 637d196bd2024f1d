package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.icons.ArrowImage;
import cz.jalrofen.icons.BlueArrowIcon;
import cz.jalrofen.icons.BlueBubbleIcon;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFour;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

public final class EditTransportDialog
{
    private org.eclipse.swt.widgets.a_2 dialog;
    org.eclipse.swt.widgets.a_2 doctorTransportBox;
    org.eclipse.swt.widgets.a_2 pausalBox;
    org.eclipse.swt.widgets.a_2 infectionBox;
    
	private static final SimpleDateFormat dateFormat2=new SimpleDateFormat("d.M.yyyy H:mm"); 
	
	
	public static boolean enabled = true;
	
	public static String cachedText = null;
	
	public static String cachedKey = null;
	
	public  static String companyIcp = null;
	public  static String defaultSpecialty = null;
	
	 public static String secondaryTransport = null;
		
	
	public static ReportDocument dataAccess = new ReportDocument();
	
	public static ReportDocument docTemplate2 = new ReportDocument();
	public static ReportDocument docTemplate3 = new ReportDocument();
	public static ReportDocument docTemplate4 = new ReportDocument();	
	public static ReportDocument docTemplate8 = new ReportDocument();
	public static Properties settings = new Properties();
	public static ReportDocument fourthTypeSet = null;
	public static ReportDocument activeRecord  = null;
	
	
	private static ReportDocument activeSlot = null;
	
	public FormWindow controller;
	
	ReportDocument activeTemplate;
	
	int counter = 0;
	
	final boolean previousDocument()
	{
		Mission successor;
		
		try 
		{
			int i=0;
			
			// bm() returns the selected row; at row 0 or with nothing selected (a negative value)
			// there is no previous entry, so the method returns false.
			if( (i=this.entryList.bm())<=0)
				return false;
			    
			i--;
			 
		    successor = (Mission)EditTransportDialog.entries.get(i);
		    		    
			// The highest type allowed depends on which optional templates exist: 3 with no
			// fourthTypeSet, 4 with it, and 5 when activeRecord is also set. Type 0 is never
			// shown. Negative types pass here and are resolved through settings further down.
			if (successor.type==0 || (successor.type>(EditTransportDialog.fourthTypeSet!=null? (EditTransportDialog.activeRecord!=null? 5 : 4) : 3 )))
			{
				return false;
			}  	
					
			// The list selection is moved before the document is loaded. If anything later fails,
			// the list already points at the new row.
			this.entryList.z();			
			this.entryList.m(i);
			this.entryList.c(this.entryList.h(i));
			
	    } 
		catch( Exception ex )
		{
	      return false;   
	    }
		
		try
		{
		      
	    	 AppSupport.enableShading();
	    	
	    	 if(this.batchNumber==0)
	    		 this.updateData();
		    	
	        // Choosing the entry that is already open returns false before documentNumber,
	        // transportRecord or the template change, so the editor is left as it was.
	        if( this.documentNumber == successor.sequence )
	        {
	        	return false;
	        }
	       
	        // Both type 4 and type 5 documents clear selectedControl on the outgoing document.
	        // This check reads transportRecord before it is replaced, so it has to stay above the
	        // assignment.
	        if (this.transportRecord.type == 4) controller.selectedControl = null;
	        
	        if (this.transportRecord.type == 5) controller.selectedControl = null;
	        
	        this.documentNumber= this.lastDocNumber = successor.sequence;
	        
	        this.transportRecord = successor;
	        	    
	    	this.activeTemplate = null;
	    	
	    	if (this.transportRecord.type == 1)
	    	{
	    		this.activeTemplate = EditTransportDialog.docTemplate2;
	    		
	    		// Type 1 documents dated July 2013 or later use docTemplate3 and earlier ones
	    		// docTemplate2. For example, year 2013 month 6 gets docTemplate2, and month 7 gets
	    		// docTemplate3.
	    		if (AppContext.reportYear>2013 || (AppContext.reportYear==2013 && AppContext.reportMonth>=7))
	    		{
		    		this.activeTemplate = EditTransportDialog.docTemplate3;
	    		}
	    	}
	    	else if (this.transportRecord.type==2)
	    	{
	    		this.activeTemplate = this.activeSlot;
	    	}
	    	else if (this.transportRecord.type==3)
	    	{
	    		this.activeTemplate = EditTransportDialog.docTemplate8;
	    	}
	    	else if (this.transportRecord.type == 4 && fourthTypeSet!=null)
	    	{
	    		this.activeTemplate = fourthTypeSet;
	    	}
	    	else if (this.transportRecord.type == 5 && activeRecord!=null)
	    	{
	    		this.activeTemplate = activeRecord;
	    	}
	    	else if (this.transportRecord.type <0 )
	    	{
	    		// For a negative type, the template is the settings entry whose key parses to the
	    		// absolute value of the type; type -3 matches key "3". Keys that do not parse are
	    		// skipped. If several keys match, the last one wins.
	    		Object [] tmp = EditTransportDialog.settings.keySet().toArray();
	    		
	    		for(int i=0; i< tmp.length; i++)
	    		{
	    			try
	    			{
		    		    int z = Integer.parseInt((String)tmp[i]);
		    		    
		    		    if (z==-this.transportRecord.type)
		    		    {
		    		    	this.activeTemplate = (ReportDocument)EditTransportDialog.settings.get(tmp[i]);
			    		}	
	    			}
			    	catch (Exception ex)
	            	{} 
	    		}
	    	}
	    	
	    	// If no template could be resolved, the error is shown and bk() is called on the
	    	// shell, and the method returns false without loading anything.
	    	if (this.activeTemplate==null)
	    	{
	            AppContext.showError(new Exception("Neznámý druh dokladu."),this.shell);
	            this.shell.bk();
	            return false;
	    	}
	    	
	    		     		   	 
	        // The editor is hidden while loadData() fills it and shown again afterwards.
	        controller.hideEditor();
	        loadData();
	        controller.showEditor();
	     
	    } 
	    catch( FormException edx ) 
	    {
	    } 
	    catch( Exception ex ) 
	    {
	        // Any other failure is reported in a message box titled with the document number,
	        // falling back to a fixed text if the message cannot be set. The shading is still
	        // turned off in the finally block.
	        org.eclipse.swt.widgets.C messageBox = new org.eclipse.swt.widgets.C( this.shell, 65569 );
	        messageBox.b( "Doklad #" + this.documentNumber );
	        
	        try 
	        {
	        	messageBox.a( ex.getMessage() );
	        } 
	        catch( Exception ex2 ) 
	        {
	        	messageBox.a( "Unknown error." );
	        }
	        messageBox.b();
	    } 
	    finally
	    {
	      AppSupport.disableShading();
	    }
	    
	    // The sheet is refreshed and the cursor moved even after a reported error, and true is
	    // returned whenever the list row was changed.
	    controller.refreshSheet();
	    
	    try 
	    {
	    	controller.editor.cursor.moveToSelection();
	    } 
	    catch( Exception ex ) 
	    {
	    }
	    
	    return true;
	  }
	
	@SuppressWarnings("unused")
    private boolean nextDocument( boolean b)
	 {
		Mission tmp;
		
		try 
		{
			int i=0;
			
			// Only a negative selection is rejected here. Moving past the last row makes
			// entries.get throw, and the catch block turns that into false.
			if( (i=this.entryList.bm())<0)
				return false;
			    
			i++;
			 
		    tmp = (Mission)EditTransportDialog.entries.get(i);
		    		    
		    // Here the same type ceiling is built step by step: 4 by default, 3 without
		    // fourthTypeSet, and 5 whenever activeRecord is set.
		    int p = 4;
		    if (EditTransportDialog.fourthTypeSet==null) p = 3;
		    if (EditTransportDialog.activeRecord!=null) p = 5;
		    
			if (tmp.type==0 || tmp.type > p)
			{
				return false;
			} 			
			this.entryList.z();			
			this.entryList.m(i);
			this.entryList.c(this.entryList.h(i));			
	        		   		 
	    } 
		catch( Exception ex )
		{
	      return false;
	    }
		
		try
		{
	    	 AppSupport.enableShading();
	    	
	    	 if (b)
	    	 {
		    	 if(this.batchNumber==0)
		    		 this.updateData();
	    	 }
		    	
	        if( this.documentNumber == tmp.sequence )
	        {
	          return false;
	        }
	        
	        if (this.transportRecord.type == 4) controller.selectedControl = null;
	        
	        if (this.transportRecord.type == 5) controller.selectedControl = null;
	        
	        this.documentNumber= this.lastDocNumber = tmp.sequence;
	        
	        this.transportRecord = tmp;
	        
	        
	    	this.activeTemplate = null;
	    	
	    	if (this.transportRecord.type == 1)
	    	{
	    		this.activeTemplate = EditTransportDialog.docTemplate2;
	    		
	    		if (AppContext.reportYear>2013 || (AppContext.reportYear==2013 && AppContext.reportMonth>=7))
	    		{
		    		this.activeTemplate = EditTransportDialog.docTemplate3;
	    		}
	    	}
	    	else if (this.transportRecord.type==2)
	    	{
	    		this.activeTemplate = this.activeSlot;
	    	}
	    	else if (this.transportRecord.type==3)
	    	{
	    		this.activeTemplate = EditTransportDialog.docTemplate8;
	    	}
	    	else if (this.transportRecord.type == 4 && fourthTypeSet!=null)
	    	{
	    		this.activeTemplate = fourthTypeSet;
	    	}
	    	else if (this.transportRecord.type == 5 && activeRecord!=null)
	    	{
	    		this.activeTemplate = activeRecord;
	    	}
	    	else if (this.transportRecord.type <0 )
	    	{
	    		Object [] tmp2 = EditTransportDialog.settings.keySet().toArray();
	    		
	    		for(int ie=0; ie< tmp2.length; ie++)
	    		{
	    			try
	    			{
		    		    int z = Integer.parseInt((String)tmp2[ie]);
		    		    
		    		    if (z==-this.transportRecord.type)
		    		    {
		    		    	this.activeTemplate = (ReportDocument)EditTransportDialog.settings.get(tmp2[ie]);
			    		}	
	    			}
			    	catch (Exception ex)
	            	{} 
	    		}
	    	}
	    	
	    	if (this.activeTemplate==null)
	    	{
	            AppContext.showError(new Exception("Neznámý druh dokladu."),this.shell);
	            this.shell.bk();
	            return false;
	    	}
	    	        	    		     		   	 
	        controller.hideEditor();
	        loadData();
	        controller.showEditor();
	        
	     
	    } 
	    catch( FormException edx ) 
	    {
	    } 
	    catch( Exception ex ) 
	    {
	        org.eclipse.swt.widgets.C messageBox = new org.eclipse.swt.widgets.C( this.shell, 65569 );
	        messageBox.b( "Doklad #" + this.documentNumber );
	        
	        try 
	        {
	        	messageBox.a( ex.getMessage() );
	        } 
	        catch( Exception ex2 ) 
	        {
	        	messageBox.a( "Unknown error." );
	        }
	        messageBox.b();
	    } 
	    finally 
	    {
	      AppSupport.disableShading();
	    }
	    
	    controller.refreshSheet();
	    
	    try 
	    {
	    	controller.editor.cursor.moveToSelection();
	    } 
	    catch( Exception ex ) 
	    {
	    }
	    
	    return true;
	  }

    private org.eclipse.swt.widgets.K parentShell = null;
    
    org.eclipse.swt.widgets.K shell = null;
    
    private org.eclipse.swt.widgets.a_2 pendingDialog = null;
    
	@SuppressWarnings("deprecation")
    private void buildUi()
	{
		try 
		{
			AppSupport.enableShading();
			
			int u = AppContext.rowHeight();
			
			if (parentShell==null)
			{
				shell = new org.eclipse.swt.widgets.K(84064);
			}
			else
			{
				shell = new org.eclipse.swt.widgets.K(parentShell, 34912);
			}
			
			// These convert screen dots per inch into dots per millimetre. The client area is
			// about 200 by 150 mm plus space for the button rows; at 96 dpi the width is 755 + u.
			double a = org.eclipse.swt.widgets.m.s().i().a / 25.4d;
			double b = org.eclipse.swt.widgets.m.s().i().b / 25.4d;
									
			shell.c(new org.eclipse.swt.d.t( 
					(int) (a * 200d) + u,
					(int) (b * 150d) + 4 * u + u/2));
						
			
			org.eclipse.swt.d.v x2 = null;
			
			if (parentShell!=null)
				x2 = parentShell.ar();
			else
				x2 = org.eclipse.swt.widgets.m.s().f();
				
			org.eclipse.swt.d.v x3 = shell.ar();			
			
			// The shell is centred on its parent, or on the display when there is no parent.
			// Negative coordinates are clamped to 0 so the dialog stays on screen.
			int m = x2.a + x2.c / 2 - x3.c / 2;
			int n = x2.b + x2.d / 2 - x3.d / 2;
			
			m = Math.max(0,m);
			n = Math.max(0,n);
			
			shell.E(m,n);
			
			
			shell.a(new DialogShellListener(this));
			
			controller = new FormWindow(shell, activeTemplate, 262144);
			
			// The form gets the full width. Its height leaves room for the button row, the
			// separator and the audit line below it.
			controller.a(new org.eclipse.swt.d.v(0, 0, shell.e_().c, shell.e_().d - u - 22 - u/2));
						
			controller.sheetListener = new ShortcutKeyListener(this);
			
			controller.editor = new FormContext(this, controller, controller);
					
			org.eclipse.swt.widgets.u main;
			
			(main = new org.eclipse.swt.widgets.u(shell, 258)).a(
					new org.eclipse.swt.d.v(
							0, 
							controller.aI().b + 1, 
							shell.aI().a,
							2));
			
			int r = controller.aI().b + 5 * u / 11; 
			
			davkaHeader = new org.eclipse.swt.widgets.u(shell, 131072);
			davkaHeader.a("Verze transportu:");
			davkaHeader.aR();
			davkaHeader.a(new org.eclipse.swt.d.v(0, r + 3,davkaHeader.aI().a+15, davkaHeader.aI().b));
						
			davkaList = new org.eclipse.swt.widgets.d(shell, 2060);
			davkaList.a(new org.eclipse.swt.d.v(davkaHeader.aI().a + 5, r, AppContext.textExtent("1. dávka (původní)",(org.eclipse.swt.d.f)null).a + u, u));
						
			// The batch list and its label start hidden.
			davkaHeader.d(false);			
			davkaList.d(false);
			davkaList.a(new org.eclipse.swt.d.a_2( org.eclipse.swt.widgets.m.q(), 220, 220, 0));
			
			if (calcAllowed)
			{
				confirmDialog = new org.eclipse.swt.widgets.a_2(shell, 264);
				
				confirmDialog.a(new org.eclipse.swt.d.v(
	                    davkaList.aB().a + davkaList.aI().a + 10, 
	                    r, 
	                    u + 2, 
	                    u));
				
				confirmDialog.d(false);
				confirmDialog.c("nová verze dokladu");
				confirmDialog.b(  SteelIcon.getImage());
				confirmDialog.a( new NewVersionListener(this));	
			}

			davkaList.a(controller.sheetListener);
			
			pausalBox = new org.eclipse.swt.widgets.a_2(controller, 32);
			pausalBox.a(" paušál");
			pausalBox.aR();
			pausalBox.a(shell.bz().a(1));
            pausalBox.a(controller.sheetListener);
			
			infectionBox = new org.eclipse.swt.widgets.a_2(controller, 32);		
			infectionBox.a(" infekční");
			infectionBox.aR();
			infectionBox.a(shell.bz().a(1));
            infectionBox.a(controller.sheetListener);
			
			// The seven route buttons are numbered 1 to 7 for RouteButtonListener.
			controls = new org.eclipse.swt.widgets.a_2[7];
			
			for (int j=0; j<7; j++)
			{
				controls[j] = new org.eclipse.swt.widgets.a_2(controller, 8);
				
				controls[j].b( XpmIconFour.getImage());
				controls[j].c("nalezená cesta");
				controls[j].G(u + 2, u);
				controls[j].a(shell.bz().a(1));
	            controls[j].a(controller.sheetListener);
	            
	            controls[j].a(new RouteButtonListener(this, j+1));
			}			
			
			int nm3 = u / 2;
			
			org.eclipse.swt.widgets.u dd;
			(dd = new org.eclipse.swt.widgets.u(shell, 131072)).a("Vzdálenosti:"); 
			dd.aR();									
	
			dataSource = new DataControl( shell, 2060 );
			dataSource.c("způsob zadávání vzdáleností");
			int x6 = AppContext.textExtent("automaticky_", (org.eclipse.swt.d.f)null).a + u;
			dataSource.a(new org.eclipse.swt.d.v(
					shell.e_().c - 153 - x6 - 3 * u - nm3, 
                    r, 
                    x6, 
                    u));
            
            dataSource.d("ručně");
            dataSource.d("automaticky");
            dataSource.a(controller.sheetListener);
            
            dd.E(dataSource.aB().a + -dd.aI().a - 5, r + 4);       
		
            pendingDialog = new org.eclipse.swt.widgets.a_2(shell, 0);
			pendingDialog.a(new org.eclipse.swt.d.v(
					shell.e_().c - 143 - 3 * u - nm3, 
                    r, 
                    u + 2, 
                    u));
			pendingDialog.c("předchozí doklad (PgUp)");
			// Without a parent shell, the previous, next and page buttons are disabled.
			if (parentShell==null) pendingDialog.d(false);
			pendingDialog.b(  BlueBubbleIcon.getImage());
			pendingDialog.a( new PreviousDocumentListener(this));
            pendingDialog.a(controller.sheetListener);
            
            this.pageButton = new org.eclipse.swt.widgets.a_2(shell, 0);
			this.pageButton.a(new org.eclipse.swt.d.v(
					shell.e_().c - 140 - 2 * u - nm3, 
                    r, 
                    u + 2, 
                    u));
			if (parentShell==null) this.pageButton.d(false);
			this.nextPageImage = BlueArrowIcon.getImage();
			this.nextPageImage.a(this.pageButton.g_());
			this.listViewer = SteelIcon.getImage();
			this.listViewer.a(this.pageButton.g_());
			this.pageButton.a( new PageButtonListener(this));
            this.pageButton.a(controller.sheetListener);
			
			dialog = new org.eclipse.swt.widgets.a_2(shell, 0);
			dialog.a(new org.eclipse.swt.d.v(
					shell.e_().c - 130 - u - nm3, 
                    r, 
                    u + 2, 
                    u));
			dialog.c(this.isNew ? "tisk celého dokladu":"tisk části B");
			dialog.b( BlueSpeechIcon.getImage());
			dialog.a( new PrintListener(this));
            dialog.a(controller.sheetListener);
			
            doctorTransportBox = new org.eclipse.swt.widgets.a_2(shell, 0);
			doctorTransportBox.c( "možnosti tisku");
			doctorTransportBox.b(  ArrowImage.getImage());
			doctorTransportBox.a(new org.eclipse.swt.d.v(dialog.aB().a+ dialog.aI().a -2, r, nm3, u));
			doctorTransportBox.a( new PrintOptionsListener(this));

			org.eclipse.swt.widgets.a_2 button0;
			(button0 = new org.eclipse.swt.widgets.a_2(shell, 0)).a(new org.eclipse.swt.d.v(
                    shell.e_().c -120, 
                    r, 
                    100, 
                    u));
            button0.a("&Zavřít");
			button0.c("zavřít okno");
			button0.b( BlueIcon.getImage());
			button0.a( new CloseListener(this));
            button0.a(controller.sheetListener);
			
			if (AppContext.auditEnabled)
	        {
	        	try 
	        	{
	        		auditLabel = new org.eclipse.swt.widgets.u(shell, 16777216);		            	
	        		org.eclipse.swt.d.f auditFont =auditLabel.ax();
	        		org.eclipse.swt.d.g[] styles = auditFont.b();
	        		styles[0].b(2);
	        		auditLabel.a(new org.eclipse.swt.d.f(org.eclipse.swt.widgets.m.s(),styles));
	        		auditLabel.aR();
	            	auditLabel.E(0,shell.e_().d - auditLabel.aI().b);
	            	auditLabel.a(new org.eclipse.swt.d.v(0,shell.e_().d - auditLabel.aI().b, shell.e_().c, auditLabel.aI().b));
	            	auditLabel.b(shell.bz().a(17));
	        	} 
	        	catch(Exception ex)
	            {
	            }
	        }
	        
	        // When calculation is not allowed, every top-level control except labels and a_2
	        // controls is disabled.
	        if (!calcAllowed)
	        {
	        	try 
	        	{
		        	org.eclipse.swt.widgets.f[] cx = shell.b();
		        	
		        	for (int j=0; j<cx.length; j++)
		        	{
		        		if (!((cx[j] instanceof org.eclipse.swt.widgets.u) ||(cx[j] instanceof org.eclipse.swt.widgets.a_2)))
		        			cx[j].c(false);	
		        	}	        		
	        	} 
	        	catch(Exception ex)
	            {
	            }
	        }
	        
			String s_icp = AppContext.getSetting("ICP_LIST");
			String s_odbornost = AppContext.getSetting("ICP_ODBORNOSTI_LIST");
			
			if (s_icp==null) s_icp = "";
			if (s_odbornost==null) s_odbornost = "";
			
			// Split both pipe-separated lists in step, one entry of each per pass
			while (s_icp.length() > 0)
			{
				String icp = "";
				String odbornost = "";
				
				int k2 = s_icp.indexOf("|");
				
				if (k2<0)
				{
					icp = s_icp;
					s_icp = "";
				}
				else
				{
					icp = s_icp.substring(0,k2);
					s_icp = s_icp.substring( k2 + 1);
				}
				
				k2 = s_odbornost.indexOf("|");
				
				if (k2<0)
				{
					odbornost = s_odbornost;
					s_odbornost = "";
				}
				else
				{
					odbornost = s_odbornost.substring(0,k2);
					s_odbornost = s_odbornost.substring( k2 + 1);
				}
				
				this.companyOptions.add(icp);
				this.specialtyItems.add(odbornost);
			}
		    
	        // These value listeners are attached last, after the widgets and lists are filled.
	        this.pausalBox.a(new PausalListener(this));
	        this.infectionBox.a(new InfectionListener(this));	 
	        this.dataSource.a(new DistanceModeListener(this));
	        this.davkaList.a(new BatchVersionListener(this));
	        
		} 	
		finally
		{
			AppSupport.disableShading();
		}		
	}
	
	org.eclipse.swt.widgets.a_2 pageButton = null;
	

	private org.eclipse.swt.widgets.u davkaHeader;
	
	private org.eclipse.swt.widgets.u auditLabel;
	
	private org.eclipse.swt.d.k nextPageImage;
	
	private org.eclipse.swt.d.k listViewer;
	
	ArrayList companyOptions = new  ArrayList();
	ArrayList specialtyItems = new  ArrayList();
	
	int address2CadastralDistrictId;
	String address2Municipality;
	
	public DataControl dataSource;
	
	org.eclipse.swt.widgets.d davkaList;
	
	org.eclipse.swt.widgets.a_2 confirmDialog = null;
	
	private org.eclipse.swt.widgets.a_2[] controls;
	
	boolean isNew;
	
	int documentNumber;
	
	int lastDocNumber;
	
	Mission transportRecord;
	
	org.eclipse.swt.widgets.O entryList;
	
	static ArrayList entries;
	
	private boolean calcAllowed;
	
    /**
     * This runs the event loop until the shell is disposed, sleeping whenever no event is pending,
     * and returns counter, which is reset to 0 on every open.
     */
    public final int open()
    {
    	try
    	{
    	
    		AppContext.log("--> dlg_EditTransport.open()");
        	
        	this.counter = 0;
    		
        	shell.a(AppIcon.getShellImage());
        	shell.bl();            
            
        	while (!shell.bA()) 
        	{
        		boolean b = true;
        		
        		org.eclipse.swt.widgets.m dp =  org.eclipse.swt.widgets.m.s();
        		
        		try 
        		{
					b = dp.G();
				} 
        		catch (Exception e1) 
        		{
				}
        		
        		if (!b )
        		{
        			try 
        			{
						dp.K();
					} 
        			catch (Exception e) 
        			{
					}
                 
        		}
        	}
        	
            shell.h();  
    	}
    	finally
    	{
    		AppContext.log("<-- dlg_EditTransport.open(), result = " + counter);
    	}
    	
        return this.counter;  
    }
    
	int batchNumber;
}
