package stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in: one HTTP server on a free loopback port that answers every REST API the
 * app calls. The app's own URLs reach it through the JVM's http.proxyHost/http.proxyPort, so a
 * route is chosen by the request's host and path. Each part adds its routes in a class of its own
 * (see {@link #PARTS}); the stores are in memory and what one client posts, another reads.
 */
public final class StubServer {
    public static final ObjectMapper JSON = new ObjectMapper();

    /** The route classes of the parts: each has a static register(StubServer); absent ones are skipped. */
    private static final String[] PARTS = {
            "stub.uc.UcRoutes", "stub.content.ContentRoutes", "stub.shell.ShellRoutes",
            "stub.weibo.MicroblogRoutes", "stub.weibo.InteractionRoutes", "stub.pages.PagesRoutes",
            "stub.activity.ActivityRoutes", "stub.im.ImRoutes", "stub.im.ImSocketServer",
    };

    private static StubServer sInstance;

    private final HttpServer mServer;
    private final List<Route> mRoutes = new CopyOnWriteArrayList<>();
    private final AtomicInteger mBusy = new AtomicInteger();

    /** A handler of one route. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern host;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern host, Pattern path, Handler handler) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    private StubServer() throws IOException {
        // replies go out at once: with Nagle's algorithm a body written after its headers waits
        // for the client's delayed ACK (40 ms), while the request already counts as answered
        System.setProperty("sun.net.httpserver.nodelay", "true");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        mServer.start();
    }

    /**
     * Starts the stand-in once per class loader (one per Robolectric sandbox), registers every
     * part's routes and points the JVM's HTTP proxy at it (again on each call: another sandbox's
     * stand-in may have taken the JVM-wide setting).
     */
    public static synchronized StubServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String part : PARTS) {
                try {
                    Class.forName(part).getMethod("register", StubServer.class).invoke(null, sInstance);
                } catch (ClassNotFoundException absent) {
                    // that part has no routes yet
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(part, e);
                }
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.port()));
        System.setProperty("http.nonProxyHosts", "");
        return sInstance;
    }

    /** True while a request is being read or answered (the host waits for it before it looks). */
    public boolean busy() {
        return mBusy.get() > 0;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /**
     * Adds a route. host and path are regular expressions matched whole against the request's host
     * and path; the path's groups are handed on as {@link Request#group(int)}.
     */
    public void route(String method, String host, String path, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(host), Pattern.compile(path), handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        mBusy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            mBusy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Response response;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            }
            String method = Request.methodOf(exchange);
            response = null;
            for (Route route : mRoutes) {
                if (!route.method.equalsIgnoreCase(method) || !route.host.matcher(host).matches()) {
                    continue;
                }
                Matcher m = route.path.matcher(uri.getRawPath());
                if (m.matches()) {
                    response = route.handler.handle(new Request(exchange, host, m, read(exchange.getRequestBody())));
                    break;
                }
            }
            if (response == null) {
                response = Response.error(404, "STUB/NOT_FOUND", method + " " + host + uri.getRawPath());
            }
        } catch (Exception e) {
            response = Response.error(500, "STUB/INTERNAL_ERROR", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        byte[] body = response.body;
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
