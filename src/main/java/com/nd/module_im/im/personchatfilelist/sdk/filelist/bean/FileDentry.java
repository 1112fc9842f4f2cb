/*
 * Holds one chat file entry as a flat copy of a content-service Dentry and its INode, plus the
 * sender and receiver user ids. setFromDentry fills the fields from a Dentry, and getDentry builds
 * a new Dentry back from them. The INode fields travel only when an inode is present: on input
 * when the Dentry has an INode, on output when mINodeId is set. The two user ids are not part of
 * either conversion and are set separately by FileDentryDaoManager.
 */
package com.nd.module_im.im.personchatfilelist.sdk.filelist.bean;

import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.INode;

import java.util.Map;
import java.util.UUID;

/**
 * Dentry 封装类
 */
public class FileDentry {
    /**
     * 私有
     */
    public static final int DENTRY_SCOPE_PRIVATE = 0;
    /**
     * 公有
     */
    public static final int DENTRY_SCOPE_PUBLIC = 1;
    /**
     * 需要密码
     */
    public static final int DENTRY_SCOPE_NEEDPASSWD = 2;
    
    /**
     * 目录
     */
    public static final int DENTRY_TYPE_DIRECTORY = 0;
    /**
     * 文件
     */
    public static final int DENTRY_TYPE_FILE = 1;
    
    /**
     * 跟dentry相对应
     */
    private UUID   	                     mDentryId;
    private UUID   	                     mServiceId;
    private UUID   	                     mParentId;
    private String 	                     mPath;
    /**
     * Plain int copies of the Dentry values; the DENTRY_TYPE and DENTRY_SCOPE constants above are
     * not checked against them anywhere in this class.
     */
    private int	                         mType;
    private String 	                     mName;
    private String 	                     mOtherName;
    private Map                          mInfo;
    private int	                         mScope;
    /**
     * Boxed Long fields may hold null, unlike the primitive int and long fields, which default to
     * 0.
     */
    private Long                         mUid;
    private int                          mHits;
    private Long                         mCreateAt;
    private Long                         mUpdateAt;
    private Long                         mExpireAt;
    private int    	                     mFlag;
    /**
     * This field through mINodeId are filled from the Dentry's INode only, so a Dentry without an
     * INode leaves them at their current values.
     */
    private String                       mMd5;
    private long                         mSize;
    private String                       mMIME;
    private String                       mExt;
    private Map<String, Object>          mMeta;
    private int                          mLinks;
    private String                       mIP;
    /**
     * Creation time taken from the INode, kept apart from mCreateAt, which comes from the Dentry
     * itself.
     */
    private Long                         mfCreateAt;
    /**
     * Read from dentry.getINodeId() rather than from the INode, yet only inside the INode branch.
     * It is also the field getDentry tests before rebuilding an INode.
     */
    private UUID                         mINodeId;
    /**
     * Set by FileDentryDaoManager as decimal strings of the receiver and sender ids; neither
     * setFromDentry nor getDentry touches this field or mFromUid.
     */
    private String                       mToUid;
    private String                       mFromUid;
    
    public UUID getDentryId() {
        return this.mDentryId;
    }
    public void setDentryId(UUID dentryId) {
        this.mDentryId = dentryId;
    }
    public UUID getServiceId() {
        return this.mServiceId;
    }
    public void setServiceId(UUID serviceId) {
        this.mServiceId = serviceId;
    }
    public UUID getParentId() {
        return this.mParentId;
    }
    public void setParentId(UUID parentId) {
        this.mParentId = parentId;
    }
    public String getPath() {
        return this.mPath;
    }
    public void setPath(String path) {
        this.mPath = path;
    }
    public int getType() {
        return this.mType;
    }
    public void setType(int type) {
        this.mType = type;
    }
    public String getName() {
        return this.mName;
    }
    public void setName(String name) {
        this.mName = name;
    }
    public String getOtherName() {
        return this.mOtherName;
    }
    public void setOtherName(String otherName) {
        this.mOtherName = otherName;
    }
    public Map getInfo() {
        return this.mInfo;
    }
    public void setInfo(Map info) {
        this.mInfo = info;
    }
    public int getScope() {
        return this.mScope;
    }
    public void setScope(int scope) {
        this.mScope = scope;
    }
    public Long getUid() {
        return this.mUid;
    }
    public void setUid(Long uid) {
        this.mUid = uid;
    }
    public int getHits() {
        return this.mHits;
    }
    public void setHits(int hits) {
        this.mHits = hits;
    }
    public Long getCreateAt() {
        return this.mCreateAt;
    }
    public void setCreateAt(Long createAt) {
        this.mCreateAt = createAt;
    }
    public Long getUpdateAt() {
        return this.mUpdateAt;
    }
    public void setUpdateAt(Long updateAt) {
        this.mUpdateAt = updateAt;
    }
    public Long getExpireAt() {
        return this.mExpireAt;
    }
    public void setExpireAt(Long expireAt) {
        this.mExpireAt = expireAt;
    }
    public int getFlag() {
        return this.mFlag;
    }
    public void setFlag(int flag) {
        this.mFlag = flag;
    }
    public String getMd5() {
        return this.mMd5;
    }
    public void setMd5(String md5) {
        this.mMd5 = md5;
    }
    public long getSize() {
        return this.mSize;
    }
    public void setSize(long size) {
        this.mSize = size;
    }
    public String getMIME() {
        return this.mMIME;
    }
    public void setMIME(String mIME) {
        this.mMIME = mIME;
    }
    public String getExt() {
        return this.mExt;
    }
    public void setExt(String ext) {
        this.mExt = ext;
    }
    public Map<String, Object> getMeta() {
        return this.mMeta;
    }
    public void setMeta(Map<String, Object> meta) {
        this.mMeta = meta;
    }
    public int getLinks() {
        return this.mLinks;
    }
    public void setLinks(int links) {
        this.mLinks = links;
    }
    public String getIP() {
        return this.mIP;
    }
    public void setIP(String iP) {
        this.mIP = iP;
    }
    public Long getfCreateAt() {
        return this.mfCreateAt;
    }
    public void setfCreateAt(Long fCreateAt) {
        this.mfCreateAt = fCreateAt;
    }
    public UUID getINodeId() {
        return this.mINodeId;
    }
    public void setINodeId(UUID iNodeId) {
        this.mINodeId = iNodeId;
    }
    public String getToUid() {
        return this.mToUid;
    }
    public void setToUid(String toUid) {
        this.mToUid = toUid;
    }
    public String getFromUid() {
        return this.mFromUid;
    }
    public void setFromUid(String fromUid) {
        this.mFromUid = fromUid;
    }
    
    /**
     * Copies the Dentry fields one by one, and the INode fields only when getINode() is not null;
     * it does not clear the old INode values, so a reused FileDentry keeps them when the new
     * Dentry has no INode.
     */
    public void setFromDentry(Dentry dentry){
        mDentryId = dentry.getDentryId();
        mServiceId = dentry.getServiceId();
        mParentId = dentry.getParentId();
        mPath = dentry.getPath();
        mType = dentry.getType();
        mName = dentry.getName();
        mOtherName = dentry.getOtherName();
        mInfo = dentry.getInfo();
        mScope = dentry.getScope();
        mUid = dentry.getUid();
        mHits = dentry.getHits();
        mCreateAt = dentry.getCreateAt();
        mUpdateAt = dentry.getUpdateAt();
        mExpireAt = dentry.getExpireAt();
        mFlag = dentry.getFlag();
        if (dentry.getINode() != null) {
            mMd5 = dentry.getINode().getMd5();
            mSize = dentry.getINode().getSize();
            mMIME = dentry.getINode().getMIME();
            mExt = dentry.getINode().getExt();
            mMeta = dentry.getINode().getMeta();
            mLinks = dentry.getINode().getLinks();
            mIP = dentry.getINode().getIP();
            mfCreateAt = dentry.getINode().getCreateAt();
            mINodeId = dentry.getINodeId();
        }
    }
    
    /**
     * Builds a fresh Dentry from the stored fields each time it is called. An INode is created and
     * attached only when mINodeId is not null, so an entry copied from a Dentry whose INode id was
     * null comes back without an INode even if mMd5 or mSize were set.
     */
    public Dentry getDentry(){
        Dentry dentry = new Dentry();
        dentry.setDentryId(mDentryId);
        dentry.setServiceId(mServiceId);
        dentry.setParentId(mParentId);
        dentry.setPath(mPath);
        dentry.setType(mType);
        dentry.setName(mName);
        dentry.setOtherName(mOtherName);
        dentry.setInfo(mInfo);
        dentry.setScope(mScope);
        dentry.setUid(mUid);
        dentry.setHits(mHits);
        dentry.setCreateAt(mCreateAt);
        dentry.setUpdateAt(mUpdateAt);
        dentry.setExpireAt(mExpireAt);
        dentry.setFlag(mFlag);
        if (mINodeId != null) {
            INode iNode = new INode();
            iNode.setMd5(mMd5);
            iNode.setSize(mSize);
            iNode.setMIME(mMIME);
            iNode.setExt(mExt);
            iNode.setMeta(mMeta);
            iNode.setLinks(mLinks);
            iNode.setIP(mIP);
            iNode.setCreateAt(mfCreateAt);
            // The INode gets the same id that the condition above required to be present.
            iNode.setINodeId(mINodeId);
            dentry.setINode(iNode);
        }
        return dentry;
    }
}
