package cz.jalrofen.sanitka;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The main window's status bar: one field per index (message, date, user, role), along the bottom
 * of a FormLayout shell.
 */
public final class StatusBar {

	private Composite bar;
	private Label[] fields;

	/**
	 * Makes count fields in one grid row; the bottom attachment needs a FormLayout parent.
	 */
	public StatusBar(Composite parent, int count) {
		bar = new Composite(parent, 0);
		bar.setLayout(new GridLayout(count, false));
		FormData fd = new FormData();
		fd.left = new FormAttachment(0);
		fd.right = new FormAttachment(100);
		fd.bottom = new FormAttachment(100);
		bar.setLayoutData(fd);
		fields = new Label[count];
		for (int i = 0; i < count; i++) {
			fields[i] = new Label(bar, SWT.BORDER);
			// the first field (messages) takes the spare width
			fields[i].setLayoutData(new GridData(i == 0 ? GridData.FILL_HORIZONTAL : GridData.HORIZONTAL_ALIGN_END));
		}
	}

	public Composite getControl() {
		return bar;
	}

	public void setStatusText(int index, String text) {
		// Writes after disposal are dropped instead of throwing; an index of count or more throws.
		if (bar.isDisposed()) return;
		fields[index].setText(text != null ? text : "");
		// Lays the bar out again so a longer text widens its field.
		bar.layout();
	}

	/** True once the bar is gone (the window is closing), so the clock stops writing into it. */
	public boolean isStatusEmpty() {
		return bar.isDisposed();
	}
}
