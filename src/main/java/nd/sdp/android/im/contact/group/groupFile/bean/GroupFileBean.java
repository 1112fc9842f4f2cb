/*
 * Extends the content-service Dentry with the client-side state of one group file transfer. It
 * holds the local path and message id, progress counted against progress_total, the owning group
 * id, a key id and a state code. The state codes are the STATE_ constants: 1 to 4 cover upload
 * stages and 5 to 8 cover download stages.
 */
package nd.sdp.android.im.contact.group.groupFile.bean;

import com.nd.smartcan.content.model.Dentry;

import java.io.Serializable;

public class GroupFileBean extends Dentry implements Serializable{
    public static final int STATE_UPLOAD_UNSTARTED = 1;
    public static final int STATE_UPLOAD_PROGRESS = 2;
    public static final int STATE_UPLOAD_FINISH = 3;
    public static final int STATE_UPLOAD_FAILED = 4;
    public static final int STATE_DOWNLOAD_UNSTARTED = 5;
    public static final int STATE_DOWNLOAD_PROGRESS = 6;
    public static final int STATE_DOWNLOAD_FINISH = 7;
    public static final int STATE_DOWNLOAD_FAILED = 8;
    private String localPath;
    private String localMsgId;
    private long progress;
    private long progress_total;
    /**
     * Holds one of the STATE_ constants. It is a plain int, so any value is accepted.
     */
    private int state;
    private long gid;
    /**
     * The only field equals compares, so two beans with the same keyId count as the same transfer.
     */
    private int keyId;

    public long getProgress_total() {
        return progress_total;
    }

    /**
     * Writes progress_total even though the parameter is named progress.
     */
    public void setProgress_total(long progress) {
        progress_total = progress;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    /**
     * Beans are equal when they share a runtime class and a keyId. Local path, state, progress and
     * all inherited Dentry data are ignored, so a bean whose progress has changed still matches
     * its earlier copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupFileBean that = (GroupFileBean) o;

        return keyId == that.keyId;

    }
}
