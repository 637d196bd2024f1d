/*
 * Represents one protocol line as a byte payload: byte 0 is the MessageType code, then the decimal
 * message id, then each field preceded by a comma and escaped. Outgoing constructors take the next
 * id from a static counter and lay out the payload in a shared direct buffer under its lock. The
 * byte[] constructor wraps a received line and reads the id back from it. getField,
 * getUnescapedField, split and countFields locate fields by scanning for comma bytes, and format
 * renders a log line. The static buffers are shared by all instances and used only inside
 * synchronized blocks on them.
 */
package app.model;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class Message {
    public final MessageType type;
    public final byte[] payload;
    public final long id;
    public final long timestamp;
    public String sender;
    /**
     * Shared 1 MiB staging area for constructors and format. It is only touched inside
     * synchronized (buffer), and output larger than its capacity makes put throw
     * BufferOverflowException.
     */
    private static final ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 1024);
    /**
     * Pre-incremented only while holding the buffer lock, so ids are unique within the process and
     * start at 1.
     */
    private static long idCounter = 0;
    public static final Charset charset = Charset.forName("UTF-8");
    /**
     * Holds one escaped field of at most 64 KiB. It has its own lock, so escape can run while a
     * constructor holds buffer.
     */
    private static final ByteBuffer escapeBuffer = ByteBuffer.allocateDirect(64 * 1024);
    private static final ByteBuffer unescapeBuffer = ByteBuffer.allocateDirect(64 * 1024);

    /**
     * Scratch space for id digits, filled from index 63 downwards. A long has at most 19 decimal
     * digits, so 64 slots are enough.
     */
    private static final byte[] digits = new byte[64];

    /**
     * Returns every field after the id, unescaped. For "S12,a,,b" it gives ["a", "", "b"]. A
     * trailing comma adds no empty field, and a payload with no comma yields an empty list once
     * the id scan runs off the end.
     */
    public final ArrayList split() {
        ArrayList list = new ArrayList();
        try {
            int i = 1;

            // skip message id
            while (this.payload[i] != 44) {
                ++i;
            }

            while(true) {
                ++i;
                if (i >= this.payload.length) {
                    break;
                }

                int j;
                for(j = i; j < this.payload.length && this.payload[j] != 44; ++j) {
                }

                list.add(unescape(this.payload, i, j - i));
                i = j;
            }
        } catch (IndexOutOfBoundsException ignored) {
        }

        return list;
    }

    /**
     * Returns the raw, still escaped text of field i, counted from 0 after the id. For "E5,41,12",
     * field 0 is "41" and field 1 is "12". The last field runs to the end of the payload, and
     * asking past the last comma returns null.
     */
    public final String getField(int i) {
        try {
            int start, end;
            // skip message id
            for (start = 1; payload[start] != 44; start++);
            // Each pass moves start onto the next comma, so after i passes it sits on the comma
            // before the wanted field.
            while (i-- > 0) {
                while (payload[++start] != 44);
            }
            start++;
            end = start;
            try {
                while (payload[end] != 44) {
                    end++;
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
            return new String(payload, start, end - start, charset);
        } catch (IndexOutOfBoundsException ignored) {
            return null;
        }
    }

    /**
     * Uses the same scan as getField but decodes the field with unescape, so the bytes backslash
     * and n come back as a newline.
     */
    public final String getUnescapedField(int i) {
        try {
            int start, end;
            // skip message id
            for (start = 1; payload[start] != 44; start++);
            while (i-- > 0) {
                while (payload[++start] != 44);
            }
            start++;
            end = start;
            try {
                while (payload[end] != 44) {
                    end++;
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
            return unescape(payload, start, end - start);
        } catch (IndexOutOfBoundsException ignored) {
            return null;
        }
    }

    /**
     * Counts comma bytes over the whole payload. For a message built from n fields whose values
     * contain no comma this equals n, and it is 0 for a message without fields.
     */
    public final int countFields() {
        int fields = 0;
        for (byte aPayload : payload) {
            if (aPayload == 44) {
                fields++;
            }
        }
        return fields;
    }

    public Message(String sender, MessageType messageType, List list) {
        this(null, messageType, System.currentTimeMillis(), list);
    }

    /**
     * Writes the type code, the decimal id, then a comma plus the escaped value for each field.
     * Everything happens under the buffer lock, so assigning the id and building the layout cannot
     * interleave with another thread.
     */
    private Message(String sender, MessageType messageType, long timestamp, List fieldValues) {
        this.sender = sender;
        this.type = messageType;
        this.timestamp = timestamp;
        synchronized (buffer) {
            buffer.clear();
            buffer.put(messageType.code);
            this.id = ++idCounter;
            long l = this.id;
            int i = 64;

            // decimal digits of the id, written right to left
            while(l > 0) {
                // For id 305 the loop writes '5' at index 63, '0' at 62 and '3' at 61. That leaves
                // i at 61, so three bytes are copied.
                digits[--i] = (byte) (48 + l % 10);
                l /= 10;
            }

            buffer.put(digits, i, 64 - i);
            for (Object fieldValue : fieldValues) {
                buffer.put((byte) 44);
                byte[] bytes = escape((String) fieldValue);
                buffer.put(bytes);
            }
            buffer.flip();
            payload = new byte[buffer.limit()];
            buffer.get(payload);
        }
    }

    /**
     * Builds a message without fields: the payload is only the type code and id, with no comma.
     * For such a message getField returns null and split returns an empty list.
     */
    public Message(String newSender, MessageType message) {
        this.sender = null;
        this.type = message;
        this.timestamp = System.currentTimeMillis();
        synchronized (buffer) {
            buffer.clear();
            buffer.put(message.code);
            this.id = ++idCounter;
            long l = this.id;
            int i = 64;

            while(l > 0) {
                digits[--i] = (byte)(48 + l % 10);
                l /= 10;
            }
            buffer.put(digits, i, 64 - i);
            buffer.flip();
            payload = new byte[buffer.limit()];
            buffer.get(payload);
        }
    }

    public Message(String sender, MessageType messageType, String field1) {
        this.sender = null;
        this.type = messageType;
        this.timestamp = System.currentTimeMillis();
        synchronized (buffer) {
            buffer.clear();
            buffer.put(messageType.code);

            this.id = ++idCounter;
            long l = this.id;
            int i = 64;
            while(l > 0) {
                digits[--i] = (byte)(48 + l % 10);
                l /= 10;
            }
            buffer.put(digits, i, 64 - i);

            buffer.put((byte) 44);
            byte[] bytes = escape(field1);
            buffer.put(bytes);
            buffer.flip();
            payload = new byte[buffer.limit()];
            buffer.get(payload);
        }
    }

    public Message(String sender, MessageType message, String field1, String field2, String field3, String field4) {
        this.sender = null;
        this.type = message;
        this.timestamp = System.currentTimeMillis();
        synchronized (buffer) {
            buffer.clear();
            buffer.put(message.code);

            this.id = ++idCounter;
            long l = this.id;
            int i = 64;
            while(l > 0) {
                digits[--i] = (byte)(48 + l % 10);
                l /= 10;
            }
            buffer.put(digits, i, 64 - i);

            buffer.put((byte) 44);
            byte[] bytes = escape(field1);
            buffer.put(bytes);

            buffer.put((byte) 44);
            bytes = escape(field2);
            buffer.put(bytes);

            buffer.put((byte) 44);
            bytes = escape(field3);
            buffer.put(bytes);

            buffer.put((byte) 44);
            bytes = escape(field4);
            buffer.put(bytes);
            buffer.flip();

            payload = new byte[buffer.limit()];
            buffer.get(payload);
        }
    }

    /**
     * Wraps a received line without copying it. The type comes from the first byte and is null for
     * an unknown code. The id is read from the digits before the first comma, so "E17,3" gives 17;
     * with no comma, every byte after the first is read as a digit. An empty array throws from
     * message[0].
     */
    public Message(String sender, byte[] message) {
        this.type = MessageType.fromCode(message[0]);
        this.sender = sender;
        this.timestamp = System.currentTimeMillis();
        this.payload = message;
        long id = 0;
        try {
            int i = 1;
            while (message[i] != 44) {
                id = (id * 10) + (message[i++] - 48);
            }
        } catch (IndexOutOfBoundsException ignored) {}
        this.id = id;
    }

    /**
     * Puts a backslash before each backslash, newline and comma byte, with n replacing the
     * newline. For example, a,b followed by a newline becomes a \ , b \ n. Replacing newlines
     * keeps byte 10, the line end MessageChannel splits on, out of payloads.
     */
    private static byte[] escape(String str) {
        synchronized (escapeBuffer) {
            escapeBuffer.clear();
            byte[] bytes = str.getBytes(charset);
            for (byte aByte : bytes) {
                switch (aByte) {
                    case '\\':
                        escapeBuffer.put((byte) '\\');
                        escapeBuffer.put((byte) '\\');
                        break;
                    case '\n':
                        escapeBuffer.put((byte) '\\');
                        escapeBuffer.put((byte) 'n');
                        break;
                    case ',':
                        escapeBuffer.put((byte) '\\');
                        escapeBuffer.put((byte) ',');
                        break;
                    default:
                        escapeBuffer.put(aByte);
                        break;
                }
            }
            escapeBuffer.flip();
            byte[] result = new byte[escapeBuffer.limit()];
            escapeBuffer.get(result);
            return result;
        }
    }

    /**
     * Reverses escape over bytes from offset to offset+size. A backslash followed by a backslash,
     * n or comma yields that byte, with n giving a newline; a backslash followed by any other byte
     * drops both. The result is decoded as UTF-8.
     */
    public static String unescape(byte[] bytes, int offset, int size) {
        String result;
        synchronized (unescapeBuffer) {
            unescapeBuffer.clear();
            int end = offset + size;
            for (int i = offset; i < end; i++) {
                byte aByte = bytes[i];
                if (aByte != '\\') {
                    unescapeBuffer.put(aByte);
                    continue;
                }
                switch (bytes[++i]) {
                    case '\\':
                        unescapeBuffer.put((byte) '\\');
                        break;

                    case 'n':
                        unescapeBuffer.put((byte) '\n');
                        break;

                    case ',':
                        unescapeBuffer.put((byte) ',');
                        break;
                }
            }
            unescapeBuffer.flip();
            bytes = new byte[unescapeBuffer.limit()];
            unescapeBuffer.get(bytes);
            result = new String(bytes, charset);
        }
        return result;
    }

    /**
     * Renders the prefix, then "sender: " when a sender is set, the type name, '#', the id and the
     * still escaped fields in parentheses. "S7,a,b" gives "SET#7(a,b)". "E5,41,12" gives
     * "ERROR#5(BAD_PASSWORD_OR_USERNAME,12)", with the code field replaced by its ErrorCode name.
     */
    public final String format(String prefix) {
        String result;
        byte[] out;
        synchronized (buffer) {
            buffer.clear();
            buffer.put(prefix.getBytes(charset));
            if (sender != null) {
                buffer.put(sender.getBytes(charset));
                buffer.put((byte) ':');
                buffer.put((byte) ' ');
            }
            String errorType = null;
            if (this.type == MessageType.ERROR) {
                errorType = getField(0);
                // When the error code is "0", the header shows the code's name instead of ERROR,
                // and the code is not repeated inside the parentheses.
                if ("0".equals(errorType)) {
                    buffer.put(ErrorCode.describe(errorType).getBytes());
                } else {
                    buffer.put(this.type.toString().getBytes());
                }
            } else {
                buffer.put(this.type.toString().getBytes());
            }
            buffer.put((byte) '#');

            // Copies the id digits; i ends one past the first comma, where the fields begin.
            int i = 1;
            try {
                while (true) {
                    byte aByte;
                    if ((aByte = this.payload[i++]) == 44) {
                        break;
                    }
                    buffer.put(aByte);
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
            if (this.type == MessageType.ERROR) {
                buffer.put((byte) '(');
                if (!"0".equals(errorType)) {
                    buffer.put(ErrorCode.describe(errorType).getBytes());
                    buffer.put((byte) ',');
                }
                try {
                    while (this.payload[i++] != 44);
                } catch (IndexOutOfBoundsException ignored) {
                }
                buffer.put(this.payload, i, this.payload.length - i);
                buffer.put((byte) ')');
            } else if (i < this.payload.length) {
                buffer.put((byte) '(');
                buffer.put(this.payload, i, this.payload.length - i);
                buffer.put((byte) ')');
            }
            buffer.flip();
            out = new byte[buffer.limit()];
            buffer.get(out);
            result = new String(out, charset);
        }
        return result;
    }

    @Override
    public final String toString() {
        return format("");
    }
}
