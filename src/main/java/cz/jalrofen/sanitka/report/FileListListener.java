package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.o;

/**
 * Selecting a row updates the buttons; a double-click or default selection acts as a press of OK.
 */
final class FileListListener implements B {

	private OpenDbDialog owner;
	
	FileListListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(A e) {
		try {
			this.owner.okButton.c(this.owner.fileList.bm() >= 0);
			
			if (this.owner.deleteButton != null) 
				this.owner.deleteButton.c(this.owner.fileList.bm() >= 0);
		}
		catch (Exception ex) {
		}
	}
	@Override
	public final void b(A e) {
		try {
			this.owner.okButton.c(this.owner.fileList.bm() >= 0);
			o evt = new o();
			evt.b = this.owner.okButton;
			// Sends a selection event to OK, so the same code runs as for a real click.
			this.owner.okButton.b(13, evt);
		}
		catch (Exception ex) {
		}
	}
}
