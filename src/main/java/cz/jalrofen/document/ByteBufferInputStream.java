package cz.jalrofen.document;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reads from the buffer while it is set, otherwise from file. When both are null, read() throws
 * NullPointerException.
 */
public final class ByteBufferInputStream extends InputStream {

    private ByteBuffer buffer = null;
    
	java.io.RandomAccessFile file = null;
	
	public ByteBufferInputStream(ByteBuffer buffer) {
		super();
		
		this.buffer = buffer;
		
	}
	   
	@Override
	public int read() throws IOException {
		if (buffer != null) {
			try {
				if (!buffer.hasRemaining()) {
					// konec cteni
					return -1;
				}
				
				// Masking returns 0..255, so a byte 0xFF is not taken as -1 (end of stream).
				return buffer.get() & 0xff;
				
			} catch (BufferUnderflowException e) {
				// rethrow as io exception
				throw new IOException(e.getMessage(), e);
			}
			
		} else {
			return file.read();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[])
	 */
	@Override
	public int read(byte[] b) throws IOException {
		if (buffer != null) {
			try {
				int read = Math.min(buffer.remaining(), b.length);
				
				// Returns -1 when nothing remains, or when b is empty.
				if (read <= 0) {
					// konec cteni
					return -1;
				}
				
				// mene dat nez velikost pole
				if (read < b.length) {
					byte[] copy = new byte[read];
					
					// zkopiruj zbytek dat
					buffer.get(copy);
					
					// zkopiruj zbytek dat
					System.arraycopy(copy, 0, b, 0, read);
					
				} else {
					// plati velikost
					buffer.get(b);
				}
				
				return read;
				
			} catch (BufferUnderflowException e) {
				// rethrow as io exception
				throw new IOException(e.getMessage(), e);
			}
			
		} else {
			return file.read(b);
		}
		
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (buffer != null) {
			try {
				// len 0 returns -1 rather than 0, unlike the usual InputStream contract.
				int read = Math.min(buffer.remaining(), len);
				
				if (read <= 0) {
					// konec cteni, nejsou data
					return -1;
				}
				
				byte[] copy = new byte[read];
				
				buffer.get(copy);
				
				System.arraycopy(copy, 0, b, off, read);
				
				return read;
				
			} catch (BufferUnderflowException e) {
				// rethrow as io exception
				throw new IOException(e.getMessage(), e);
			}
			
		} else {
			return file.read(b, off, len);
		}
			
	}

	
}
