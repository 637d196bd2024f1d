package cz.jalrofen.gdbservice;

/**
 * GDB exception.
 */
public class GdbException extends Exception {
    /**
     * Constructs a GDB exception.
     */
    public GdbException () {
        super();
    }
    
    /**
     * Constructs a GDB exception.
     * @param msg Message describing the problem
     */
    public GdbException (String msg)
    {
        // Message only, no cause.
        super(msg);
    }
    
    /**
     * Constructs a GDB exception.
     * @param msg Message describing the problem
     * @param ex Prior exception which is beeing propagated
     */
    public GdbException (String msg, Throwable ex)
    {
        // Keeps the original exception as the cause so its stack trace is kept.
        super(msg, ex);
    }
    
    /**
     * Constructs a GDB exception.
     * @param ex Prior exception which is beeing propagated
     */
    public GdbException (Throwable ex)
    {
        super(ex);
    }
}
