/*
 * Jackson-read holder for the content-service session and path; there are no setters, so Jackson
 * fills the fields through their annotations.
 */
package com.nd.sdf.activity.module.user;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 内容服务的上传session及其可写的目录
 */
public class ActCSession {
    @JsonProperty("session")
    private String session;
    @JsonProperty("path")
    private String path;

    @JsonProperty("session")
    public String getSession() {
        return session;
    }

    @JsonProperty("path")
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // Writes both fields as a JSON object string; for example, session s1 and path /a give
        // {"session":"s1","path":"/a"}.
        return "{\"session\":\"" + session + "\",\"path\":\"" + path + "\"}";
    }
}
