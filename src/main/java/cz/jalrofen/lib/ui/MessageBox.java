package cz.jalrofen.lib.ui;

/**
 * Message box shown through SWT's MessageBox. The style bits select the icon, the buttons
 * and the modality; bits 1 and 2 of the style given to the constructor
 * selected the second or third button as the default one in the native
 * box, which SWT's MessageBox has no call for.
 */
public final class MessageBox extends org.eclipse.swt.widgets.Dialog
{
	private String message = "";
    private int originalStyle;

public MessageBox(org.eclipse.swt.widgets.Shell parent, int style) {
	super(parent, resolveStyle(style));
    // The raw style is kept because resolveStyle may have replaced the button bits, while the
    // default button bits are read from here.
    originalStyle = style;
}

private static int resolveStyle(int style) {
	// no modality given: application modal
	if ((style & 0x38000) == 0) {
		// 0x38000 covers primary, application and system modal.
		style |= 0x10000;
	}
	// 0xfe0 covers all button bits; only the listed combinations are passed on.
	int buttonStyle = style & 0xfe0;
	switch (buttonStyle) {
		case 32:    // OK
		case 256:   // CANCEL
		case 288:   // OK | CANCEL
		case 64:    // YES
		case 128:   // NO
		case 192:   // YES | NO
		case 448:   // YES | NO | CANCEL
		case 1280:  // RETRY | CANCEL
		case 3584: { // ABORT | RETRY | IGNORE
			break;
		}
		default: {
			// any other button combination falls back to OK
			style &= ~0xfe0;
			style |= 0x20;
		}
	}
	return style;
}

public final int showMessageBox() {
	/* Compute the MessageBox style */
	int c = getStyle();
	int bits = 0;
	if ((c & 0x20) == 0x20) bits = 0;      // OK -> MB_OK
	if ((c & 0x120) == 0x120) bits = 1;    // OK | CANCEL -> MB_OKCANCEL
	if ((c & 0xc0) == 0xc0) bits = 4;      // YES | NO -> MB_YESNO
	if ((c & 0x1c0) == 0x1c0) bits = 3;    // YES | NO | CANCEL -> MB_YESNOCANCEL
	if ((c & 0x500) == 0x500) bits = 5;    // RETRY | CANCEL -> MB_RETRYCANCEL
	if ((c & 0xe00) == 0xe00) bits = 2;    // ABORT | RETRY | IGNORE -> MB_ABORTRETRYIGNORE
	// the buttons each kind shows, as SWT style bits (indexed by the kind above)
	int buttonBits = new int[] {0x20, 0x120, 0xe00, 0x1c0, 0xc0, 0x500}[bits];

	// default button (originalStyle bits 1 and 2): SWT's MessageBox has no portable call to choose it

	int iconBits = 0;
	if ((c & 1) != 0) iconBits = 1;        // ICON_ERROR
	if ((c & 2) != 0) iconBits = 2;        // ICON_INFORMATION
	if ((c & 4) != 0) iconBits = 4;        // ICON_QUESTION
	if ((c & 8) != 0) iconBits = 8;        // ICON_WARNING
	if ((c & 0x10) != 0) iconBits = 2;     // ICON_WORKING -> ICON_INFORMATION

	int modalBits = 0;
	if ((c & 0x8000) != 0) modalBits = 0x8000;    // PRIMARY_MODAL
	if ((c & 0x10000) != 0) modalBits = 0x10000;  // APPLICATION_MODAL
	// system modal is shown as application (task) modal
	if ((c & 0x20000) != 0) modalBits = 0x10000;
	int swtStyle = buttonBits | iconBits | modalBits;

	if ((c & 0x4000000) != 0) swtStyle |= 0x4000000; // RIGHT_TO_LEFT
	// no explicit orientation: follow a mirrored parent
	if ((c & 0x6000000) == 0 && (getParent().getStyle() & 0x8000000) != 0) {
		swtStyle |= 0x4000000;
	}

	org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(getParent(), swtStyle);
	box.setText(getText());
	box.setMessage(message);
	int answer = box.open();
	if (answer != 0) {
		// The low four bits are the button type chosen above, used to map the native answer back
		// to style constants.
		switch (bits & 0x0F) {
			case 0: return 32;                 // MB_OK
			case 1:                            // MB_OKCANCEL
				if (answer == 32) return 32;   // OK
				return 256;
			case 4:                            // MB_YESNO
				if (answer == 64) return 64;   // YES
				return 128;
			case 3:                            // MB_YESNOCANCEL
				if (answer == 64) return 64;   // YES
				if (answer == 128) return 128; // NO
				return 256;
			case 5:                            // MB_RETRYCANCEL
				if (answer == 1024) return 1024; // RETRY
				return 256;
			case 2:                            // MB_ABORTRETRYIGNORE
				if (answer == 1024) return 1024; // RETRY
				if (answer == 512) return 512;   // ABORT
				return 2048;
		}
	}
	// A zero answer, meaning the box could not be shown, is reported as Cancel.
	return 256;
}

/**
 * Sets the dialog's message.
 *
 * @param string the message, not null
 */
public void setMessage (String string) {
	if (string == null) org.eclipse.swt.SWT.error(4); // null argument error
	message = string;
}
}
