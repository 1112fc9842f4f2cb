/*
 * Maps the content server's record of a stored file from JSON, binding snake_case keys through
 * field annotations and ignoring unknown keys, and carries it as a Serializable value. Getters and
 * setters only read and write the fields, with no checks.
 */
package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/** The stored content of a file on the content server: its hash, size, type and meta data. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class INode implements Serializable {

    /**
     * Jackson parses this from its string form, and a value that is not a UUID makes the whole
     * read fail.
     */
    @JsonProperty("inode_id")
    private UUID inodeId;
    @JsonProperty("md5")
    private String md5;
    /**
     * The primitive long and int fields read 0 when their key is absent, while createAt is a Long
     * and stays null, so a missing creation time can be told apart from zero.
     */
    @JsonProperty("size")
    private long size;
    @JsonProperty("mime")
    private String mime;
    @JsonProperty("ext")
    private String ext;
    /** Image width and height and what the uploader sent as meta JSON. */
    @JsonProperty("meta")
    private Map<String, Object> meta;
    /**
     * Values stay as Jackson decoded them (maps, lists, numbers, strings), so callers must check
     * the type before casting one.
     */
    @JsonProperty("links")
    private int links;
    @JsonProperty("ip")
    private String ip;
    @JsonProperty("create_at")
    private Long createAt;

    public UUID getINodeId() {
        return inodeId;
    }

    public void setINodeId(UUID iNodeId) {
        this.inodeId = iNodeId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMIME() {
        return mime;
    }

    public void setMIME(String mime) {
        this.mime = mime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }

    public int getLinks() {
        return links;
    }

    public void setLinks(int links) {
        this.links = links;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
