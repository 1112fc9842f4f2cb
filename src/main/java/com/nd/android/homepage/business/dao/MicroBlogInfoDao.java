/*
 * Caches home-page microblog lists in table hp_weibo_info, keyed by the current user id and the
 * request source. insertData replaces the rows for one key with at most 20 items. queryBlogList
 * reads them back, optionally filtered by author. Spannable content is removed from each item
 * before insert and put back afterwards, so callers' in-memory items keep their display text.
 */
package com.nd.android.homepage.business.dao;

import android.text.SpannableString;

import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.utils.homepage.WeiboActivityUtils;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.HashMap;
import java.util.List;

/**
 * 首页微博信息表的操作类，用于缓存微博信息。
 *
 */
public class MicroBlogInfoDao extends OrmDao<MicroblogInfoExt, String> {
    public static final String TABLE_NAME = "hp_weibo_info";
    private String TAG = "MicroBlogInfoDao";

    /**
     * 查询表中的微博列表
     *
     * @param curUid 当前用户ID
     * @param requestFrom 请求来源
     * @param uid 微博作者的ID，为0时不按作者过滤
     */
    public List<MicroblogInfoExt> queryBlogList(long curUid, int requestFrom, long uid) {
        // Each map entry is an equality filter; passing uid 0 leaves out the author filter and
        // returns every cached row for this user and source.
        HashMap<String, Object> queryMap = new HashMap<String, Object>();
        queryMap.put("weibo_cur_uid", curUid);
        queryMap.put("weibo_request_from", requestFrom);
        if (uid != 0) {
            queryMap.put("uid", uid);
        }
        return query(queryMap);
    }

    /**
     * 删除表中相同请求来源的缓存数据
     */
    public void deleteCache(long curUid, int requestFrom) {
        // The SQL is built by concatenating the two numeric keys; only rows matching both are
        // deleted.
        executeRaw("delete from " + TABLE_NAME + " where weibo_cur_uid = " + curUid + " and weibo_request_from = "
                + requestFrom);

    }

    /**
     * 将获取到的微博列表保存到表中，最多保存20条。
     *
     * @param list 微博列表
     * @param requestFrom 请求来源
     */
    public void insertData(List<MicroblogInfoExt> list, long curUid, int requestFrom) {
        if (list == null) {
            return;
        }
        // Deleting first means each call replaces, rather than appends to, the cache for this user
        // and source.
        deleteCache(curUid, requestFrom);
        // For example, a 35-item list stores only items 0 to 19, and a 5-item list stores all 5.
        int iSize = Math.min(20, list.size());
        for (int i = 0; i < iSize; i++) {

            MicroblogInfoExt item = list.get(i);
            // The returned array holds the item's spannable content at index 0 and the root
            // microblog's at index 1; it is restored below after the insert.
            SpannableString[] ss = WeiboActivityUtils.removeSpannableValue(item);
            try {
                item.setCurUid(curUid);
                item.setRequestFrom(requestFrom);
                // A failed insert is only logged, so the loop continues and the spannable values
                // are still restored.
                insert(item);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ss != null) {
                item.setContentSS(ss[0]);
                // The double negation is true only when rootStatus is 1 or 2, the only cases where
                // the root's content is restored.
                if (!(item.getRootStatus() != 1 && item.getRootStatus() != 2)) {
                    if (item.getMicroblogRootExt() != null) {
                        item.getMicroblogRootExt().setContentSS(ss[1]);
                    }
                }
            }
        }
    }
}
