/*
 * Keeps two tab lists in storage, a shown list and a "more" list, derived from the items and
 * options arrays of /pages/tab.json. getNewTabCount merges the configuration with the saved lists.
 * Entries found in the saved shown list stay shown, entries found in the saved more list go to
 * more, and entries found in neither go to more flagged is_new and counted. Each merged list is
 * then reordered to follow the saved order and written back. getShowItems and getMoreItems turn
 * the stored JSON into maps keyed by the same field names, and getNewCountFromMore counts the
 * flagged entries in the more list.
 */
package com.nd.component.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MainComponentTagsUtils {

    private MainComponentTagsUtils() {
    }

    /**
     * Integer.MAX_VALUE, so the length checks against it do not limit the shown list in practice.
     */
    public static final int MAX_SHOW_NUM = Integer.MAX_VALUE;

    public static final String ITEMS = "items";
    public static final String TEXT = "text";
    public static final String PAGE = "page";
    public static final String IMAGE = "image";
    public static final String IMAGE_SELECTED = "image_selected";
    public static final String STICK = "_stick";
    public static final String IS_NEW = "is_new";
    public static final String FALSE = "false";
    public static final String TRUE = "true";
    public static final String OPTIONS = "options";
    public static final String SHOW_ITEMS = "show_items";
    public static final String MORE_ITEMS = "more_items";
    public static final String UTF_8 = "utf-8";
    public static final String SOURCE_URI = "source_uri";

    public static final int GET_TABS_CODE = 101;

    /**
     * 更新显示标签，和更多标签的内容
     * @return 需要提示更新状态的tab数量
     */
    public static int getNewTabCount(Context mContext){
        int newCount = 0;
        // A null context returns 0 without reading or writing storage.
        if(mContext != null){
            JSONArray jsonShow = MainComponentUtils.getAllItemJsArr(mContext,
                                                                    "/pages/tab.json",
                                                                    ITEMS);
            // If the configuration has no items array, nothing is written and the count stays 0.
            if(jsonShow != null){
                JSONArray jsonMore = MainComponentUtils.getAllItemJsArr(mContext,
                                                                        "/pages/tab.json",
                                                                        OPTIONS);
                JSONArray jsonShowNow = null;
                JSONArray jsonMoreNow = null;
                String str = MainComponentUtils.getStringFromStorage(mContext, SHOW_ITEMS);
                String strMore = MainComponentUtils.getStringFromStorage(mContext, MORE_ITEMS);
                // A parse failure leaves that saved list null; a null saved shown list sends the
                // code down the first-run branch below.
                try {
                    if (!TextUtils.isEmpty(str)) {
                        jsonShowNow = new JSONArray(str);
                    }
                    if (!TextUtils.isEmpty(strMore)) {
                        jsonMoreNow = new JSONArray(strMore);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray showNew = new JSONArray();
                JSONArray moreNew = new JSONArray();
                //如果已保存的显示标签为空，则直接使用配置中的列表，否则构造新的列表
                if(jsonShowNow != null) {
                    // items is merged before options, so before reordering every configured shown
                    // entry precedes every option entry in the new lists.
                    if (jsonShow != null && jsonShow.length() > 0) {
                         newCount += setNewItems(jsonShow, jsonShowNow, jsonMoreNow, showNew, moreNew);
                    }
                    if(jsonMore != null && jsonMore.length() > 0){
                        newCount += setNewItems(jsonMore, jsonShowNow, jsonMoreNow, showNew, moreNew);
                    }
                    // Reordering keeps the user's saved order for entries that already existed;
                    // reorderItems returns early if either list is null or empty.
                    reorderItems(jsonShowNow, showNew);
                    reorderItems(jsonMoreNow, moreNew);
                }
                else{
                    // First run: with no saved shown list the configured items and options are
                    // stored as they are, nothing is flagged new and the count stays 0.
                    showNew = jsonShow;
                    moreNew = jsonMore;
                }

                if (showNew != null && showNew.length() > 0) {
                    // An empty or missing list is stored as "", which the readers treat as no list
                    // and skip parsing.
                    MainComponentUtils.wirteStringToStorage(mContext, showNew.toString(), SHOW_ITEMS);
                } else {
                    MainComponentUtils.wirteStringToStorage(mContext, "", SHOW_ITEMS);
                }

                if (moreNew != null && moreNew.length() > 0) {
                    MainComponentUtils.wirteStringToStorage(mContext, moreNew.toString(), MORE_ITEMS);
                } else {
                    MainComponentUtils.wirteStringToStorage(mContext, "", MORE_ITEMS);
                }

            }
        }
        return newCount;
    }

    /**
     * 获取显示内容的标签列表
     */
    public static List<HashMap<String, Object>> getShowItems(Context mContext){
        List<HashMap<String, Object>> items;
        // A null context gives null; otherwise the result is a list, possibly empty.
        if(mContext == null){
            items = null;
        }else {
            items = new ArrayList<HashMap<String, Object>>();
            String arrstr = MainComponentUtils
                    .getStringFromStorage(mContext, SHOW_ITEMS);
            JSONArray arr = null;
            if (!TextUtils.isEmpty(arrstr)) {
                try {
                    arr = new JSONArray(arrstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (arr != null) {
                int temp_size = arr.length();
                if (temp_size > MAX_SHOW_NUM) {
                    temp_size = MAX_SHOW_NUM;
                }
                JSONObject temp;
                for (int i = 0; i < temp_size; i++) {
                    try {
                        // image, text, page and image_selected are required: getString throws when
                        // one is missing and only that entry is skipped. _stick defaults to the
                        // string "false" and is_new to Boolean false.
                        temp = arr.getJSONObject(i);
                        HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                        itemHashMap.put(IMAGE, temp.getString(IMAGE));
                        itemHashMap.put(TEXT, temp.getString(TEXT));
                        itemHashMap.put(PAGE, temp.getString(PAGE));
                        itemHashMap.put(STICK, temp.optString(STICK, FALSE));
                        itemHashMap.put(IMAGE_SELECTED,
                                temp.getString(IMAGE_SELECTED));
                        itemHashMap
                                .put(IS_NEW, temp.optBoolean(IS_NEW, false));
                        items.add(itemHashMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return items;
    }

    /**
     * 获取更多标签列表
     */
    public static List<HashMap<String, Object>> getMoreItems(Context mContext){
        List<HashMap<String, Object>> items;
        if(mContext == null){
            items = null;
        }else {
            // Same mapping as getShowItems, without the MAX_SHOW_NUM cap.
            items = new ArrayList<HashMap<String, Object>>();
            String arrstr = MainComponentUtils.getStringFromStorage(mContext, MORE_ITEMS);
            JSONArray arr = null;
            if(!TextUtils.isEmpty(arrstr)){
                try {
                    arr = new JSONArray(arrstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (arr != null) {
                int temp_size = arr.length();
                JSONObject temp;
                for(int i = 0; i < temp_size; i++){
                    try {
                        temp = arr.getJSONObject(i);
                        HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                        itemHashMap.put(IMAGE, temp.getString(IMAGE));
                        itemHashMap.put(TEXT, temp.getString(TEXT));
                        itemHashMap.put(PAGE, temp.getString(PAGE));
                        itemHashMap.put(STICK, temp.optString(STICK, FALSE));
                        itemHashMap.put(IMAGE_SELECTED, temp.getString(IMAGE_SELECTED));
                        itemHashMap.put(IS_NEW, temp.optBoolean(IS_NEW, false));
                        items.add(itemHashMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return items;
    }

    /**
     * 从更多列表中获得IS_NEW标签的个数
     */
    public static int getNewCountFromMore(Context mContext){
        int newCount = 0;
        JSONArray jsonArr = null;
        // A null context reaches getStringFromStorage, which returns null for it, so the count is
        // 0.
        String strMore = MainComponentUtils.getStringFromStorage(mContext, MORE_ITEMS);
        if (!TextUtils.isEmpty(strMore)) {
            try {
                // If an element is not an object, the exception ends the loop and the count of the
                // entries already checked is returned.
                jsonArr = new JSONArray(strMore);
                int temp_size = jsonArr.length();
                for(int i = 0; i < temp_size; i++){
                    JSONObject json = jsonArr.getJSONObject(i);
                    if(json.optBoolean(IS_NEW, false)){
                        newCount++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newCount;
    }

    /**
     * 将配置中的标签分到显示列表和更多列表，已保存列表中都没有的标签标记为新标签
     * @return 新标签的数量
     */
    private static int setNewItems(JSONArray jsonL, JSONArray jsonM, JSONArray jsonMN, JSONArray js, JSONArray jsn){
        // jsonL is the configured list, jsonM and jsonMN the saved shown and more lists, and js
        // and jsn the new shown and more lists, which are filled in place.
        int newCount = 0;
        try{
            int temp_sizeL = jsonL.length();
            for(int i = 0; i < temp_sizeL; i++){
                JSONObject jsL = jsonL.getJSONObject(i);
                int flagM = 0;
                int flag = 0;
                int f1 = 0;
                int f2 = 0;
                if(jsonM != null) {
                    int temp_sizeM = jsonM.length();
                    for (flagM = 0; flagM < temp_sizeM; flagM++) {
                        JSONObject jsM = jsonM.getJSONObject(flagM);
                        // Entries are matched only by their page value, and a missing page reads
                        // as "".
                        if (TextUtils.equals(jsL.optString(PAGE), jsM.optString(PAGE))){
                            if(js.length() < MAX_SHOW_NUM) {
                                js.put(jsL);
                            }
                            else{
                                jsn.put(jsL);
                            }
                            break;
                        }
                    }
                    // After the loop flagM equals the saved list's size only when no match broke
                    // out early, so flagM == f1 means "not in the saved shown list"; a null list
                    // leaves both at 0.
                    f1 = temp_sizeM;
                }

                if(jsonMN != null) {
                    int temp_sizeMN = jsonMN.length();
                    for (flag = 0; flag < temp_sizeMN; flag++) {
                        JSONObject jsM = jsonMN.getJSONObject(flag);
                        if (TextUtils.equals(jsL.optString(PAGE), jsM.optString(PAGE))) {
                            jsn.put(jsL);
                            break;
                        }
                    }
                    f2 = temp_sizeMN;
                }
                // Example: with saved shown [a] and saved more [b], a configured entry c runs both
                // loops to their ends (flagM == 1 == f1, flag == 1 == f2), so it is counted and
                // added to more as new.
                if(flagM == f1 && f2 == flag){
                    newCount ++;
                    // The flag is set on the configured object itself, so the copy put into jsn
                    // carries is_new.
                    jsL.put(IS_NEW, true);
                    jsn.put(jsL);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newCount;
    }

    /**
     * 按照旧列表的顺序重排新列表，旧列表中没有的项排在后面
     */
    private static void reorderItems(JSONArray jsonL, JSONArray jsonN){
        if(jsonL == null || jsonN == null){
            return;
        }
        if(jsonL.length() == 0 || jsonN.length() == 0){
            return;
        }
        JSONArray temp = new JSONArray();
        try{
            int temp_sizeN = jsonN.length();
            // flags[j] marks which new entries were already placed by the first pass.
            boolean[] flags = new boolean[temp_sizeN];
            int i = 0;
            for(i = 0; i < temp_sizeN; i++){
                flags[i] = false;
            }
            i = 0;
            int temp_sizeL = jsonL.length();
            // For each saved entry in order, the first new entry with the same page is appended to
            // temp.
            for(i = 0; i < temp_sizeL; i++){
                JSONObject jsL = jsonL.getJSONObject(i);
                for(int j = 0; j < temp_sizeN; j++){
                    JSONObject tempJs = jsonN.getJSONObject(j);
                    if(TextUtils.equals(jsL.optString(PAGE), tempJs.optString(PAGE))){
                        temp.put(tempJs);
                        flags[j] = true;
                        break;
                    }
                }
            }
            // New entries with no saved counterpart follow in their existing relative order: saved
            // [b, a] and new [a, b, c] give [b, a, c].
            for(i = 0; i < temp_sizeN; i++){
                if(!flags[i]){
                    temp.put(jsonN.getJSONObject(i));
                }
            }
            // jsonN is overwritten in place so the caller's list object holds the new order.
            for(i = 0; i < temp_sizeN; i++){
                jsonN.put(i, temp.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
