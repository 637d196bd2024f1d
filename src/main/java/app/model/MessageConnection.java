package app.model;

import cz.jalrofen.lib.cipher.ByteWriter;

/**
 * Transport used by the message channel and dispatcher: writes, takes the received messages
 * (onMessage), pings and drops the connection.
 */
public interface MessageConnection extends ByteWriter {

    /**
     * Incoming messages are delivered here; outgoing bytes use the inherited ByteWriter methods.
     */
    void onMessage(Message message);

    boolean ping();

    boolean isConnected();

    void closeConnection();
}
