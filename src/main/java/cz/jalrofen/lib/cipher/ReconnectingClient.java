/*
 * Keeps one TCP connection alive on a daemon thread: run loops through connect, read and reconnect
 * while running is set, and hands each block it reads to onReceive in a reused ByteBuffer. Threads
 * that write share the socket's output stream through the volatile out field and the writeBuffer
 * lock, so a write between connections fails at once with an IOException. setThreadName must come
 * before start. stop clears the flag, closes the socket to end a blocked read or connect, and
 * interrupts the thread to end a pending sleep.
 */
package cz.jalrofen.lib.cipher;

import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.logging.NamedLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * TCP client on its own thread: connects to the address, hands every block it reads to
 * onReceive, and after a lost or failed connection connects again, waiting from the minimum
 * delay, doubled on each failure, up to the maximum, until stop().
 */
public abstract class ReconnectingClient implements ByteWriter, Runnable {
  /** guards writes to the socket */
  protected final Object writeBuffer = new Object();

  /**
   * Wrapped in a NamedLogger, so each line it writes carries the prefix "[ReconnectingClient]" and
   * follows the given log's level.
   */
  private final Logger logger;
  /**
   * Size of the array each read fills, so onReceive never gets more than this many bytes at once.
   */
  private final int readBufferSize;
  private final long minimumReconnectDelay;
  private final long maximumReconnectDelay;
  /**
   * Volatile because setAddress runs on other threads; run reads it at each connect attempt, so a
   * new address takes effect on the next attempt.
   */
  private volatile SocketAddress address;
  /**
   * Both fields are set by the reading thread and read by stop, closeConnection, isConnected and
   * write on other threads; they are null between connections.
   */
  private volatile Socket socket;
  private volatile OutputStream out;
  /**
   * The loops test it only between steps, so clearing it ends the client once the current read,
   * connect or sleep returns.
   */
  private volatile boolean running;
  private Thread thread;
  private String threadName = "client";

  /**
   * Delays are in milliseconds, as Thread.sleep and the connect timeout use them; with a minimum
   * above the maximum, the first wait uses the minimum and every later one the maximum.
   */
  protected ReconnectingClient(final SocketAddress address, final int readBufferSize,
      final long minimumReconnectDelay, final long maximumReconnectDelay, final Logger logger) {
    this.address = address;
    this.readBufferSize = readBufferSize;
    this.minimumReconnectDelay = minimumReconnectDelay;
    this.maximumReconnectDelay = maximumReconnectDelay;
    this.logger = new NamedLogger(logger, ReconnectingClient.class);
  }

  /**
   * Refused while connected because run reads the address only when it opens a connection; between
   * attempts, the change applies to the next attempt.
   */
  public final void setAddress(final String host, final int port) throws IOException {
    if(isConnected()) {
      throw new IOException("Address not set (client is connected)");
    }
    address = new InetSocketAddress(host, port);
  }

  public final void setThreadName(final String name) {
    threadName = name;
  }

  /**
   * The thread takes the name set beforehand and, as a daemon, does not keep the JVM alive.
   */
  public void start() {
    running = true;
    thread = new Thread(this, threadName);
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Closing the socket makes a blocked read or connect fail, and the interrupt ends a pending
   * sleep; since running is already false, run neither logs that failure nor calls onError.
   */
  public void stop() {
    running = false;
    closeConnection();
    if(thread != null) {
      thread.interrupt();
    }
  }

  public void join() throws InterruptedException {
    if(thread != null) {
      thread.join();
    }
  }

  public final void joinWithTimeout(final long millis) throws InterruptedException {
    if(thread != null) {
      thread.join(millis);
    }
  }

  public final boolean isRunning() {
    // True only while the flag is set and the thread still runs; run clears the flag on its way
    // out.
    return running && (thread != null) && thread.isAlive();
  }

  public final boolean isConnected() {
    // Reads the volatile field once so that all three checks see the same socket.
    Socket s = socket;
    return (s != null) && s.isConnected() && !s.isClosed();
  }

  /** drops the current connection; the thread connects again while running */
  public final void closeConnection() {
    Socket s = socket;
    if(s != null) {
      try {
        s.close();
      } catch(IOException x) {
        logger.debug("close failed", x);
      }
    }
  }

  @Override
  public final void run() {
    // With minimum 500 and maximum 4000, failed attempts wait 500, 1000, 2000, 4000, 4000 ms; a
    // successful connection resets the wait to 500, which is also the pause after that connection
    // drops.
    long delay = minimumReconnectDelay;
    byte[] bytes = new byte[readBufferSize];
    // room for a block the subclass keeps back from the previous read
    ByteBuffer buffer = ByteBuffer.allocate(readBufferSize + 16);
    while(running) {
      boolean connected = false;
      try {
        Socket s = new Socket();
        // Published before connect so that stop can close a socket that is still connecting.
        socket = s;
        // waits for the server at most as long as the longest pause between attempts
        s.connect(address, (int) Math.min(maximumReconnectDelay, Integer.MAX_VALUE));
        InputStream in = s.getInputStream();
        out = s.getOutputStream();
        connected = true;
        delay = minimumReconnectDelay;
        logger.info("connected to " + address);
        onConnect();
        int n;
        // read returns -1 when the server closes the stream, which ends the loop without an error
        // and leads to a new attempt.
        while(running && ((n = in.read(bytes)) >= 0)) {
          // Each block replaces what the buffer held before, so onReceive must copy any bytes it
          // keeps after the call; flip sets position 0 and limit n.
          buffer.clear();
          buffer.put(bytes, 0, n);
          buffer.flip();
          onReceive(buffer);
        }
      } catch(Throwable x) {
        // Failures caused by stop are not reported.
        if(running) {
          logger.warn("connection error", x);
          onError(x);
        }
      } finally {
        // Runs on every way out of an attempt, also after a failed connect; onDisconnect is called
        // only when the connect succeeded.
        closeConnection();
        out = null;
        socket = null;
        if(connected) {
          onDisconnect();
        }
      }
      if(!running) {
        break;
      }
      try {
        Thread.sleep(delay);
      } catch(InterruptedException x) {
        break;
      }
      delay = Math.min(2 * delay, maximumReconnectDelay);
    }
    // Also reached after an interrupt during the sleep, so isRunning then reports false.
    running = false;
  }

  @Override
  public void write(final byte[] buffer) throws IOException {
    write(buffer, 0, buffer.length);
  }

  public void write(final byte[] buffer, final int position, final int length) throws IOException {
    // The lock is held across write and flush so that concurrent writers don't mix their bytes;
    // out is read once under it.
    synchronized(writeBuffer) {
      OutputStream o = out;
      if(o == null) {
        throw new IOException("Not connected");
      }
      o.write(buffer, position, length);
      o.flush();
    }
  }

  @Override
  public void writeLine(final byte[] buffer, final byte separator) throws IOException {
    // The lock is reentrant, so the nested writes take it again and no other writer's bytes fall
    // between the line and its separator.
    synchronized(writeBuffer) {
      write(buffer, 0, buffer.length);
      write(new byte[] {separator}, 0, 1);
    }
  }

  /** a block read from the socket, between position 0 and the limit */
  public void onReceive(final ByteBuffer buffer) {
  }

  /**
   * Called on the reading thread after each successful connect, before the first read.
   */
  public void onConnect() {
  }

  public void onDisconnect() {
  }

  /**
   * Gets any failure while connecting or reading, unless stop caused it.
   */
  protected void onError(final Throwable error) {
  }
}
