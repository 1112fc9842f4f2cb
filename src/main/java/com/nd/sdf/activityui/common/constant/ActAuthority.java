/*
 * Decides from user ids and the user's apply status whether the current user may delete or upload
 * activity images.
 */
package com.nd.sdf.activityui.common.constant;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCManager;

/**
 * <p>activity相关图片上传权限处理</p>
 */
public class ActAuthority {

    public static enum ImageOptRole{

        NORAML,
        MANAGER;

        /**
         * 是否有删除图片权限
         * @param creatorUId ：活动创建人创建人
         * @param publishUid ：图片发布人
         * */
        public static boolean hasDeleteImgRole(String creatorUId, String publishUid, String currentUid){
            // currentUid must not be null; the activity creator and the image publisher may both
            // delete.
            return currentUid.equals(creatorUId)  || currentUid.equals(publishUid);
        }

        /**
         * 是否有上传图片权限
         * @param applyStauts ：根据当前用户与活动参与者的关系和活动报名状态判断
         * */
        public static boolean hasUploadImgRole(String creatorUId,int applyStauts){
            boolean haveUserRole = false;

            // The creator test fails when creatorUId is empty, is "0" or differs from the
            // logged-in uid turned into a string, and then the apply status decides. Example:
            // creator "123" with current uid 123 grants upload whatever the status.
            if(TextUtils.isEmpty(creatorUId) || creatorUId.equals("0") || !String.valueOf(UCManager.getInstance().getCurrentUser().getUser().getUid())
                            .equals(creatorUId)) {
                // Only APPROVE_APPLY (2) grants upload; no apply, applied, refused, quit and any
                // unknown value all deny.
                switch (applyStauts) {
                    case ActivityUiConstant.AtyApplyStatus.APPROVE_APPLY:
                        haveUserRole = true;
                        break;
                    case ActivityUiConstant.AtyApplyStatus.NO_APPLY:
                    case ActivityUiConstant.AtyApplyStatus.APPLIED:
                    case ActivityUiConstant.AtyApplyStatus.REFUCE:
                    default:
                        haveUserRole = false;
                }
            }else {
                haveUserRole = true;
            }
            return haveUserRole;
        }
    }


}
