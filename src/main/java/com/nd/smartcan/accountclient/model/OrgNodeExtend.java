/*
 * Holds a node's id, its organization id and its ancestor path string, all fixed when constructed.
 */
package com.nd.smartcan.accountclient.model;

/**
 * 组织节点的祖先路径，如 "#orgId#nodeId#childId".
 */
public final class OrgNodeExtend {
    private final long mNodeId;
    private final long mOrgId;
    private final String mPath;

    public OrgNodeExtend(long nodeId, long orgId, String path) {
        mNodeId = nodeId;
        mOrgId = orgId;
        mPath = path;
    }

    public long getNodeId() {
        return mNodeId;
    }

    public long getOrgId() {
        return mOrgId;
    }

    public String getPath() {
        return mPath;
    }
}
