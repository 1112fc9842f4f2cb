package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/** One request to the stand-in: method, host, path groups, query, headers, body. */
public final class Request {
    public final String method;
    public final String host;
    public final String path;
    public final byte[] body;
    private final HttpExchange mExchange;
    private final Matcher mMatch;
    private final Map<String, String> mQuery = new LinkedHashMap<>();

    Request(HttpExchange exchange, String host, Matcher match, byte[] body) {
        this.mExchange = exchange;
        this.method = methodOf(exchange);
        this.host = host;
        this.path = exchange.getRequestURI().getRawPath();
        this.mMatch = match;
        this.body = body;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                mQuery.put(decode(key), decode(value));
            }
        }
    }

    /** The request's method; a POST with X-HTTP-Method-Override (the client's PATCH on the JVM) takes that one. */
    static String methodOf(HttpExchange exchange) {
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        return override == null ? exchange.getRequestMethod() : override.toUpperCase(java.util.Locale.ROOT);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A group of the route's path pattern, URL-decoded. */
    public String group(int i) {
        String g = mMatch.group(i);
        return g == null ? null : decode(g);
    }

    public String query(String name) {
        return mQuery.get(name);
    }

    public String query(String name, String fallback) {
        String v = mQuery.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int queryInt(String name, int fallback) {
        String v = mQuery.get(name);
        try {
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public Map<String, String> query() {
        return mQuery;
    }

    public String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (an empty object for an empty body). */
    public JsonNode json() throws java.io.IOException {
        return body.length == 0 ? StubServer.JSON.createObjectNode() : StubServer.JSON.readTree(body);
    }

    /** The signed-in user's id from the MAC Authorization header, or 0 when none is valid. */
    public long uid() {
        return Tokens.uidOf(header("Authorization"));
    }
}
