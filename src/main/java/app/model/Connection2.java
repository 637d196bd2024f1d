package app.model;

import cz.jalrofen.lib.cipher.ByteWriter;

/**
 * Transport used by the message channel and dispatcher to send, ping and drop the connection.
 */
public interface Connection2 extends ByteWriter {

    void send(Message message);

    boolean ping();

    boolean isConnected();

    void closeConnection();
}
