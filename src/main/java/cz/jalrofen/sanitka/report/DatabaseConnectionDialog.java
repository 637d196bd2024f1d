/*
 * Builds and runs a modal dialog that asks for the database server name, port and directory, with
 * an intro line and OK and Cancel buttons. The listeners attached here do the work:
 * ServerNameModifyListener enables OK only while the server name is non-empty, and
 * ConnectOkListener tests the connection and closes the shell on success. KeyNavigationListener
 * moves focus on Enter and presses OK from the path field. Port and path start locked until
 * ConnectOkListener fills or unlocks them, and open blocks in its own event loop until the shell
 * is disposed.
 */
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
/**
 * Package-visible so the listeners can read the widgets and close the shell; set by open.
 */
Shell shell               = null;
Button okButton;
private Button cancelButton;
Text serverField;
Text pathField;
Text portField;

//DatabaseConnectionDialog ========================================================================
public DatabaseConnectionDialog( Shell parentShell, String user, String password )
{ this.parentShell = parentShell;

	// Credentials used by ConnectOkListener for the connection attempt, the Firebird user check
	// and database creation.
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

	shell.setText( "Připojení k databázi" );
  shell.addTraverseListener( new KeyNavigationListener( this ) );

	// All spacing derives from the row height: with a height of 24, margins are 16, vertical gaps
	// 8 and the gap between labels and fields 12.
	int PADDING = AppContext.getRowHeight();

	FormLayout layout = new FormLayout();
  layout.marginRight = 2 * PADDING / 3;
  layout.marginLeft = layout.marginRight;
  layout.marginTop = layout.marginRight;
  layout.marginBottom = layout.marginRight;

  shell.setLayout( layout );

  Label intro = new Label( shell, SWT.NULL );
  intro.setText( "Vítejte, k dokončení instalace je třeba zadat připojení k databázi:" );
  intro.setBounds( new Rectangle( 15, PADDING - 6, 380, PADDING ) );
  FormData introData = new FormData();
  intro.setLayoutData( introData );
  introData.left = new FormAttachment( 0 );
	introData.top = new FormAttachment( 0 );

  Label serverLabel = new Label( shell, SWT.NULL );
  serverLabel.setText( "Jméno &serveru:" );

	serverField = new Text( shell, SWT.BORDER | SWT.SINGLE );
	serverField.addModifyListener( new ServerNameModifyListener( this ) );

	Label portLabel = new Label( shell, SWT.NULL );
  portLabel.setText( "Číslo &portu:" );

	portField = new Text( shell, SWT.BORDER | SWT.SINGLE );
	// Port is prefilled with the current AppContext.port and stays disabled until
	// connection.properties cannot be read.
	portField.setText( Integer.toString( AppContext.port ) );
	portField.setEnabled( false );

  Label pathLabel = new Label( shell, SWT.NULL );
  pathLabel.setText( "&Adresář na serveru:" );

  pathField = new Text( shell, SWT.BORDER | SWT.SINGLE );
	pathField.setToolTipText( "adresář na serveru, kde se ukládají databázové soubory *.fdb" );
	pathField.setEnabled( false );

	FormData dataServer = new FormData();
  serverField.setLayoutData( dataServer );
	// Each field is attached to the right edge of the path label, so all three fields share one
	// left edge and stretch to the right margin.
	dataServer.left = new FormAttachment( pathLabel, PADDING / 2 );
	dataServer.right = new FormAttachment( 100 );
	dataServer.top = new FormAttachment( intro, PADDING / 3 );

	FormData dataServerLabel = new FormData();
  serverLabel.setLayoutData( dataServerLabel );
	dataServerLabel.left = new FormAttachment( 0 );
  // Labels are vertically centred on their field instead of being placed by an offset.
  dataServerLabel.top = new FormAttachment( serverField, 0, SWT.CENTER );

  FormData dataPort = new FormData();
  portField.setLayoutData( dataPort );
	dataPort.left = new FormAttachment( pathLabel, PADDING / 2 );
	dataPort.right = new FormAttachment( 100 );
  dataPort.top = new FormAttachment( serverField, PADDING / 3 );

	FormData dataPortLabel = new FormData();
  portLabel.setLayoutData( dataPortLabel );
	dataPortLabel.left = new FormAttachment( 0 );
	dataPortLabel.top = new FormAttachment( portField, 0, SWT.CENTER );

  FormData dataPath = new FormData();
  pathField.setLayoutData( dataPath );
	dataPath.left = new FormAttachment( pathLabel, PADDING / 2 );
	dataPath.right = new FormAttachment( 100 );
  dataPath.top = new FormAttachment( portField, PADDING / 3 );

	FormData dataPathLabel = new FormData();
  pathLabel.setLayoutData( dataPathLabel );
	dataPathLabel.left = new FormAttachment( 0 );
  dataPathLabel.top = new FormAttachment( pathField, 0, SWT.CENTER );

	okButton = new Button( shell, SWT.NULL );
  okButton.setText( "&OK" );
  okButton.setImage( GreenIcon.getImage() );
	// OK stays disabled until a server name is typed.
	okButton.setEnabled( false );
  okButton.addSelectionListener( new ConnectOkListener( this ) );

	//layout: nastavenie šírky buttonov - rozloží ich rovnomerne
	{ FormData dataOk = new FormData();
		okButton.setLayoutData( dataOk );
	  // OK ends 10 pixels left of the centre and Cancel starts 10 pixels right of it, both scaled
	  // to 90 units wide, so the pair sits symmetric about the middle.
	  dataOk.right = new FormAttachment( 50, -10 );
		dataOk.width = AppContext.scale( 90 );
		dataOk.top = new FormAttachment( pathField, 2*PADDING/3 );
	}

	cancelButton = new Button( shell, SWT.NULL );
  cancelButton.setText( "&Storno" );
  cancelButton.setToolTipText( "ukončit aplikaci" );
  cancelButton.setImage( RedDotIcon.getImage() );
  cancelButton.addSelectionListener( new DatabaseConnectionDialogCancelListener( this ) );

	{ FormData dataCancel = new FormData();
		cancelButton.setLayoutData( dataCancel );
		dataCancel.left = new FormAttachment( 50, 10 );
		dataCancel.width = AppContext.scale( 90 );
		// Cancel is top-aligned with OK.
		dataCancel.top = new FormAttachment( okButton, 0, SWT.TOP );
	}

	shell.layout();

	//vycentrovanie nad rodicovskym oknom
	{ shell.pack();
		// The shell is packed first so its size is known, then centred over the parent: a parent
		// at x 100 with width 800 and a dialog 400 wide put the dialog at x 300. Without a parent
		// the location is not set here.
		if (parentShell != null)
		{ Rectangle frame = parentShell.getBounds();
			Rectangle popup = shell.getBounds();
			shell.setLocation( frame.x + frame.width/2 - popup.width/2,
											 frame.y + frame.height/2 - popup.height/2 );
		}
	}

	shell.setImage( XpmIconOne.getImage() );
  shell.open();

	//modalna slucka udalosti
	while (shell.isDisposed() == false)
  { boolean ok = true;

    Display display = Display.getDefault();

    // Exceptions from event dispatch are swallowed so the loop keeps running; when nothing was
    // dispatched the thread sleeps until the next event.
    try
    { ok = display.readAndDispatch();
    }
    catch (Exception e2)
    {
    } //catch
    if (ok == false)
    { try
      { display.sleep();
      }
      catch (Exception e) { }
    } //if not ok
  } //while

  shell.dispose();

  // Always 0; the outcome shows only through AppContext and the saved settings.
  return 0;
}

//fields -----------------------------------------------------------------------------------------
String user;
String password;

//==================================================================================================
}
//=================================================================================================
