/*
 * Turns raw results from the comment/interaction, microblog and friendship services into extended
 * UI beans, adding users, comment/forward counters, images and source microblogs. A caller-owned
 * MicroblogExtOption is shared mutable state: its flags choose between fetching now and deferring.
 * In deferred mode the methods append user, microblog and image ids to its lists for a later batch
 * request, and some methods switch a flag off for a loop and restore it afterwards. When those
 * batch results come back in a ListAsyncGetInfoTask, the notify methods patch the beans already
 * held by a list adapter and refresh it. Image details are looked up in a local DAO cache first;
 * any ids still missing are fetched through Dentry.multiGet with the upload session, and the
 * results are written back to the cache.
 */
package com.nd.android.weiboui.business;

import android.text.TextUtils;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.cmtirt.bean.comment.CmtIrtCommentList;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterAction;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserInfo;
import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserList;
import com.nd.android.weibo.bean.user.MicroblogImageSession;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.adapter.MicroblogListAdapter;
import com.nd.android.weiboui.adapter.MsgCommentListAdapter;
import com.nd.android.weiboui.bean.MicroblogCommentExt;
import com.nd.android.weiboui.bean.MicroblogCommentExtList;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExt;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExtList;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInfoExtList;
import com.nd.android.weiboui.bean.MicroblogInterActionExt;
import com.nd.android.weiboui.bean.MicroblogInterActionExtList;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.weiboui.business.com.MicroblogUploadCom;
import com.nd.android.weiboui.business.dao.MicroBlogImageDao;
import com.nd.android.weiboui.task.ListAsyncGetInfoTask;
import com.nd.android.weiboui.utils.ConvertTweetListUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.DentryList;
import com.nd.smartcan.content.model.INode;
import com.nd.smartcan.frame.exception.DaoException;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds only static helpers and two constants, so all state between calls travels through the
 * MicroblogExtOption instance and the bean objects passed in.
 */
public class ObjectExtProxy {
    private static final String TAG = "ObjectExtProxy";
    private static final boolean sDebug = true;

    // ---------------------------微博@我列表扩展---------------------------
    public static MicroblogInfoExtList extendAtMeMicroblogList(CmtIrtInterActionList cmtIrtInterActionList, MicroblogExtOption option)
    {
    	// A null interaction list gives null. Otherwise the microblogs named by the @-me
    	// interactions are fetched in one batch, put back into interaction order and stamped with
    	// each interaction's irtId.
    	if(null == cmtIrtInterActionList)
    	{
    		return null;
    	}
    	
        //初始化配置
    	if(null == option)
    	{
    		// The option is required because its microblogIdList carries ids into the service call
    		// and carries the kept ids back out to the caller.
    		throw new IllegalArgumentException("MicroblogExtOption not be initial!");
    	}

        //獲取list
        List<CmtIrtInterAction> cmtIrtInterActions;
        List<MicroblogInfoExt> resultList;

        MicroblogInfoExtList microblogInfoExtList = null;
        // Maps microblog id to interaction id. If two interactions name the same microblog, the
        // later put wins, so both matches get the last irtId.
        HashMap<String, Long> icrIdMap = new HashMap<String, Long>();
        
        cmtIrtInterActions = cmtIrtInterActionList.getItems();

        int i = 0;
        int size = cmtIrtInterActions.size();
        CmtIrtInterAction interActionTemp;
        for (; i < size; i++) {
        	interActionTemp = cmtIrtInterActions.get(i);
        	
        	// Ids are appended without clearing the list first, so any ids the caller left in
        	// option.microblogIdList are requested too.
        	option.microblogIdList.add(interActionTemp.getObjectId());
        	icrIdMap.put(interActionTemp.getObjectId(), interActionTemp.getIrtId());
        }
        
        try{
        	if(option.microblogIdList.size() != 0)
        	{
				// One request covers every collected id; the same option object is passed along
				// with the ids.
				microblogInfoExtList = MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogList(option.microblogIdList, option);
				
				// A null response or null item list ends with null. option.microblogIdList still
				// holds the request ids at that point, because it is only cleared below.
				if(null == microblogInfoExtList || null == microblogInfoExtList.getItems())
				{
					return null;
				}
				
				List<MicroblogInfoExt> infoExts = microblogInfoExtList.getItems();
				resultList = new ArrayList<MicroblogInfoExt>();
				MicroblogInfoExt microblogInfoExtTemp;
				MicroblogInfoExt sourceMicroblogTemp;
				// The list is cleared and refilled so that, after return, it holds only the ids
				// actually matched plus their root microblog ids.
				option.microblogIdList.clear();
				String microblogId;
				// The outer loop walks interactions, so the result follows interaction order
				// rather than response order. Example: interactions [b, a] and a response [a, b]
				// give [b, a].
				for (i = 0; i < size; i++) {
					interActionTemp = cmtIrtInterActions.get(i);
					
					int j = 0;
					int kSize = infoExts.size();
					for(; j < kSize; j++)
					{
						microblogInfoExtTemp = infoExts.get(j);
						microblogId = microblogInfoExtTemp.getId();
						
						// An interaction whose microblog is missing from the response adds
						// nothing, so it is dropped from the result.
						if(interActionTemp.getObjectId().equals(microblogId))
						{
							microblogInfoExtTemp.setIrtId(icrIdMap.get(microblogId));
							
							//保存新list
							option.microblogIdList.add(microblogId);
							resultList.add(microblogInfoExtTemp);
							
	                        //保存需要拉取用户的id和图片
	                        sourceMicroblogTemp = microblogInfoExtTemp.getMicroblogRootExt();
	                        // A root id is added only when the root has mid > 0 and is not already
	                        // listed. The microblog's own id at the line above is added with no
	                        // duplicate check.
	                        if (sourceMicroblogTemp != null && sourceMicroblogTemp.getMid() > 0
	                                && !option.microblogIdList.contains(sourceMicroblogTemp.getId())) {
	                        	option.microblogIdList.add(sourceMicroblogTemp.getId());
	                        }
				            
		                    break;
						}
					}
					
				}
				
				// The fetched list object is reused, with its items replaced by the reordered,
				// filtered list.
				microblogInfoExtList.setItems(resultList);
        	}
        	else
        	{
        		// With no interactions there is no request, and the caller gets an empty list
        		// rather than null.
        		microblogInfoExtList = new MicroblogInfoExtList();
        		microblogInfoExtList.setItems(new ArrayList<MicroblogInfoExt>());
        	}
        	
            // The count is copied from the interaction list, so it can differ from the number of
            // items actually returned.
            microblogInfoExtList.setCount(cmtIrtInterActionList.getCount());
        }catch(DaoException e){
        	e.printStackTrace();
        }

        return microblogInfoExtList;
    }
    
    // ---------------------------微博列表扩展---------------------------
    public static MicroblogInfoExtList extendMicroblogInfoList(MicroblogDetailList microblogInfoList, MicroblogExtOption microblogExtOption)
    {
    	// Extends every microblog in the list. Per-item counter requests are replaced by one batch
    	// call, and images are resolved in one pass when the option asks for synchronous work.
    	if(null == microblogInfoList)
    	{
    		return null;
    	}
    	
        //初始化配置
    	if(null == microblogExtOption)
    	{
    		throw new IllegalArgumentException("MicroblogExtOption not be initial!");
    	}

        //獲取微博list
        List<MicroblogInfo> microblogInfos;
        microblogInfos = microblogInfoList.getItems();

        //保存扩展对象数据
        List<MicroblogInfoExt> microblogInfoExts;
        microblogInfoExts = new ArrayList<MicroblogInfoExt>();
        
        //歷史配置
        boolean isAsyncGetCountInfo;
        // The caller's flag is saved here and restored below. While it is forced true,
        // _extendMicroblogInfo only queues each id in microblogIdList instead of making one
        // counter request per item.
        isAsyncGetCountInfo = microblogExtOption.isAsyncGetCountInfo;
        microblogExtOption.isAsyncGetCountInfo = true;  //这里强制异步拉取，非异步结果由本函数实现
        
        MicroblogInfoExt microblogInfoExtTemp;
        
        MicroblogInfo microblogInfoTemp;
        
        int i = 0;
        int size = microblogInfos.size();
        //根据微博对象，扩展获取微博扩展对象。
        for(; i < size; i++){
        	microblogInfoTemp = microblogInfos.get(i);
            // Null entries and entries with a negative mid are skipped; a mid of 0 still passes
            // this check.
            if (microblogInfoTemp == null || microblogInfoTemp.getMid() < 0) {
                continue;
            }
            
            try {
            	// Besides building the bean, each call appends the item's user, image and
            	// microblog ids to the option lists.
            	microblogInfoExtTemp = extendMicroBlogInfo(microblogInfoTemp, microblogExtOption);
            	microblogInfoExts.add(microblogInfoExtTemp);
			} catch (DaoException e1) {
				e1.printStackTrace();
				// One failing item discards the whole list and returns null; the flag restore
				// below is not reached on this path.
				return null;
			}
        }

        //还原歷史配置，并执行异步或者非异步配置
        microblogExtOption.isAsyncGetCountInfo = isAsyncGetCountInfo;
        // With the caller's original flag false, counters for every built item and its root are
        // fetched in one batch and matched by id.
        if (!microblogExtOption.isAsyncGetCountInfo) {
        	//同步获取评论转发信息
        	setMicroblogInfoListCounter(getMicroblogInfoListCounter(microblogInfoExts), microblogInfoExts);
		} else {
			//进行无法获取转发评论信息的默认配置，不然需要自己添加判废逻辑！
			int j = 0;
	        int sizeJ = microblogInfoExts.size();
			for (; j < sizeJ; j++) {
				// Each item gets an empty counter now. Counters that arrive later through
				// notifyForMicroblogList replace these objects by id.
				microblogInfoExts.get(j).setObjectCount(new CmtIrtObjectCounter());
			}
		}
        
        // Synchronous image resolution runs only when image ids were collected. Each item and its
        // root then have their placeholder images swapped for fetched ones.
        if (!microblogExtOption.isAsyncGetImageInfo && microblogExtOption.imgIdList.size() != 0) {
        	List<MicroblogImage> imgList;
			try {
				imgList = getMicroBlogImageList(microblogExtOption.imgIdList);

				int j = 0;
	        	int sizeJ = microblogInfoExts.size();
				for (; j < sizeJ; j++) {
					setMicroBlogImageList(imgList, microblogInfoExts.get(j));
				}
			} catch (DaoException e) {
				// An image failure is only printed, so items keep their placeholder images.
				e.printStackTrace();
			}
        }
        
        MicroblogInfoExtList microblogInfoExtList;
        microblogInfoExtList = new MicroblogInfoExtList();
        // The count comes from the source list, so skipped entries are not subtracted from it.
        microblogInfoExtList.setCount(microblogInfoList.getCount());
        microblogInfoExtList.setItems(microblogInfoExts);

        return microblogInfoExtList;
    }
    
    // ---------------------------评论我列表扩展---------------------------
    /**
     * 评论My列表扩展
     * @param cmtIrtInterActionList
     * @param microblogExtOption
     * @return
     */
    public static MicroblogCommentExtList extendAtMeCommentList(CmtIrtInterActionList cmtIrtInterActionList, MicroblogExtOption microblogExtOption)
    {
    	// Same shape as extendCommentList, but each comment is taken out of an interaction and
    	// stamped with that interaction's irtId. A failed source fetch turns the whole result into
    	// null instead of throwing.
    	if(null == cmtIrtInterActionList)
    	{
    		return null;
    	}

        //初始化配置
    	if(null == microblogExtOption)
    	{
    		throw new IllegalArgumentException("MicroblogExtOption need be initial!");
    	}

        //获取数据list
    	List<CmtIrtInterAction> cmtIrtInterActions;
    	List<MicroblogCommentExt> commentExts;
    	MicroblogCommentExtList commentExtList = null;
        cmtIrtInterActions = cmtIrtInterActionList.getItems();
        commentExts = new ArrayList<MicroblogCommentExt>();
        
        //歷史配置
        int commentSize;
        commentSize = cmtIrtInterActions.size();
        boolean needGetSource;
        needGetSource = microblogExtOption.needGetSource;
        // Switching needGetSource off for the loop stops extendComment from fetching one microblog
        // detail per comment. The source ids are gathered here and fetched in one batch after the
        // loop.
        microblogExtOption.needGetSource = false;
        
        CmtIrtComment cmtIrtCommentTemp;
        for(int i = 0; i < commentSize; i++){
        	cmtIrtCommentTemp = cmtIrtInterActions.get(i).getComment();
            if (cmtIrtCommentTemp != null) {
            	MicroblogCommentExt commentExtTemp = extendComment(cmtIrtCommentTemp, microblogExtOption);
            	
            	//提取原微博Id
            	if (needGetSource) {
            		// Only the "OBJECT" type adds a source id; the "COMMENT" branch is empty, so
            		// those comments get no linked microblog.
            		if (commentExtTemp.getObjectType().equals("OBJECT")) {
            			// Ids are appended without a duplicate check. Three comments on one
            			// microblog put its id into the request list three times.
            			microblogExtOption.microblogIdList.add(commentExtTemp.getObjectId());
            		} else if (commentExtTemp.getObjectType().equals("COMMENT")) {
            		}
				}
            	
                if (commentExtTemp != null) {
                    //添加互动唯一标识。
                    commentExtTemp.setIrtId(cmtIrtInterActions.get(i).getIrtId());

                    commentExts.add(commentExtTemp);
                }
            }
        }

        //还原歷史配置
        microblogExtOption.needGetSource = needGetSource;

        //根据评论微博的ID列表查询列表，并赋值
        if (microblogExtOption.needGetSource && microblogExtOption.microblogIdList.size() != 0) {
			try {
				getMicroblogListForCommentList(commentExts, microblogExtOption);
			} catch (DaoException e) {
				e.printStackTrace();
				// A failed or null fetch returns null, and the comments built so far are lost.
				return null;
			}
		}

        commentExtList = new MicroblogCommentExtList();
        // The count mirrors the interaction list's count, not the number of comments kept.
        commentExtList.setCount(cmtIrtInterActionList.getCount());
        commentExtList.setItems(commentExts);

        return commentExtList;
    }

	/**
	 * 获取评论列表对应的微博列表，并且赋值给评论列表
	 * @param commentExts
	 * @param microblogExtOption
	 * @throws DaoException 
	 */
	private static void getMicroblogListForCommentList(List<MicroblogCommentExt> commentExts, MicroblogExtOption microblogExtOption) throws DaoException {
		// An empty comment list makes no request, even when ids were gathered.
		if (null == commentExts || commentExts.size() == 0) {
			return;
		}
		
		MicroblogInfoExtList microblogInfoExtList;

		//获取微博详情信息
		microblogInfoExtList = MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogList(microblogExtOption.microblogIdList, microblogExtOption);
		if (null == microblogInfoExtList) {
			// A null response is reported as a DaoException carrying HTTP 404, so callers handle
			// it the same way as a service failure.
			throw new DaoException(HttpURLConnection.HTTP_NOT_FOUND, "getMicroblogListForCommentList  getMicroblogList == null");
		}

		List<MicroblogInfoExt> microblogInfoExts = microblogInfoExtList.getItems();
		
		MicroblogCommentExt commentExtTemp;
		MicroblogInfoExt microblogInfoExtTemp;
		int j;
		int sizeJ = commentExts.size();
		
		// Each "OBJECT" comment is linked to the first microblog with the same id. Several
		// comments on one microblog share that single instance, and a comment with no match stays
		// unlinked.
		for (j = 0; j < sizeJ; j++) {
			commentExtTemp = commentExts.get(j);
			if (commentExtTemp.getObjectType().equals("OBJECT")) {
				String objectId = commentExtTemp.getObjectId();
				for(int k = 0; k < microblogInfoExts.size(); k++)
				{
					microblogInfoExtTemp = microblogInfoExts.get(k);
					if (objectId.equals(microblogInfoExtTemp.getId())) {
						commentExtTemp.setMicroblogInfoExt(microblogInfoExtTemp);
						
						break;
					}
				}
			}
		}
	}

    // ---------------------------评论列表扩展---------------------------
    /**
     * 评论列表扩展
     * @param cmtIrtCommentList
     * @param microblogExtOption
     * @return MicroblogCommentExtList
     * @throws DaoException
     */
    public static MicroblogCommentExtList extendCommentList(CmtIrtCommentList cmtIrtCommentList , MicroblogExtOption microblogExtOption) throws DaoException
    {
    	// Extends plain comments with no interaction ids. Unlike extendAtMeCommentList, a
    	// DaoException from the batch source fetch propagates to the caller.
    	MicroblogCommentExtList microblogCommentExtList = null;
    	
    	if(null == cmtIrtCommentList)
    	{
    		return null;
    	}
    	
        //初始化配置
    	if(null == microblogExtOption)
    	{
    		throw new IllegalArgumentException("MicroblogExtOption need be initial!");
    	}

        //获取评论list
    	List<CmtIrtComment> cmtIrtComments;
        List<MicroblogCommentExt> commentExtList;
        cmtIrtComments = cmtIrtCommentList.getItems();
        commentExtList = new ArrayList<MicroblogCommentExt>();
        
        //歷史配置
        int commentSize;
        commentSize = cmtIrtComments.size();
        boolean needGetSource;
        needGetSource = microblogExtOption.needGetSource;
        microblogExtOption.needGetSource = false;
        
        CmtIrtComment cmtIrtComment;
        MicroblogCommentExt commentExtTemp;
        for(int i = 0; i < commentSize; i++){
        	cmtIrtComment = cmtIrtComments.get(i);
        	
        	commentExtTemp = extendComment(cmtIrtComment, microblogExtOption);
            
            //提取原微博Id
            if (needGetSource) {
        		// The type and id are read from the raw comment here, while the other list methods
        		// read the extended copy.
        		if (cmtIrtComment.getObjectType().equals("OBJECT")) {
        			microblogExtOption.microblogIdList.add(cmtIrtComment.getObjectId());
        		} else if (cmtIrtComment.getObjectType().equals("COMMENT")) {
        		}
			}
            
            //获取扩展对象
            if (commentExtTemp != null) {
                // extendComment returns null only for a null comment, and this check drops those
                // entries.
                commentExtList.add(commentExtTemp);
            }
        }

        //还原歷史配置
        microblogExtOption.needGetSource = needGetSource;

        //根据评论微博的ID列表查询列表，并赋值
        if (microblogExtOption.needGetSource && microblogExtOption.microblogIdList.size() != 0) {
			getMicroblogListForCommentList(commentExtList, microblogExtOption);
		}

        microblogCommentExtList = new MicroblogCommentExtList();
        microblogCommentExtList.setCount(cmtIrtCommentList.getCount());
        microblogCommentExtList.setItems(commentExtList);

        return microblogCommentExtList;
    }

    //扩展处理评论
    public static MicroblogCommentExt extendComment(CmtIrtComment cmtIrtComment, MicroblogExtOption microblogExtOption){
    	// Copies the comment into the extended bean and sets a millisecond timestamp and a user.
    	// Only when needGetSource is still true, it fetches the source microblog with a blocking
    	// call.
    	MicroblogCommentExt microblogCommentExt = null;
    	
    	if(null == cmtIrtComment)
    	{
    		return null;
    	}
        if(null == microblogExtOption)
        {
        	throw new IllegalArgumentException("MicroblogExtOption need be initial!");
        }

        //copy属性
        microblogCommentExt = new MicroblogCommentExt();
        microblogCommentExt.copyFromSuper(cmtIrtComment);

        //设置微博时间戳
        microblogCommentExt.setLTimestamp(microblogCommentExt.getOpTime().getTime());

        //获取用户对象
        microblogCommentExt.setUser(getUser(microblogCommentExt.getUid(), microblogExtOption));

        //获取评论对应的微博id
        if (microblogExtOption.needGetSource){
        	if(cmtIrtComment.getObjectType().equals("OBJECT")){
        		try {
					// A failed detail fetch is only printed, and the comment is returned with no
					// linked microblog.
					microblogCommentExt.setMicroblogInfoExt(MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogDetail(microblogCommentExt.getObjectId(), microblogExtOption));
				} catch (DaoException e) {
					e.printStackTrace();
				}
        	}else if(cmtIrtComment.getObjectType().equals("COMMENT")){
        	}
		}
        
        return microblogCommentExt;
    }
    
    //获取用户信息
    private static MicroblogUser getUser(long userId, MicroblogExtOption microblogExtOption)
    {
    	// In async mode it returns a placeholder whose nickname is the uid and queues the uid for
    	// a batch lookup; otherwise it calls the account service right away. Queued uids are not
    	// deduplicated: three items by uid 42 give [42, 42, 42].
    	MicroblogUser user;
    	
    	if (microblogExtOption.isAsyncGetUser) {
    		user = getEmulateMicroblogUserByUid(userId);

    		microblogExtOption.userIdList.add(userId);
    	} else {
    		user = getMicroblogUserByUid(userId);
    	}
    	
    	return user;
    }
    
    // ---------------------------赞我列表扩展---------------------------
    public static MicroblogInterActionExtList extendInterActionList(CmtIrtInterActionList cmtIrtInterActionList,MicroblogExtOption microblogExtOption) throws DaoException{
    	// Mirrors the comment-list flow for praise interactions. Sources are fetched in one batch
    	// after the loop, and a null response returns null while a DaoException propagates.
    	MicroblogInterActionExtList interActionExtList = null;
    	
    	if(null == cmtIrtInterActionList)
    	{
    		return null;
    	}
    	
        //初始化赞我列表扩展配置
    	if(null == microblogExtOption)
        {
        	throw new IllegalArgumentException("MicroblogExtOption need be initial!");
        }
    	
        List<MicroblogInterActionExt> interActionExts = new ArrayList<MicroblogInterActionExt>();
        
        //获取赞我list
        List<CmtIrtInterAction> interActions = cmtIrtInterActionList.getItems();
        
        int interActionSize;
        interActionSize = interActions.size();
        //歷史配置
        boolean needGetSource;
        needGetSource = microblogExtOption.needGetSource;
        // Switched off so extendCmtIrtInterAction makes no per-item detail call; the flag is
        // restored after the loop.
        microblogExtOption.needGetSource = false;
        
        MicroblogInterActionExt interActionExtTemp;
        
        for(int i = 0; i < interActionSize; i++){
        	// A null interaction gives null and is skipped below; the rest are kept in input
        	// order.
        	interActionExtTemp = extendCmtIrtInterAction(interActions.get(i), microblogExtOption);
        	
        	if (interActionExtTemp != null) {
        		//提取原微博Id
            	if (needGetSource) {
            		if (interActionExtTemp.getObjectType().equals("OBJECT")) {
            			// Only "OBJECT" ids are gathered, with no duplicate check.
            			microblogExtOption.microblogIdList.add(interActionExtTemp.getObjectId());
            		} else if (interActionExtTemp.getObjectType().equals("COMMENT")) {
            		}
				}
            	
                interActionExts.add(interActionExtTemp);
            }
        }

        //还原歷史配置
        microblogExtOption.needGetSource = needGetSource;

        //根据评论微博的ID列表查询列表，并赋值
        MicroblogInfoExtList microblogInfoExtList;
        // This runs after the restore, so only callers that asked for sources pay for the batch
        // request.
        if (microblogExtOption.needGetSource) {
        	if(microblogExtOption.microblogIdList.size() != 0){
        		// Unlike getMicroblogListForCommentList, a null response here returns null instead
        		// of throwing.
        		microblogInfoExtList = MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogList(microblogExtOption.microblogIdList, microblogExtOption);
            	
            	if(null == microblogInfoExtList)
            	{
            		return null;
            	}
            	
            	//对微博列表进行遍历赋值
            	List<MicroblogInfoExt> microblogInfoExts = microblogInfoExtList.getItems();
            	int j;
            	int sizeJ;
            	String objectId;
            	// Each "OBJECT" interaction is linked to the first microblog with the same id;
            	// interactions with no match keep no microblog.
            	for(int i = 0; i < interActionExts.size(); i++){
            		interActionExtTemp = interActionExts.get(i);
            		if (interActionExtTemp.getObjectType().equals("OBJECT")) {
            			j = 0;
            			sizeJ = microblogInfoExts.size();
                		objectId = interActionExtTemp.getObjectId();
            			for(; j < sizeJ; j++)
            			{
            				if (objectId.equals(microblogInfoExts.get(j).getId())) {
            					interActionExtTemp.setMicroblogInfoExt(microblogInfoExts.get(j));
            					
            					break;
            				}
            			}
					}
            	}
        	}
        }
        
        interActionExtList = new MicroblogInterActionExtList();
        // The count mirrors the raw interaction list.
        interActionExtList.setCount(cmtIrtInterActionList.getCount());
        interActionExtList.setItems(interActionExts);

        return interActionExtList;
    }

    //扩展处理赞我对象
    public static MicroblogInterActionExt extendCmtIrtInterAction(CmtIrtInterAction cmtIrtInterAction, MicroblogExtOption microblogExtOption){
        // Copies the interaction and sets its user and a millisecond timestamp from getOpTime,
        // which must be non-null. Only when needGetSource is true, it fetches the source microblog
        // with a blocking call.
        MicroblogInterActionExt microblogInterActionExt = null;
        
        if(null == cmtIrtInterAction)
    	{
    		return null;
    	}
        if(null == microblogExtOption)
        {
        	throw new IllegalArgumentException("MicroblogExtOption need be initial!");
        }

        microblogInterActionExt = new MicroblogInterActionExt();
        microblogInterActionExt.copyFromSuper(cmtIrtInterAction);

        microblogInterActionExt.setUser(getUser(microblogInterActionExt.getUid(), microblogExtOption));

        microblogInterActionExt.setLTimestamp(microblogInterActionExt.getOpTime().getTime());      
            
        //获取评论对应的微博id
        if (microblogExtOption.needGetSource) {
        	String objectType = microblogInterActionExt.getObjectType();
        	if (objectType.equals("OBJECT")) {
        		try {
					// A failed detail fetch is only printed, leaving the bean without a microblog.
					microblogInterActionExt.setMicroblogInfoExt(MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogDetail(microblogInterActionExt.getObjectId(), microblogExtOption));
				} catch (DaoException e) {
					e.printStackTrace();
				}
        		
        	} else if (objectType.equals("COMMENT")) {
        	}
		}
        
        return microblogInterActionExt;
    }

    /**
     * 获取暂存的数量容器
     * @param items
     * @return
     */
    public static CmtIrtObjectCounterList getMicroblogInfoListCounter(List<MicroblogInfoExt> items){
    	// Sends one counter request covering every item with mid != 0 and its root id. A null or
    	// empty list, or a DaoException, gives null, and the exception is not printed. Example:
    	// items [A with root R, B] request [A, R, B].
    	CmtIrtObjectCounterList list = null;
        //获取微博id列表
    	if(null == items || items.size() == 0)
    	{
    		return list;
    	}
    	
        List<String> idList = null;
        MicroblogInfoExt temp;
        try{
        	int i = 0;
        	int size = items.size();
        	for(; i < size; i++)
        	{
        		// The list is created on the first pass; since items is non-empty here, it exists
        		// before the service call.
        		if(null == idList)
        		{
        			idList = new ArrayList<String>();
        		}
            	
				temp = items.get(i);
				if(temp != null && temp.getMid() != 0){
					idList.add(temp.getId());
					// A root id is added whenever the root bean exists, whatever its mid, and two
					// items sharing a root add that id twice.
					if (temp.getMicroblogRootExt() != null) {
						idList.add(temp.getMicroblogRootExt().getId());
					}
				}
			}
            
            //从CMT接口中获取list
    		list = CmtIrtServiceFactory.INSTANCE.getCmtIrtCounterService().getObjectCounterList("MICROBLOG", "OBJECT", idList);
		}catch(DaoException e){
			
		}

        return list;
    }

    /**
     * 获取暂存的数量容器
     * @param items
     * @return
     */
    public static CmtIrtObjectCounterList getMicroblogInfoListCounterById(List<String> items){
        // Sends the same counter request as getMicroblogInfoListCounter, but with caller-supplied
        // ids. A null or empty id list skips the call, and a failure returns null after printing.
        CmtIrtObjectCounterList list = null;
    	if(null == items || items.size() == 0)
    	{
    		return list;
    	}
    	
        try{
    		list = CmtIrtServiceFactory.INSTANCE.getCmtIrtCounterService().getObjectCounterList("MICROBLOG", "OBJECT", items);
		}catch(DaoException e){
			e.printStackTrace();
		}

        return list;
    }

    /**
     * 设置容器数量
     * @param counterList
     * @param items
     */
    public static void setMicroblogInfoListCounter(CmtIrtObjectCounterList counterList, List<MicroblogInfoExt> items){
        // A null list, null items, or an empty counter list leaves every item unchanged; otherwise
        // each item and its root are matched by id.
        if (counterList != null && items != null) {
        	List<CmtIrtObjectCounter> counters = counterList.getItems();
        	if (counters != null && counters.size() != 0) {
                int j = 0;
                int sizeJ = items.size();
                for (; j < sizeJ; j++) {
                	setMicroblogCounterInfo(items.get(j), counters);
                }
			}
        }
    }

    /**
     * 设置评论列表容器
     * @param counterList
     * @param items
     */
    public static void setCommentInfoListCounter(CmtIrtObjectCounterList counterList, List<MicroblogCommentExt> items){
        // Counters are applied to each comment's linked microblog. Comments with no microblog are
        // passed as null and ignored by setMicroblogCounterInfo.
        if (counterList != null && items != null) {
        	List<CmtIrtObjectCounter> counters = counterList.getItems();
        	if (counters != null && counters.size() != 0) {
        		int j = 0;
        		int sizeJ = items.size();
        		for (; j < sizeJ; j++) {
        			setMicroblogCounterInfo(items.get(j).getMicroblogInfoExt(), counters);
        		}
			}
        }
    }

    /**
     * 设置赞我列表容器
     * @param counterList
     * @param items
     */
    public static void setPraiseMeListCounter(CmtIrtObjectCounterList counterList, List<MicroblogInterActionExt> items){
        // Works like setCommentInfoListCounter but for praise interactions, through each
        // interaction's linked microblog.
        if (counterList != null && items != null) {
        	List<CmtIrtObjectCounter> counters;
        	
        	counters = counterList.getItems();
        	if (counters != null && counters.size() != 0) {
        		int j = 0;
        		int sizeJ = items.size();
        		for (; j < sizeJ; j++) {
        			setMicroblogCounterInfo(items.get(j).getMicroblogInfoExt(), counters);
        		}
			}
        }
    }

    /**
     * 设置微博容器
     * @param microblogInfoExt
     * @param counters
     */
    public static void setMicroblogCounterInfo(MicroblogInfoExt microblogInfoExt, List<CmtIrtObjectCounter> counters)
    {
    	//非微博
    	if(null == microblogInfoExt || microblogInfoExt.getMid() <= 0)
    	{
    		return;
    	}
    	// A linear search where the first counter with a matching id wins, and no match leaves the
    	// old counter. The same list is then searched again for the root. Example: counters [X, R]
    	// for item X with root R set both.
    	CmtIrtObjectCounter temp;
		int i = 0;
		int size = counters.size();
		for(; i < size; i++)
		{
			temp = counters.get(i);
			if (microblogInfoExt.getId().equals(temp.getId())) {
				microblogInfoExt.setObjectCount(temp);
				
				break;
			}
		}
		
		MicroblogInfoExt sourceTemp;
        sourceTemp = microblogInfoExt.getMicroblogRootExt();
        if (sourceTemp != null && sourceTemp.getMid() > 0) {
        	i = 0;
			size = counters.size();
			for(; i < size; i++)
			{
				temp = counters.get(i);
				if (sourceTemp.getId().equals(temp.getId())) {
					sourceTemp.setObjectCount(temp);
					
					break;
				}
			}
		}
    }

    //扩展微博对象
    public static MicroblogInfoExt extendMicroBlogInfo(MicroblogInfo microblogInfo, MicroblogExtOption microblogExtOption) throws DaoException{
    	// Builds the extended microblog and, when it forwards another, its extended root with the
    	// same option. For single-item use with synchronous images, it also resolves images right
    	// away.
    	MicroblogInfoExt microblogInfoExt = null;
        //空判断
        if(null == microblogInfo)
        {
        	return microblogInfoExt;
        }
        if(null == microblogExtOption)
        {
        	throw new IllegalArgumentException("MicroblogExtOption not be initial!");
        }

        //微博复制处理
        microblogInfoExt = _extendMicroblogInfo(microblogInfo, microblogExtOption);

        //转发微博处理
        if(microblogInfoExt.getMicroblogRoot() != null)
        {
        	// Extending the root with the same option also queues the root's user, images and id.
        	microblogInfoExt.setMicroblogRootExt(_extendMicroblogInfo(microblogInfo.getMicroblogRoot(), microblogExtOption));
        }
        
        // isSingle marks one-item use, since the lookup reads the whole option.imgIdList, which
        // can include ids from earlier calls.
        if (!microblogExtOption.isAsyncGetImageInfo && microblogExtOption.isSingle) {
        	List<MicroblogImage> imageList;
			try {
				imageList = getMicroBlogImageList(microblogExtOption.imgIdList);
				// Replaces placeholder images on both the microblog and its root.
				setMicroBlogImageList(imageList, microblogInfoExt);
			} catch (DaoException e) {
				e.printStackTrace();
			}
        }
        
        return microblogInfoExt;
    }

	public static void setMicroBlogImageList(List<MicroblogImage> imageList, MicroblogInfoExt microblogInfoExt)
    {
    	// The root is passed even when null; _setMicroBlogImageList returns early for null.
    	_setMicroBlogImageList(imageList, microblogInfoExt);
    	_setMicroBlogImageList(imageList, microblogInfoExt.getMicroblogRootExt());
    }

	public static void _setMicroBlogImageList(List<MicroblogImage> imageList, MicroblogInfoExt microblogInfoExt) {
		// imageList must be non-null. An empty list leaves the placeholders in place.
		if (imageList.size() == 0) {
			return;
		}
		
		// Beans with mid 0 are treated as not real microblogs and are left alone.
		if(microblogInfoExt == null || microblogInfoExt.getMid() == 0)
		{
			return;
		}
		
		ArrayList<MicroblogImage> simulationImageList = microblogInfoExt.getMicroblogImages();
		if(simulationImageList == null || simulationImageList.size() <= 0)
		{
			return;
		}
		
		MicroblogImage simulationTemp = simulationImageList.get(0);
		// Only the first image's full-data flag is checked, and it marks the whole list as already
		// resolved.
		if(simulationTemp.isFullData())
		{
			return;
		}
		
		ArrayList<MicroblogImage> realImageList = new ArrayList<MicroblogImage>();
		String imageId;
		int i = 0;
		int j;
		int simulationSize = simulationImageList.size();
		int realSize = imageList.size();
		MicroblogImage imageTemp = null;
		// Each placeholder is swapped for the fetched image with the same id, and placeholder
		// order is kept. A placeholder with no match stays but is flagged full, so later passes
		// skip it. Example: [p1, p2] with fetched [p2'] gives [p1 flagged, p2'].
		for (; i < simulationSize; i++) {
			simulationTemp = simulationImageList.get(i);
			imageId = simulationTemp.getId();
			
			imageTemp = null;
			j = 0;
			for (; j < realSize; j++) {
				imageTemp = imageList.get(j);
				if(imageId.equals(imageTemp.getId()))
				{
				    break;
				}
				imageTemp = null;
			}
			
			if(imageTemp != null)
			{
				realImageList.add(imageTemp);
			}
			else
			{
				simulationTemp.setIsFullData(true);
				realImageList.add(simulationTemp);
			}
		}
		
		// The bean gets a new list; the old placeholder list is not modified.
		microblogInfoExt.setMicroblogImages(realImageList);
	}

	/**
	 * Gets image details for the given ids, cache first. Only ids missing from the local DAO go to
	 * the remote multiGet, and those results are cached. The result lists cached images first,
	 * then remote ones, not request order.
	 */
	public static List<MicroblogImage> getMicroBlogImageList(List<String> imgIdList) throws DaoException {
		List<MicroblogImage> imageList = new ArrayList<MicroblogImage>();
        // imgIdList must be non-null; an empty list makes no query.
        if (imgIdList.size() == 0) {
			return imageList;
		}

        int i, j;
        int requestIdSize = imgIdList.size();
        List<MicroblogImage> hasCacheList;
        
		List<String> noCacheIdList = new ArrayList<String>();
		MicroBlogImageDao microBlogImageDao = new MicroBlogImageDao();
        // One DAO query, built from every requested id, returns whatever cached images exist.
        hasCacheList = microBlogImageDao.query(microBlogImageDao.getQuerySql(imgIdList));
		if(hasCacheList != null && hasCacheList.size() != 0)
		{
            // Every cached row is kept, and the loop below finds which requested ids had no cached
            // row.
            imageList.addAll(hasCacheList);
            
            String imageId;
            boolean isHasCache;
            int cacheListSize;
	        i = 0;
	        for(; i < requestIdSize; i++)
	        {
	        	imageId = imgIdList.get(i);
	        	j = 0;
	        	isHasCache = false;
	        	cacheListSize = hasCacheList.size();
	        	for(; j < cacheListSize; j++)
	        	{
	        		if(imageId.equals(hasCacheList.get(j).getId()))
	        		{
	        			// Cached rows are marked full so _setMicroBlogImageList treats them as
	        			// resolved.
	        			hasCacheList.get(j).setIsFullData(true);
	        			isHasCache = true;
	        			break;
	        		}
	        	}
	        	if(!isHasCache)
	        	{
	        		noCacheIdList.add(imageId);
	        	}
	        }
		}
		else
		{
			// With no cache hits, the caller's list itself is used as the miss list; nothing below
			// modifies it.
			noCacheIdList = imgIdList;
		}
        
		// When every id was cached, no session or network call is needed.
		if(noCacheIdList.size() != 0)
		{
            MicroblogImageSession mSessionInfo = MicroblogUploadCom.getImageSession();
            
            // A missing session aborts with an HTTP 400 DaoException before any remote call, and
            // the cached images gathered above are not returned.
            if(null == mSessionInfo
            		|| TextUtils.isEmpty(mSessionInfo.getSession()))
            {
                throw new DaoException(HttpURLConnection.HTTP_BAD_REQUEST, "uploadSid is empty");
            }
            
            List<UUID> dentryIds;
            dentryIds = new ArrayList<UUID>();
            i = 0;
            int size = noCacheIdList.size();
            try {
            	for(; i < size; i++)
            	{
            		// Any id that is not a UUID aborts the whole fetch with a 400 DaoException,
            		// including for the valid ids.
            		dentryIds.add(UUID.fromString(noCacheIdList.get(i)));
            	}
			} catch (Exception e2) {
				e2.printStackTrace();
				
				throw new DaoException(HttpURLConnection.HTTP_BAD_REQUEST, e2.getMessage());
			}
            
            UUID uuid;
            try {
				uuid = UUID.fromString(mSessionInfo.getSession());
			} catch (Exception e1) {
				e1.printStackTrace();
				
				throw new DaoException(HttpURLConnection.HTTP_BAD_REQUEST, e1.getMessage());
			}
            
            // One remote call for every missing id, ordered by "updateAt asc" and authorised by
            // the session UUID; the second argument is null.
            DentryList list = Dentry.multiGet(dentryIds, null, "updateAt asc", uuid);
            // Ids the remote side does not return produce no image, and the caller's placeholder
            // for them is later flagged full.
            if(list != null && list.getDentries().size() != 0)
            {
                List<Dentry> dentryList = list.getDentries();
                Dentry dentry;
                INode iNode;
                Map<String, Object> meta;
                MicroblogImage temp;
                
        		i = 0;
            	size = dentryList.size();
            	for(; i < size; i++)
            	{
            		temp = new MicroblogImage();
            		
            		dentry = dentryList.get(i);
            		// The dentry id string is what _setMicroBlogImageList matches against
            		// placeholder ids.
            		temp.setId(dentry.getDentryId().toString());
            		
            		iNode = dentry.getINode();
        			temp.setImageExt(iNode.getExt());
        			
        			//MetaMap
        			meta = iNode.getMeta();
    				// Width and height may be Integer or String, and other types are ignored. Both
    				// are read in one try, so a bad width also skips height.
    				if(meta != null)
    				{
    					try {
	    					if(meta.containsKey("width")){
	    						Object object = meta.get("width");
	    						if(object instanceof Integer){
	    							temp.setImageWidth((Integer) object);
	    						}else if(object instanceof String){
	    							temp.setImageWidth(Integer.parseInt((String) object));
	    						}
	    					}
	    					
	    					if(meta.containsKey("height")){
	    						Object object = meta.get("height");
	    						if(object instanceof Integer){
	    							temp.setImageHeight((Integer) object);
	    						}else if(object instanceof String){
	    							temp.setImageHeight(Integer.parseInt((String) object));
	    						}
	    					}
    					}catch (Exception e) {
    						e.printStackTrace();
						}
    				}
        			
            		temp.setImageSize(iNode.getSize());
            		
            		// Fetched images are marked full so later passes do not try to resolve them
            		// again.
            		temp.setIsFullData(true);
            		
            		imageList.add(temp);
            		
            		//add to DB
            		try {
						// Each fetched image is written to the local cache so the next call finds
						// it there; insert failures are only printed.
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
     * Copies one microblog into the extended bean and sets its timestamp, placeholder images and
     * user. It then either fetches its counter now or queues its id, depending on
     * isAsyncGetCountInfo.
     */
    private static MicroblogInfoExt _extendMicroblogInfo(MicroblogInfo microblogInfo, MicroblogExtOption microblogExtOption) {
    	MicroblogInfoExt microblogInfoExt = null;
    	
    	if(null == microblogInfo)
    	{
    		return microblogInfoExt;
    	}
    	
    	if(null == microblogExtOption)
    	{
    		throw new IllegalArgumentException("MicroblogExtOption not be initial!");
    	}

        microblogInfoExt = new MicroblogInfoExt();
        microblogInfoExt.copyFromSuper(microblogInfo);

        // getCreatedAt must be non-null; the timestamp is in milliseconds.
        microblogInfoExt.setLTimestamp(microblogInfoExt.getCreatedAt().getTime());
        
        //图片
        getImageListForMicroblogInfo(microblogInfoExt, microblogExtOption.imgIdList);
        
        // This runs after the image ids are queued, so a failure in getUser still leaves those ids
        // in imgIdList.
        microblogInfoExt.setUser(getUser(microblogInfoExt.getUid(), microblogExtOption));

        String microblogId;
        microblogId = microblogInfo.getId();
        
        // Synchronous mode makes one counter request per microblog, and a failure or null result
        // becomes an empty counter. Async mode queues the id, skipping duplicates here, unlike the
        // list methods.
        if (!microblogExtOption.isAsyncGetCountInfo) {
        	CmtIrtObjectCounter counter = null;
    		try {
    			counter = CmtIrtServiceFactory.INSTANCE.getCmtIrtCounterService().getObjectCounter("MICROBLOG", "OBJECT", microblogId);
			} catch (DaoException e) {
				e.printStackTrace();
			}
    		
    		if(null == counter)
    		{
    			counter = new CmtIrtObjectCounter();
    		}
        	
    		microblogInfoExt.setObjectCount(counter);
		} else {
			if(!microblogExtOption.microblogIdList.contains(microblogId)){
				microblogExtOption.microblogIdList.add(microblogId);
			}
		}
    	
    	return microblogInfoExt;
    }

	/**
	 * Parses the comma-separated image field into placeholder images with ids only, and queues
	 * each new id in imgIdList for a later lookup.
	 */
	private static void getImageListForMicroblogInfo(MicroblogInfoExt microblogInfo, List<String> imgIdList) {
		if (microblogInfo == null || TextUtils.isEmpty(microblogInfo.getImage())) {
			return;
		}

		// Example: "x1,x2" gives two placeholders, and x1 and x2 are queued if absent. A middle
		// empty field such as "a,,b" yields an empty-string id.
		String[] imageIds = microblogInfo.getImage().split(",");
		// A field made only of commas splits to zero parts and sets no images.
		if (imageIds.length == 0) {
			return;
		}

		ArrayList<MicroblogImage> microblogImages = new ArrayList<MicroblogImage>();
		MicroblogImage temp;
		int i = 0;
		int size = imageIds.length;
		String imageId;
		for (; i < size; i++) {
			imageId = imageIds[i];
			//保存待查询的图片id
			if (!imgIdList.contains(imageId)) {
				imgIdList.add(imageId);
			}
			
			//模拟图片对象。
			temp = new MicroblogImage();
			temp.setId(imageId);
			microblogImages.add(temp);
		}

		microblogInfo.setMicroblogImages(microblogImages);
	}
	
	//---------------------------用户好友关注列表扩展---------------------------
    /**
     * 微博好友关注用户列表扩展
     * @param userList
     * @param microblogExtOption
     * @return
     */
    public static MicroblogFriendshipUserExtList extendMicroblogFriendshipUserList(MicroblogFriendshipUserList userList, MicroblogExtOption microblogExtOption)
    {
    	// A null input gives null. Otherwise each user entry is extended, null entries are
    	// dropped, and the source count is kept.
    	MicroblogFriendshipUserExtList friendshipUserExtList = null;
    	
    	if(null == userList)
    	{
    		return friendshipUserExtList;
    	}
    	
        //初始化配置
    	if(null == microblogExtOption)
    	{
    		throw new IllegalArgumentException("MicroblogExtOption not be initial!");
    	}

        //获取用户list
        List<MicroblogFriendshipUserInfo> microblogFriendshipUsers;
        microblogFriendshipUsers = userList.getItems();
        
        List<MicroblogFriendshipUserExt> friendshipUserExts = new ArrayList<MicroblogFriendshipUserExt>();
        
        MicroblogFriendshipUserExt temp;
        
        int itemSize;
        itemSize = microblogFriendshipUsers.size();
        for(int i = 0; i < itemSize; i++)
        {
        	temp = extendMicroblogFriendshipUser(microblogFriendshipUsers.get(i), microblogExtOption);
        	
        	if(temp != null)
        	{
        		friendshipUserExts.add(temp);
        	}
        }

        friendshipUserExtList = new MicroblogFriendshipUserExtList();
        // The count is copied from the source list, not from the number of extended entries.
        friendshipUserExtList.setCount(userList.getCount());
        friendshipUserExtList.setItems(friendshipUserExts);

        return friendshipUserExtList;
    }
    
    /**
     * 扩展微博好友关注用户对象
     * @param user
     * @param microblogExtOption
     * @return
     */
    private static MicroblogFriendshipUserExt extendMicroblogFriendshipUser(MicroblogFriendshipUserInfo user, MicroblogExtOption microblogExtOption) 
    {
    	// Copies the relation entry and adds a user, either a placeholder or a fetched one. The
    	// timestamp comes from getTimeStamp, which must be non-null.
    	MicroblogFriendshipUserExt friendshipUserExt = null;
    	
    	if(null == user)
    	{
    		return friendshipUserExt;
    	}
    	
        //初始化配置
    	if(null == microblogExtOption)
    	{
    		throw new IllegalArgumentException("MicroblogExtOption not be initial!");
    	}

        //复制属性
        friendshipUserExt = new MicroblogFriendshipUserExt();
        friendshipUserExt.copyFromSuper(user);

        friendshipUserExt.setUser(getUser(user.getUid(), microblogExtOption));

        //设置时间戳
        friendshipUserExt.setLTimestamp(friendshipUserExt.getTimeStamp().getTime());

        return friendshipUserExt;
    }
    
    /**
     * 通过Uid获取用户对象。
     * @param uid
     * @return
     */
    public static MicroblogUser getMicroblogUserByUid(long uid)
    {
    	// A uid of 0 skips the lookup, leaving uid and userName unset and the nickname "0". A
    	// failed lookup falls back to the uid string for both names.
    	MicroblogUser microblogUser = new MicroblogUser();
    	if(uid == 0){
            microblogUser.setNickname("" + uid);
    	}else{
    		microblogUser.setUid(uid);
    		com.nd.smartcan.accountclient.core.User user = getUserFromUcById(uid);
    		if(user != null){
    			microblogUser.setNickname(user.getNickName());
                microblogUser.setUserName(user.getUserName());
    		}else{
    			microblogUser.setNickname("" + uid);
    			microblogUser.setUserName("" + uid);
    		}
    	}
        
        return microblogUser;
    }
    
    /**
     * 根据userIdList获取MicroblogUserList
     * @param uidList
     * @return
     */
    public static HashMap<Long, MicroblogUser> getMicroblogUserListByUidList(List<Long> uidList){
    	// Looks up all uids in one request that also passes the "nickname" argument, and maps each
    	// returned user by uid, so duplicate uids collapse to one entry. Empty names fall back to
    	// the uid string. Failure or an empty reply gives an empty map, never null, and a null
    	// uidList or null element throws.
    	com.nd.smartcan.accountclient.core.User user;
    	List<com.nd.smartcan.accountclient.core.User> userList;
    	long[] uids = new long[uidList.size()];
    	for (int i = 0, size = uids.length; i < size; i++) {
    		uids[i] = uidList.get(i);
		}

		try {
			userList = com.nd.smartcan.accountclient.core.User.getUserInfo(uids, "nickname");

			if(userList != null && userList.size() != 0){
				HashMap<Long, MicroblogUser> microblogUserList = new HashMap<Long, MicroblogUser>();

				MicroblogUser userTemp;
				for (Iterator<User> iterator = userList.iterator(); iterator.hasNext();) {
					user = iterator.next();
					userTemp = new MicroblogUser();
					userTemp.setUid(user.getUid());
			        userTemp.setNickname(TextUtils.isEmpty(user.getNickName()) ? "" + user.getUid() : user.getNickName());
			        userTemp.setUserName(TextUtils.isEmpty(user.getUserName()) ? "" + user.getUid() : user.getUserName());
					
					microblogUserList.put(user.getUid(), userTemp);
				}
				
				return microblogUserList;
			} 
		} catch (DaoException e) {
			e.printStackTrace();
		}
    	
		HashMap<Long, MicroblogUser> microblogUserList;
		microblogUserList = new HashMap<Long, MicroblogUser>();
		
        return microblogUserList;
    }
    
    /**
     * 生成虚拟的用户对象，return nickname = userId; userName = userId;
     * @param userId
     * @return
     */
    private static MicroblogUser getEmulateMicroblogUserByUid(long userId)
    {
    	// Fills both names with the uid so lists can show something until the batch lookup
    	// replaces this object.
    	MicroblogUser microblogUser = new MicroblogUser();
        microblogUser.setUid(userId);

        microblogUser.setNickname(String.valueOf(userId));
        microblogUser.setUserName(microblogUser.getNickname());
        
        return microblogUser;
    }
    
    /**
     * 根据userId获取User对象
     * @param userId
     * @return
     */
    public static com.nd.smartcan.accountclient.core.User getUserFromUcById(long userId)
    {
    	com.nd.smartcan.accountclient.core.User user;
    	
    	try {
			// A DaoException is printed and turned into null, so callers must treat null as not
			// found.
			user = UCManager.getInstance().getUserById(userId,"");
		} catch (DaoException e) {
			e.printStackTrace();
			user = null;
		}
		
		return user;
    }
    
    /**
     * 关于评论异步 信息通知
     * @param task
     */
    public static void notifyForMsgComment(MsgCommentListAdapter adapter, ListAsyncGetInfoTask task){
    	// requestType picks which task result to apply: 0 applies the user map, 1 the image list
    	// and 2 the counter list. Any other value does nothing.
    	switch (task.asyncRequestInfo.requestType) {
        case 0:
        	notifyUserForMsgComment(adapter, task.userMap);
        	break;
            
        case 1:
        	
        	notifyImageForMsgComment(adapter, task.imageList);
        	break;

        case 2:
            // Only the counter branch checks for null here; the user and image branches rely on
            // checks in the called methods.
            if (task.counterList != null) {
            	List<MicroblogCommentExt> commentExtList;
            	commentExtList = adapter.getData();
            	setCommentInfoListCounter(task.counterList, commentExtList);
            	
            	adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * 关于评论异步 图片信息通知处理
     * @param adapter
     * @param result
     */
    public static void notifyImageForMsgComment(MsgCommentListAdapter adapter, List<MicroblogImage> result){
        // Applies fetched images to each comment's linked microblog and its root, then refreshes.
        // An empty adapter list skips the refresh.
        if (result != null && adapter != null) {
        	List<MicroblogCommentExt> oldCommentList;
        	
        	oldCommentList = adapter.getData();

            if(oldCommentList != null && oldCommentList.size() != 0)
            {
            	MicroblogInfoExt microblogInfoExtTemp;
            	for(MicroblogCommentExt temp : oldCommentList)
            	{
            		//原始微博获取图片地址信息
            		microblogInfoExtTemp = temp.getMicroblogInfoExt();
            		// Comments with no linked microblog, or one with mid <= 0, are skipped.
            		if(microblogInfoExtTemp != null && microblogInfoExtTemp.getMid() > 0)
            		{
            			setMicroBlogImageList(result, microblogInfoExtTemp);
            		}
            	}
            	
            	adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 关于评论异步 用户信息通知处理
     * @param adapter 
     * @param result
     */
    public static void notifyUserForMsgComment(MsgCommentListAdapter adapter, HashMap<Long, MicroblogUser> result)
    {
    	//User列表为空，直接返回
        if (result != null && adapter != null) {
        	// Replaces placeholder users on comments, their linked microblogs and those
        	// microblogs' roots with fetched users from the map.
        	List<MicroblogCommentExt> oldCommentList;
        	oldCommentList = adapter.getData();

            if (oldCommentList != null && oldCommentList.size() != 0)
            {
            	long uid;
            	MicroblogInfoExt microblogInfoExtTemp;
            	MicroblogInfoExt microblogInfoExtRootTemp;
            	
            	//缓存列表不为空，则进行数据填充
                for (MicroblogCommentExt temp : oldCommentList)
                {
                	uid = temp.getUid();
                	//查询id在缓存map中是否存在，并赋值
                	if (result.containsKey(uid)) {
                		temp.setUser(result.get(uid));
                		
                		//原始微博信息处理
                		microblogInfoExtTemp = temp.getMicroblogInfoExt();
                		if(microblogInfoExtTemp != null)
                		{
                			if (result.containsKey(microblogInfoExtTemp.getUid())) {
                				microblogInfoExtTemp.setUser(result.get(microblogInfoExtTemp.getUid()));
                			}
                			
                    		//转发微博处理
                    		microblogInfoExtRootTemp = microblogInfoExtTemp.getMicroblogRootExt();
                    		if (microblogInfoExtRootTemp != null
                    				&& microblogInfoExtRootTemp.getMid() > 0) {
                    			if (result.containsKey(microblogInfoExtRootTemp.getUid())) {
                    				microblogInfoExtRootTemp.setUser(result.get(microblogInfoExtRootTemp.getUid()));
                    			}
                    		}
                		}
                		
                		// Called once the comment's user is replaced, so the conversion sees the
                		// fetched user.
                		ConvertTweetListUtils.convertReply(temp, true);
                	}
                }
                
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    public static void notifyImageForMicroblogList(MicroblogListAdapter adapter, List<MicroblogImage> result)
    {
        if (result != null && adapter != null) {
        	List<MicroblogInfoExt> oldTweetList;
        	
        	// Every microblog and its root get their placeholder images swapped; the refresh runs
        	// only for a non-empty list.
        	oldTweetList = adapter.getMicroblogData();

            if(oldTweetList != null && oldTweetList.size() != 0)
            {
            	int i = 0;
            	int size = oldTweetList.size();
            	for(; i < size; i++)
            	{
            		setMicroBlogImageList(result, oldTweetList.get(i));
            	}
            	
            	adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same dispatch as notifyForMsgComment. Case 2 refreshes the adapter even when counterList is
     * null, because the setter then does nothing.
     */
    public static void notifyForMicroblogList(MicroblogListAdapter adapter, ListAsyncGetInfoTask task) {
        switch (task.asyncRequestInfo.requestType) {
        case 0:
        	notifyUserForMicroblogList(adapter, task.userMap);
        	
        	break;
        case 1:
        	notifyImageForMicroblogList(adapter, task.imageList);
        	
        	break;

        case 2:
        	setMicroblogInfoListCounter(task.counterList, adapter.getMicroblogData());
        	
        	adapter.notifyDataSetChanged();
        	
        	break;
        }
    }

    public static void notifyUserForMicroblogList(MicroblogListAdapter adapter, HashMap<Long, MicroblogUser> result)
    {
        if (result != null && adapter != null) {
        	// Replaces placeholder users on each microblog and its root with fetched users from
        	// the map, then refreshes.
        	List<MicroblogInfoExt> oldTweetList = adapter.getMicroblogData();

            if (oldTweetList != null && oldTweetList.size() != 0)
            {
            	long uid;
            	
            	//缓存列表不为空，则进行数据填充
                for (MicroblogInfoExt temp : oldTweetList)
                {
                	uid = temp.getUid();
                	//查询id在缓存map中是否存在，并赋值
                	if (result.containsKey(uid)) {
                		temp.setUser(result.get(uid));
                		
                		//原微博信息处理
                		if (temp.getMicroblogRootExt() != null && temp.getMid() > 0) {
                			uid = temp.getMicroblogRootExt().getUid();
                			if (result.containsKey(uid)) {
                				temp.getMicroblogRootExt().setUser(result.get(uid));
                			}
                		}
                		
                		// Called after the user swap so the conversion sees the fetched user.
                		ConvertTweetListUtils.convertTopic(temp, true);
                	}
                }
                
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 获取本地用户信息。
     * @return MicroblogUser
     */
    public static MicroblogUser getCurMicroblogUser()
    {
    	MicroblogUser user;

		user = new MicroblogUser();

		// Builds the current user from GlobalSetting values only; userName is left unset.
		user.setNickname(GlobalSetting.getNickname());
		user.setUid(GlobalSetting.getUid());
		
		return user;
    }
    
    /**
     * 扩展配置
     */
    public static class MicroblogExtOption{
    	//---------------------------用户扩展配置---------------------------
    	//是否异步获取用户信息，默认false，同步获取。
        public boolean isAsyncGetUser = false;
        //需要异步获取用户信息的用户id列表。
        public List<Long> userIdList = new ArrayList<Long>();
        
    	//---------------------------评论---------------------------
        //是否获取原微博
        public boolean needGetSource = false;
    	//需要返回的原微博id列表
        public List<String> microblogIdList = new ArrayList<String>();
        
        //---------------------------转发评论---------------------------
        //是否异步获取转发评论信息，默认false，同步获取。
        public boolean isAsyncGetCountInfo = false;
    	
        //---------------------------图片url对象---------------------------
    	//是否异步获取图片信息，默认false，同步获取。
        public boolean isAsyncGetImageInfo = false;
    	/**
    	 * Collects image ids queued by the extend methods, with each id added once. Nothing here
    	 * clears it, so reusing one option for several extend calls carries earlier ids into later
    	 * image lookups.
    	 */
    	public List<String> imgIdList = new ArrayList<String>();
        
        //单条信息获取，只针对MicroblogInfo扩展处理为MicroblogInfoExt时
        public boolean isSingle = false;
        
        //---------------------------配置生成---------------------------
        public static MicroblogExtOption buildPraiseMeListOption(){
        	// Defers users, counters and images and asks for source microblogs, so
        	// extendInterActionList builds one batch source request and the async tasks do the
        	// rest.
        	MicroblogExtOption praiseMeOption;
        	praiseMeOption = new MicroblogExtOption();
        	
        	praiseMeOption.isAsyncGetUser = true;
        	praiseMeOption.needGetSource = true;
        	praiseMeOption.isAsyncGetCountInfo = true;
        	praiseMeOption.isAsyncGetImageInfo = true;
        	
        	return praiseMeOption;
        }
        
        /**
         * Same flags as the praise option, for comment-me lists passed to extendAtMeCommentList.
         */
        public static MicroblogExtOption buildCommentMeListOption(){
        	MicroblogExtOption commentMeOption;
        	
        	commentMeOption = new MicroblogExtOption();
        	
        	commentMeOption.isAsyncGetUser = true;
        	commentMeOption.needGetSource = true;
        	commentMeOption.isAsyncGetCountInfo = true;
        	commentMeOption.isAsyncGetImageInfo = true;
        	
        	return commentMeOption;
        }
        
        /**
         * Same flags again, giving @-me comment lists deferred users, counters and images plus
         * batched sources.
         */
        public static MicroblogExtOption buildCommentAtMeListOption(){
        	MicroblogExtOption commentAtMeOption;
        	
        	commentAtMeOption = new MicroblogExtOption();
        	
        	commentAtMeOption.isAsyncGetUser = true;
        	commentAtMeOption.needGetSource = true;
        	commentAtMeOption.isAsyncGetCountInfo = true;
        	commentAtMeOption.isAsyncGetImageInfo = true;
        	
        	return commentAtMeOption;
        }
        
        /**
         * Same flags for @-me microblog lists; extendAtMeMicroblogList then fills microblogIdList
         * with the ids it kept.
         */
        public static MicroblogExtOption buildMicroblogAtMeOption(){
        	MicroblogExtOption microblogExtOption;
        	
        	microblogExtOption = new MicroblogExtOption();
        	
        	microblogExtOption.isAsyncGetUser = true;
        	microblogExtOption.needGetSource = true;
        	microblogExtOption.isAsyncGetCountInfo = true;
        	microblogExtOption.isAsyncGetImageInfo = true;
        	
        	return microblogExtOption;
        }
        
        /**
         * Sources are not requested, but users, counters and images are all deferred, so
         * extendMicroblogInfoList gives every item an empty counter until async results arrive.
         */
        public static MicroblogExtOption buildMicroblogListOption(){
        	MicroblogExtOption microblogListOption;
        	
        	microblogListOption = new MicroblogExtOption();
        	
        	microblogListOption.isAsyncGetUser = true;
        	microblogListOption.isAsyncGetCountInfo = true;
        	microblogListOption.isAsyncGetImageInfo = true;
        	
        	return microblogListOption;
        }
        
        /**
         * Only users are deferred, which is the only lookup friendship extension performs.
         */
        public static MicroblogExtOption buildRelationUserListOption(){
        	MicroblogExtOption relationUserListOption;
        	
        	relationUserListOption = new MicroblogExtOption();
        	
        	relationUserListOption.isAsyncGetUser = true;
        	
        	return relationUserListOption;
        }
    }
}
