/*
 * Stand-in for the outside HTTP hosts that the program reaches at addresses written in its code,
 * for a machine that can't reach them: the program finds it through its own HTTP proxy setting
 * (Soubor > Nastavení: http.proxyHost / http.proxyPort), and the map through the setting WmsUrl.
 * - the download server of the geographic database (.../mapacz.gdb.zip: HEAD for its length, GET),
 * - the server of the monthly list of healthcare providers (.../ICP<MM><YY>.zip),
 * - a WMS map server (REQUEST=GetMap: an image of WIDTH x HEIGHT with a grid drawn from its BBOX),
 * - the update server (.../_lastbuild.php?app=<id>: the name of the newest build <id>_<yyMMddHH>...
 *   that the folder holds; .../_update/<build>: that file).
 * Any other request gets the file of the folder named as the URL's last part; the host and the
 * folders before that name don't matter.
 *
 * Start: java stubs/HttpHosts.java <port> <folder>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class HttpHosts {
    static File folder;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", HttpHosts::answer);
        server.start();
        System.out.println("HttpHosts on port " + args[0] + ", serving " + folder.getAbsolutePath());
    }

    static void answer(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            // LAYERS, STYLES and the coordinate system are ignored here and every GetMap gets the
            // same grid, whereas a WMS server draws the layers a request names.
            if ("GetMap".equalsIgnoreCase(query.get("REQUEST"))) {
                String format = query.getOrDefault("FORMAT", "image/jpeg").contains("png") ? "png" : "jpeg";
                exchange.getResponseHeaders().set("Content-Type", "image/" + format);
                send(exchange, map(query, format));
            } else if (name.equals("_lastbuild.php")) {
                String newest = null;
                for (String file : folder.list())
                    if (file.startsWith(query.get("APP") + "_") && (newest == null || file.compareTo(newest) > 0)) newest = file;
                if (newest == null) fail(exchange, 404);
                else send(exchange, (newest + "\n").getBytes(StandardCharsets.US_ASCII));
            } else {
                File file = new File(folder, name);
                if (name.isEmpty() || !file.isFile()) fail(exchange, 404);
                else if (exchange.getRequestMethod().equals("HEAD")) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(exchange, 400);
        } finally {
            exchange.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&"))
                if (pair.contains("="))
                    query.put(pair.substring(0, pair.indexOf('=')).toUpperCase(),
                        java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        return query;
    }

    /** a grid of the box left,bottom,right,top: a line and its value at every round step, some 100 pixels apart */
    static byte[] map(Map<String, String> query, String format) throws IOException {
        int width = Integer.parseInt(query.get("WIDTH")), height = Integer.parseInt(query.get("HEIGHT"));
        String[] box = query.get("BBOX").split(",");
        double left = Double.parseDouble(box[0]), bottom = Double.parseDouble(box[1]);
        double right = Double.parseDouble(box[2]), top = Double.parseDouble(box[3]);
        double least = (right - left) * 100 / width, step = Math.pow(10, Math.ceil(Math.log10(least)));
        if (step / 5 >= least) step /= 5;
        else if (step / 2 >= least) step /= 2;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2EFE6));
        g.fillRect(0, 0, width, height);
        for (double x = Math.ceil(left / step) * step; x <= right; x += step) {
            int px = (int) Math.round((x - left) / (right - left) * width);
            g.setColor(new Color(0x9DB4C0));
            g.drawLine(px, 0, px, height);
            g.setColor(Color.DARK_GRAY);
            g.drawString(String.valueOf((long) x), px + 2, height - 4);
        }
        for (double y = Math.ceil(bottom / step) * step; y <= top; y += step) {
            int py = (int) Math.round((top - y) / (top - bottom) * height);
            g.setColor(new Color(0x9DB4C0));
            g.drawLine(0, py, width, py);
            g.setColor(Color.DARK_GRAY);
            g.drawString(String.valueOf((long) y), 2, py - 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void fail(HttpExchange exchange, int code) {
        try {
            exchange.sendResponseHeaders(code, -1);
        } catch (IOException ignored) {
            // the headers went already
        }
    }
}
