/*
 * Collects shared constants of the activity UI: paging defaults, extra and parameter keys, and
 * integer codes for activity, apply, sign and view states. Interface fields are implicitly public,
 * static and final, and nested classes in an interface are implicitly public and static, so every
 * value is read as ActivityUiConstant.X or ActivityUiConstant.Group.X.
 */
package com.nd.sdf.activityui.common.constant;

/**
 * <p>公共常量</p>
 */
public interface ActivityUiConstant {

    /**
     * Two paging styles sit side by side: page number and size starting at page 1, and offset and
     * limit starting at offset 0, with both sizes at 20 items.
     */
    public final static class PaginationInfo {

        public final static  int DEFAULT_PAGE_NUM = 1;
        public final static  int DEFAULT_PAGE_SIZE = 20;

        /**
         * The three load actions use distinct codes, 97 to 99.
         */
        public static final int ACTION_GETNEW   = 97;
        public static final int ACTION_LOADMORE = 98;
        public static final int ACTION_REFRESH  = 99;

        public static final int DEFAULT_PAGE_OFFSET = 0;
        public static final int DEFAULT_PAGE_LIMIT = 20;


        /**
         * Long.MAX_VALUE is the largest long, so no real long id is above it.
         */
        public static final long DEFAULT_PAGE_TIMELINE_ID = Long.MAX_VALUE;
    }

    public final static  int SELECT_IMAGE_REQUEST     = 546;
    public final static  String ACTIVITY_ITEM = "ACTIVITY_ITEM";
    public final static  String ACTIVITY_USER_ITEM = "ACTIVITY_USER_ITEM";
    /*活动id*/
    public final static  String ACTIVITY_ID = "ACTIVITY_ID";
    public final static  String ACTIVITY_AREA_PARENT_ID = "ACTIVITY_AREA_PARENT_ID";

    public final static  String POSITION = "POSITION";
    /*tab汇总*/
    public final static  String TAB_NUM = "tab_num";

    public final static  String ACT_TITLE_TEXT = "ACT_TITLE_TEXT";

    /*window交互名称*/
    public final static  String ACT_JS_INTERFACE_NAME = "ActAndroid";

    /*物理文件前缀*/
    public static final String LOCAL_FILE_PREFIX = "file://";

    public static final String PARAM_ACTIVITY = "activity";
    public static final String PARAM_UID = "uid";

    /**
     * Stage codes 0, 1 and 2 of an activity.
     */
    final class AtyStatus {
        public static final int BEFORE_START = 0;
        public static final int START = 1;
        public static final int END = 2;
    }

    final class AllowApplyStatus {
        public static final int FORBIT_APPLY = 0;
        public static final int ALLOW_APPLY = 1;

    }

    //活动报名表状态信息
    final class AtyApplyStatus {
        /**
         * ActAuthority.hasUploadImgRole lets a user who is not the creator upload only with
         * APPROVE_APPLY; every other value here denies it.
         */
        public static final int NO_APPLY = 0;//未报名
        public static final int APPLIED = 1;//报名未审核
        public static final int APPROVE_APPLY	= 2;//通过
        public static final int REFUCE = 3;//拒绝
        public static final int QUIT = 4;//退出
    }

    /**
     * 签到、签退、编辑报名表时，按钮是否可点
     */
    final class SignBtnEndableFlag{
        /**
         * CLOSE and OPEN reuse 0 and 1, like HIDE and SHOW in the display flags and in VIEW, so a
         * value can only be read once its group is known.
         */
        public static final int CLOSE = 0; //按钮不可点
        public static final int OPEN = 1;  //按钮可点

    }

    /**
     * 签到、签退、编辑报名表时，按钮是否显示
     */
    final class SignBtnDisplayFlag{
        public static final int HIDE = 0; //按钮不显示
        public static final int SHOW = 1;  //按钮显示

    }

    /**
     * 是否显示报名按钮
     */
    final class ApplyEditViewDisplyFlag{
        public static final int HIDE = 0; //按钮不显示
        public static final int SHOW = 1;  //按钮显示

    }


    /**
     * 当前用户角色
     */
    final class AdminRole{
        /**
         * CREATOR is its own code 2, not ADMIN combined with something else.
         */
        public static final int NOTHING = 0;//什么都不是
        public static final int ADMIN = 1;//是管理员
        public static final int CREATOR = 2;//活动创建者

    }

    /**
     * 详情页tab页选项
     */
    final class TAB_PAGER_POSITION{
        /**
         * Tab indexes run from 0 to 3: detail, comment, picture, attachment.
         */
        public static final int POSITION_DETAIL=0;//详情
        public static final int POSITION_COMMENT=1;//评论
        public static final int POSITION_PICTURE=2;//图片

        public static final int POSITION_ATTACH=3;//附件

    }

    /*用户选择的关键词*/
    final class ACTIVITY_FILTER {
        public final static  String AREA1_ID = "AREA1_ID";
        public final static  String AREA2_ID = "AREA2_ID";
        public final static  String NAME = "NAME";
    }

    final class VIEW {
        public static final int HIDE = 0;
        public static final int SHOW = 1;
    }

    /**
     * String forms of the hide and show states, kept apart from VIEW's int codes 0 and 1.
     */
    final class VIEW_SHOW_OR_HIDE {
        public static final String VIEW_HIDE = "VIEW_HIDE";
        public static final String VIEW_SHOW = "VIEW_SHOW";
    }


    /**
     * 日志相关
     */
    final class LOG_TYPE{
        /**
         * 0x00000100 is 256 in decimal.
         */
        public static final int LOG_HTTP = 0x00000100;
    }

    final class INTENT_KEY{
        public static final String LOG_TYPE = "log_type";
        public static final String LOG_CONTENT = "log_content";
    }

    /**
     * 签到信息中，警告信息类型
     */
    final class ACTIVITY_SING{
//        警告类型:
//        0无错误提示，
//        1签到地址错误，
//        2签到时间错误，
//        3签到地址和时间都错误
        public static final int WARNING_TYPE_NONE_ERROR = 0;
        public static final int WARNING_TYPE_ADDRESS_ERROR =1;
        public static final int WARNING_TYPE_TIME_ERROR =2;
        /**
         * BOTH_ERROR is 3, the same number as ADDRESS_ERROR 1 and TIME_ERROR 2 combined as bits.
         */
        public static final int WARNING_TYPE_BOTH_ERROR =3;


        //       忽略了错误提示:0没有忽略，1已经忽略

        public static final int WARNING_SUBMIT_IGNORE = 1;
        public static final int WARNING_SUBMIT_UNIGNORE = 0;

        //签到:1签到，2签退
        public static final int IN = 1;
        /**
         * IN and OUT start at 1, so 0 is not a valid direction.
         */
        public static final int OUT = 2;

    }

    /**
     * 报名表提交方式
     */
    final class ACT_APPLYFORM_SUBMIT_FLAG {
        /**
         * Submit is 1 and edit is 2; neither mode uses 0.
         */
        public static final int SUBMIT = 1;
        public static final int EDIT = 2;
    }

    /**
     * Key for the apply form's URL, next to the keys for the form's HTML and activity id.
     */
    public static final String ACT_APPLY_FORM_URL = "ACT_APPLY_FORM_URL";
    /**
     * extra key:活动报名表html代码
     */
    public static final String ACT_APPLY_FORM_HTML = "ACT_APPLY_FORM_HTML";

    /**
     * extra key:活动activityId
     */
    public static final String ACT_APPLY_FORM_ACTIVITY_ID = "ACT_APPLY_FORM_ACTIVITY_ID";


    /**
     * pager 适配器接口定义
     * */
    public static final String IPAGERADAPTER = "IPagerAdapter";


    /**
     * 默认区号
     */
    public static final String DEFAULT_AREA_CODE = "350000";




    /**
     * 路径分隔符
     */
    public static final String SPRIT = "/";

}
