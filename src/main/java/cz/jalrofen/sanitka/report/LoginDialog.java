/*
 * Modal login dialog for one saved server. The user name is filled from the owner's userList at
 * index, or from AppContext.defaultUser when that entry is blank. Focus starts in the password
 * field. showDialog runs its own event loop until the shell is disposed, then returns result. The
 * key, OK and cancel listeners are given the dialog and reach its package-visible fields.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.FolderIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/***************************************************************************************************
 * UI Dialog.
 */
final class LoginDialog {

	/**
	 * Value returned by showDialog. The constructor sets it to 0, and nothing else in this class
	 * changes it.
	 */
	int result;

	private Shell parentShell;

	Shell shell;

	Button okButton;

	private Button cancelButton;

	Text userField;

	Text passwordField;

	/**
	 * Position in the owner's per-server lists used to fill in the user name.
	 */
	final int index;

	final AddressImport owner;


	public LoginDialog(AddressImport owner,Shell parentButton,int index) {
		this.owner=owner;
		result=0;
		parentShell=null;
		shell=null;
		parentShell=parentButton;
		parentShell.setVisible(true);
		this.index=index;
	}


	public int showDialog() {
		LoginDialog dialog=this;
		int em=AppContext.getRowHeight();
		if (dialog.parentShell==null) {
			// 67680 is SWT.DIALOG_TRIM (2144) plus APPLICATION_MODAL (65536).
			dialog.shell=new Shell(67680);
		} else {
			dialog.shell=new Shell(dialog.parentShell,67680);
		}
		dialog.shell.setSize(new Point(300,em*8));
		Rectangle rp=dialog.parentShell.getBounds();
		Rectangle rs=dialog.shell.getBounds();
		// Centres the dialog over the parent shell.
		dialog.shell.setLocation(rp.x+rp.width/2-rs.width/2,rp.y+rp.height/2-rs.height/2);
		dialog.shell.setText("Přihlášení k serveru");
		TraverseListener kl=new LoginKeyListener(dialog);
		dialog.shell.addTraverseListener(kl);
		Label l1=new Label(dialog.shell,0);
		l1.setText("&Uživatel:");
		l1.setBounds(new Rectangle(15,em,80,em));
		int first=em;
		int step=em;
		// 2052 is BORDER (2048) plus SINGLE (4); the password field at 380 adds PASSWORD
		// (4194304).
		dialog.userField=new Text(dialog.shell,2052);
		dialog.userField.setBounds(new Rectangle(100,first-3,170,em));
		Label l3=new Label(dialog.shell,0);
		l3.setText("&Heslo:");
		l3.setBounds(new Rectangle(15,first+2*step-3,80,em));
		dialog.passwordField=new Text(dialog.shell,4196356);
		dialog.passwordField.setBounds(new Rectangle(100,first+2*step-6,170,em));
		// fill fields
		try {
			// An index outside userList throws here and is ignored, which leaves both fields
			// empty.
			String user=(String)owner.userList.get(index);
			if (user==null||user.isEmpty()) {
				user=AppContext.defaultUser;
			}
			dialog.userField.setText(user);
			dialog.passwordField.setFocus();
		}
		catch (Exception ex) {
			// ignore
		}
		// dialog buttons below:
		dialog.okButton=new Button(dialog.shell,8);
		dialog.okButton.setBounds(new Rectangle(50,4*step+em-8,90,em));
		dialog.okButton.setText("&OK");
		dialog.okButton.setImage(GreenIcon.getImage());
		dialog.okButton.addSelectionListener(new LoginListener(dialog));
		dialog.cancelButton=new Button(dialog.shell,264);
		dialog.cancelButton.setBounds(new Rectangle(160,4*step+em-8,90,em));
		dialog.cancelButton.setText("&Storno");
		dialog.cancelButton.setImage(RedDotIcon.getImage());
		dialog.cancelButton.addSelectionListener(new LoginDialogCancelListener(dialog));
		shell.setImage(FolderIcon.getImage());
		shell.open();
		// The loop ends only when some listener disposes the shell. When readAndDispatch finds no
		// pending work, the thread sleeps until the next event.
		while (!shell.isDisposed()) {
			boolean busy=true;
			Display display=Display.getDefault();
			try {
				busy=display.readAndDispatch();
			}
			catch (Exception ex) {
			}
			if (!busy) {
				try { display.sleep(); } catch (Exception ex) {}
			}
		}
		shell.dispose();
		return result;
	}

}
