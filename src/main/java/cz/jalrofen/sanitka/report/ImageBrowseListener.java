/*
 * Lets the user pick an image file as FileInfoDialog's stamp, starting the file dialog at the path
 * shown in stampText. The chosen file must first parse as SWT ImageData; only then is it read
 * whole into the owner's stampBytes and its path put into stampText. Afterwards the remove-stamp
 * button is enabled whenever stampText is non-empty.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.FileDialog;

final class ImageBrowseListener implements SelectionListener {

	private FileInfoDialog owner;
	
	ImageBrowseListener(FileInfoDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		FileDialog dialog = new FileDialog(this.owner.dialogShell, 4096);
        dialog.setFileName(this.owner.stampText.getText()); // zjisteni prectene cesty k obrazku
        // filterExt and filterNames are parallel arrays: entry i of filterNames labels entry i of
        // filterExt, so both must keep the same order and length.
        String[] filterExt = { 
        	"*.BMP;*.GIF;*.JPG;*.JPEG;*.PNG;*.TIF;*.TIFF;*.ICO",
        	"*.BMP", 
        	"*.GIF",
        	"*.JPG;*.JPEG",
        	"*.TIF;*.TIFF", 
        	"*.PNG",
        	"*.ICO"};
        dialog.setFilterExtensions(filterExt);
        String[] filterNames = new String[] {
        	"V\u0161echny podporovan\u00E9 soubory (*.BMP;*.GIF;*.JPG;*.PNG;*.TIF;*.ICO)",
        	"Rastrov\u00E9 soubory Windows (*.BMP)", 
        	"GIF soubory (*.GIF)",
        	"JPEG soubory (*.JPG)",
        	"TIFF soubory (*.TIF)",
        	"PNG soubory (*.PNG)",
        	"Soubory ikon Windows (*.ICO)"};
        dialog.setFilterNames(filterNames);
        String fileName = dialog.open();
        
        if (fileName != null) {
        	ImageData image = null;
        	try {
        		// A file SWT cannot decode throws here and leaves image null, so it is skipped
        		// silently and the previous stamp stays.
        		image = new ImageData(fileName);
        	} 
        	catch (Exception ex) {
        	}
        	
        	if (image != null) {
        		try {
        			AppSupport.enableShading();
        		
	        		// nacist soubor
	        		FileInputStream stream = new FileInputStream(fileName);
	        		ByteArrayOutputStream out = new ByteArrayOutputStream();
	        		int bytesRead;
	        		byte[] buff = new byte[1024 * 64]; // 64k
	        		// Copies in 64 KB chunks until read returns -1; for example, a 200 KB file
	        		// typically arrives as three full chunks and a final 8 KB chunk.
	        		while((bytesRead = stream.read(buff)) != -1)
	        		{
	        			out.write(buff, 0, bytesRead);
	        		}
	        		stream.close();
	        		// stampBytes and stampText are only changed after the whole file has been
	        		// read, so a read error keeps the old stamp.
	        		this.owner.stampBytes = out.toByteArray();
	        		out.close();
	        		
		        	this.owner.stampText.setText(fileName);
        		}
        		catch (Exception ex) {
        			MessageBox errorBox = new MessageBox(this.owner.dialogShell, 65569);
        			errorBox.setText(AppInfo.getAppName());
        			errorBox.setMessage("Do\u0161lo k chyb\u011B p\u0159i ukl\u00E1d\u00E1n\u00ED obr\u00E1zku:"
        					+ "\n\n" + ex.getMessage());
        			errorBox.open();
        		}
        		finally {
        			AppSupport.disableShading();
        		}
        	}
        }
        
    	try {
    		// This also runs after a cancelled file dialog, so the button state follows whatever
    		// stampText now holds.
    		this.owner.removeStampButton.setEnabled(this.owner.stampText.getText().length() > 0);
    	}
    	catch (Exception ex) {
    	}
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}
