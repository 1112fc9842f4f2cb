package stub;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a route answers: a status, a content type and a body. */
public final class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** A JSON body: a Jackson tree, a Map, a List or a bean. */
    public static Response json(int status, Object body) {
        try {
            return new Response(status, "application/json; charset=utf-8",
                    body == null ? new byte[0] : StubServer.JSON.writeValueAsBytes(body));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Response ok(Object body) {
        return json(200, body);
    }

    /** 204: done, no body. */
    public static Response noContent() {
        return new Response(204, "application/json", new byte[0]);
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The error body the client's ExtraErrorInfo reads: code, message, request_id, host_id, server_time. */
    public static Response error(int status, String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("request_id", Long.toHexString(System.nanoTime()));
        body.put("host_id", "stub");
        body.put("server_time", Tokens.serverTime());
        return json(status, body);
    }

    /** 401 with the code the client maps to an invalid token. */
    public static Response unauthorized() {
        return error(401, "UC/AUTH_INVALID_TOKEN", "token invalid");
    }
}
