/*
 * Encrypts traffic on top of the reconnecting client connection. Outgoing bytes are padded with
 * padByte to whole 16-byte blocks, block-encrypted, then XORed with the outgoing Rc4Cipher stream
 * before being written. Incoming bytes go through the same steps in reverse, one whole block at a
 * time, and any partial block waits in inBuffer for the next read. Each direction keeps its own
 * cipher state. onConnect resets all four cipher objects from the key, so a key must be in place
 * before connecting.
 */
package cz.jalrofen.lib.cipher;

import cz.jalrofen.lib.crypto.BlockCipher;
import cz.jalrofen.lib.crypto.Rc4Cipher;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.logging.NamedLogger;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

public class EncryptedSocket extends ReconnectingClient {
  private Logger logger;
  private byte[] key;
  protected byte padByte = (byte) ' ';
  
  private final byte[] outBuffer;
  
  private final BlockCipher inCipher = new BlockCipher();
  private final Rc4Cipher inKeystream = new Rc4Cipher();
  private final BlockCipher outCipher = new BlockCipher();
  private final Rc4Cipher outKeystream = new Rc4Cipher();
  
  private final byte[] inBuffer;
  
  /**
   * Count (0 to 15) of received bytes of an unfinished block kept at the start of inBuffer.
   */
  private int pending;
  
  @Override
  public void onReceive(final ByteBuffer buffer) {
    int len = buffer.limit();
    buffer.get(inBuffer, pending, len);
    // For example, 5 pending plus 30 new bytes gives 35, so 3 stay pending and 32 are decrypted.
    pending = ((len += pending) % 16); // bytes of an incomplete block stay pending
    len -= pending; // nr of bytes in complete blocks that can be decrypted
    if(logger.isTraceEnabled()) {
      logger.trace("< " + StringUtils.bytesToHex(inBuffer, 0, len));
    }
    // Only bytes in whole blocks are unmasked, so the keystream stays in step with the sender. The
    // leftover bytes are unmasked once their block is complete.
    for(int pos = 0; pos < len; pos++) {
      inBuffer[pos] ^= inKeystream.nextByte();
    }
    inCipher.decrypt(inBuffer, len);
    // The caller's buffer is overwritten with plaintext and flipped, so it can be read from 0 to
    // len.
    buffer.clear();
    buffer.put(inBuffer, 0, len);
    buffer.flip();
    if(pending > 0) {
      // keep the incomplete block for the next read:
      System.arraycopy(inBuffer, len, inBuffer, 0, pending);
    }
  }
  
  @Override
  public void onConnect() {
    // Fresh cipher state on every connection keeps both ends aligned. Partial-block bytes left
    // from the previous connection are dropped.
    pending = 0;
    inCipher.init(key, key.length);
    outCipher.init(key, key.length);
    inKeystream.init(key, key.length);
    outKeystream.init(key, key.length);
  }
  
  public EncryptedSocket(final SocketAddress address, final byte[] key, final Logger logger) {
    this(null, null, 1024 * 1024, 500, 30000, logger);
  }
  
  private EncryptedSocket(final SocketAddress address, final byte[] key, final int readBufferSize,
      final long minimumReconnectDelay, final long maximumReconnectDelay, final Logger logger) {
    super(address, readBufferSize, minimumReconnectDelay, maximumReconnectDelay, logger);
    this.logger = new NamedLogger(logger, EncryptedSocket.class);
    inBuffer = new byte[1024 * 1024 + 32];
    outBuffer = new byte[1024 * 1024 + 32];
    this.key = key;
  }
  
  public final void setPaddingByte(final byte padding) {
    padByte = padding;
  }
  
  public final void setKey(final String key) throws IOException {
    byte[] keyBytes = BlockCipher.parseKey(key);
    if(isConnected()) {
      throw new IOException("Address not set (client is connected)");
    } else {
      this.key = keyBytes;
    }
  }
  
  @Override
  public final void writeLine(final byte[] buffer, final byte separator) throws IOException {
      // outBuffer and the outgoing cipher state are shared, so writers are serialized on
      // writeBuffer. Interleaved calls would desynchronize the keystream.
      synchronized(writeBuffer) {
        int len = 0;
        System.arraycopy(buffer, 0, outBuffer, 0, (len = buffer.length));
        // append separator:
        outBuffer[len++] = separator;
        // align buffer to multiple of block size:
        while((len % 16) != 0) {
          outBuffer[len++] = padByte;
        }
        // encrypt buffer contents:
        outCipher.encrypt(outBuffer, len);
        // The block cipher runs first and the keystream second; onReceive undoes them in the
        // opposite order.
        for(int pos = 0; pos < len; pos++) {
          outBuffer[pos] ^= outKeystream.nextByte();
        }
        if(logger.isTraceEnabled()) {
          logger.trace("> " + StringUtils.bytesToHex(outBuffer, 0, len));
        }
        // write encrypted buffer to socket:
        super.write(outBuffer, 0, len);
      }
  }
  
  @Override
  public final void write(final byte[] buffer, final int position, final int length) throws IOException {
    synchronized(writeBuffer) {
      int len = length;
      // The padded data must fit in outBuffer (1 MiB + 32 bytes). A length that is already a
      // multiple of 16, such as 32, gets no padding.
      System.arraycopy(buffer, position, outBuffer, 0, length);
      // align buffer to multiple of block size:
      while((len % 16) != 0) {
        outBuffer[len++] = padByte;
      }
      // encrypt buffer contents:
      outCipher.encrypt(outBuffer, len);
      for(int pos = 0; pos < len; pos++) {
        outBuffer[pos] ^= outKeystream.nextByte();
      }
      if(logger.isTraceEnabled()) {
        logger.trace("> " + StringUtils.bytesToHex(outBuffer, 0, len));
      }
      // write encrypted buffer to socket:
      super.write(outBuffer, 0, len);
    }
  }
}
