/*
 * Lets a test act as a second user against the stub server's REST endpoints while the app is
 * signed in as someone else. The constructor issues a token bound to the given uid, and every call
 * sends that token in a MAC Authorization header. Replies are parsed with StubServer.JSON. Any
 * HTTP error or I/O failure becomes an AssertionError, so a failed peer action fails the test at
 * that point.
 */
package com.nd.module_im.friend;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.StubServer;
import stub.Tokens;

/**
 * Another user of the IM stand-in, acting over its REST API as that user's client would (with a
 * token the stand-in issued), while the app under test is signed in as someone else.
 */
public final class Peer {
    public static final String FRIEND = "http://im-friend.example/v0.1";
    public static final String GROUP = "http://group-service.example/v0.2";

    /**
     * Unique to this instance: the uid plus System.nanoTime(), so two Peers for the same uid, e.g.
     * 1003 built twice, still get distinct tokens.
     */
    private final String mToken;

    public Peer(long uid) {
        StubServer.start();
        mToken = "peer-" + uid + "-" + System.nanoTime();
        // Binds the token to the uid, so the server treats requests carrying it as that user's.
        Tokens.issue(mToken, uid);
    }

    /** Sends the request and returns the reply's JSON (null for an empty reply); fails on an error. */
    public JsonNode call(String method, String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Only the id field carries the token; nonce and mac are fixed placeholders.
            c.setRequestProperty("Authorization", "MAC id=\"" + mToken + "\",nonce=\"n\",mac=\"m\"");
            c.setRequestProperty("Content-Type", "application/json");
            // HttpURLConnection rejects PATCH in setRequestMethod, so PATCH travels as POST with
            // the override header naming the real method.
            if ("PATCH".equals(method)) {
                c.setRequestMethod("POST");
                c.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                c.setRequestMethod(method);
            }
            if (json != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            // On codes of 400 and above the body comes from the error stream, which can be null,
            // hence the check below.
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
            }
            if (code >= 400) {
                throw new AssertionError(method + " " + url + " -> " + code + " " + body);
            }
            // An empty reply body returns null rather than an empty JSON node.
            return body.size() == 0 ? null : StubServer.JSON.readTree(body.toByteArray());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
