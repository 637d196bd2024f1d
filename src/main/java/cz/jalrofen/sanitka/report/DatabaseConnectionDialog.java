package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.XpmIconOne;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

//=================================================================================================
public final class DatabaseConnectionDialog {

//fields -----------------------------------------------------------------------------------------
private Shell parentShell = null;
Shell shell               = null;
Button okButton;
private Button cancelButton;
Text serverField;
Text pathField;
Text portField;

//DatabaseConnectionDialog ========================================================================
public DatabaseConnectionDialog( Shell parentShell, String user, String password )
{ this.parentShell = parentShell;

	this.user     = user;
	this.password = password;
}

//public methods ---------------------------------------------------------------------------------
public final int open()
{ if (parentShell == null)
  { shell = new Shell( SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
  }
  else
  { shell = new Shell( parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
  }

	shell.a( "Připojení k databázi" );
  shell.a( new KeyNavigationListener( this ) );

	// All spacing derives from this value; margins use two thirds of it and field gaps one third.
	int PADDING = AppContext.getAvailableHeight();

	FormLayout layout = new FormLayout();
  layout.e = 2 * PADDING / 3;
  layout.c = layout.e;
  layout.d = layout.e;
  layout.f = layout.e;

  shell.a( layout );

  Label intro = new Label( shell, SWT.NULL );
  intro.a( "Vítejte, k dokončení instalace je třeba zadat připojení k databázi:" );
  intro.a( new Rectangle( 15, PADDING - 6, 380, PADDING ) );
  FormData introData = new FormData();
  intro.a( introData );
  introData.c = new FormAttachment( 0 );
	introData.e = new FormAttachment( 0 );

  Label serverLabel = new Label( shell, SWT.NULL );
  serverLabel.a( "Jméno &serveru:" );

	serverField = new Text( shell, SWT.BORDER | SWT.SINGLE );
	serverField.a( new ServerNameModifyListener( this ) );

	Label portLabel = new Label( shell, SWT.NULL );
  portLabel.a( "Číslo &portu:" );

	portField = new Text( shell, SWT.BORDER | SWT.SINGLE );
	portField.b( Integer.toString( AppContext.port ) );
	// Port and path start disabled; they are enabled only when they cannot be read from the
	// server.
	portField.c( false );

  Label pathLabel = new Label( shell, SWT.NULL );
  pathLabel.a( "&Adresář na serveru:" );

  pathField = new Text( shell, SWT.BORDER | SWT.SINGLE );
	pathField.c( "adresář na serveru, kde se ukládají databázové soubory *.fdb" );
	pathField.c( false );

	FormData dataServer = new FormData();
  serverField.a( dataServer );
	// Every field attaches to the right of the path label, so the longest label sets the shared
	// column edge.
	dataServer.c = new FormAttachment( pathLabel, PADDING / 2 );
	dataServer.d = new FormAttachment( 100 );
	dataServer.e = new FormAttachment( intro, PADDING / 3 );

	FormData dataServerLabel = new FormData();
  serverLabel.a( dataServerLabel );
	dataServerLabel.c = new FormAttachment( 0 );
  dataServerLabel.e = new FormAttachment( serverField, 0, SWT.CENTER );

  FormData dataPort = new FormData();
  portField.a( dataPort );
	dataPort.c = new FormAttachment( pathLabel, PADDING / 2 );
	dataPort.d = new FormAttachment( 100 );
  dataPort.e = new FormAttachment( serverField, PADDING / 3 );

	FormData dataPortLabel = new FormData();
  portLabel.a( dataPortLabel );
	dataPortLabel.c = new FormAttachment( 0 );
	dataPortLabel.e = new FormAttachment( portField, 0, SWT.CENTER );

  FormData dataPath = new FormData();
  pathField.a( dataPath );
	dataPath.c = new FormAttachment( pathLabel, PADDING / 2 );
	dataPath.d = new FormAttachment( 100 );
  dataPath.e = new FormAttachment( portField, PADDING / 3 );

	FormData dataPathLabel = new FormData();
  pathLabel.a( dataPathLabel );
	dataPathLabel.c = new FormAttachment( 0 );
  dataPathLabel.e = new FormAttachment( pathField, 0, SWT.CENTER );

	okButton = new Button( shell, SWT.NULL );
  okButton.a( "&OK" );
  okButton.b( GreenIcon.getImage() );
	// OK stays disabled until a server name is typed, as controlled by the modify listener.
	okButton.c( false );
  okButton.a( new ConnectOkListener( this ) );

	//layout: nastavenie šírky buttonov - rozloží ich rovnomerne
	{ FormData dataOk = new FormData();
		okButton.a( dataOk );
	  // OK ends 10 pixels left of centre and Cancel starts 10 pixels right of it, keeping the pair
	  // centred.
	  dataOk.d = new FormAttachment( 50, -10 );
		dataOk.a = AppContext.scalePercent( 90 );
		dataOk.e = new FormAttachment( pathField, 2*PADDING/3 );
	}

	cancelButton = new Button( shell, SWT.NULL );
  cancelButton.a( "&Storno" );
  cancelButton.c( "ukončit aplikaci" );
  cancelButton.b( RedDotIcon.getImage() );
  cancelButton.a( new CancelListener2( this ) );

	{ FormData dataCancel = new FormData();
		cancelButton.a( dataCancel );
		dataCancel.c = new FormAttachment( 50, 10 );
		dataCancel.a = AppContext.scalePercent( 90 );
		dataCancel.e = new FormAttachment( okButton, 0, SWT.TOP );
	}

	// The shell is packed first so its size is known before centring.
	shell.U();

	//vycentrovanie nad rodicovskym oknom
	{ shell.aR();
		if (parentShell != null)
		{ Rectangle frame = parentShell.ar();
			Rectangle popup = shell.ar();
			// The dialog is centred over the parent frame using the packed size.
			shell.E( frame.a + frame.c/2 - popup.c/2,
											 frame.b + frame.d/2 - popup.d/2 );
		}
	}

	shell.b( XpmIconOne.getImage() );
  shell.bl();

	//modalna slucka udalosti
	while (shell.bA() == false)
  { boolean ok = true;

    Display display = Display.s();

    try
    { ok = display.G();
    }
    catch (Exception e2)
    {
    } //catch
    if (ok == false)
    { try
      { display.K();
      }
      catch (Exception e) { }
    } //if not ok
  } //while

  shell.h();

  // The result is always 0; the outcome is read from the stored connection settings.
  return 0;
}

//fields -----------------------------------------------------------------------------------------
String user;
String password;

//==================================================================================================
}
//=================================================================================================
