/*
 * Shows help pages in a Swing frame with an editor pane and Back and Index buttons. loadPage,
 * HyperlinkHandler and IndexListener push each shown URL onto the shared history stack and
 * BackListener pops it, so its top is the current page. Window bounds and the maximized flag are
 * read from ConfigStore here and written back by closeDialog, which both Escape and the close
 * button reach.
 */
package cz.jalrofen.lib.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.j.StringUtils;

public final class HelpDialog extends JFrame
{
	// class members
	// 1. instance
	public final JFrame helperFrame = new JFrame();
	public final JEditorPane pageView;
	/**
	 * URL strings of visited pages, with the one shown on top; BackListener pops only while more
	 * than one remains.
	 */
	final Stack history = new Stack();
	public final JButton backButton;
	private final JButton indexButton;
	private final ConfigStore settings;
	private final String settingsPrefix;
	String homeUrl = null;

	// methods
	// 1. instance
	public HelpDialog(URL url, String title, org.eclipse.swt.graphics.Image icon, ConfigStore settings)
	{
		helperFrame.setVisible(false);
	
		this.settings = settings;
		// Prefix of every settings key; closeDialog writes the same suffixes .maximized, .x, .y,
		// .width and .height, so both places must agree.
		settingsPrefix = "dialog."+StringUtils.toIdentifier(title).toLowerCase();
		setResizable(true);
		setTitle(title);
		if (icon != null) {
			setIconImage(toBufferedImage(icon.getImageData()));
		}
		if (this.settings != null) {
			String maximizedState = this.settings.getString(settingsPrefix+".maximized","0");
			String leftPosition = this.settings.getString(settingsPrefix+".x","0");
			String topPosition = this.settings.getString(settingsPrefix+".y","0");
			String width = this.settings.getString(settingsPrefix+".width","600");
			String height = this.settings.getString(settingsPrefix+".height","400");
	
			// Stored values must be decimal integers, because parseInt throws
			// NumberFormatException otherwise; the defaults give a 600 by 400 frame at 0,0.
			setLocation(Integer.parseInt(leftPosition), Integer.parseInt(topPosition));
			this.setSize(Integer.parseInt(width), Integer.parseInt(height));
			if ("1".equals(maximizedState)) {
				setExtendedState(JFrame.MAXIMIZED_BOTH); 
			}
		}
		else {
			setSize(600, 400);
		}
		
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus; CloseAction then
		// calls closeDialog.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
		getRootPane().getActionMap().put("Cancel", new CloseAction(this));
		// The close button goes through CloseWindowAdapter to closeDialog, which saves geometry
		// and only hides the frame.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseWindowAdapter(this));
		
		// Both buttons must exist before the loadPage call below, because it enables or disables
		// them.
		backButton = new JButton(AppSupport.translate("Back"));
		backButton.addActionListener(new BackListener(this));
		
		indexButton = new JButton(AppSupport.translate("Index"));
		indexButton.addActionListener(new IndexListener(this));
		indexButton.setVisible(false);

		pageView = new JEditorPane();
		// Loads the given page with fresh history; it runs before pageView is set editable and
		// wired.
		loadPage(url, true);

		// A JEditorPane fires hyperlink events only while it is not editable, and HyperlinkHandler
		// needs those events.
		pageView.setEditable(false);
		pageView.addHyperlinkListener(new HyperlinkHandler(this));

		Container container = getContentPane();
		container.add(new JScrollPane(pageView), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		buttonPanel.add(backButton);
		buttonPanel.add(indexButton);
		container.add(buttonPanel, BorderLayout.NORTH);
	}

	public void setHomeUrl(URL url)
	{
		homeUrl = url != null ? url.toString() : null;
		indexButton.setVisible(url != null);
	}
	
	/**
	 * When replaceHistory is set, history is cleared so Back starts again from this page.
	 */
	public void loadPage(URL url, boolean replaceHistory)
	{
		if (replaceHistory) {
			history.clear();
		}
		// Back is enabled when an earlier page exists before this push: fresh history leaves it
		// off with one entry after the push, and a second load without replacing turns it on with
		// two.
		backButton.setEnabled(!history.isEmpty());
		
		if (url != null) {
			try {
				// buffer gets the page as UTF-8 text only for .txt URLs or streams starting with
				// the tested bytes; otherwise it stays empty and setPage alone shows the page.
				StringBuffer buffer = new StringBuffer();
				InputStream stream = null;
				BufferedReader reader = null;
				try {
					boolean isXml = url.toString().endsWith(".txt");
					stream = url.openStream();
					byte[] bb = new byte[3];
					if (stream.available() >= 3 && (stream.read(bb) == 3)) {
						if (isXml || (bb[0] == -17 && bb[1] == -69 && bb[2] == -65)) {
							String line;
							// When the first byte differs from the tested one, or neither of the
							// other two matches, the stream is reopened so decoding starts at byte
							// zero; otherwise the three bytes stay consumed and are not part of
							// the text.
							if (bb[0] != -17 || ((bb[1] != -69) && (bb[2] != -65))) {
								try {if (stream != null) stream.close();}catch(Exception err){}
								stream = url.openStream();
							}
							reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
							while ((line = reader.readLine()) != null) {
								buffer.append(line);
								buffer.append('\n');
							}
						}
					}
				}finally{
					try {if (stream != null) stream.close();}catch(Exception err){}
					try {if (reader != null) reader.close();}catch(Exception err){}
				}
				// setPage runs for every page; for text that was read, the content type and text
				// are set after it, in Courier at the current font size.
				pageView.setPage(url);
				if (buffer.length() > 0) {
					pageView.setContentType("text/xml;charset=UTF-8");
					pageView.setText(buffer.toString());
					try {
						String name = "Courier";
						if (System.getProperty("os.name").toLowerCase().contains("win")) {
							name = "Courier New";
						}
						Font font = new Font(name, Font.PLAIN, pageView.getFont().getSize());
						pageView.setFont(font);
					}catch(Exception err){
					}
					// Index is off on text pages; on other pages it is enabled whenever homeUrl is
					// set.
					indexButton.setEnabled(false);
				}
				else {
					indexButton.setEnabled(homeUrl != null);
				}
				pageView.invalidate();
			}catch (Exception e) {
				// On any failure the error is shown, then setPage is tried once more; if that also
				// throws, its error replaces the first.
				pageView.setText("Error: " + e);
				try {
					pageView.setPage(url);
				}catch (IOException ioError) {
					pageView.setText("Error: " + ioError);
				}
				indexButton.setEnabled(homeUrl != null);
			}
			// The URL is pushed whether or not loading succeeded, so the top stays the attempted
			// page; a null URL pushes nothing.
			history.push(url.toString());
		}
	}

	/**
	 * Saves geometry, then hides both frames without disposing them. A maximized frame writes only
	 * the flag, so the normal bounds saved by an earlier close are kept for the next start.
	 */
	public void closeDialog()
	{
		if (settings != null) {
			boolean isMaximized = getExtendedState() == JFrame.MAXIMIZED_BOTH;
			settings.setUserString(settingsPrefix+".maximized", isMaximized ? "1" : "0");
			if (!isMaximized) {
				settings.setUserString(settingsPrefix+".x", String.valueOf(getLocation().x));
				settings.setUserString(settingsPrefix+".y", String.valueOf(getLocation().y));
				settings.setUserString(settingsPrefix+".width", String.valueOf(getSize().width));
				settings.setUserString(settingsPrefix+".height", String.valueOf(getSize().height));
			}
		}
		helperFrame.setVisible(false);
		setVisible(false);
	}

	/**
	 * Direct palettes get a DirectColorModel from the channel masks, widened to 32 bits with an
	 * alpha mask when there is a transparent pixel or alpha data, and their pixels are copied
	 * through palette.getRGB; indexed palettes get an IndexColorModel and their indices are copied
	 * unchanged.
	 */
	private static BufferedImage toBufferedImage(org.eclipse.swt.graphics.ImageData sourceImage)
	{
        BufferedImage image;
        org.eclipse.swt.graphics.PaletteData palette = sourceImage.palette;
        if (palette.isDirect) {
    		ColorModel colorModel;
	    	if ((sourceImage.transparentPixel == -1) && (sourceImage.alphaData == null)) {
		       	colorModel = new DirectColorModel(sourceImage.depth, palette.redMask, palette.greenMask, palette.blueMask);
	        }
	        else {
		       	colorModel = new DirectColorModel(32, palette.redMask, palette.greenMask, palette.blueMask, 0xFF000000);
	        }
	        WritableRaster raster = colorModel.createCompatibleWritableRaster(sourceImage.width, sourceImage.height);
	        image = new BufferedImage(colorModel, raster, false, null);
	        WritableRaster alphaRaster = image.getRaster();	        
	        int[] pixelArray;
	        if ((sourceImage.transparentPixel == -1) && (sourceImage.alphaData == null)) {
	        	pixelArray = new int[3];
	        }
	        else {
	        	pixelArray = new int[4];
	        }
	        for (int y = 0; y < sourceImage.height; y++) {
		        for (int x = 0; x < sourceImage.width; x++) {
	        	    int pixel = sourceImage.getPixel(x, y);
	        	    org.eclipse.swt.graphics.RGB rgb = palette.getRGB(pixel);
			        pixelArray[0] = rgb.red;
			        pixelArray[1] = rgb.green;
			        pixelArray[2] = rgb.blue;
			        if (sourceImage.transparentPixel != -1) {
				        pixelArray[3] = pixel == sourceImage.transparentPixel ? 0 : 255;
			        }
			        // This is written after the transparent-pixel test, so alpha data wins when
			        // both exist: a transparent pixel with alpha 128 ends at 128.
			        if (sourceImage.alphaData != null) {
				        pixelArray[3] = sourceImage.getAlpha(x, y);
			        }
			        alphaRaster.setPixels(x, y, 1, 1, pixelArray);
	        	}
	        }
        } 
        else {
        	// indexed palette
        	org.eclipse.swt.graphics.RGB[] colors = palette.colors;
        	byte[] redArray = new byte[colors.length];
        	byte[] greenArray = new byte[colors.length];
        	byte[] blueArray = new byte[colors.length];
        	for (int idx=0; idx<colors.length; idx++) {
	        	org.eclipse.swt.graphics.RGB color = colors[idx];
	        	redArray[idx] = (byte)color.red;
	        	greenArray[idx] = (byte)color.green;
	        	blueArray[idx] = (byte)color.blue; 
        	}
		    ColorModel colorModel;
        	if (sourceImage.transparentPixel != -1) {
        		colorModel = new IndexColorModel(sourceImage.depth, colors.length, redArray, greenArray, blueArray, sourceImage.transparentPixel);
        	}
        	else {
        		colorModel = new IndexColorModel(sourceImage.depth, colors.length, redArray, greenArray, blueArray);
        	}
		    WritableRaster raster = colorModel.createCompatibleWritableRaster(sourceImage.width, sourceImage.height);
		    image = new BufferedImage(colorModel, raster, false, null);
	        WritableRaster alphaRaster = image.getRaster();
	        int[] pixelArray = new int[1];
		    for (int y = 0; y < sourceImage.height; y++) {
			    for (int x = 0; x < sourceImage.width; x++) {
		    	    pixelArray[0] = sourceImage.getPixel(x, y);
			        alphaRaster.setPixel(x, y, pixelArray);
	        	}
		    }
        }
        return image;
    }

    public void dispose()
    {
		// Separate tries let this frame be disposed even if the helper frame fails; every
		// Throwable is dropped.
		try{helperFrame.dispose();}catch(Throwable err){}
		try{super.dispose();}catch(Throwable err){}
    }
}
