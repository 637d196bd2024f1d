/*
 * Client side of an encrypted server connection that logs in and then loads configuration through
 * a chain of queries. login() stores the credentials, starts the socket and polls until onReceive
 * sets loggedIn or onError records a failure. onConnect sends the LOGIN message. In onReceive each
 * response is matched against the last sent message, checked and stored, and the next query is
 * sent. The USER.ROLE answer ends the chain: initData runs, the MessageDispatcher thread created
 * in start() is started and the session counts as logged in. Later calls go through query(), set()
 * and ping(), which wait for replies through the shared MessageChannel.
 */
package app.model;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.cipher.EncryptedSocket;
import cz.jalrofen.lib.logging.Logger;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import lombok.SneakyThrows;

/**
 * Client session on the server. Logs in, reads the server configuration
 * through a sequence of queries and keeps the connection alive with ECHO
 * messages.
 */
abstract public class ServerSession extends EncryptedSocket implements MessageConnection {
    
    protected final Logger log;
    
    /**
     * Default wait in milliseconds for ping, and for query and set when they get a negative
     * timeout.
     */
    private int timeoutMillis = 2000;
    
    private volatile String host = null;
    private volatile String userName = null;
    private volatile String password = null;
    /**
     * Also selects the socket key through setKey; it starts from the stored setting and can be
     * replaced by the server's answer to LOGIN.
     */
    private String companyId = null;
    private String clientVersion;
    private volatile String serverVersion = "";
    private volatile String serverBuild = "?";
    private final boolean reconnectEnabled;
    
    /**
     * Null until the CONFIG.DB.CLIENT.CONNECTION answer is read; while it is null, the build
     * answer triggers that query.
     */
    private String databaseDriver = null;
    protected String databaseUrl = null;
    protected String databaseUser = null;
    protected String databasePassword = null;
    
    protected final MessageChannel channel;
    
    private Timer timer = null;
    /**
     * Set by onError from the socket side and read by the polling loop in login(), which rethrows
     * it.
     */
    private volatile Exception loginError = null;
    private volatile boolean loggedOut = false;
    
    /**
     * Shared by all sessions in the JVM. -1 means the vehicle status query has not been answered
     * yet.
     */
    private static volatile int vehicleStatusSupport = -1;
    
    private boolean loggedIn = false;
    private boolean sessionStarted = false;
    private boolean closing = false;
    
    /**
     * Holds three strings per vehicle, in this order: plate, fleet id, driver id.
     */
    private ArrayList vehicles = new ArrayList();
    
    /**
     * Created in start() but started only after the login chain reaches USER.ROLE.
     */
    private Thread eventThread = null;
    
    public ServerSession(String clientVersion, Logger log) {
        super(null, null, log);
        this.log = log;
        
        // Defaults to "server" when the stored company.id setting is missing.
        if (AppInfo.service != null) companyId = AppInfo.service.getString("company.id", "server");
        this.clientVersion = clientVersion;
        this.reconnectEnabled = false;
        
        channel = new MessageChannel(this, log);
        
        setPaddingByte((byte) '\n');
    }

    @Override
    public final boolean ping() {
        try {
            if (!isConnected()) return false;
            
            // A null reply within timeoutMillis counts as a dead link; the thrown exception leads
            // to closing the connection and returning false.
            if (channel.sendAndReceive(new Message(null, MessageType.ECHO), timeoutMillis) == null) throw new Exception("Server response timeout");
            return true;
            
        } catch (Exception x) {
            log.warn("close dead connection", x);
            
            try {
                closeConnection();
                
            } catch (Exception x2) {}
            
            return false;
        }
    }

    @Override
    public final void start() {
        try {
            // The key is rebuilt from the current company ID on each start, so an ID changed
            // during login is used by the next start.
            setKey(companyId);
        } catch (IOException x) {
            throw new RuntimeException(x.getMessage(), x);
        }
        
        setThreadName(host);
        
        // Channel state and login flags are cleared before the socket starts, so login() does not
        // see a previous error or logged-in state.
        channel.reset();
        
        loggedIn = false;
        loginError = null;
        
        super.start();
        
        // A dispatcher from an earlier start is interrupted before being replaced; the new thread
        // is not started here.
        try {
            if (eventThread != null) eventThread.interrupt();
        } catch (Throwable x) {}
        
        eventThread = new Thread(new MessageDispatcher(this));
        eventThread.setName(host);
    }

    @Override
    public final void stop() {
        try {
            // The dispatcher is interrupted before the socket itself is stopped.
            if (eventThread != null) eventThread.interrupt();
        } catch (Throwable x) {
            log.warn("Event thread error", x);
        }
        
        super.stop();
    }
    
    @Override
    public final void join() throws InterruptedException {
        try {
            // Waits for the dispatcher thread before the socket threads.
            if (eventThread != null) eventThread.join();
        } catch (Throwable x) {
            log.warn("Event thread error", x);
        }
        
        super.join();
    }
    
    /**
     * Processes received data and drives the login sequence until the session is logged in.
     */
    @Override
    @SneakyThrows
    public final void onReceive(ByteBuffer data) {
        super.onReceive(data);
        
        // Data goes to the channel on every call; the rest of the method runs only while the login
        // chain is in progress.
        channel.receiveData(data);
        
        if (loggedIn) return;
        
        // The last sent message tells which step of the login chain this data answers.
        Message login = channel.lastSent;
        
        // For LOGIN, -1 is passed instead of the message id; other steps pass the id of their
        // query.
        Message response = channel.receive(1, ((login.type == MessageType.LOGIN) ? -1 : login.id));
        
        if ((response == null) && (login.type == MessageType.LOGIN)) {
            // If no LOGIN reply could be taken although data arrived and a company ID other than
            // "server" is in use, the session falls back to "server", closes the connection and
            // switches the key.
            if (!companyId.equals("server") && (data.limit() > 0)) {
                companyId = "server";
            
                log.info("reset company ID");
            
                closeConnection();
            
                setKey(companyId);
                
                return;
            }
        }
        
        if (response == null) return;
        
        switch (login.type) {
            case LOGIN:
                // The server answers LOGIN with an ERROR message whose first field holds the
                // status code.
                if (response.type != MessageType.ERROR) throw new Exception("unexpected login response: " + response.type);
                
                ErrorCode loginErrorCode = ErrorCode.parse(response.getField(0));
                
                String param = response.getUnescapedField(2);
                
                // the server may answer with another company ID to log in with
                if (loginErrorCode != ErrorCode.SUCCESS) {
                    // MESSAGE_UNEXPECTED with a different company ID in field 2 means the session
                    // closes the connection and rekeys with that ID. Any other failure aborts the
                    // login.
                    if ((loginErrorCode == ErrorCode.MESSAGE_UNEXPECTED) && (param != null)
                    && !param.equals(companyId)) {
                        companyId = param;
                        log.info("company ID: " + companyId);
                        closeConnection();
                        
                        setKey(companyId);
                        
                        return;
                    }
                    else throw new Exception(String.valueOf(loginErrorCode));
                }
                
                try {
                    // A two-field reply whose second field parses to a value below the LOGIN
                    // message id is treated as the answer to an earlier request and skipped. Parse
                    // errors fall through to the field count check.
                    if (response.countFields() == 2) {
                        int ix = Integer.parseInt(response.getUnescapedField(1));
                        
                        if (ix < login.id) {
                            log.info("Response ignored (isn't login response)");
                        
                            return;
                        }
                    }
                } catch (Exception x) {}
                
                if (response.countFields() != 6) throw new Exception("invalid login response parameter count");
                
                // Field 2 sets the shared poll interval for all channels.
                int loginTimeout = Integer.parseInt(param);
                
                if (MessageChannel.pollIntervalMs != loginTimeout) MessageChannel.pollIntervalMs = loginTimeout;
                
                // Field 3 sets the base timeout. For example, 30000 gives timeoutMs 30000 and
                // extendedTimeoutMs 30000 + 5000 = 35000.
                MessageChannel.timeoutMs = Integer.parseInt(response.getField(3));
                MessageChannel.extendedTimeoutMs = MessageChannel.timeoutMs + Math.min(5000, 5000);
                
                // continue with the version query
                channel.send(new Message(null, MessageType.QUERY, "CONFIG.VERSION"));
                
                return;
                
            case QUERY:
                if (login.getField(0).equals("CONFIG.VERSION")) {
                    if (response.type != MessageType.ERROR) throw new Exception(String.valueOf(ErrorCode.MESSAGE_UNEXPECTED));
                    
                    ErrorCode errorCode;
                    
                    if ((errorCode = ErrorCode.parse(response.getField(0))) != ErrorCode.SUCCESS) throw new Exception(String.valueOf(errorCode));
                    if (response.countFields() != 3) throw new Exception("version query invalid parameter count");
                    
                    serverVersion = response.getUnescapedField(2);
                    
                    log.info("client version: " + clientVersion + ", server version: " + serverVersion);
                    
                    // The version comparison is skipped when either string starts with "@VERSION".
                    // On a mismatch the chain stops only when AppInfo.enabled is false. Otherwise
                    // the mismatch is logged if a session had started before, and the build query
                    // still follows.
                    if (!clientVersion.startsWith("@VERSION") && !serverVersion.startsWith("@VERSION") && !clientVersion.equals(serverVersion)) {
                        if (AppInfo.enabled && sessionStarted) {
                            log.warn("user logged out by server (upgrade to " + serverVersion + ")");
                        }
                        
                        if (!AppInfo.enabled) return;
                    }
                    
                    channel.send(new Message(null, MessageType.QUERY, "CONFIG.BUILD"));
                    
                    return;
                    
                } else if (login.getField(0).equals("USER.CARS")) {
                    if (response.type != MessageType.ERROR) throw new Exception(String.valueOf(ErrorCode.MESSAGE_UNEXPECTED));
                    if (response.countFields() <= 0) throw new Exception("user cars query invalid parameter count");
                    
                    ErrorCode status = ErrorCode.parse(response.getField(0));
                    
                    if (status != ErrorCode.SUCCESS) throw new Exception(String.valueOf(status));
                    
                    int count = response.countFields();
                    // From field 2 on, each plate may be followed by a fleet id and a driver id,
                    // and each is consumed only when it parses. For fields ABC, 12, XYZ the result
                    // is ABC/12/0 and XYZ/0/0: XYZ fails as a driver id and is read as the next
                    // plate.
                    for (int i = 2; i < count; i++) {
                        String plate = response.getUnescapedField(i);
                        
                        // the numeric fields are optional, a field is consumed only when it parses
                        long fleetId = 0;
                        try {
                            String id = response.getUnescapedField(i + 1);
                            
                            fleetId = Long.parseLong(id);
                            i++;
                            
                        } catch (Exception x) {}
                        
                        long driverId = 0;
                        try {
                            String id = response.getUnescapedField(i + 1);
                            
                            driverId = Long.parseLong(id);
                            i++;
                            
                        } catch (Exception x) {}
                        
                        vehicles.add(plate);
                        vehicles.add(String.valueOf(fleetId));
                        vehicles.add(String.valueOf(driverId));
                    }
                    
                    log.info("user vehicle count: " + vehicles.size());
                    
                    // An empty list ends the login with an error.
                    if (vehicles.size() == 0) throw new Exception("no vehicle");
                    
                    // The next step is the vehicle status query if it is still unknown, else the
                    // address format if Request has no index, else the role query.
                    if (vehicleStatusSupport == -1) {
                        channel.send(new Message(null, MessageType.QUERY, "CONFIG.VEHICLE.STATUS"));
                        
                    } else if (Request.getCurrentIndex() == -1) {
                        channel.send(new Message(null, MessageType.QUERY, "CONFIG.ADDRESS.FORMAT"));
                        
                    } else {
                        channel.send(new Message(null, MessageType.QUERY, "USER.ROLE"));
                    }
                    
                    return;
                    
                } else if (login.getField(0).equals("CONFIG.VEHICLE.STATUS")) {
                    if (response.type != MessageType.ERROR) throw new Exception(String.valueOf(ErrorCode.MESSAGE_UNEXPECTED));
                    if (response.countFields() <= 0) throw new Exception("vehicle status support query invalid parameter count");
                    
                    ErrorCode status = ErrorCode.parse(response.getField(0));
                    
                    if (status != ErrorCode.SUCCESS) throw new Exception(String.valueOf(status));
                    if (response.countFields() != 3) throw new Exception("vehicle status support query invalid parameter count");
                    
                    // Field 2 is kept in the static field, so later sessions skip this query.
                    vehicleStatusSupport = Integer.parseInt(response.getField(2));
                    
                    log.info("vehicle status support: " + vehicleStatusSupport);
                    
                    if (Request.getCurrentIndex() == -1) {
                        channel.send(new Message(null, MessageType.QUERY, "CONFIG.ADDRESS.FORMAT"));
                        
                    } else {
                        channel.send(new Message(null, MessageType.QUERY, "USER.ROLE"));
                    }
                    
                    return;
                    
                } else if (login.getField(0).equals("CONFIG.BUILD")) {
                    if (response.type != MessageType.ERROR) throw new Exception(String.valueOf(ErrorCode.MESSAGE_UNEXPECTED));
                    
                    ErrorCode errorCode;
                    
                    if ((errorCode = ErrorCode.parse(response.getField(0))) != ErrorCode.SUCCESS) throw new Exception(String.valueOf(errorCode));
                    if (response.countFields() != 3) throw new Exception("build query invalid parameter count");
                    
                    serverBuild = response.getUnescapedField(2);
                    
                    log.info("server build: " + serverBuild);
                    
                    // The database query is sent only while no driver is known for this session
                    // object.
                    if (databaseDriver == null) {
                        channel.send(new Message(null, MessageType.QUERY, "CONFIG.DB.CLIENT.CONNECTION"));
                        
                    } else if (Request.getCurrentIndex() == -1) {
                        channel.send(new Message(null, MessageType.QUERY, "CONFIG.ADDRESS.FORMAT"));
                        
                    } else {
                        channel.send(new Message(null, MessageType.QUERY, "USER.ROLE"));
                    }
                    
                    return;
                    
                } else if (login.getField(0).equals("CONFIG.DB.CLIENT.CONNECTION")) {
                    if (response.type != MessageType.ERROR) throw new Exception(String.valueOf(ErrorCode.MESSAGE_UNEXPECTED));
                    
                    ErrorCode errorCode;
                    
                    if ((errorCode = ErrorCode.parse(response.getField(0))) != ErrorCode.SUCCESS) throw new Exception(String.valueOf(errorCode));
                    if (response.countFields() != 6) throw new Exception("client database query invalid parameter count");
                    
                    databaseDriver = response.getUnescapedField(2);
                    
                    log.info("client database driver: " + databaseDriver);
                    
                    databaseUrl = response.getUnescapedField(3);
                    
                    log.info("client database url: " + databaseUrl);
                    
                    databaseUser = response.getUnescapedField(4);
                    
                    log.info("client database user: " + databaseUser);
                    
                    // Only the password field goes through MessageChannel.decrypt, and it is not
                    // logged.
                    databasePassword = MessageChannel.decrypt(response.getUnescapedField(5));
                    
                    if (Request.getCurrentIndex() == -1) {
                        channel.send(new Message(null, MessageType.QUERY, "CONFIG.ADDRESS.FORMAT"));
                        
                    } else {
                        channel.send(new Message(null, MessageType.QUERY, "USER.ROLE"));
                    }
                    
                    return;
                    
                } else if (login.getField(0).equals("CONFIG.ADDRESS.FORMAT")) {
                    if (response.type != MessageType.ERROR) throw new Exception(String.valueOf(ErrorCode.MESSAGE_UNEXPECTED));
                    
                    ErrorCode errorCode;
                    
                    if ((errorCode = ErrorCode.parse(response.getField(0))) != ErrorCode.SUCCESS) throw new Exception(String.valueOf(errorCode));
                    if (response.countFields() != 3) throw new Exception("address format query invalid parameter count");
                    
                    String pos = response.getField(2);
                    
                    log.info("address display format: " + pos);
                    
                    // Field 2 becomes Request's current index; once it is no longer -1, later
                    // chains skip this query.
                    Request.setCurrentIndex(Integer.parseInt(pos));
                    
                    channel.send(new Message(null, MessageType.QUERY, "USER.ROLE"));
                    
                    return;
                    
                } else if (login.getField(0).equals("USER.ROLE")) {
                    if (response.type != MessageType.ERROR) throw new Exception(String.valueOf(ErrorCode.MESSAGE_UNEXPECTED));
                    
                    ErrorCode errorCode;
                    
                    if ((errorCode = ErrorCode.parse(response.getField(0))) != ErrorCode.SUCCESS) throw new Exception(String.valueOf(errorCode));
                    if (response.countFields() != 3) throw new Exception("role query invalid parameter count");
                    
                    UserRole role = UserRole.parse(response.getField(2));
                    
                    log.info(userName + " role: " + role);
                    
                    // initData runs before the dispatcher starts and before loggedIn is set, so
                    // login() returns only after it has finished.
                    initData();
                    
                    // The dispatcher created by start() is started here once; a thread that is
                    // already alive is left running.
                    if (!eventThread.isAlive()) eventThread.start();
                    
                    // report success to caller
                    log.info("logged in to server");
                    
                    loggedIn = true;
                    sessionStarted = true;
                    
                    return;
                }
                
            default: break;
        }
        
        // Any step that does not return ends with this exception, including a QUERY whose first
        // field is not handled.
        throw new Exception("Unexpected login status");
    }
    
    @Override
    public final void onConnect() {
        super.onConnect();
        
        try {
            // Each new connection starts a new login chain. The LOGIN fields are "1",
            // userName@companyId, the encrypted password with spaces removed, and the current time
            // in milliseconds.
            loggedIn = false;
        
            // send LOGIN message to server
            Message request = new Message(null, MessageType.LOGIN, "1", userName + "@" + companyId, MessageChannel.encrypt(password.replace(" ", "")), String.valueOf(System.currentTimeMillis()));
        
            channel.send(request);
            
        } catch (Exception x) {
            throw new RuntimeException(x.getMessage(), x);
        }
    }

    @Override
    public final void onDisconnect() {
        super.onDisconnect();
        
        // A dropped connection ends the logged-in state and clears pending channel data.
        loggedIn = false;
        channel.reset();
    }
    
    @Override
    protected final void onError(Throwable x) {
        // Stored for login(), whose polling loop rethrows it.
        loginError = (Exception)x;
        
        channel.reset();
    }

    /**
     * Inicializovat data request po uspesnem prihlaseni.
     * 
     */
    abstract public void initData() throws UnsupportedEncodingException;
    
    @SneakyThrows
    public final synchronized void login(String host, String userName, String password) {
        this.loggedIn = false;
        this.host = host;
        this.userName = userName;
        this.password = password;
        
        this.loginError = null;
        
        // The server port is fixed at 6790.
        setAddress(host, 6790);
        
        start();
        
        try {
            // Polls every 10 ms for up to 5000 ms and leaves early when AppInfo.enabled turns
            // false.
            long t0 = System.currentTimeMillis();
            long timeout = 5000l;
            
            while (AppInfo.enabled && !loggedIn && (System.currentTimeMillis() < t0 + timeout)) {
                synchronized (this) {
                    if (loginError != null) throw loginError;
                }
                
                try {
                    Thread.sleep(10);
                    
                } catch (Exception x) {}
            }
            
            // Passing the deadline is stored as loginError, so the finally block stops the socket.
            if (System.currentTimeMillis() >= t0 + timeout) throw (loginError = new Exception("Login timeout"));
            
        } finally {
            // On any recorded error, the socket and its threads are stopped and joined for at most
            // 1000 ms, and the user name is cleared.
            if (loginError != null) {
                stop();
                
                joinWithTimeout(1000l);
                
                this.userName = null;
            }
        }
        
        // The company ID, possibly replaced by the server, is saved to the user settings; failures
        // here are ignored.
        try {
            // remember company Id
            AppInfo.service.setUserString("company.id", companyId);
            
            AppInfo.service.save();
            
        } catch (Exception x) {}
    }
    
    public final List query(String message, long timeout) {
        return query(message, null, -1);
    }
    
    @SneakyThrows
    public final List query(String message, Object[] parameters, long timeout) {
        // A negative timeout means timeoutMillis, 2000 ms by default.
        if (timeout < 0) timeout = timeoutMillis;
        
        ArrayList fields = new ArrayList();
        
        fields.add(message);
        
        // Parameters are sent as strings after the message name; a null parameter becomes "null".
        if (parameters != null) for (Object parameter : parameters) fields.add(String.valueOf(parameter));
        
        Message response;
        
        try {
            response = channel.sendAndReceive(new Message(null, MessageType.QUERY, fields), timeout);
            
        } catch (IOException x) {
            throw new Exception("Server unavailable (" + x.getMessage() + ")", x);
        }
        
        // A timeout of 0 returns null without reading the reply.
        if (timeout == 0) return null;
        if (response == null) throw new Exception("Server response timeout");
        
        fields = response.split();
        
        // Field 0 is the status code, and field 2 is an optional detail added to the error
        // message. On success the fields from index 2 on are returned as a subList view, which is
        // empty for a two-field reply.
        if (fields.size() > 1) {
            ErrorCode errorCode = ErrorCode.parse((String)fields.get(0));
            
            if (errorCode != ErrorCode.SUCCESS) {
                if (fields.size() > 2) throw new Exception(String.valueOf(errorCode) + " (" + (String)fields.get(2) + ")");
                else throw new Exception(String.valueOf(errorCode));
            }
            
            return fields.subList(2, fields.size());
            
        } else throw new Exception("Invalid server response parameter count");
    }
    
    @SneakyThrows
    public final List set(String message, Object[] parameters, long timeout) {
        // Works like query but sends SET and returns every field, status code included, so a
        // one-field reply is enough.
        if (timeout < 0) timeout = timeoutMillis;
        
        ArrayList fields = new ArrayList();
        
        fields.add(message);
        
        if (parameters != null) for (Object parameter : parameters) fields.add(String.valueOf(parameter));
        
        Message response;
        
        try {
            response = channel.sendAndReceive(new Message(null, MessageType.SET, fields), timeout);
            
        } catch (IOException x) {
            throw new Exception("Server unavailable (" + x.getMessage() + ")", x);
        }
        
        if (timeout == 0) return null;
        if (response == null) throw new Exception("Server response timeout");
        
        fields = response.split();
        
        if (fields.size() > 0) {
            ErrorCode errorCode = ErrorCode.parse((String)fields.get(0));
            
            if (errorCode != ErrorCode.SUCCESS) {
                if (fields.size() > 2) throw new Exception(String.valueOf(errorCode) + " (" + (String)fields.get(2) + ")");
                else throw new Exception(String.valueOf(errorCode));
            }
            
            return fields;
            
        } else throw new Exception("Invalid server response parameter count");
    }
    
}
