/*
 * Builds the rows of a profile-style menu and supplies helpers for the signed-in user, URL
 * placeholder filling, dip-to-pixel conversion, debounced handler messages, network checks and
 * toasts. getItemInfoList flattens page categories from the page SDK into one list. Each row gets
 * a position level, a target type and a sequential what id starting at WHAT.
 * getMyDefaultItemInfoList and createLocalItemInfoList build fixed lists of the same shape. Target
 * URIs carry #uid#, #access_token#, #mac_key# and #user_id# placeholders, which replaceUrlParam
 * fills from the UCManager session through getMACContent and the private WebRequestDelegate. The
 * class holds no mutable state; everything comes from the arguments or from UCManager.
 */
package com.nd.android.meui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.homepage.bean.MACContent;
import com.nd.android.pagesdk.PageManager;
import com.nd.android.pagesdk.bean.PageCategory;
import com.nd.android.pagesdk.bean.PageCategoryItem;
import com.nd.android.pagesdk.bean.PageHeaderInfo;
import com.nd.android.pagesdk.bean.PageHeaderItem;
import com.nd.android.pagesdk.bean.PageInfo;
import com.nd.android.pagesdk.util.UrlFactory;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class MeUtils {

    /**
     * First what id given to clickable rows; each builder numbers its rows upward from here, so
     * ids are unique within one list but repeat across lists.
     */
    private static final int WHAT = 576;

    /**
     * 转换dip为PX
     */
    public static int convertDipToPx(Context ctx, int DpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5, where a plain cast would give 4.
        return (int) (DpValue * scale + 0.5f);
    }

    /**
     * Returns null when the page info or its category list is null, otherwise a new list. The
     * items themselves are changed in place and added, so the caller's PageInfo sees the new
     * level, type and what values.
     */
    public static List<PageCategoryItem> getItemInfoList(PageInfo meCategoryList) {

        List<PageCategoryItem> totalItemInfoList = null;
        if (meCategoryList != null) {
            List<PageCategory> meCategories = meCategoryList.getCategories();
            if (meCategories != null) {
                int i;
                int categoriesSize = 0;
                // Numbering runs on across categories: with two categories of 2 and 1 items, the
                // rows get 576, 577 and 578.
                int what = WHAT;
                totalItemInfoList = new ArrayList<PageCategoryItem>();
                categoriesSize = meCategories.size();
                for (i = 0; i < categoriesSize; i++) {
                    List<PageCategoryItem> meItemInfos = meCategories.get(i).getItemInfos();

                    if (meItemInfos != null) {
                        int size = 0;
                        size = meItemInfos.size();

                        // The leading separator is added only when category 0 has a non-null item
                        // list; categories with a null list are skipped, separators included.
                        if (i == 0) {
                            PageCategoryItem separateItem = new PageCategoryItem();
                            separateItem.setItemLevel(PageCategoryItem.ItemLevel.SEPARATOR);
                            totalItemInfoList.add(separateItem);
                        }

                        for (int j = 0; j < size; j++) {
                            PageCategoryItem meItemInfo = meItemInfos.get(j);
                            // Level marks the row's place in its group: one item gives SINGLE, two
                            // give FIRST, END, and three give FIRST, CENTER, END.
                            if (size == 1) {
                                meItemInfo.setItemLevel(PageCategoryItem.ItemLevel.SINGLE);
                            } else if (j == 0) {
                                meItemInfo.setItemLevel(PageCategoryItem.ItemLevel.FIRST);
                            } else if (j == size - 1) {
                                meItemInfo.setItemLevel(PageCategoryItem.ItemLevel.END);
                            } else {
                                meItemInfo.setItemLevel(PageCategoryItem.ItemLevel.CENTER);
                            }

                            // The target type is worked out from the item's raw type through
                            // TargetType.getTargetType rather than taken from the server as is.
                            meItemInfo.setTargetType(PageCategoryItem.TargetType.getTargetType(meItemInfo
                                    .getType()));
                            meItemInfo.setWhat(what++);

                            totalItemInfoList.add(meItemInfo);
                        }

                        // A separator follows every non-null category except the last index.
                        // Categories A with 2 items and B with 1 item give SEPARATOR, A FIRST, A
                        // END, SEPARATOR, B SINGLE. If the last category's list is null, the list
                        // ends on a separator.
                        if (i != categoriesSize - 1) {
                            PageCategoryItem separateItem = new PageCategoryItem();
                            separateItem.setItemLevel(PageCategoryItem.ItemLevel.SEPARATOR);
                            totalItemInfoList.add(separateItem);
                        }
                    }
                }

            }
        }
        return totalItemInfoList;
    }

    /**
     * Fixed list of one separator and one settings row with id WHAT pointing at a cmp target.
     */
    public static List<PageCategoryItem> getMyDefaultItemInfoList() {

        List<PageCategoryItem> result = new ArrayList<>();

        PageCategoryItem separateItem = new PageCategoryItem();
        separateItem.setItemLevel(PageCategoryItem.ItemLevel.SEPARATOR);
        result.add(separateItem);

        PageCategoryItem settingItem = new PageCategoryItem();
        settingItem.setItemName("设置");
        settingItem.setItemLevel(PageCategoryItem.ItemLevel.SINGLE);
        settingItem.setTargetType(PageCategoryItem.TargetType.CMP);
        settingItem.setWhat(WHAT);
        settingItem.setTargetUri("cmp://com.nd.social.appsetting/appsetting");
        result.add(settingItem);
        return result;
    }

    /**
     * Builds a fixed list: a separator, a three-row group with web and cmp targets, then a second
     * separator and group. The second group has two rows when isMy is true, giving ids WHAT to
     * WHAT+4. Otherwise it has one row, giving ids WHAT to WHAT+3.
     */
    public static List<PageCategoryItem> createLocalItemInfoList(boolean isMy) {

        List<PageCategoryItem> result = new ArrayList<>();

        PageCategoryItem separateItem = new PageCategoryItem();
        separateItem.setItemLevel(PageCategoryItem.ItemLevel.SEPARATOR);
        result.add(separateItem);

        int what = WHAT;
        // The base URL comes from UrlFactory for the current PageManager environment; web targets
        // below append relative paths straight onto it.
        String prefix = UrlFactory.getUrl("youth-league", PageManager.getInstance().getEnvironment());

        PageCategoryItem timeItem = new PageCategoryItem();
        timeItem.setItemName("时长记录");
        timeItem.setItemLevel(PageCategoryItem.ItemLevel.FIRST);
        timeItem.setTargetType(PageCategoryItem.TargetType.WEB);
        timeItem.setWhat(what++);
        // Placeholders stay in the URI until replaceUrlParam fills them when the row is opened.
        timeItem.setTargetUri(prefix + "time/index.html?access_token=#access_token#&mac_key=#mac_key#&user_id=#uid#");
        result.add(timeItem);

        PageCategoryItem activityItem = new PageCategoryItem();
        activityItem.setItemName("活动");
        activityItem.setItemLevel(PageCategoryItem.ItemLevel.CENTER);
        activityItem.setTargetType(PageCategoryItem.TargetType.CMP);
        activityItem.setWhat(what++);
        activityItem.setTargetUri("cmp://com.nd.social.activity/actMyList?uid=#uid#");
        result.add(activityItem);

        PageCategoryItem personHomeItem = new PageCategoryItem();
        personHomeItem.setItemName("朋友圈");
        personHomeItem.setItemLevel(PageCategoryItem.ItemLevel.END);
        personHomeItem.setTargetType(PageCategoryItem.TargetType.CMP);
        personHomeItem.setWhat(what++);
        personHomeItem.setTargetUri("cmp://com.nd.social.personhome/personHomePage?uid=#uid#");
        result.add(personHomeItem);

        // isMy selects the signed-in user's own profile rows; the else branch builds the rows
        // shown for another user.
        if (isMy) {
            PageCategoryItem separateItem2 = new PageCategoryItem();
            separateItem2.setItemLevel(PageCategoryItem.ItemLevel.SEPARATOR);
            result.add(separateItem2);

            PageCategoryItem dataItem = new PageCategoryItem();
            dataItem.setItemName("我的资料");
            dataItem.setItemLevel(PageCategoryItem.ItemLevel.FIRST);
            dataItem.setTargetType(PageCategoryItem.TargetType.WEB);
            dataItem.setWhat(what++);
            dataItem.setTargetUri(prefix + "personal/index.html?access_token=#access_token#&mac_key=#mac_key#&user_id=#uid#");
            result.add(dataItem);

            PageCategoryItem settingItem = new PageCategoryItem();
            settingItem.setItemName("设置");
            settingItem.setItemLevel(PageCategoryItem.ItemLevel.END);
            settingItem.setTargetType(PageCategoryItem.TargetType.CMP);
            settingItem.setWhat(what++);
            settingItem.setTargetUri("cmp://com.nd.social.appsetting/appsetting");
            result.add(settingItem);

        } else {
            PageCategoryItem separateItem2 = new PageCategoryItem();
            separateItem2.setItemLevel(PageCategoryItem.ItemLevel.SEPARATOR);
            result.add(separateItem2);

            PageCategoryItem dataItem = new PageCategoryItem();
            dataItem.setItemName("Ta的资料");
            dataItem.setItemLevel(PageCategoryItem.ItemLevel.FIRST);
            dataItem.setTargetType(PageCategoryItem.TargetType.WEB);
            dataItem.setWhat(what++);
            dataItem.setTargetUri(prefix + "others/index.html?access_token=#access_token#&mac_key=#mac_key#&user_id=#uid#");
            result.add(dataItem);

        }
        return result;
    }

    /**
     * 创建“我的”、“TA的”个人信息
     */
    public static void createLocalData(PageHeaderInfo headerInfo) {
        // Replaces the header's items with six fixed name/value entries, some with icon URLs, none
        // read from any source. A null header is left alone.
        if (headerInfo != null) {
            List<PageHeaderItem> itemList = new ArrayList<PageHeaderItem>();

            PageHeaderItem wb = new PageHeaderItem();
            wb.setName("微博");
            wb.setValue("18");
            wb.setIcon("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superplus/img/logo_white.png");
            itemList.add(wb);

            PageHeaderItem gz = new PageHeaderItem();
            gz.setName("关注");
            gz.setValue("108");
            itemList.add(gz);

            PageHeaderItem fans = new PageHeaderItem();
            fans.setName("粉丝");
            fans.setValue("88");
            fans.setIcon("http://www.google.cn/landing/cnexp/google-search.png");
            itemList.add(fans);

            PageHeaderItem sc = new PageHeaderItem();
            sc.setName("收藏");
            sc.setValue("168");
            sc.setIcon("http://www.google.cn/landing/cnexp/google-search.png");
            itemList.add(sc);

            PageHeaderItem xq = new PageHeaderItem();
            xq.setName("兴趣");
            xq.setValue("9");
            itemList.add(xq);

            PageHeaderItem yl = new PageHeaderItem();
            yl.setName("音乐台");
            yl.setIcon("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superplus/img/logo_white.png");
            yl.setValue("1288");
            itemList.add(yl);

            headerInfo.setItems(itemList);
        }
    }

    /**
     * 从服务器获取user信息（同步，注意异常）
     */
    public static User getUserFromNet(long uid) {
        // Blocking network call. It returns null when the call throws DaoException or yields a
        // null list. An empty list gives a placeholder user whose nickname is the uid as text, and
        // otherwise the first user is returned.
        try {
            long[] uids = new long[1];
            uids[0] = uid;
            List<User> users = User.getUserInfo(uids, "");
            if (users != null) {
                if (users.size() == 0) {
                    User user = new User();
                    user.setUid(uid);
                    user.setNickName(uid + "");
                    return user;
                } else {
                    return users.get(0);
                }
            }
        } catch (DaoException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取user信息
     */
    public static User getUser(long uid, String realm) {
        // Never returns null: a DaoException or a missing user yields a placeholder whose nickname
        // is the uid as text, so 42 becomes "42".
        User user = null;
        try {
            user = UCManager.getInstance().getUserById(uid, realm);
        } catch (DaoException e) {
            e.printStackTrace();
        }

        if (user == null) {
            user = new User();
            user.setUid(uid);
            user.setNickName(uid + "");
        }
        return user;
    }

    /**
     * 获取userName
     */
    public static String getUserName(User user) {
        // Returns "" for a null user and the uid as text when the nickname is null or empty.
        String userName = "";
        if (user != null) {
            userName = user.getNickName();
            if (TextUtils.isEmpty(userName)) {
                userName = Long.toString(user.getUid());
            }
        }
        return userName;
    }

    public static long getUid() {
        // Yields 0 when there is no current user or it has no User object.
        return UCManager.getInstance().getCurrentUser() != null
                && UCManager.getInstance().getCurrentUser().getUser() != null ? UCManager.getInstance()
                .getCurrentUser().getUser().getUid() : 0;
    }

    /**
     * 获取当前登录用户昵称
     */
    public static String getNickname() {
        // Falls back to the uid as text, which is "0" when nobody is signed in.
        return UCManager.getInstance().getCurrentUser() != null
                && UCManager.getInstance().getCurrentUser().getUser() != null
                && !TextUtils.isEmpty(UCManager.getInstance().getCurrentUser().getUser().getNickName()) ? UCManager
                .getInstance().getCurrentUser().getUser().getNickName() : "" + getUid();

    }

    /**
     * 获取mac_key
     */
    public static String getMacKey() {
        String mac_key = null;
        // Returns "" instead of null so the result can go straight into a URL by replaceUrlParam.
        if (UCManager.getInstance().getCurrentUser() != null
                && UCManager.getInstance().getCurrentUser().getMacToken() != null) {
            mac_key = UCManager.getInstance().getCurrentUser().getMacToken().getMacKey();
        }
        if (mac_key == null) {
            mac_key = "";
        }
        return mac_key;
    }

    /**
     * Null or empty URLs come back unchanged. String.replace swaps every occurrence of a
     * placeholder. Both #uid# and #user_id# take the uid argument, not the signed-in user's id.
     */
    public static String replaceUrlParam(String url, long uid) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("#uid#")) {
                url = url.replace("#uid#", Long.toString(uid));
            }

            if (url.contains("#access_token#")) {
                // #uid# is already replaced here, so the MAC content is requested for the URL with
                // the real uid in it. A failed lookup leaves the token empty rather than the
                // placeholder.
                MACContent macContent = getMACContent(url);
                String access_token = macContent != null ? macContent.access_token : "";
                url = url.replace("#access_token#", access_token);
            }

            if (url.contains("#mac_key#")) {
                url = url.replace("#mac_key#", getMacKey());
            }

            if (url.contains("#user_id#")) {
                url = url.replace("#user_id#", Long.toString(uid));
            }
        }
        return url;
    }

    /**
     * Strips everything from the first '?' onward, asks UCManager for MAC content for that
     * address, and parses the JSON with Jackson. It returns null when the response is empty or
     * fails to parse.
     */
    private static MACContent getMACContent(String url) {
        UCManager uc = UCManager.getInstance();
        if (url.contains("?")) {
            int index = url.indexOf('?');
            url = url.substring(0, index);
        }

        // UCManager reads the request's method and host through the delegate; false is passed
        // through as given.
        String sJson = uc.getMACContent(new WebRequestDelegate(0, url), false);
        MACContent macContent = null;
        if (!TextUtils.isEmpty(sJson)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                macContent = mapper.readValue(sJson, MACContent.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return macContent;
    }

    /**
     * Minimal IRequestDelegate handed to UCManager.getMACContent. It reports the method and the
     * URL's host, and getURI always returns File.separator, which is "/" on Android, whatever the
     * URL path. setRequestHead discards headers.
     */
    private static class WebRequestDelegate implements IRequestDelegate {
        private int method;
        private URI mURI;

        public WebRequestDelegate(int method, String url) {
            // URI.create throws IllegalArgumentException for text that is not a valid URI, and no
            // caller up to replaceUrlParam catches it, so placeholder URLs must be well formed.
            mURI = URI.create(url);
            this.method = method;
        }

        public int getMethod() {
            return this.method;
        }

        public String getHost() {
            String host = "";
            try {
                // URI.getHost returns null rather than throwing when the URI has no host part, so
                // the result can be null despite the "" default.
                host = this.mURI.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return host;
        }

        public String getURI() {
            return File.separator;
        }

        public void setRequestHead(String s, String s1) {
        }
    }

    /**
     * Debounces by what: pending messages with the same what are removed before this one is posted
     * 200 ms later, so only the last of a quick burst is delivered. Messages with other what
     * values are untouched. Null arguments are ignored.
     */
    public static void sendMessageDelayClearOld(Message msg, Handler handler) {
        if (msg != null && handler != null) {
            int what = msg.what;
            handler.removeMessages(what);
            handler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * 检查网络
     */
    public static boolean isNetWorkAvailable(Context context) {
        // False for a null context or when there is no active network; otherwise it reports
        // whether the active network is available.
        if (context == null) {
            return false;
        } else {
            boolean result = false;
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conManager.getActiveNetworkInfo();
            if (info != null) {
                result = info.isAvailable();
            }
            return result;
        }
    }

    /**
     * Toast信息显示
     */
    public static void showToast(Context context, String text) {
        // A null context is skipped silently; the toast shows for the short duration.
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toast信息显示
     */
    public static void showToast(Context context, int id) {
        // This overload calls context.getString before any null check, so unlike the String
        // overload it needs a non-null context.
        showToast(context, context.getString(id));
    }
}
