/*
 * A Jackson-mapped model of a content-server entry, read from server JSON with snake_case keys.
 * Its thin entry points each create a new DentryDao and pass the call on. Uploads send this
 * dentry's path, name, other name, scope and inode md5 as form fields. Delete uses only its id,
 * and the static calls take the dentry or ids as arguments. DentryBuilder fills the request-side
 * fields beforehand.
 */
package com.nd.smartcan.content.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.content.dao.DentryDao;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An entry of the content server: a file (or folder) at a path, with the {@link INode} holding
 * its content. Uploads, downloads, listings and deletes go through {@link DentryDao}; each needs
 * the session the server handed out for the path.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dentry {

    /**
     * Download uses this ahead of the path, list sends it as parentId, and delete addresses the
     * entry by it.
     */
    @JsonProperty("dentry_id")
    private UUID dentryId;
    @JsonProperty("service_id")
    private UUID serviceId;
    @JsonProperty("parent_id")
    private UUID parentId;
    /** The folder the entry is in. */
    @JsonProperty("path")
    private String path;
    /** 0 a folder, 1 a file. */
    @JsonProperty("type")
    private int type;
    /**
     * Sent as the upload's name field and multipart file name. With path it forms the remote path
     * path/name that the chunked upload reports to the listener.
     */
    @JsonProperty("name")
    private String name;
    /**
     * Sent as the otherName upload field.
     */
    @JsonProperty("other_name")
    private String otherName;
    /**
     * A raw Map, so nested JSON stays as Jackson's generic maps and lists.
     */
    @JsonProperty("info")
    private Map info;
    /** 0 private (a session is needed to read it), 1 public. */
    @JsonProperty("scope")
    private int scope;
    /**
     * This boxed Long and the time fields stay null when the reply lacks them, unlike the int
     * fields, which read 0.
     */
    @JsonProperty("uid")
    private Long uid;
    @JsonProperty("hits")
    private int hits;
    @JsonProperty("create_at")
    private Long createAt;
    @JsonProperty("update_at")
    private Long updateAt;
    @JsonProperty("expire_at")
    private Long expireAt;
    @JsonProperty("flag")
    private int flag;
    @JsonProperty("inode_id")
    private UUID inodeId;
    /**
     * The nested object holding the content. DentryDao reads its md5 for uploads, and a null inode
     * sends md5 as null.
     */
    @JsonProperty("inode")
    private INode inode;

    /**
     * Uploads a file into this dentry's path under its name, through the transfer engine; the
     * listener gets the new Dentry as the result.
     */
    public void upload(String filePath, ExtendUploadData extendUploadData, Context context, UUID session,
                       IDataProcessListener listener) throws DaoException {
        // The dao keeps this dentry itself, not a copy, and reads its fields only when the
        // transfer engine runs the upload, so changes made in the meantime are sent.
        new DentryDao().upload(this, filePath, extendUploadData, session, listener);
    }

    /**
     * Uploads content in chunks of at most maxUploadLength bytes, on the calling thread. Progress
     * and the new Dentry go to the listener; a refusal is thrown.
     */
    public void upload(byte[] content, ExtendUploadData extendUploadData, Context context, UUID session,
                       IDataProcessListener listener, int maxUploadLength, int maxConnectTime) throws DaoException {
        // Returns only after the last chunk is posted or one fails.
        new DentryDao().upload(this, content, extendUploadData, session, listener, maxUploadLength, maxConnectTime);
    }

    /** Downloads the dentry (by id, else by path) to a local file; size 0 is the original. */
    public static void download(String localFilePath, Dentry dentry, int size, boolean isResume, UUID session,
                                IDataProcessListener listener) throws DaoException {
        // Any leading slash on the path is dropped before it goes into the static URL.
        new DentryDao().download(localFilePath, dentry, size, isResume, session, listener);
    }

    /** The entries in the dentry's folder. */
    public static DentryList list(Dentry dentry, String conditions, int top, String orderBy, UUID session)
            throws DaoException {
        // Sends both the path and, as parentId, the dentry's id when they are set, plus filter,
        // orderby, and top when it is above 0.
        return new DentryDao().list(dentry, conditions, top, orderBy, session);
    }

    /** The entries with the given ids. */
    public static DentryList multiGet(List<UUID> dentryIds, String conditions, String orderBy, UUID session)
            throws DaoException {
        // The ids are comma-joined into one dentryIds argument.
        return new DentryDao().multiGet(dentryIds, conditions, orderBy, session);
    }

    public void delete(UUID session) throws DaoException {
        // Only the dentry id is used to address the entry.
        new DentryDao().delete(this, session);
    }

    public UUID getDentryId() {
        return dentryId;
    }

    public void setDentryId(UUID dentryId) {
        this.dentryId = dentryId;
    }

    public UUID getServiceId() {
        return serviceId;
    }

    public void setServiceId(UUID serviceId) {
        this.serviceId = serviceId;
    }

    public UUID getParentId() {
        return parentId;
    }

    public void setParentId(UUID parentId) {
        this.parentId = parentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A reply without a type reads as 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public Map getInfo() {
        return info;
    }

    public void setInfo(Map info) {
        this.info = info;
    }

    /**
     * An int that defaults to 0, so a dentry built without setScope uploads with scope 0.
     */
    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public Long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Long updateAt) {
        this.updateAt = updateAt;
    }

    public Long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(Long expireAt) {
        this.expireAt = expireAt;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * The inode id as the reply gives it; it is not sent on upload.
     */
    public UUID getINodeId() {
        return inodeId;
    }

    public void setINodeId(UUID iNodeId) {
        this.inodeId = iNodeId;
    }

    public INode getINode() {
        return inode;
    }

    public void setINode(INode iNode) {
        this.inode = iNode;
    }

    /** Builds the request side of a dentry: where it goes and under what name. */
    public static class DentryBuilder {
        /**
         * One Dentry per builder: build returns this same object each time, so setters called
         * after build change dentries already returned.
         */
        private final Dentry dentry = new Dentry();

        public DentryBuilder setDentryId(UUID dentryId) {
            dentry.setDentryId(dentryId);
            return this;
        }

        public DentryBuilder setPath(String path) {
            dentry.setPath(path);
            return this;
        }

        public DentryBuilder setName(String name) {
            dentry.setName(name);
            return this;
        }

        public DentryBuilder setOtherName(String otherName) {
            dentry.setOtherName(otherName);
            return this;
        }

        public DentryBuilder setScope(int scope) {
            dentry.setScope(scope);
            return this;
        }

        public Dentry build() {
            return dentry;
        }
    }
}
