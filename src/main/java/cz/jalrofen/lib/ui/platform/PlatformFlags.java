package cz.jalrofen.lib.ui.platform;

import org.eclipse.swt.SWT;

/**
 * Facts about the windowing system that the widgets' sizes depend on.
 */
public final class PlatformFlags {

	/**
	 * True where Table.getItemHeight() already covers a whole row with its lines (GTK, Cocoa);
	 * on Windows two pixels are added to it.
	 */
	public static final boolean compactRows = !"win32".equals(SWT.getPlatform());
}
