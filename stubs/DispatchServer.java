/*
 * Stand-in for the dispatch server (a server that commands other machines) that the program's
 * dispatch client logs in to: SettingsDialog.reconnectDispatcher -> sanitka.DispatchDataSource ->
 * app.model.ServerSession -> lib.cipher.EncryptedSocket, on port 6790 of the host that the setting
 * dis1 names (Soubor > Nastavení, with the dispatch integration on and its user diu1 / dip1).
 *
 * It speaks the project's own framing and message format, through the project's own classes: each
 * connection is enciphered with the session key of the company id (BlockCipher.parseKey, the
 * block cipher and the Rc4Cipher key stream, as EncryptedSocket does), one message a line padded
 * to whole blocks with newlines; a message is its type byte, its id and its fields (app.model.Message).
 * It answers, as ERROR messages carrying the error code and the id of the request, from the data
 * file it is given (a properties file; stubs/dispatch-server.properties is an example):
 *   LOGIN user@company with its password (MessageChannel.encrypt): refused (BAD_PASSWORD_OR_USERNAME)
 *     unless a line user.<login>=<password>;<id>;<internal number>;<first name>;<surname>;<role>;<phone>;<region>
 *     holds them; else the poll interval and the timeout (poll, timeout), the server's clock and the user's id,
 *   ECHO, and the queries CONFIG.VERSION, CONFIG.BUILD, CONFIG.ADDRESS.FORMAT (version, build,
 *     address.format), CONFIG.DB.CLIENT.CONNECTION (the client database: client.driver, client.url,
 *     client.user, client.password, the password enciphered as MessageChannel.encrypt does),
 *     USER.ROLE (the logged-in user's role),
 *   USERS.LIST: 13 fields a user (id, internal number, first name, surname, role, login, phone,
 *     region, four this stand-in keeps none of, and 1 for an active account),
 *   CARS.LIST: 10 fields a car, from lines car.<id>=<plate>;<type>;<maker>;<model>;<note>;<capacity>;<internal number>;<ICP>;<enabled>.
 * At its start it makes the client database if it is missing: an SQLite file of this machine (the
 * program's own SQLite driver), as Firebird refuses the SQL that the transport form runs there
 * ("SELECT *, NULL as OID FROM TBL_POJISTOVNY"), with the tables that the program reads there
 * (ID_INFO, its connection check; TBL_POJISTOVNY, the insurers, left empty).
 *
 * Start, after the README's build command (target/classes and target/cp.txt):
 *   java -cp target/classes:$(cat target/cp.txt) stubs/DispatchServer.java 6790 stubs/dispatch-server.properties
 */

import app.model.Message;
import app.model.MessageChannel;
import app.model.MessageType;
import cz.jalrofen.lib.crypto.BlockCipher;
import cz.jalrofen.lib.crypto.Rc4Cipher;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class DispatchServer {
    static final Properties data = new Properties();

    public static void main(String[] args) throws Exception {
        try (InputStream in = new FileInputStream(args[1])) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        createClientDatabase();
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("dispatch server listening on port " + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    /** the client database, made if missing with the tables the program reads there */
    static void createClientDatabase() throws Exception {
        try (Connection connection = DriverManager.getConnection(data.getProperty("client.url"), data.getProperty("client.user"), data.getProperty("client.password"))) {
            for (String table : new String[] {"ID_INFO (ID VARCHAR(32) NOT NULL, VAL VARCHAR(128))",
                    "TBL_POJISTOVNY (ID INTEGER, NAZEV VARCHAR(100), PLATNOST_OD DATE, PLATNOST_DO DATE)"})
                connection.createStatement().execute("CREATE TABLE IF NOT EXISTS " + table);
        }
    }

    /** one client connection: its messages, each answered in turn, until the client closes it */
    @SuppressWarnings("unchecked")
    static void serve(Socket socket) {
        byte[] key = BlockCipher.parseKey(data.getProperty("company", "server"));
        BlockCipher inCipher = new BlockCipher(), outCipher = new BlockCipher();
        Rc4Cipher inStream = new Rc4Cipher(), outStream = new Rc4Cipher();
        inCipher.init(key, key.length);
        outCipher.init(key, key.length);
        inStream.init(key, key.length);
        outStream.init(key, key.length);
        String[] user = {null};
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            byte[] block = new byte[16];
            while (in.readNBytes(block, 0, 16) == 16) {
                for (int i = 0; i < 16; i++) block[i] ^= inStream.nextByte();
                inCipher.decrypt(block, 16);
                for (byte b : block) {
                    if (b != '\n') {
                        line.write(b);
                        continue;
                    }
                    if (line.size() == 0) continue;
                    Message request = new Message(null, line.toByteArray());
                    line.reset();
                    List<String> fields = new ArrayList<>(Arrays.asList("0", String.valueOf(request.id)));
                    fields.set(0, String.valueOf(answer(request, request.split(), user, fields)));
                    byte[] payload = new Message(null, MessageType.ERROR, fields).payload;
                    byte[] reply = Arrays.copyOf(payload, (payload.length / 16 + 1) * 16);
                    Arrays.fill(reply, payload.length, reply.length, (byte) '\n');
                    outCipher.encrypt(reply, reply.length);
                    for (int i = 0; i < reply.length; i++) reply[i] ^= outStream.nextByte();
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (Exception x) {
            System.out.println("connection closed: " + x);
        }
    }

    /** the error code of the answer to a request; the answer's fields are added to reply */
    static int answer(Message request, List<String> fields, String[] user, List<String> reply) {
        System.out.println((user[0] == null ? "" : user[0] + ": ") + request.type + " " + fields);
        if (request.type == MessageType.LOGIN) {
            String login = fields.get(1).substring(0, fields.get(1).lastIndexOf('@'));
            String[] record = record("user." + login);
            if (record == null || !record[0].equals(MessageChannel.decrypt(fields.get(2)))) return 41; // BAD_PASSWORD_OR_USERNAME
            user[0] = login;
            reply.addAll(List.of(data.getProperty("poll", "1000"), data.getProperty("timeout", "30000"), String.valueOf(System.currentTimeMillis()), record[1]));
            return 0;
        }
        if (request.type == MessageType.ECHO) return 0;
        if (request.type != MessageType.QUERY) return 2; // UNKNOWN_MESSAGE
        if (user[0] == null) return 43; // INSUFFICIENT_RIGHTS: not logged in
        switch (fields.get(0)) {
            case "CONFIG.VERSION": reply.add(data.getProperty("version")); break;
            case "CONFIG.BUILD": reply.add(data.getProperty("build")); break;
            case "CONFIG.ADDRESS.FORMAT": reply.add(data.getProperty("address.format", "0")); break;
            case "CONFIG.DB.CLIENT.CONNECTION":
                reply.addAll(List.of(data.getProperty("client.driver"), data.getProperty("client.url"), data.getProperty("client.user"), MessageChannel.encrypt(data.getProperty("client.password"))));
                break;
            case "USER.ROLE": reply.add(record("user." + user[0])[5]); break;
            case "USERS.LIST":
                for (String name : names("user.")) {
                    String[] r = record(name);
                    reply.addAll(List.of(r[1], r[2], r[3], r[4], r[5], name.substring(5), r[6], r[7], "", "", "", "", "1"));
                }
                break;
            case "CARS.LIST":
                for (String name : names("car.")) {
                    reply.add(name.substring(4));
                    reply.addAll(Arrays.asList(record(name)));
                }
                break;
            default: return 2; // UNKNOWN_MESSAGE
        }
        return 0;
    }

    static String[] record(String name) {
        String value = data.getProperty(name);
        return value == null ? null : value.split(";", -1);
    }

    static TreeSet<String> names(String prefix) {
        TreeSet<String> names = new TreeSet<>();
        for (String name : data.stringPropertyNames()) if (name.startsWith(prefix)) names.add(name);
        return names;
    }
}
