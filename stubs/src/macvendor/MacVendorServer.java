/*
 * Stand-in for the public MAC-vendor web service, which this machine can't reach. GET
 * <any path>/<mac>.json answers [{"company":"..."}] from a real OUI table (system property
 * "macvendor.ouiFile", default Debian's ieee-data /usr/share/ieee-data/oui.csv), or [] for an
 * unknown prefix. GET /images/<file> serves the files in stubs/images for the our-apps data.
 * Run: java -cp target/classes macvendor.MacVendorServer [port]   (default port 8765)
 */
package macvendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacVendorServer {
    private static final Pattern OUI_ROW = Pattern.compile("^MA-L,([0-9A-F]{6}),(?:\"([^\"]*)\"|([^,]*))");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("MAC-vendor stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Loads the OUI table and serves on localhost at the given port (0 picks a free one).
     */
    public static HttpServer start(int port) throws IOException {
        final Map<String, String> companies = new HashMap<>();
        for (String row : Files.readAllLines(Paths.get(System.getProperty("macvendor.ouiFile",
                "/usr/share/ieee-data/oui.csv")), StandardCharsets.UTF_8)) {
            Matcher m = OUI_ROW.matcher(row);
            if (m.find()) {
                companies.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3).trim());
            }
        }
        final Path images = Paths.get("stubs", "images");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (path.startsWith("/images/") && Files.isRegularFile(images.resolve(name))) {
                    send(exchange, 200, "image/png", Files.readAllBytes(images.resolve(name)));
                } else if (name.endsWith(".json")) {
                    String hex = name.substring(0, name.length() - 5).replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
                    String company = hex.length() < 6 ? null : companies.get(hex.substring(0, 6));
                    String body = company == null ? "[]"
                            : "[{\"company\":\"" + company.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]";
                    send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
