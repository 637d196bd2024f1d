package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.FolderIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.c.G;
import org.eclipse.swt.d.t;
import org.eclipse.swt.d.v;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;

/***************************************************************************************************
 * UI Dialog.
 */
final class LoginDialog {

	int result;

	private K parentShell;

	K shell;

	a_2 okButton;

	private a_2 cancelButton;

	S userField;

	S passwordField;

	final int index;

	final AddressImport owner;


	public LoginDialog(AddressImport owner,K parentButton,int index) {
		this.owner=owner;
		// Stays 0 unless a listener sets it, so closing the dialog any other way returns 0.
		result=0;
		parentShell=null;
		shell=null;
		parentShell=parentButton;
		parentShell.d(true);
		this.index=index;
	}


	public int showDialog() {
		LoginDialog dialog=this;
		int em=AppContext.getLineHeight();
		if (dialog.parentShell==null) {
			dialog.shell=new K(67680);
		} else {
			dialog.shell=new K(dialog.parentShell,67680);
		}
		dialog.shell.c(new t(300,em*8));
		v rp=dialog.parentShell.ar();
		v rs=dialog.shell.ar();
		// This centres the dialog on the parent: x = parent x + parent width/2 - own width/2. With
		// a parent at 100 and 800 wide and a dialog 300 wide, x = 100 + 400 - 150 = 350. y is done
		// the same way.
		dialog.shell.E(rp.a+rp.c/2-rs.c/2,rp.b+rp.d/2-rs.d/2);
		dialog.shell.a("Přihlášení k serveru");
		G kl=new LoginKeyListener(dialog);
		dialog.shell.a(kl);
		u l1=new u(dialog.shell,0);
		l1.a("&Uživatel:");
		l1.a(new v(15,em,80,em));
		int first=em;
		int step=em;
		dialog.userField=new S(dialog.shell,2052);
		dialog.userField.a(new v(100,first-3,170,em));
		u l3=new u(dialog.shell,0);
		l3.a("&Heslo:");
		l3.a(new v(15,first+2*step-3,80,em));
		dialog.passwordField=new S(dialog.shell,4196356);
		dialog.passwordField.a(new v(100,first+2*step-6,170,em));
		// fill fields
		try {
			String user=(String)owner.userList.get(index);
			// A missing or empty stored user falls back to AppContext.defaultUser. The password
			// field is always left for the user to fill.
			if (user==null||user.isEmpty()) {
				user=AppContext.defaultUser;
			}
			dialog.userField.b(user);
			dialog.passwordField.a();
		}
		catch (Exception ex) {
			// ignore
		}
		// dialog buttons below:
		dialog.okButton=new a_2(dialog.shell,8);
		dialog.okButton.a(new v(50,4*step+em-8,90,em));
		dialog.okButton.a("&OK");
		dialog.okButton.b(GreenIcon.getImage());
		dialog.okButton.a(new LoginListener2(dialog));
		dialog.cancelButton=new a_2(dialog.shell,264);
		dialog.cancelButton.a(new v(160,4*step+em-8,90,em));
		dialog.cancelButton.a("&Storno");
		dialog.cancelButton.b(RedDotIcon.getImage());
		dialog.cancelButton.a(new CloseListener2(dialog));
		shell.b(FolderIcon.getImage());
		shell.bl();
		// The dialog is modal by this loop: events are pumped until the shell is disposed, and
		// only then is result returned.
		while (!shell.bA()) {
			boolean busy=true;
			m display=m.s();
			try {
				busy=display.G();
			}
			catch (Exception ex) {
			}
			if (!busy) {
				// Errors from the event loop are swallowed so the loop keeps going.
				try { display.K(); } catch (Exception ex) {}
			}
		}
		shell.h();
		return result;
	}

}
