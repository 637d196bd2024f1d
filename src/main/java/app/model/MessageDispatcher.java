/*
 * Runs as the session's dispatcher thread: it takes messages from the channel inbox one at a time
 * under the inbox lock and hands each to the transport's onMessage outside that lock. While
 * nothing in the inbox is ready, it waits up to the channel timeout and uses the channel's echo
 * field to tell whether anything arrived. When nothing did, an outgoing channel is closed and any
 * other one pings the server. When the loop ends, it stops the session if it is still running.
 */
package app.model;

import cz.jalrofen.lib.i.AppInfo;
import java.util.ArrayList;

/**
 * Passes the received messages to the session on its own thread and pings the
 * server when no message arrives within the timeout.
 */
final class MessageDispatcher implements Runnable {
    
    private ServerSession session;
    
    MessageDispatcher(ServerSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        session.log.info("message thread running");

        try {
            MessageChannel channel = session.channel;
            
            // Records this thread as the channel reader; the finally block clears it again however
            // the loop ends.
            channel.reader = Thread.currentThread();
            
            try {
                while (AppInfo.enabled) {
                    try {
                        Message message = null;
                        String prefix = null;
                        
                        synchronized (channel.inbox) {
                            while (!Thread.interrupted() && AppInfo.enabled) {
                                // take the first message that is ready to be dispatched
                                for (Message check : (ArrayList<Message>) channel.inbox) if (check.type == MessageType.EVENT) { message = check; prefix = ""; break; }
                                    else if ((check.type != MessageType.ERROR) || (check.sender != null)) { message = check; prefix = (channel.outgoing) ? "--> " : "<-- "; break; }
                                    else if (System.currentTimeMillis() - check.timestamp > 2 * 60 * 1000L) { message = check; prefix = (channel.outgoing) ? "--> " : "<-- "; break; }
                                
                                // Events go out at once with an empty log prefix. Other messages
                                // need a non-ERROR type or a sender. An ERROR without a sender is
                                // held until it has sat in the inbox over 2 * 60 * 1000 = 120000
                                // ms. notifyAll wakes anything waiting on the inbox after the
                                // removal.
                                if (message != null) {
                                    channel.inbox.remove(message);
                                    channel.inbox.notifyAll();
                                    
                                    break;
                                }
                                
                                // The echo reference is compared after the wait: if it is still
                                // the same object, nothing arrived during the timeout.
                                Message last = channel.echo;
                                
                                // Outgoing channels wait the extended timeout and others the base
                                // timeout; ServerSession sets both from the login response.
                                channel.inbox.wait(channel.outgoing ? MessageChannel.extendedTimeoutMs : MessageChannel.timeoutMs);
                                
                                if (last == channel.echo) {
                                    // nothing received within the timeout
                                    if (channel.outgoing) {
                                        channel.logger.warn("dead connection detected");
                                        
                                        channel.transport.closeConnection();
                                        
                                        break;
                                        
                                    } else {
                                        channel.transport.ping();
                                    }
                                }
                            }
                        }
                        
                        // A null message means the inner loop ended on interrupt, shutdown or a
                        // closed dead connection, so the dispatch loop stops. The
                        // Thread.interrupted check also clears the interrupt flag.
                        if (message == null) break;
                        
                        if (channel.logger.isInfoEnabled()) channel.logger.info(message.format(prefix));
                        
                        channel.transport.onMessage(message);
                        
                    } catch (InterruptedException e) {
                        // Interruption is rethrown to leave both loops quietly. Any other failure
                        // while handling one message is logged, and dispatching goes on.
                        throw e;
                        
                    } catch (Exception e) {
                        channel.logger.warn("Message processing error", e);
                    }
                }
                
            } finally {
                channel.reader = null;
            }
            
        } catch (InterruptedException x) {}
        catch (Throwable x) { session.log.error("unrecoverable error", x); }
        
        session.log.info("message thread terminated");
        
        try {
            // Failures while stopping are swallowed because the thread is ending anyway.
            if (session.isRunning()) session.stop();
            
        } catch (Throwable x) {}
    }

}
