/*
 * Adapts a RandomAccessFile to OutputStream so stream-based encoders can write at the file's
 * current pointer; each write goes straight to the file and advances that pointer.
 */
package cz.jalrofen.document;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class RandomAccessFileOutputStream extends OutputStream {

	/**
	 * Package-visible so ItemTree can set it to null once an image has been saved.
	 */
	java.io.RandomAccessFile file = null;
	
	public RandomAccessFileOutputStream(RandomAccessFile file) {
		super();
		
		this.file = file;
		
	}
	
	@Override
	public void write(int b) throws IOException {
		file.write(b);
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	@Override
	public void write(byte[] b) throws IOException {
		file.write(b);
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	
}
