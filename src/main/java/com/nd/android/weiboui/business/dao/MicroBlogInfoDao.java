/*
 * Keeps a local cache of microblog entries in one table, with each row keyed by the logged-in uid
 * and a request-source type, and uses the ORM base class for querying and inserting. The first
 * instance built in a process tries once to drop a legacy table, guarded by a static flag. Reads
 * filter by uid, request source and an optional topic id, then sort by descending mid. A page
 * refresh deletes every row for that uid and source, then inserts up to 20 entries. Spannable
 * values are detached around each insert and put back afterwards.
 */
package com.nd.android.weiboui.business.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableString;

import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.constant.MicroblogListType;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MicroBlogInfoDao extends OrmDao<MicroblogInfoExt, String> {

	// 表名, 类用MicroblogInfoExt
	public static final String TABLE_NAME = "tb_weibo_info";
	public static final String TABLE_OLD_NAME = "weibo_info";

	private String TAG = "MicroBlogInfoDao";
	/**
	 * Shared by all instances, so the legacy-table drop is attempted at most once per process; it
	 * is set even when the drop failed or was skipped.
	 */
	private static volatile boolean hasDeleteOld = false;

	public MicroBlogInfoDao(Context context) {
		// A null context still sets the flag, so a later instance that does have a context will
		// not retry the drop.
		if (!hasDeleteOld){
			deleteOldWeiboTable(context);
			hasDeleteOld = true;//只删除一次
		}
	}

	private void deleteOldWeiboTable(Context context) {
		if (context != null) {
			try {
				// Opens or creates the database file by name; any exception is printed and
				// swallowed, so building the DAO never fails here.
				SQLiteDatabase db = context.openOrCreateDatabase("smartcanOrmAutoCreate.db", Context.MODE_PRIVATE, null);
				if (tabIsExist(db, TABLE_OLD_NAME)) {
					db.execSQL ("drop table " + TABLE_OLD_NAME);// 删除老的微博缓存数据表
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Counts sqlite_master rows of type table whose name equals the trimmed argument, so "
     * weibo_info " matches "weibo_info". Returns false for a null db or name, for no result row,
     * or when any exception occurs.
     */
    public  boolean tabIsExist(SQLiteDatabase db, String tabName){
        boolean result = false;  //默认一个表都不存在
        if ((db == null) || (tabName == null)){
            return result;
        }

        Cursor cursor = null;
        try{
            String sql = "select count(*) as c from sqlite_master where type =\'table\' and name = ? ";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()){
                int count = cursor.getInt(0);
                if (count > 0){
                    result = true;
                }
            }
        } catch(Exception e){
        }

        return result;
    }
    
	/**
	 * 指定uid和requestFrom，获取对应的微博列表
	 * 
	 * @param weiboLoginUid
	 * @param type
	 * @param topic_id
	 * @return
	 */
	public List<MicroblogInfoExt> queryBlogList(long weiboLoginUid, int type,
			long topic_id) {
		HashMap<String, Object> kvs = new HashMap<String, Object>();
		kvs.put("weibo_cur_uid", weiboLoginUid);
		kvs.put("weibo_request_from", type);
		// A topic id of 0 means no topic filter; any other value adds a filter on the uid column
		// equal to the topic id.
		if (topic_id != 0) {
			kvs.put("uid", topic_id);
		}
		List<MicroblogInfoExt> lstReqInfo = query(kvs);
		// Sorts the queried list in place; a null or empty result is returned as it is.
		sortList(lstReqInfo);
		return lstReqInfo;
	}

	private void sortList(List<MicroblogInfoExt> lstReqInfo) {
		if (lstReqInfo == null || lstReqInfo.size() == 0) {
			return;
		}
		Collections.sort(lstReqInfo, new Comparator<MicroblogInfoExt>() {

			@Override
			public int compare(MicroblogInfoExt lhs, MicroblogInfoExt rhs) {
				// Larger mid comes first, so mids 5, 9 and 7 come out as 9, 7, 5.
				return lhs.getMid() > rhs.getMid() ? -1 : 1;
			}
		});
	}

	/**
	 * 删除一类微博缓存
	 * 
	 * @param weiboLoginUid
	 * @param requestFrom
	 */
	public void deleteCache(long weiboLoginUid, int requestFrom) {
		// Both values are numeric and are appended unquoted; this removes every cached row for one
		// uid and request-source pair.
		StringBuilder sql = new StringBuilder("delete from ");
		sql.append(TABLE_NAME);
		sql.append(" where weibo_cur_uid = ");
		sql.append(weiboLoginUid);
		sql.append(" and ");
		sql.append("weibo_request_from = ");
		sql.append(requestFrom);

		executeRaw(sql.toString());

	}

	/**
	 * 删除单条微博缓存
	 * 
	 * @param weiboId
	 */
	public void deleteCache(String weiboId) {
		StringBuilder sql = new StringBuilder("delete from ");
		sql.append(TABLE_NAME);
		sql.append(" where ");
		sql.append("id");
		sql.append(" = ");
		// Single quotes are doubled inside the literal, so O'x becomes 'O''x'; a null id turns
		// into the text null.
		sql.append("'" + String.valueOf(weiboId).replace("'", "''") + "'");

		executeRaw(sql.toString());
	}

	/**
	 * 刷新（插入或更新）一页已登陆用户的微博缓存
	 * 
	 * @param lstCacheReq
	 * @param weiboLoginUid
	 * @param requestFrom
	 */
	public void refreshCacheData(List<MicroblogInfoExt> lstCacheReq,
			long weiboLoginUid, int requestFrom) {
		// A null list leaves the cache untouched, while an empty list still clears the page
		// through the delete below.
		if (lstCacheReq == null) {
			return;
		}
		deleteCache(weiboLoginUid, requestFrom);
		// Only the first 20 entries are cached; a 35-item list stores items 0 to 19.
		int count = Math.min(20, lstCacheReq.size());
		for (int i = 0; i < count; ++i) {
			MicroblogInfoExt blogObj = lstCacheReq.get(i);                       
			// Spannable fields are removed before the insert and restored after it, even when the
			// insert throws, because the exception is caught in between.
			SpannableString[] spans = WeiboActivityUtils.removeSpannableValue(blogObj);
			try {
				// Writes uid and source into the caller's object, overwriting any values it
				// already held.
				blogObj.setCurUid(weiboLoginUid);
				blogObj.setRequestFrom(requestFrom);
				insert(blogObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WeiboActivityUtils.restoreSpannableValue(spans, blogObj);
		}

	}

	/**
	 * 新增一条微博,，插入到个人微博，所有微博，好友动态中（可访问已登陆用户的微博(个人微博+好友微博+所有微博) 忽略话题微博）
	 * 
	 * @param microBlog
	 */
	public void insertNewData(MicroblogInfoExt microBlog) {
		if (microBlog == null) {
			return;
		}

		MicroblogListType[] typeArray = MicroblogListType.values();
		for (MicroblogListType type : typeArray) {
			// The same object is inserted once for each list type except TOPIC, with its request
			// source changed before each insert.
			if (type != MicroblogListType.TOPIC) {
				microBlog.setRequestFrom(type.typeValue);
				microBlog.setCurUid(GlobalSetting.getUid());// 当前登陆用户uid，不是创建这条微博用户的uid
				insert(microBlog);
			}
		}

	}

}
