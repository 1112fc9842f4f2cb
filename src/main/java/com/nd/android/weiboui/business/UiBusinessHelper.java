/*
 * Static checks on MicroblogInfoExt values for the UI: removal by id from a list, and tests for
 * images, local state, a given local microblog and normal status.
 */
package com.nd.android.weiboui.business;

import android.text.TextUtils;

import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.weiboui.bean.MicroblogInfoExt;

import java.util.ArrayList;
import java.util.List;

public class UiBusinessHelper {

    public static void removeMicroblogById(List<MicroblogInfoExt> list, String microblogId) {
        if (list == null || TextUtils.isEmpty(microblogId)) {
            return;
        }

        int size = list.size();
        // Only the first item with a matching id is removed; the loop breaks right after, so the
        // old size is never used on the shortened list. Every item's getId() must be non-null.
        for (int i = 0; i < size; i++) {
            MicroblogInfoExt item = list.get(i);
            if (item.getId().equals(microblogId) == true) {
                list.remove(item);
                break;
            }
        }
    }

    public static boolean checkHasMicroblogImage(MicroblogInfoExt info) {
        boolean rst = false;
        if (info != null) {
            ArrayList<MicroblogImage> imageList = info.getMicroblogImages();
            // False for a null info and for a null or empty image list.
            rst = !(imageList == null || imageList.isEmpty());
        }

        return rst;
    }

    /**
     * 是否是本地微博
     */
    public static boolean checkIsLocalMicroblog(MicroblogInfoExt info) {

        // A null info or a mid of 0 or less counts as local, e.g. mid 0 gives true and mid 5 gives
        // false.
        if (info != null && info.getMid() > 0) {
            return false;
        }
        return true;
    }

    /**
     * 是否是指定本地微博
     */
    public static boolean checkIsTargetLocalMicroblog(MicroblogInfoExt info, long localCreateAt) {
        // Needs a local microblog whose localCreateAt equals the argument exactly.
        if (info != null && checkIsLocalMicroblog(info) && info.getLocalCreateAt() == localCreateAt) {
            return true;
        }
        return false;
    }

    /**
     * 是否为正常状态,应该只有正常状态才能操作
     */
    public static boolean checkIsNormalState(MicroblogInfoExt info) {
        if (info != null && info.getStatus() == MicroblogInfoExt.MicroblogState.NORMAL.getState()) {
            return true;
        }
        return false;
    }
}
