/*
 * Frames protocol messages over a MessageConnection. send writes a payload as a newline-terminated
 * line, preceded by a USER line naming the sender when one is set. receiveData is fed raw bytes
 * and reassembles lines into Message objects in inbox. receive waits for a matching one, and
 * sendAndReceive pairs the two through the message id. inbox is both the queue and the monitor:
 * receiveData and reset notify threads waiting in receive. encrypt and decrypt are static helpers
 * that share cipher state under the cipher lock.
 */
package app.model;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.crypto.BlockCipher;
import cz.jalrofen.lib.crypto.Rc4Cipher;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.j.StringUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class MessageChannel {

    public static int pollIntervalMs    = 1000;
    public static int timeoutMs         = 30000;
    public static int extendedTimeoutMs = 30000 + 5000;

    final Logger logger;
    final MessageConnection transport;
    final ArrayList inbox = new ArrayList();
    /**
     * Holds the bytes of the line being assembled. It persists across receiveData calls, so a line
     * split over two reads is joined.
     */
    ByteArrayOutputStream pending = new ByteArrayOutputStream();
    boolean newMessage = true;
    byte state = 0;
    /**
     * Sender taken from a USER line; it applies to the next message only and is then cleared.
     */
    String pendingName = null;

    Message echo = new Message(null, MessageType.ECHO);
    Thread reader = null;
    /**
     * Set false by the constructor, so received messages log with "<-- " and sent ones with "-->
     * ".
     */
    final boolean outgoing;

    public volatile Message lastSent = null;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private static final BlockCipher cipher = new BlockCipher();
    private static final Rc4Cipher keyStream = new Rc4Cipher();
    private static byte[] key = BlockCipher.toBytes("YOUR_KEY_HERE");
    /**
     * Staging space for encrypt; plaintext whose padded UTF-8 length exceeds 1024 bytes makes the
     * copy or the padding throw.
     */
    private static final byte[] scratch = new byte[1024];

    public MessageChannel(MessageConnection transport, Logger logger) {
        this.outgoing = false;
        this.transport = transport;
        this.logger = logger;
    }

    /**
     * Drops any half-read line and pending sender, then wakes threads waiting in receive so they
     * recheck the connection.
     */
    public final void reset() {
        this.state = 0;
        this.newMessage = true;
        this.pending.reset();
        this.buffer.reset();
        this.pendingName = null;
        try {
            synchronized (this.inbox) {
                inbox.notifyAll();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With receiptId > 0, takes the first ERROR message whose field 1 parses to that id; otherwise
     * takes the first message that is not an EVENT. Remaining time is recomputed from endTime
     * after each wait, so 12000 ms spent of a 30000 ms timeout leaves 18000. Returns null on
     * timeout and throws only when nothing was found and the transport is disconnected.
     */
    public final Message receive(long timeout, long receiptId) throws IOException, InterruptedException {
        long endTime = System.currentTimeMillis() + timeout;
        Message result = null;
        synchronized (inbox) {
            while (timeout > 0 && transport.isConnected() && AppInfo.enabled) {
                for (Object o : inbox) {
                    try {
                        Message message = (Message)o;
                        if (receiptId > 0) {
                            // A missing or non-numeric field 1 throws, and the catch skips that
                            // message.
                            if (message.type != MessageType.ERROR || Long.parseLong(message.getField(1)) != receiptId) {
                                continue;
                            }
                        } else {
                            if (message.type == MessageType.EVENT) {
                                continue;
                            }
                        }
                        result = message;
                        // Removing inside the for-each works only because the loop breaks right
                        // after; iterating further would throw ConcurrentModificationException.
                        inbox.remove(result);
                        inbox.notifyAll();
                    } catch (Exception ignored) {
                        continue;
                    }
                    break;
                }
                if (result != null) {
                    break;
                }
                if (AppInfo.enabled) {
                    this.inbox.wait(timeout);
                }
                timeout = endTime - System.currentTimeMillis();
            }
        }
        if (result != null) {
            if (this.logger.isInfoEnabled()) {
                this.logger.info(result.format(outgoing ? "--> " : "<-- "));
            }
        } else if (!this.transport.isConnected()) {
            throw new IOException("Input stream closed");
        }
        return result;
    }

    /**
     * Splits the received bytes into messages, one a line ("\n"; empty lines are padding). A
     * USER line carries the sender of the message on the next line. Each message goes to the
     * inbox and becomes the last traffic seen (echo).
     */
    public final void receiveData(ByteBuffer data) {
        synchronized (inbox) {
            while (data.hasRemaining()) {
                byte b = data.get();
                if (b != 10) {
                    pending.write(b);
                    continue;
                }
                if (pending.size() == 0) continue;
                byte[] line = pending.toByteArray();
                pending.reset();
                // A USER line arriving while a name is already pending is kept as an ordinary
                // message.
                if ((pendingName == null) && (line[0] == MessageType.USER.code)) {
                    pendingName = new Message(null, line).getField(0);
                    continue;
                }
                Message message = new Message(pendingName, line);
                pendingName = null;
                echo = message;
                inbox.add(message);
            }
            inbox.notifyAll();
        }
    }

    /**
     * With a sender set, a USER line (code, this message's id, comma, raw sender) and the payload
     * go out in one transport.write, so the two lines stay adjacent. The returned id is what
     * receive matches against field 1 of an ERROR reply.
     */
    public final long send(Message message) throws IOException {
        if (this.logger.isInfoEnabled()) {
            this.logger.info(message.format(
                    outgoing ? "<-- " : "--> "
            ));
        }
        if (message.sender != null) {
            synchronized (this.buffer) {
                this.buffer.reset();
                this.buffer.write(MessageType.USER.code);
                this.buffer.write(String.valueOf(message.id).getBytes());
                this.buffer.write(44);
                this.buffer.write(message.sender.getBytes(Message.charset));
                this.buffer.write(10);
                this.buffer.write(message.payload);
                this.buffer.write(10);
                this.transport.write(this.buffer.toByteArray());
            }
        } else {
            this.transport.writeLine(message.payload, (byte) 10);
        }
        this.lastSent = message;
        return message.id;
    }

    public final Message sendAndReceive(Message message, long timeout) throws IOException, InterruptedException {
        long id = this.send(message);
        return receive(timeout, id);
    }

    /**
     * Each call re-keys both the block cipher and the key stream, so every call starts from the
     * same stream. Input is zero-padded to whole 16-byte blocks, block-encrypted, XORed with the
     * stream and hex-encoded: 3 bytes become 16, giving 32 hex characters.
     */
    public static String encrypt(String text) {
        synchronized (cipher) {
            cipher.setKey(key, key.length);
            keyStream.init(key, key.length);
            byte[] bytes = text.getBytes(Message.charset);
            int i = bytes.length;
            System.arraycopy(bytes, 0, scratch, 0, i);
            // pad with zeros to a whole number of 16-byte blocks
            while (i % 16 != 0) {
                scratch[i++] = 0;
            }
            cipher.encryptBlocks(scratch, i);
            for (int j = 0; j < i; j++) {
                scratch[j] ^= keyStream.nextByte();
            }
            return StringUtils.bytesToHex(scratch, 0, i);
        }
    }

    /**
     * Undoes encrypt in reverse order: first the XOR, then block decryption. It then strips
     * trailing zero bytes, which also removes any zeros the plaintext itself ended with.
     */
    public static String decrypt(String text) {
        synchronized (cipher) {
            cipher.setKey(key, key.length);
            keyStream.init(key, key.length);
            byte[] bytes = StringUtils.hexToBytes(text);
            int i = bytes.length;
            for (int j = 0; j < i; j++) {
                bytes[j] ^= keyStream.nextByte();
            }
            cipher.decryptBlocks(bytes, i);
            // drop the zero padding
            for (; i > 0 && bytes[i - 1] == 0; i--) {
            }
            return new String(bytes, 0, i, Message.charset);
        }
    }

}
