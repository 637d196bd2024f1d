/*
 * Contract for sinks that write a byte array, or one followed by a separator byte.
 */
package cz.jalrofen.lib.cipher;

import java.io.IOException;

public interface ByteWriter {
  public abstract void write(final byte[] buffer) throws IOException;
  public abstract void writeLine(final byte[] buffer, final byte separator) throws IOException;
}
