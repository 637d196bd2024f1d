package cz.jalrofen.lib.ui;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;

/**
 * Native Windows message box. The style bits select the icon, the buttons
 * and the modality; bits 1 and 2 of the style given to the constructor
 * select the second or third button as the default one.
 */
public final class MessageBox extends org.eclipse.swt.widgets.k
{
	private String message = "";
    private int originalStyle;

public MessageBox(org.eclipse.swt.widgets.K parent, int style) {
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
	int bits = 0;
	if ((c & 0x20) == 0x20) bits = 0;      // OK -> MB_OK
	if ((c & 0x120) == 0x120) bits = 1;    // OK | CANCEL -> MB_OKCANCEL
	if ((c & 0xc0) == 0xc0) bits = 4;      // YES | NO -> MB_YESNO
	if ((c & 0x1c0) == 0x1c0) bits = 3;    // YES | NO | CANCEL -> MB_YESNOCANCEL
	if ((c & 0x500) == 0x500) bits = 5;    // RETRY | CANCEL -> MB_RETRYCANCEL
	if ((c & 0xe00) == 0xe00) bits = 2;    // ABORT | RETRY | IGNORE -> MB_ABORTRETRYIGNORE

	// default button
	if ((originalStyle & 2) == 2) {
		bits |= 0x200; // MB_DEFBUTTON3
	}
	else if ((originalStyle & 1) == 1) {
		bits |= 0x100; // MB_DEFBUTTON2
	}

	int iconBits = 0;
	if ((c & 1) != 0) iconBits = 0x10;     // ICON_ERROR -> MB_ICONERROR
	if ((c & 2) != 0) iconBits = 0x40;     // ICON_INFORMATION -> MB_ICONINFORMATION
	if ((c & 4) != 0) iconBits = 0x20;     // ICON_QUESTION -> MB_ICONQUESTION
	if ((c & 8) != 0) iconBits = 0x30;     // ICON_WARNING -> MB_ICONWARNING
	if ((c & 0x10) != 0) iconBits = 0x40;  // ICON_WORKING -> MB_ICONINFORMATION

	int modalBits = 0;
	if (OS.IsWinCE) {
		// Windows CE gets no modality bits at all.
		if ((c & 0x38000) != 0) modalBits = 0;
	} else {
		if ((c & 0x8000) != 0) modalBits = 0;        // PRIMARY_MODAL -> MB_APPLMODAL
		if ((c & 0x10000) != 0) modalBits = 0x2000;  // APPLICATION_MODAL -> MB_TASKMODAL
		if ((c & 0x20000) != 0) modalBits = 0x1000;  // SYSTEM_MODAL -> MB_SYSTEMMODAL
	}
	bits |= iconBits | modalBits;

	if ((c & 0x4000000) != 0) bits |= 0x100000; // RIGHT_TO_LEFT -> MB_RTLREADING
	// no explicit orientation: follow a mirrored parent
	if ((c & 0x6000000) == 0 && d != null && (d.g() & 0x8000000) != 0) {
		bits |= 0x100000;
	}
	// system modal is shown as task modal and topmost
	if ((bits & 0x1000) != 0) {
		// For example 0x1000 becomes 0x2000 | 0x40000: task modal and topmost.
		bits |= 0x2000;
		bits &= ~0x1000;
		bits |= 0x40000;
	}

	int topHandle = d != null ? d.K : 0;
	TCHAR lpText = new TCHAR (0, message, true);
	TCHAR lpCaption = new TCHAR (0, e, true);
	int answer = OS.MessageBox (topHandle, lpText, lpCaption, bits);
	if (answer != 0) {
		// The low four bits are the button type chosen above, used to map the native answer back
		// to style constants.
		switch (bits & 0x0F) {
			case 0: return 32;                 // MB_OK
			case 1:                            // MB_OKCANCEL
				if (answer == 1) return 32;    // IDOK
				return 256;
			case 4:                            // MB_YESNO
				if (answer == 6) return 64;    // IDYES
				return 128;
			case 3:                            // MB_YESNOCANCEL
				if (answer == 6) return 64;    // IDYES
				if (answer == 7) return 128;   // IDNO
				return 256;
			case 5:                            // MB_RETRYCANCEL
				if (answer == 4) return 1024;  // IDRETRY
				return 256;
			case 2:                            // MB_ABORTRETRYIGNORE
				if (answer == 4) return 1024;  // IDRETRY
				if (answer == 3) return 512;   // IDABORT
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
	if (string == null) org.eclipse.swt.a_2.b(4); // null argument error
	message = string;
}
}
