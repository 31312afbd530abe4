// Replacement for the app's server, written from the app's calls (shared/spec/server.md):
// http on 127.0.0.1:80 and https on 127.0.0.1:443, one set of routes for every host name.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {
    private static final Path IMAGES = Paths.get("stubs/server/images").toAbsolutePath().normalize();

    private final Store store;
    private final Api api;
    private final Pages pages;

    private Server(Store store) {
        this.store = store;
        this.api = new Api(store);
        this.pages = new Pages(store);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Store.load(Paths.get("stubs/server/data"), Paths.get("src/main/assets/region.txt")));
        String host = System.getProperty("server.host", "127.0.0.1");
        int port = Integer.getInteger("server.port", 80);
        HttpServer http = bind(() -> HttpServer.create(new InetSocketAddress(host, port), 0), port);
        String keystore = System.getProperty("server.keystore", "");
        HttpsServer https = null;
        int sslPort = Integer.getInteger("server.sslport", 443);
        if (!keystore.isEmpty() && Files.isRegularFile(Paths.get(keystore))) {
            https = bind(() -> HttpsServer.create(new InetSocketAddress(host, sslPort), 0), sslPort);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, System.getProperty("server.storepass", "changeit"))));
        }
        server.start(http);
        server.start(https);
        // Started by the build (-Dserver.stopWithParent=true): it stops when the build ends, or at
        // once when the build has already ended (the orphan's parent is then init).
        if (Boolean.getBoolean("server.stopWithParent")) {
            ProcessHandle parent = ProcessHandle.current().parent().filter(p -> p.pid() != 1).orElse(null);
            if (parent == null) {
                System.exit(0);
            }
            parent.onExit().thenRun(() -> System.exit(0));
        }
        System.out.println("Server: listening on http://" + host + ":" + port
                + (https == null ? " (no keystore, no https)" : " and https://" + host + ":" + sslPort));
    }

    private interface Binder<T> {
        T bind() throws IOException;
    }

    /** Binds a port; when it is taken, another server is already running: say so and exit 0. */
    private static <T> T bind(Binder<T> binder, int port) throws IOException {
        try {
            return binder.bind();
        } catch (BindException e) {
            System.out.println("Server: port " + port + " is already in use (" + e.getMessage() + "); a server is already running.");
            System.exit(0);
            return null;
        }
    }

    private static SSLContext sslContext(String file, String pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(file))) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void start(HttpServer s) {
        if (s == null) return;
        s.createContext("/", this::handle);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            reply = route(path, Req.read(ex));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.html(500, "Server error", e.toString());
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String path, Req q) throws IOException {
        if (path.startsWith("/interface/mobile/") && path.endsWith(".php")) {
            synchronized (store) {
                return pages.page(path.substring(18, path.length() - 4), q);
            }
        }
        if (path.startsWith("/interface/") && path.endsWith(".php") && path.indexOf('/', 11) < 0) {
            Object json;
            synchronized (store) {
                json = api.call(path.substring(11, path.length() - 4), q);
            }
            return json == null ? Reply.notFound() : new Reply(200, "application/json; charset=utf-8",
                    Json.write(json).getBytes(StandardCharsets.UTF_8));
        }
        return image(path.substring(1));
    }

    /** A seeded picture under stubs/server/images or an uploaded one, whatever the host. */
    private Reply image(String rel) throws IOException {
        byte[] bytes = store.uploads.get(rel);
        if (bytes == null && rel.startsWith("images/")) {
            Path file = IMAGES.resolve(rel.substring(7)).normalize();
            if (file.startsWith(IMAGES) && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
        }
        if (bytes == null) return Reply.notFound();
        return new Reply(200, Store.isPng(bytes) ? "image/png" : Store.isJpeg(bytes) ? "image/jpeg" : "application/octet-stream", bytes);
    }
}
