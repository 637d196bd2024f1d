package cz.jalrofen.icons;

import cz.jalrofen.icons.stock.StarOfLifeIcon;
import org.eclipse.swt.graphics.Image;

/**
 * The program's icon for dialog windows: the star of life of the stock icons.
 */
public final class AppIcon {

	public static Image getImage() {
		return StarOfLifeIcon.getStarOfLifeIcon(16);
	}

	/**
	 * Shell images use the same 16-pixel stock icon as getImage.
	 */
	public static Image getShellImage() {
		return getImage();
	}
}
