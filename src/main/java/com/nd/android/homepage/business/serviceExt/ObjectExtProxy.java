/*
 * Converts raw microblog, comment, interaction and friendship-user beans from the backend services
 * into the Ext beans the home page lists show. It attaches user, counter, image and
 * source-microblog data either at once or later. A MicroblogExtOption goes through every call: its
 * flags choose what is fetched synchronously, and its lists collect the user, microblog and image
 * ids still to be fetched, which callers read after an extend call to start follow-up requests.
 * Deferred data gets placeholders: users named by uid, empty counters, images holding only an id.
 * The notify methods later merge async results into a WeiboListAdapter's data and refresh it.
 */
package com.nd.android.homepage.business.serviceExt;

import android.text.TextUtils;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.cmtirt.bean.comment.CmtIrtCommentList;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterAction;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.android.homepage.adapter.WeiboListAdapter;
import com.nd.android.homepage.bean.MicroblogCommentExt;
import com.nd.android.homepage.bean.MicroblogCommentExtList;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExt;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExtList;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.bean.MicroblogInfoExtList;
import com.nd.android.homepage.bean.MicroblogInterActionExt;
import com.nd.android.homepage.bean.MicroblogInterActionExtList;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.homepage.business.MicroblogManager;
import com.nd.android.homepage.business.com.MicroblogUploadCom;
import com.nd.android.homepage.task.ListAsyncGetInfoTask;
import com.nd.android.homepage.utils.weibo.ConvertTweetListUtils;
import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserInfo;
import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserList;
import com.nd.android.weibo.bean.user.MicroblogImageSession;
import com.nd.android.weiboui.business.dao.MicroBlogImageDao;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.DentryList;
import com.nd.smartcan.content.model.INode;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ObjectExtProxy {
    /**
     * Realm passed to UCManager.getUserById when a single user is resolved synchronously.
     */
    public static final String REALM = "uc.sdp.nd";

    /**
     * Holds request flags plus id lists that the extend methods append to as a side effect. Some
     * list methods flip flags around per-item calls and restore them afterwards, so one instance
     * should serve one request at a time. Only extendAtMeMicroblogList clears a list; every other
     * path keeps appending.
     */
    public static class MicroblogExtOption {
        /**
         * True: getUser returns a uid-named placeholder and queues the uid here for a later batch
         * lookup. False: each user is fetched from UC one request at a time.
         */
        public boolean isAsyncGetUser = false;
        public List<Long> userIdList = new ArrayList<Long>();
        /**
         * When true, comments and interactions whose object type is "OBJECT" get the microblog
         * they refer to attached.
         */
        public boolean needGetSource = false;
        /**
         * Receives microblog ids whose counters are deferred, or source microblog ids to load in
         * one batch. _extendMicroblogInfo skips duplicates; the comment and interaction paths do
         * not.
         */
        public List<String> microblogIdList = new ArrayList<String>();
        /**
         * False: each microblog's counter is requested while it is extended. True: its id is
         * queued in microblogIdList instead.
         */
        public boolean isAsyncGetCountInfo = false;

        /**
         * False: image metadata is loaded during extension (single mode or the list pass in
         * extendMicroblogInfoList). True: only placeholder images with ids are set.
         */
        public boolean isAsyncGetImageInfo = false;
        /**
         * Image ids from every extended microblog and root, without duplicates, in first-seen
         * order.
         */
        public List<String> imgIdList = new ArrayList<String>();
        /**
         * With isAsyncGetImageInfo false, makes extendMicroBlogInfo load images for that one
         * microblog immediately.
         */
        public boolean isSingle = false;

        /**
         * Defers users, counters and images and asks for source microblogs. The comment, at-me
         * comment and at-me microblog builders below set exactly the same four flags.
         */
        public static MicroblogExtOption buildPraiseMeListOption() {
            MicroblogExtOption praiseMeOption = new MicroblogExtOption();
            praiseMeOption.isAsyncGetUser = true;
            praiseMeOption.needGetSource = true;
            praiseMeOption.isAsyncGetCountInfo = true;
            praiseMeOption.isAsyncGetImageInfo = true;
            return praiseMeOption;
        }

        public static MicroblogExtOption buildCommentMeListOption() {
            MicroblogExtOption commentMeOption = new MicroblogExtOption();
            commentMeOption.isAsyncGetUser = true;
            commentMeOption.needGetSource = true;
            commentMeOption.isAsyncGetCountInfo = true;
            commentMeOption.isAsyncGetImageInfo = true;
            return commentMeOption;
        }

        public static MicroblogExtOption buildCommentAtMeListOption() {
            MicroblogExtOption commentAtMeOption = new MicroblogExtOption();
            commentAtMeOption.isAsyncGetUser = true;
            commentAtMeOption.needGetSource = true;
            commentAtMeOption.isAsyncGetCountInfo = true;
            commentAtMeOption.isAsyncGetImageInfo = true;
            return commentAtMeOption;
        }

        public static MicroblogExtOption buildMicroblogAtMeOption() {
            MicroblogExtOption microblogExtOption = new MicroblogExtOption();
            microblogExtOption.isAsyncGetUser = true;
            microblogExtOption.needGetSource = true;
            microblogExtOption.isAsyncGetCountInfo = true;
            microblogExtOption.isAsyncGetImageInfo = true;
            return microblogExtOption;
        }

        /**
         * Like the "me" builders, but needGetSource stays false, since plain microblog lists carry
         * their own content.
         */
        public static MicroblogExtOption buildMicroblogListOption() {
            MicroblogExtOption microblogListOption = new MicroblogExtOption();
            microblogListOption.isAsyncGetUser = true;
            microblogListOption.isAsyncGetCountInfo = true;
            microblogListOption.isAsyncGetImageInfo = true;
            return microblogListOption;
        }

        /**
         * Only user lookup is deferred; the friendship extension never touches counters, images or
         * sources.
         */
        public static MicroblogExtOption buildRelationUserListOption() {
            MicroblogExtOption relationUserListOption = new MicroblogExtOption();
            relationUserListOption.isAsyncGetUser = true;
            return relationUserListOption;
        }
    }

    /**
     * 利用CmtIrtInterAction扩展MicroblogInfoExtList
     */
    public static MicroblogInfoExtList extendAtMeMicroblogList(CmtIrtInterActionList cmtIrtInterActionList,
            MicroblogExtOption option) {
        // Stays null when the input list is null or when the service call throws, so null also
        // means failure.
        MicroblogInfoExtList microblogInfoExtList = null;
        if (cmtIrtInterActionList != null) {
            if (option == null) {
                throw new IllegalArgumentException("MicroblogExtOption not be initial!");
            }

            // Appends each interaction's object id to option.microblogIdList, whatever it already
            // held, and maps object id to interaction id. If two interactions share an object id,
            // the map keeps the later irtId.
            List<CmtIrtInterAction> cmtIrtInterActions = cmtIrtInterActionList.getItems();
            HashMap<String, Long> icrIdMap = new HashMap<String, Long>();
            int interActionSize = cmtIrtInterActions.size();
            for (int i = 0; i < interActionSize; i++) {
                CmtIrtInterAction interActionTemp = cmtIrtInterActions.get(i);
                option.microblogIdList.add(interActionTemp.getObjectId());
                icrIdMap.put(interActionTemp.getObjectId(), interActionTemp.getIrtId());
            }
            try {
                if (option.microblogIdList.size() != 0) {
                    // A single batch request covers all collected ids, with the option passed
                    // along.
                    microblogInfoExtList = MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogList(
                            option.microblogIdList, option);
                    if (microblogInfoExtList == null || microblogInfoExtList.getItems() == null) {
                        return null;
                    }
                    List<MicroblogInfoExt> infoExts = microblogInfoExtList.getItems();
                    ArrayList<MicroblogInfoExt> resultList = new ArrayList<MicroblogInfoExt>();
                    // Cleared and rebuilt below so that afterwards it holds only ids of microblogs
                    // actually returned, plus their root ids. This is the list a deferred counter
                    // request would use.
                    option.microblogIdList.clear();
                    // Walks interactions outside and results inside, so the output follows
                    // interaction order, not service order. Interactions whose microblog did not
                    // come back are dropped. Example: interactions [a,b,c] and service result
                    // [c,a] give [a,c].
                    for (int i = 0; i < interActionSize; i++) {
                        CmtIrtInterAction interActionTemp = cmtIrtInterActions.get(i);
                        for (int j = 0, size = infoExts.size(); j < size; j++) {
                            MicroblogInfoExt microblogInfoExtTemp = infoExts.get(j);
                            String microblogId = microblogInfoExtTemp.getId();
                            if (interActionTemp.getObjectId().equals(microblogId)) {
                                microblogInfoExtTemp.setIrtId(icrIdMap.get(microblogId));
                                option.microblogIdList.add(microblogId);
                                resultList.add(microblogInfoExtTemp);

                                MicroblogInfoExt sourceMicroblogTemp = microblogInfoExtTemp.getMicroblogRootExt();
                                // Root ids are added once, and only for roots with a positive mid.
                                if (sourceMicroblogTemp != null && sourceMicroblogTemp.getMid() > 0) {
                                    if (!option.microblogIdList.contains(sourceMicroblogTemp.getId())) {
                                        option.microblogIdList.add(sourceMicroblogTemp.getId());
                                    }
                                }
                                // Stops at the first match for this interaction. Two interactions
                                // on the same object add the same MicroblogInfoExt twice.
                                break;
                            }
                        }
                    }
                    microblogInfoExtList.setItems(resultList);
                } else {
                    // An empty interaction list yields an empty result rather than null.
                    microblogInfoExtList = new MicroblogInfoExtList();
                    microblogInfoExtList.setItems(new ArrayList<MicroblogInfoExt>());
                }
                // The count comes from the interaction list, so it can exceed the item count when
                // some microblogs were not returned.
                microblogInfoExtList.setCount(cmtIrtInterActionList.getCount());
            } catch (DaoException e) {
                e.printStackTrace();
            }
        }
        return microblogInfoExtList;
    }

    public static MicroblogInfoExtList extendMicroblogInfoList(MicroblogDetailList microblogInfoList,
            MicroblogExtOption microblogExtOption) {
        MicroblogInfoExtList microblogInfoExtList = null;
        if (microblogInfoList != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption not be initial!");
            }
            List<MicroblogInfo> microblogInfos = microblogInfoList.getItems();
            List<MicroblogInfoExt> microblogInfoExts = new ArrayList<MicroblogInfoExt>();
            boolean isAsyncGetCountInfo = microblogExtOption.isAsyncGetCountInfo;
            // Forces deferred counters during per-item extension so items don't each make their
            // own counter request. The caller's flag is restored after the loop, and if it was
            // false, one batch request then covers every item.
            microblogExtOption.isAsyncGetCountInfo = true;
            int itemSize = microblogInfos.size();
            for (int i = 0; i < itemSize; i++) {
                MicroblogInfo microblogInfoTemp = microblogInfos.get(i);
                // Null entries and entries with a negative mid are skipped; they never enter the
                // result.
                if (microblogInfoTemp == null || microblogInfoTemp.getMid() < 0) {
                    continue;
                }
                try {
                    microblogInfoExts.add(extendMicroBlogInfo(microblogInfoTemp, microblogExtOption));
                } catch (DaoException e) {
                    e.printStackTrace();
                    // A failure on any single item discards the whole list.
                    return null;
                }
            }
            microblogExtOption.isAsyncGetCountInfo = isAsyncGetCountInfo;

            if (!microblogExtOption.isAsyncGetCountInfo) {
                // One counter request for all items and their roots, matched back by id.
                CmtIrtObjectCounterList counterList = getMicroblogInfoListCounter(microblogInfoExts);
                setMicroblogInfoListCounter(counterList, microblogInfoExts);
            } else {
                for (int j = 0, sizeJ = microblogInfoExts.size(); j < sizeJ; j++) {
                    // Only top-level items get an empty counter, so views have a non-null object
                    // until async counts arrive. Roots keep whatever they had.
                    microblogInfoExts.get(j).setObjectCount(new CmtIrtObjectCounter());
                }
            }

            if (!microblogExtOption.isAsyncGetImageInfo && microblogExtOption.imgIdList.size() != 0) { // 图片信息的获取此时是同步的，所有必需把图片id全添加进去
                List<MicroblogImage> imgList;
                try {
                    // One image request for all ids collected from every item; each item and its
                    // root then picks its own images by id.
                    imgList = getMicroBlogImageList(microblogExtOption.imgIdList);
                    for (int j = 0, sizeJ = microblogInfoExts.size(); j < sizeJ; j++) {
                        setMicroBlogImageList(imgList, microblogInfoExts.get(j));
                    }
                } catch (DaoException e) {
                    e.printStackTrace();
                }
            }
            microblogInfoExtList = new MicroblogInfoExtList();
            // The count is taken from the source list, not from the number of items kept after
            // skipping.
            microblogInfoExtList.setCount(microblogInfoList.getCount());
            microblogInfoExtList.setItems(microblogInfoExts);
        }

        return microblogInfoExtList;
    }

    public static MicroblogCommentExtList extendAtMeCommentList(CmtIrtInterActionList cmtIrtInterActionList,
            MicroblogExtOption microblogExtOption) {
        MicroblogCommentExtList commentExtList = null;
        if (cmtIrtInterActionList != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption need be initial!");
            }

            List<CmtIrtInterAction> cmtIrtInterActions = cmtIrtInterActionList.getItems();
            List<MicroblogCommentExt> commentExts = new ArrayList<MicroblogCommentExt>();
            int commentSize = cmtIrtInterActions.size();
            // Turned off so extendComment does not fetch each source microblog separately. The ids
            // are collected here and loaded in one batch, then the flag is restored.
            boolean needGetSource = microblogExtOption.needGetSource;
            microblogExtOption.needGetSource = false;
            for (int i = 0; i < commentSize; i++) {
                CmtIrtComment cmtIrtCommentTemp = cmtIrtInterActions.get(i).getComment();
                if (cmtIrtCommentTemp != null) {
                    MicroblogCommentExt commentExtTemp = extendComment(cmtIrtCommentTemp, microblogExtOption);
                    if (needGetSource) {
                        // Only comments on a microblog ("OBJECT") contribute an id. Repeated ids
                        // are not removed, so the batch request may contain duplicates.
                        if (commentExtTemp.getObjectType().equals("OBJECT")) {
                            microblogExtOption.microblogIdList.add(commentExtTemp.getObjectId());
                        } else if (commentExtTemp.getObjectType().equals("COMMENT")) {

                        }
                    }

                    if (commentExtTemp != null) {
                        // The interaction's irtId is copied onto the comment built from it.
                        commentExtTemp.setIrtId(cmtIrtInterActions.get(i).getIrtId());
                        commentExts.add(commentExtTemp);
                    }
                }
            }
            microblogExtOption.needGetSource = needGetSource;
            // The batch runs only if the caller asked for sources and at least one id was
            // collected.
            if (microblogExtOption.needGetSource && microblogExtOption.microblogIdList.size() != 0) {
                try {
                    getMicroblogListForCommentList(commentExts, microblogExtOption);
                } catch (DaoException e) {
                    e.printStackTrace();
                    // A batch failure, including the 404 raised for a null result, makes the whole
                    // list null.
                    return null;
                }
            }

            commentExtList = new MicroblogCommentExtList();
            commentExtList.setCount(cmtIrtInterActionList.getCount());
            commentExtList.setItems(commentExts);
        }
        return commentExtList;
    }

    /**
     * Requests every id in microblogExtOption.microblogIdList, including any added before this
     * call. Each "OBJECT" comment is matched to the first loaded microblog with the same id;
     * unmatched comments keep no microblog.
     */
    private static void getMicroblogListForCommentList(List<MicroblogCommentExt> commentExts,
            MicroblogExtOption microblogExtOption) throws DaoException {
        if (commentExts == null || commentExts.size() == 0) {
            return;
        }

        MicroblogInfoExtList microblogInfoExtList = MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogList(
                microblogExtOption.microblogIdList, microblogExtOption);
        if (microblogInfoExtList == null) {
            // A null service result becomes a DaoException, so callers handle it like any other
            // load failure.
            throw new DaoException(404, "getMicroblogListForCommentList  getMicroblogList == null");
        }

        List<MicroblogInfoExt> microblogInfoExts = microblogInfoExtList.getItems();
        for (int i = 0, size = commentExts.size(); i < size; i++) {
            MicroblogCommentExt commentExtTemp = commentExts.get(i);
            if (commentExtTemp.getObjectType().equals("OBJECT")) {
                String objectId = commentExtTemp.getObjectId();

                for (int j = 0, jSize = microblogInfoExts.size(); j < jSize; j++) {
                    MicroblogInfoExt microblogInfoExtTemp = microblogInfoExts.get(j);
                    if (objectId.equals(microblogInfoExtTemp.getId())) {
                        commentExtTemp.setMicroblogInfoExt(microblogInfoExtTemp);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same batching as extendAtMeCommentList but from a plain comment list and with no irtId. Here
     * a batch DaoException reaches the caller instead of producing null.
     */
    public static MicroblogCommentExtList extendCommentList(CmtIrtCommentList cmtIrtCommentList,
            MicroblogExtOption microblogExtOption) throws DaoException {
        MicroblogCommentExtList microblogCommentExtList = null;
        if (cmtIrtCommentList != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption need be initial!");
            }
            List<CmtIrtComment> cmtIrtComments = cmtIrtCommentList.getItems();
            List<MicroblogCommentExt> commentExtList = new ArrayList<MicroblogCommentExt>();
            int commentSize = cmtIrtComments.size();

            boolean needGetSource = microblogExtOption.needGetSource;
            microblogExtOption.needGetSource = false;
            for (int i = 0; i < commentSize; i++) {
                CmtIrtComment cmtIrtComment = cmtIrtComments.get(i);
                MicroblogCommentExt commentExtTemp = extendComment(cmtIrtComment, microblogExtOption);
                if (needGetSource) {
                    // The type is read from the raw comment, not from the extended copy.
                    if (cmtIrtComment.getObjectType().equals("OBJECT")) {
                        microblogExtOption.microblogIdList.add(cmtIrtComment.getObjectId());
                    } else if (cmtIrtComment.getObjectType().equals("COMMENT")) {

                    }
                }

                if (commentExtTemp != null) {
                    commentExtList.add(commentExtTemp);
                }
            }

            microblogExtOption.needGetSource = needGetSource;
            if (microblogExtOption.needGetSource && microblogExtOption.microblogIdList.size() != 0) {
                getMicroblogListForCommentList(commentExtList, microblogExtOption);
            }

            microblogCommentExtList = new MicroblogCommentExtList();
            microblogCommentExtList.setCount(cmtIrtCommentList.getCount());
            microblogCommentExtList.setItems(commentExtList);
        }
        return microblogCommentExtList;
    }

    /**
     * Copies the comment and sets a millisecond timestamp from its op time, which must therefore
     * be non-null. Sets the user per the option. When needGetSource is on, fetches the commented
     * microblog with one request; on failure that microblog stays unset.
     */
    public static MicroblogCommentExt extendComment(CmtIrtComment cmtIrtComment, MicroblogExtOption microblogExtOption) {
        MicroblogCommentExt microblogCommentExt = null;
        if (cmtIrtComment != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption need be initial!");
            }
            microblogCommentExt = new MicroblogCommentExt();
            microblogCommentExt.copyFromSuper(cmtIrtComment);
            microblogCommentExt.setLTimestamp(microblogCommentExt.getOpTime().getTime());
            microblogCommentExt.setUser(getUser(microblogCommentExt.getUid(), microblogExtOption));
            if (microblogExtOption.needGetSource) {
                if (cmtIrtComment.getObjectType().equals("OBJECT")) {
                    try {
                        microblogCommentExt.setMicroblogInfoExt(MicroblogManager.INSTANCE.getMicroBlogService()
                                .getMicroblogDetail(microblogCommentExt.getObjectId(), microblogExtOption));
                    } catch (DaoException e) {
                        e.printStackTrace();
                    }
                } else if (cmtIrtComment.getObjectType().equals("COMMENT")) {

                }
            }

        }
        return microblogCommentExt;
    }

    /**
     * Async mode returns a placeholder and queues the uid, with no duplicate check, so a uid seen
     * three times is queued three times. Sync mode does a blocking UC lookup.
     */
    private static MicroblogUser getUser(long uid, MicroblogExtOption microblogExtOption) {
        MicroblogUser user = null;
        if (microblogExtOption.isAsyncGetUser) {
            user = getEmulateMicroblogUserByUid(uid);
            microblogExtOption.userIdList.add(uid);
        } else {
            user = getMicroblogUserByUid(uid);
        }
        return user;
    }

    /**
     * Follows the same flag-off, collect, batch-load pattern as the comment lists. DaoExceptions
     * from the batch reach the caller.
     */
    public static MicroblogInterActionExtList extendInterActionList(CmtIrtInterActionList cmtIrtInterActionList,
            MicroblogExtOption microblogExtOption) throws DaoException {
        MicroblogInterActionExtList interActionExtList = null;
        if (cmtIrtInterActionList != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption need be initial!");
            }
            List<MicroblogInterActionExt> interActionExts = new ArrayList<MicroblogInterActionExt>();
            List<CmtIrtInterAction> interActions = cmtIrtInterActionList.getItems();
            int interActionSize = interActions.size();
            boolean needGetSource = microblogExtOption.needGetSource;

            microblogExtOption.needGetSource = false;
            for (int i = 0; i < interActionSize; i++) {
                MicroblogInterActionExt interActionExtTemp = extendCmtIrtInterAction(interActions.get(i),
                        microblogExtOption);

                if (interActionExtTemp != null) {
                    if (needGetSource) {
                        if (interActionExtTemp.getObjectType().equals("OBJECT")) {
                            microblogExtOption.microblogIdList.add(interActionExtTemp.getObjectId());
                        } else if (interActionExtTemp.getObjectType().equals("COMMENT")) {

                        }
                    }
                    interActionExts.add(interActionExtTemp);
                }
            }

            microblogExtOption.needGetSource = needGetSource;
            if (microblogExtOption.needGetSource && microblogExtOption.microblogIdList.size() != 0) {
                MicroblogInfoExtList microblogInfoExtList = MicroblogManager.INSTANCE.getMicroBlogService()
                        .getMicroblogList(microblogExtOption.microblogIdList, microblogExtOption);
                if (microblogInfoExtList == null) {
                    // A null batch result makes the whole list null, even though the interactions
                    // themselves were built.
                    return null;
                }
                List<MicroblogInfoExt> microblogInfoExts = microblogInfoExtList.getItems();
                // Attaches to each "OBJECT" interaction the first loaded microblog whose id
                // matches; others are left without one.
                for (int i = 0, extSize = interActionExts.size(); i < extSize; i++) {
                    MicroblogInterActionExt interActionExtTemp = interActionExts.get(i);
                    if (interActionExtTemp.getObjectType().equals("OBJECT")) {
                        String objectId = interActionExtTemp.getObjectId();

                        for (int j = 0, size = microblogInfoExts.size(); j < size; j++) {
                            MicroblogInfoExt microblogInfoExtTemp = microblogInfoExts.get(j);
                            if (objectId.equals(microblogInfoExtTemp.getId())) {
                                interActionExtTemp.setMicroblogInfoExt(microblogInfoExtTemp);
                                break;
                            }
                        }
                    }
                }
            }

            interActionExtList = new MicroblogInterActionExtList();
            interActionExtList.setCount(cmtIrtInterActionList.getCount());
            interActionExtList.setItems(interActionExts);
        }
        return interActionExtList;
    }

    /**
     * Mirrors extendComment for interactions: copy, user, millisecond timestamp from op time (must
     * be non-null), then an optional one-off fetch of the source microblog that is ignored on
     * failure.
     */
    public static MicroblogInterActionExt extendCmtIrtInterAction(CmtIrtInterAction cmtIrtInterAction,
            MicroblogExtOption microblogExtOption) {
        MicroblogInterActionExt microblogInterActionExt = null;
        if (cmtIrtInterAction != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption need be initial!");
            }
            microblogInterActionExt = new MicroblogInterActionExt();
            microblogInterActionExt.copyFromSuper(cmtIrtInterAction);

            microblogInterActionExt.setUser(getUser(microblogInterActionExt.getUid(), microblogExtOption));
            microblogInterActionExt.setLTimestamp(microblogInterActionExt.getOpTime().getTime());

            if (microblogExtOption.needGetSource) {
                String objectType = microblogInterActionExt.getObjectType();
                if (objectType.equals("OBJECT")) {
                    try {
                        microblogInterActionExt.setMicroblogInfoExt(MicroblogManager.INSTANCE.getMicroBlogService()
                                .getMicroblogDetail(microblogInterActionExt.getObjectId(), microblogExtOption));
                    } catch (DaoException e) {
                        e.printStackTrace();
                    }
                } else if (objectType.equals("COMMENT")) {

                }
            }
        }
        return microblogInterActionExt;
    }

    // 注意：微博数据（包括转发微博）
    public static CmtIrtObjectCounterList getMicroblogInfoListCounter(List<MicroblogInfoExt> microblogInfoExts) {

        CmtIrtObjectCounterList list = null;
        // Empty or null input returns null without a request.
        if (microblogInfoExts != null && microblogInfoExts.size() != 0) {
            List<String> idList = null;

            try {
                for (int i = 0, itemSize = microblogInfoExts.size(); i < itemSize; i++) {
                    // Created lazily on the first pass; since the list is non-empty here, it
                    // always exists before the request.
                    if (idList == null) {
                        idList = new ArrayList<String>();
                    }
                    MicroblogInfoExt temp = microblogInfoExts.get(i);
                    // Items with nonzero mid contribute their own id and, if present, their root's
                    // id, whatever the root's mid. Two items sharing a root add that root id
                    // twice.
                    if (temp != null && temp.getMid() != 0) {
                        idList.add(temp.getId());
                        if (temp.getMicroblogRootExt() != null) {
                            idList.add(temp.getMicroblogRootExt().getId());
                        }
                    }
                }
                // One counter request for type "MICROBLOG"/"OBJECT"; a DaoException is swallowed
                // and null returned.
                list = CmtIrtServiceFactory.INSTANCE.getCmtIrtCounterService().getObjectCounterList(
                        "MICROBLOG", "OBJECT", idList);
            } catch (DaoException e) {

            }
        }
        return list;
    }

    /**
     * Requests counters for ids the caller already has, such as option.microblogIdList. Returns
     * null on empty input or failure.
     */
    public static CmtIrtObjectCounterList getMicroblogInfoListCounterById(List<String> microblogIdList) {
        CmtIrtObjectCounterList list = null;
        if (microblogIdList != null && microblogIdList.size() != 0) {
            try {
                list = CmtIrtServiceFactory.INSTANCE.getCmtIrtCounterService().getObjectCounterList(
                        "MICROBLOG", "OBJECT", microblogIdList);
            } catch (DaoException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Does nothing when the counter list is null or empty, so any placeholder counters stay in
     * place.
     */
    public static void setMicroblogInfoListCounter(CmtIrtObjectCounterList counterList,
            List<MicroblogInfoExt> microblogInfoExts) {

        if (counterList != null && microblogInfoExts != null) {
            List<CmtIrtObjectCounter> counters = counterList.getItems();
            if (counters != null && counters.size() != 0) {
                for (int j = 0, sizeJ = microblogInfoExts.size(); j < sizeJ; j++) {
                    setMicroblogCounterInfo(microblogInfoExts.get(j), counters);
                }
            }
        }
    }

    /**
     * Applies counters to the microblogs attached to comments; comments with no microblog are
     * skipped by the null check in setMicroblogCounterInfo.
     */
    public static void setCommentInfoListCounter(CmtIrtObjectCounterList counterList,
            List<MicroblogCommentExt> commentExtList) {
        if (counterList != null && commentExtList != null) {
            List<CmtIrtObjectCounter> counters = counterList.getItems();
            if (counters != null && counters.size() != 0) {
                for (int j = 0, sizeJ = commentExtList.size(); j < sizeJ; j++) {
                    setMicroblogCounterInfo(commentExtList.get(j).getMicroblogInfoExt(), counters);
                }
            }
        }
    }

    /**
     * Same as above for the microblogs attached to interactions.
     */
    public static void setPraiseMeListCounter(CmtIrtObjectCounterList counterList,
            List<MicroblogInterActionExt> interActionExtList) {
        if (counterList != null && interActionExtList != null) {
            List<CmtIrtObjectCounter> counters = counterList.getItems();
            if (counters != null && counters.size() != 0) {
                for (int j = 0, sizeJ = interActionExtList.size(); j < sizeJ; j++) {
                    setMicroblogCounterInfo(interActionExtList.get(j).getMicroblogInfoExt(), counters);
                }
            }
        }
    }

    /**
     * Linear search, first id match wins, done once for the item and once for its root. Items with
     * mid ≤ 0 are untouched, and the root is only updated when its own mid is positive. Example:
     * counters [x,y] and an item y with root x set y's counter on the item and x's on the root.
     */
    public static void setMicroblogCounterInfo(MicroblogInfoExt microblogInfoExt, List<CmtIrtObjectCounter> counters) {
        if (microblogInfoExt != null && microblogInfoExt.getMid() > 0) {
            for (int i = 0, size = counters.size(); i < size; i++) {
                CmtIrtObjectCounter counterTemp = counters.get(i);
                if (microblogInfoExt.getId().equals(counterTemp.getId())) {
                    microblogInfoExt.setObjectCount(counterTemp);
                    break;
                }
            }
            MicroblogInfoExt sourceTemp = microblogInfoExt.getMicroblogRootExt();
            if (sourceTemp != null && sourceTemp.getMid() > 0) {
                for (int i = 0, size = counters.size(); i < size; i++) {
                    CmtIrtObjectCounter counterTemp = counters.get(i);
                    if (sourceTemp.getId().equals(counterTemp.getId())) {
                        sourceTemp.setObjectCount(counterTemp);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Extends the item and, when present, its root. Both add their image ids and, in async counter
     * mode, their microblog ids to the option. The condition checks the copied root, but the root
     * is built from the raw bean.
     */
    public static MicroblogInfoExt extendMicroBlogInfo(MicroblogInfo microblogInfo,
            MicroblogExtOption microblogExtOption) throws DaoException {
        MicroblogInfoExt microblogInfoExt = null;

        if (microblogInfo != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption not be initial!");
            }
            microblogInfoExt = _extendMicroblogInfo(microblogInfo, microblogExtOption);
            if (microblogInfoExt.getMicroblogRoot() != null) {
                microblogInfoExt.setMicroblogRootExt(_extendMicroblogInfo(microblogInfo.getMicroblogRoot(),
                        microblogExtOption));
            }

            if (!microblogExtOption.isAsyncGetImageInfo && microblogExtOption.isSingle) {
                try {// 进入详情页面直接加载所有图片信息
                    // Uses all of imgIdList, which may also hold ids from earlier calls with the
                    // same option. A failure leaves the placeholder images.
                    List<MicroblogImage> imageList = getMicroBlogImageList(microblogExtOption.imgIdList);
                    setMicroBlogImageList(imageList, microblogInfoExt);
                } catch (DaoException e) {
                    e.printStackTrace();
                }

            }
        }
        return microblogInfoExt;
    }

    /**
     * Applies the same image list to the microblog and to its root; the helper ignores a null
     * root.
     */
    public static void setMicroBlogImageList(List<MicroblogImage> imageList, MicroblogInfoExt microblogInfoExt) {
        _setMicroBlogImageList(imageList, microblogInfoExt);
        _setMicroBlogImageList(imageList, microblogInfoExt.getMicroblogRootExt());
    }

    /**
     * Replaces placeholder images with full ones, in the order of the comma-separated image field.
     * This happens only while the first current image is not full data, so repeated merges do
     * nothing. Ids missing from imageList are dropped. Example: field "a,b,c" with images for a
     * and c gives [a,c]. imageList must be non-null.
     */
    public static void _setMicroBlogImageList(List<MicroblogImage> imageList, MicroblogInfoExt microblogInfoExt) {
        if (imageList.size() == 0 || microblogInfoExt == null || microblogInfoExt.getMid() == 0) {
            return;
        }
        int imageSize = imageList.size();

        if (microblogInfoExt != null && !TextUtils.isEmpty(microblogInfoExt.getImage())) {
            String[] imageIds = microblogInfoExt.getImage().split(",");
            if (imageIds.length != 0 && microblogInfoExt.getMicroblogImages() != null
                    && microblogInfoExt.getMicroblogImages().size() > 0
                    && !microblogInfoExt.getMicroblogImages().get(0).isFullData()) {
                ArrayList<MicroblogImage> imageArrayList = new ArrayList<MicroblogImage>();
                for (String imgId : imageIds) {
                    for (int j = 0; j < imageSize; j++) {
                        MicroblogImage image = imageList.get(j);
                        if (imgId.equals(image.getId())) {
                            imageArrayList.add(image);
                            break;
                        }
                    }
                }
                microblogInfoExt.setMicroblogImages(imageArrayList);
            }
        }
    }

    /**
     * Cache-first lookup: cached entries are marked full, and only the missing ids are fetched
     * from the content service with the upload session. Each fetched image is cached. The result
     * holds cached images first, then fetched ones, so it does not follow request order.
     */
    public static List<MicroblogImage> getMicroBlogImageList(List<String> imgIdList) throws DaoException {

        List<MicroblogImage> imageList = new ArrayList<MicroblogImage>();
        if (imgIdList.size() == 0) {
            return imageList;
        }
        int requestIdSize = imgIdList.size();
        MicroBlogImageDao microBlogImageDao = new MicroBlogImageDao();
        // Any image whose id is in the request list is returned, as the DAO builds its query from
        // the requested ids.
        List<MicroblogImage> cacheImages = microBlogImageDao.query(microBlogImageDao.getQuerySql(imgIdList));
        boolean hasCache;
        List<String> noCacheIdList = new ArrayList<String>();
        if (cacheImages != null && cacheImages.size() != 0) { // 这里有缓存先从缓存中取出
            imageList.addAll(cacheImages);
            for (int i = 0; i < requestIdSize; i++) {
                String imageId = imgIdList.get(i);
                hasCache = false;
                for (int j = 0, cacheSize = cacheImages.size(); j < cacheSize; j++) {
                    if (imageId.equals(cacheImages.get(j).getId())) { // 有缓存的更新fulldata;
                        cacheImages.get(j).setIsFullData(true);
                        hasCache = true;
                        break;
                    }
                }
                if (!hasCache) {
                    noCacheIdList.add(imageId); // 没缓存的重新组合一个新的id列表
                }
            }
        } else {
            // With no cache hits the caller's list is used directly; it is only read below.
            noCacheIdList = imgIdList;
        }

        if (noCacheIdList.size() != 0) { // 从Session中获取图片信息
            MicroblogImageSession mSessionInfo = MicroblogUploadCom.getImageSession();
            // Without an upload session nothing is fetched, and the images already found in the
            // cache are discarded along with the exception.
            if (mSessionInfo == null || TextUtils.isEmpty(mSessionInfo.getSession())) {
                throw new DaoException(400, "uploadSid is empty");
            }

            List<UUID> dentryIds = new ArrayList<UUID>();

            try {
                for (int i = 0, size = noCacheIdList.size(); i < size; i++) {
                    // Every missing id must be UUID text; one malformed id fails the whole call
                    // with a 400 DaoException.
                    dentryIds.add(UUID.fromString(noCacheIdList.get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new DaoException(400, e.getMessage());
            }

            UUID uuid;
            try {
                uuid = UUID.fromString(mSessionInfo.getSession());
            } catch (Exception e) {
                e.printStackTrace();
                throw new DaoException(400, e.getMessage());
            }
            // One multi-get for all missing ids, ordered "updateAt asc", authorised by the session
            // UUID.
            DentryList list = Dentry.multiGet(dentryIds, null, "updateAt asc", uuid);
            if (list != null && list.getDentries().size() != 0) {
                List<Dentry> dentryList = list.getDentries();
                for (int i = 0, size = dentryList.size(); i < size; i++) {
                    MicroblogImage temp = new MicroblogImage();
                    Dentry dentry = dentryList.get(i);
                    temp.setId(dentry.getDentryId().toString());
                    INode iNode = dentry.getINode();
                    temp.setImageExt(iNode.getExt());

                    Map<String, Object> meta = iNode.getMeta();
                    if (meta != null) {
                        try {
                            // Width and height are read as Integer or numeric String; other types
                            // are ignored. A parse failure on width also skips height, leaving
                            // both at their defaults.
                            if (meta.containsKey("width") == true) {
                                Object width = meta.get("width");
                                if (width instanceof Integer) {
                                    temp.setImageWidth((Integer) width);
                                } else if (width instanceof String) {
                                    temp.setImageWidth(Integer.parseInt((String) width));
                                }
                            }

                            if (meta.containsKey("height") == true) {
                                Object height = meta.get("height");
                                if (height instanceof Integer) {
                                    temp.setImageHeight((Integer) height);
                                } else if (height instanceof String) {
                                    temp.setImageHeight(Integer.parseInt((String) height));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace(); // 过滤掉异常信息
                        }

                    }
                    temp.setImageSize(iNode.getSize());
                    // Marked full so _setMicroBlogImageList treats this image as loaded metadata.
                    temp.setIsFullData(true);
                    imageList.add(temp);
                    // 缓存
                    try {
                        // Cache write failures are ignored; the image is still returned.
                        microBlogImageDao.insert(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageList;
    }

    /**
     * Copies the microblog and sets a millisecond timestamp from created-at, which must be
     * non-null. Installs placeholder images and collects their ids, sets the user, then either
     * fetches the counter now, with one request and an empty counter on failure, or queues the id
     * without duplicates.
     */
    private static MicroblogInfoExt _extendMicroblogInfo(MicroblogInfo microblogInfo,
            MicroblogExtOption microblogExtOption) {
        MicroblogInfoExt microblogInfoExt = null;

        if (microblogInfo != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption not be initial!");
            }
            microblogInfoExt = new MicroblogInfoExt();
            microblogInfoExt.copyFromSuper(microblogInfo);
            microblogInfoExt.setLTimestamp(microblogInfoExt.getCreatedAt().getTime());
            getImageListForMicroblogInfo(microblogInfoExt, microblogExtOption.imgIdList);
            microblogInfoExt.setUser(getUser(microblogInfoExt.getUid(), microblogExtOption));
            String microblogId = microblogInfo.getId();
            if (!microblogExtOption.isAsyncGetCountInfo) {
                CmtIrtObjectCounter counter = null;
                try {
                    counter = CmtIrtServiceFactory.INSTANCE.getCmtIrtCounterService().getObjectCounter(
                            "MICROBLOG", "OBJECT", microblogId);
                } catch (DaoException e) {
                    e.printStackTrace();
                }
                if (counter == null) {
                    counter = new CmtIrtObjectCounter();
                }
                microblogInfoExt.setObjectCount(counter);

            } else {
                if (!microblogExtOption.microblogIdList.contains(microblogId)) {
                    microblogExtOption.microblogIdList.add(microblogId);
                }
            }
        }
        return microblogInfoExt;
    }

    /**
     * Splits the comma-separated image field. Each occurrence gets a placeholder holding only its
     * id, but imgIdList gains each id once. Example: "a,b" with imgIdList [b] gives two
     * placeholders and imgIdList [b,a].
     */
    private static void getImageListForMicroblogInfo(MicroblogInfoExt microblogInfo, List<String> imgIdList) {
        if (microblogInfo != null && !TextUtils.isEmpty(microblogInfo.getImage())) {
            String[] imageIds = microblogInfo.getImage().split(",");
            if (imageIds.length != 0) {
                ArrayList<MicroblogImage> microblogImages = new ArrayList<MicroblogImage>();
                for (String imageId : imageIds) {
                    if (!imgIdList.contains(imageId)) {
                        imgIdList.add(imageId);
                    }
                    MicroblogImage temp = new MicroblogImage();
                    temp.setId(imageId);
                    microblogImages.add(temp);
                }
                microblogInfo.setMicroblogImages(microblogImages);
            }
        }

    }

    /**
     * Null entries are dropped; the count comes from the source list.
     */
    public static MicroblogFriendshipUserExtList extendMicroblogFriendshipUserList(MicroblogFriendshipUserList userList,
            MicroblogExtOption microblogExtOption) {
        MicroblogFriendshipUserExtList friendshipUserExtList = null;
        if (userList != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption not be initial!");
            }

            List<MicroblogFriendshipUserInfo> microblogFriendshipUsers = userList.getItems();
            List<MicroblogFriendshipUserExt> friendshipUserExts = new ArrayList<MicroblogFriendshipUserExt>();
            int itemSize = microblogFriendshipUsers.size();
            for (int i = 0; i < itemSize; i++) {
                MicroblogFriendshipUserExt temp = extendMicroblogFriendshipUser(microblogFriendshipUsers.get(i),
                        microblogExtOption);
                if (temp != null) {
                    friendshipUserExts.add(temp);
                }
            }
            friendshipUserExtList = new MicroblogFriendshipUserExtList();
            friendshipUserExtList.setCount(userList.getCount());
            friendshipUserExtList.setItems(friendshipUserExts);
        }

        return friendshipUserExtList;
    }

    /**
     * Copies the relation, sets its user per the option and a millisecond timestamp from
     * getTimeStamp, which must be non-null.
     */
    private static MicroblogFriendshipUserExt extendMicroblogFriendshipUser(MicroblogFriendshipUserInfo user,
            MicroblogExtOption microblogExtOption) {
        MicroblogFriendshipUserExt friendshipUserExt = null;

        if (user != null) {
            if (microblogExtOption == null) {
                throw new IllegalArgumentException("MicroblogExtOption not be initial!");
            }
            friendshipUserExt = new MicroblogFriendshipUserExt();
            friendshipUserExt.copyFromSuper(user);
            friendshipUserExt.setUser(getUser(user.getUid(), microblogExtOption));
            friendshipUserExt.setLTimestamp(friendshipUserExt.getTimeStamp().getTime());
        }
        return friendshipUserExt;
    }

    /**
     * uid 0 skips the lookup and gets nickname "0" with no user name. A failed or empty lookup
     * uses the uid text for both names; otherwise the UC names are used as returned.
     */
    public static MicroblogUser getMicroblogUserByUid(long uid) {
        MicroblogUser microblogUser = new MicroblogUser();
        if (uid != 0) {
            microblogUser.setUid(uid);
            User user = getUserFromUcById(uid);
            if (user != null) {
                microblogUser.setNickname(user.getNickName());
                microblogUser.setUserName(user.getUserName());
            } else {
                microblogUser.setNickname("" + uid);
                microblogUser.setUserName("" + uid);
            }
        } else {
            microblogUser.setNickname("" + uid);
        }
        return microblogUser;
    }

    /**
     * One batch UC request, asking for "nickname", for all uids; uidList must be non-null with
     * non-null elements. Empty names fall back to the uid text. Uids UC does not return are absent
     * from the map, and a failure gives an empty map, never null.
     */
    public static HashMap<Long, MicroblogUser> getMicroblogUserListByUidList(List<Long> uidList) {
        int size = uidList.size();

        long[] uidArray = new long[size];

        for (int i = 0; i < size; i++) {
            uidArray[i] = uidList.get(i);
        }
        HashMap<Long, MicroblogUser> microblogUsers = null;
        try {
            List<User> users = User.getUserInfo(uidArray, "nickname");
            if (users != null && users.size() != 0) {
                microblogUsers = new HashMap<Long, MicroblogUser>();
                for (User user : users) {
                    MicroblogUser userTemp = new MicroblogUser();
                    userTemp.setUid(user.getUid());
                    userTemp.setNickname(TextUtils.isEmpty(user.getNickName()) ? "" + user.getUid() : user
                            .getNickName());
                    userTemp.setUserName(TextUtils.isEmpty(user.getUserName()) ? "" + user.getUid() : user
                            .getUserName());
                    microblogUsers.put(user.getUid(), userTemp);
                }
            }
        } catch (DaoException e) {
            e.printStackTrace();
        }

        if (microblogUsers == null) {
            microblogUsers = new HashMap<Long, MicroblogUser>();
        }
        return microblogUsers;
    }

    /**
     * Placeholder shown until the batch lookup fills in real names: both names are the uid as
     * text.
     */
    private static MicroblogUser getEmulateMicroblogUserByUid(long uid) {
        MicroblogUser microblogUser = new MicroblogUser();
        microblogUser.setUid(uid);
        microblogUser.setNickname(String.valueOf(uid));
        microblogUser.setUserName(microblogUser.getNickname());
        return microblogUser;
    }

    /**
     * Returns null when the lookup throws, which getMicroblogUserByUid turns into uid-based names.
     */
    public static User getUserFromUcById(long uid) {
        User user = null;
        try {
            user = UCManager.getInstance().getUserById(uid, REALM);
        } catch (DaoException e) {
            e.printStackTrace();
        }
        return user;
    }

    // 以下均为VIew刷新专用
    public static void notifyImageForMicroblogList(WeiboListAdapter adapter, List<MicroblogImage> result) {
        // Merges loaded images into every listed microblog and its root, and refreshes only when
        // the adapter has data.
        if (result == null || adapter == null) {
            return;
        }
        List<MicroblogInfoExt> oldTweetList = adapter.getMicroblogData();
        if (oldTweetList != null && oldTweetList.size() != 0) {
            for (int j = 0, sizeJ = oldTweetList.size(); j < sizeJ; j++) {
                setMicroBlogImageList(result, oldTweetList.get(j));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches an async result by request type: 0 users, 1 images, 2 counters; any other type is
     * ignored. task must be non-null.
     */
    public static void notifyForMicroblogList(WeiboListAdapter adapter, ListAsyncGetInfoTask task) {
        switch (task.asyncRequestInfo.requestType) {
            case 0:
                notifyUserForMicroblogList(adapter, task.userMap);
                break;
            case 1:
                notifyImageForMicroblogList(adapter, task.imageList);
                break;
            case 2:
                // The counter result is merged into the adapter data; a null or empty result
                // leaves the counters unchanged, but the view is still refreshed.
                setMicroblogInfoListCounter(task.counterList, adapter.getMicroblogData());
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Items whose author uid is not in the map are left untouched. The root's user is only
     * replaced when the item's own author was found and the item's mid is positive.
     * ConvertTweetListUtils.convertTopic runs after each updated item.
     */
    public static void notifyUserForMicroblogList(WeiboListAdapter adapter, HashMap<Long, MicroblogUser> result) {
        if (result == null || adapter == null) {
            return;
        }
        List<MicroblogInfoExt> oldTweetList = adapter.getMicroblogData();
        if (oldTweetList != null && oldTweetList.size() != 0) {
            for (MicroblogInfoExt temp : oldTweetList) {
                long uid = temp.getUid();
                if (result.containsKey(uid)) {
                    temp.setUser(result.get(uid));
                    if (temp.getMicroblogRootExt() != null && temp.getMid() > 0) {
                        uid = temp.getMicroblogRootExt().getUid();
                        if (result.containsKey(uid)) {
                            temp.getMicroblogRootExt().setUser(result.get(uid));
                        }
                    }
                    ConvertTweetListUtils.convertTopic(temp, true);
                }
            }
            // One refresh after all items are updated, not one per item.
            adapter.notifyDataSetChanged();
        }
    }

}
