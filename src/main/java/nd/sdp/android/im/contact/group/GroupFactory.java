/*
 * Holds the group service base URLs and the avatar service name as mutable static settings. It
 * also builds group operators and avatar paths from them. A change made through a setter affects
 * every later reader of these statics.
 */
package nd.sdp.android.im.contact.group;

import android.content.Context;

public final class GroupFactory {
    /**
     * Both setBaseUrlGroup and setBaseUrl write this value.
     */
    public static String BASE_URL = "http://group-service.example/v0.2";
    public static String MAIN_GROUP_BASEURL = "http://core-service.example/v0.2/api";
    private static String GROUP_AVATAR_SERVICE = "im_group_file";

    private static final String GROUP_AVATAR = "%s/%s/avatar/%s.jpg";

    /**
     * 防止被实例化
     */
    private GroupFactory() {

    }

    /**
     * 设置群的域名地址
     * @param baseUrl 群的域名
     */
    public static void setBaseUrlGroup(String baseUrl) {
        BASE_URL = baseUrl;
    }

    /**
     * 设置群的域名地址
     * @param baseUrl 群的主域名
     */
    public static void setBaseUrlEntityGroup(String baseUrl) {
        MAIN_GROUP_BASEURL = baseUrl;
    }

    public static GroupOperator getGroupOperator(Context pContext, long pOwnerUid) {
        return null;
    }

    /**
     * Each call returns a new GroupOperatorImpl; the owner uri is not passed on.
     */
    public static GroupOperator getGroupOperator(Context pContext, String pOwnerUri) {
        return new GroupOperatorImpl(pContext);
    }

    public static void setBaseUrl(String pBaseUrl) {
        BASE_URL = pBaseUrl;
    }


    public static void setMainGroupBaseurl(String mainGroupBaseurl) {
        MAIN_GROUP_BASEURL = mainGroupBaseurl;
    }

    public static void setGroupAvatarService(String service) {
        GROUP_AVATAR_SERVICE = service;
    }

    public static String getGroupAvatarPath(String groupId) {
        // For example, with the default service and groupId "42" the result is
        // "im_group_file/42/avatar/42.jpg"; the id fills both the folder name and the file name.
        return String.format(GROUP_AVATAR, GROUP_AVATAR_SERVICE, groupId, groupId);
    }
}
