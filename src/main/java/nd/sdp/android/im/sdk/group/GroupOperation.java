/*
 * Static factory that turns loose group fields into a Group object; it holds no state and cannot
 * be instantiated.
 */
package nd.sdp.android.im.sdk.group;

/**
 * 由群资料生成群对象
 */
public final class GroupOperation {

    private GroupOperation() {
    }

    /**
     * Copies each argument unchanged into the same-named field of a new Group; nothing is
     * validated, so nulls, empty strings and zero ids pass through as given.
     */
    public static Group getNewGroupInstance(String convid, String creatorId, long ctime, long gid, String groupName,
                                            int tag, String gno, String introduction, String fullSequencer,
                                            String sequencer) {
        Group group = new Group();
        group.convid = convid;
        group.creatorId = creatorId;
        group.ctime = ctime;
        group.gid = gid;
        group.groupName = groupName;
        group.tag = tag;
        group.gno = gno;
        group.introduction = introduction;
        group.fullSequencer = fullSequencer;
        group.sequencer = sequencer;
        return group;
    }
}
