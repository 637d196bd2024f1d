package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class DialogOpenListener2 implements B
{
	private PasswordChangeDialog dialog;
	
	DialogOpenListener2(PasswordChangeDialog dialog) { this.dialog = dialog; }
	
	@Override
	public final void a(A e) { dialog.shell.bk(); }
	
	@Override
	public final void b(A e) { }
}
