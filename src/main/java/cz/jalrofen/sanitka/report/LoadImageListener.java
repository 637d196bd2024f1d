/*
 * Lets the user choose an image file for the signature and checks that SWT can decode it. It then
 * reads the whole file into the parent dialog's signature bytes and shows its path in the
 * signature field. The byte array holds the raw file, not decoded pixels.
 */
package cz.jalrofen.sanitka.report;

final class LoadImageListener implements org.eclipse.swt.events.SelectionListener
{
	private FileInfoDialog parent;

	LoadImageListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
			org.eclipse.swt.widgets.FileDialog dialog = new org.eclipse.swt.widgets.FileDialog(parent.dialogShell, 4096);	//open file dialog

			// The current field text is offered as the default file name, so the dialog opens on
			// the last chosen file.
			dialog.setFileName(parent.signatureText.getText());
			dialog.setFilterExtensions(new String[] {"*.BMP;*.GIF;*.JPG;*.JPEG;*.PNG;*.TIF;*.TIFF;*.ICO", "*.BMP", "*.GIF", "*.JPG;*.JPEG", "*.TIF;*.TIFF", "*.PNG", "*.ICO"});
			dialog.setFilterNames(new String[] {"Všechny podporované soubory (*.BMP;*.GIF;*.JPG;*.PNG;*.TIF;*.ICO)", "Rastrové soubory Windows (*.BMP)", "GIF soubory (*.GIF)", "JPEG soubory (*.JPG)", "TIFF soubory (*.TIF)", "PNG soubory (*.PNG)", "Soubory ikon Windows (*.ICO)"});

			String path = dialog.open();
			if(path != null)
			{
				org.eclipse.swt.graphics.ImageData image = null;
				try
				{
					// Decoding failures are swallowed; image stays null and the file is not
					// loaded.
					image = new org.eclipse.swt.graphics.ImageData(path);	//check that the file is a readable image
				}
				catch(Exception ex)
				{
				}
				if(image != null)
				{
					try
					{
						// enableShading is paired with disableShading in the finally block, so it
						// is undone on both success and failure.
						cz.jalrofen.lib.AppSupport.enableShading();
						java.io.FileInputStream fis = new java.io.FileInputStream(path);
						java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
						byte[] buffer = new byte[1024 * 64];
						// Copies in 64 KiB chunks until read returns -1; for example, a 150 KiB
						// file takes reads of 64, 64 and 22 KiB.
						for(int count; (count = fis.read(buffer)) != -1; )
						{
							bos.write(buffer, 0, count);
						}
						fis.close();
						// The bytes are stored before the path text, so the field only shows a
						// path whose contents were fully read.
						parent.signatureBytes = bos.toByteArray();
						bos.close();
						parent.signatureText.setText(path);
					}
					catch(Exception ex)
					{
						org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox(parent.dialogShell, 65569);	//modal error box
						messageBox.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
						messageBox.setMessage("Došlo k chybě při ukládání obrázku:\n\n" + ex.getMessage());
						messageBox.open();
					}
					finally
					{
						cz.jalrofen.lib.AppSupport.disableShading();
					}
				}

				try
				{
					// Runs whenever a file was chosen, even a rejected one, so the button reflects
					// whatever path the field still holds.
					parent.removeSignatureButton.setEnabled(parent.signatureText.getText().length() > 0);
				}
				catch(Exception ex)
				{
				}
			}
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
