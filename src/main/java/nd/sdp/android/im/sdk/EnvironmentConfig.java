/*
 * Holds, for each deployment environment, the IM server host and port, the REST base URLs, the
 * avatar service names and the history paths. setEnvType pushes one environment's set into
 * IMCoreManager and the friend, group, PSP, agent and history components as static settings. Each
 * nested class holds PRE_FORMAL, FORMAL, FORMAL_B, TEST and DEV values under matching field names,
 * and setEnvType picks the field named like the enum case. setEnvType has to run before those
 * components build requests if the requests are to use the chosen environment.
 */
package nd.sdp.android.im.sdk;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.contact.psp.core.OAComFactory;
import nd.sdp.android.im.core.agent.AgentUserCom;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;

/**
 * IM 环境配置
 *
 */
public final class EnvironmentConfig {

    /**
     * Private constructor: the class only groups constants and the static setEnvType, so it is
     * never instantiated.
     */
    private EnvironmentConfig() {

    }

    /**
     * 历史消息漫游接口部分地址
     */
    public static final class HISTORY_PERSION_MSG_SERVICE {
        /**
         * These are path suffixes appended to HistoryMsgAddrUtils.BASE_ADDR. Only PRE_FORMAL and
         * FORMAL exist, matching the two setEnvType branches that set history paths.
         */
        public static final String PRE_FORMAL = "/imroam_uc_beta/chat";
        public static final String FORMAL = "/imroam_uc/chat";
    }

    /**
     * Group counterpart of the personal history paths, passed to
     * HistoryMsgAddrUtils.setGroupService in the same two branches.
     */
    public static final class HISTORY_GROUP_MSG_SERVICE {
        public static final String PRE_FORMAL = "/imroam_uc_beta/groupchat";
        public static final String FORMAL = "/imroam_uc/groupchat";
    }

    /**
     * 群头像服务地址
     */
    public static final class GROUP_AVATAR_SERVICE {
        /**
         * These are service names rather than URLs; setEnvType passes them to
         * GroupFactory.setGroupAvatarService.
         */
        public static final String PRE_FORMAL = "preproduction_content_im_group_f";
        public static final String FORMAL = "im_group_file";
        /**
         * FORMAL_B reuses the FORMAL name, so both production branches point at the same group
         * avatar service.
         */
        public static final String FORMAL_B = FORMAL;
        public static final String TEST = "qa_content_im_group_file";
        public static final String DEV = "dev_content_im_group_file";
    }

    /**
     * Agent 头像服务地址
     */
    public static final class AGENT_AVATAR_SERVICE {
        /**
         * Agent avatar service names, passed to AgentUserCom.setAgentAvatarService; FORMAL_B again
         * aliases FORMAL.
         */
        public static final String PRE_FORMAL = "preproduction_content_avatar";
        public static final String FORMAL = "product_content_im_agent_avata";
        public static final String FORMAL_B = FORMAL;
        public static final String TEST = "qa_content_im_agent_avata";
        public static final String DEV = "dev_content_im_agent_avatar";
    }

    /**
     * Agent服务地址
     */
    public static final class AGENT_URL {
        /**
         * Base URLs for AgentUserCom.setBaseUrl; they include the API version segment and have no
         * trailing slash.
         */
        public static final String PRE_FORMAL = "http://im-agent.beta.example/v0.2/api";
        public static final String FORMAL = "http://im-agent.prod.example/v0.2/api";
        public static final String FORMAL_B = "http://im-agent_b.prod.example/v0.2/api";
        public static final String TEST = "http://im-agent.debug.example/v0.2/api";
        public static final String DEV = "http://im-agent.dev.example/v0.2/api";

    }

    /**
     * PSP服务地址
     */
    public static final class PSP_URL {
        /**
         * PSP base URLs end with a trailing slash, unlike the other base URLs in this class.
         */
        public static final String PRE_FORMAL = "http://psp3.beta.example/";
        public static final String FORMAL = "http://psp3.prod.example/";
        public static final String FORMAL_B = "http://psp3_b.prod.example/";
        public static final String TEST = "http://psp3.debug.example/";
        public static final String DEV = "http://psp3.dev.example/";

    }

    /**
     * 实体群组地址
     */
    public static final class ENTITY_GROUP_URL {
        /**
         * Entity group base URLs go to GroupFactory.setBaseUrlEntityGroup, separately from the
         * GROUP_URL values.
         */
        public static final String PRE_FORMAL = "http://imcore.beta.example/v0.2/api";
        public static final String FORMAL = "http://imcore.prod.example/v0.2/api";
        public static final String FORMAL_B = "http://imcore_b.prod.example/v0.2/api";
        public static final String TEST = "http://imcore.debug.example/v0.2/api";
        public static final String DEV = "http://imcore.dev.example/v0.2/api";
    }

    /**
     * 群组地址
     */
    public static final class GROUP_URL {
        /**
         * Group service base URLs, passed to GroupFactory.setBaseUrlGroup.
         */
        public static final String PRE_FORMAL = "http://im-group.beta.example/v0.2";
        public static final String FORMAL = "http://im-group.prod.example/v0.2";
        public static final String FORMAL_B = "http://im-group_b.prod.example/v0.2";
        public static final String TEST = "http://im-group.debug.example/v0.2";
        public static final String DEV = "http://im-group.dev.example/v0.2";
    }

    /**
     * 好友地址
     */
    public static final class FRIEND_URL {
        /**
         * Friend service base URLs, passed to FriendFactory.setBaseUrl.
         */
        public static final String PRE_FORMAL = "http://im-friend.beta.example/v0.1";
        public static final String FORMAL = "http://im-friend.prod.example/v0.1";
        public static final String FORMAL_B = "http://im-friend_b.prod.example/v0.1";
        public static final String TEST = "http://im-friend.debug.example/v0.1";
        public static final String DEV = "http://im-friend.dev.example/v0.1";
    }

    /**
     * 短传端口
     */
    public static final class IM_LBS_PORT {
        /**
         * Each port is paired with the IM_LBS_HOST field of the same name in one
         * setServerAddrAndPort call, so a host and its port must be changed together.
         */
        public static final int PRE_FORMAL = 8080;
        public static final int FORMAL = 22200;
        public static final int FORMAL_B = 8080;
        public static final int TEST = 8080;
        public static final int DEV = 12200;
    }

    /**
     * 短传地址
     */
    public static final class IM_LBS_HOST {
        /**
         * Hosts may be names or raw IP addresses; each string goes unchanged to
         * IMCoreManager.setServerAddrAndPort.
         */
        public static final String PRE_FORMAL = "203.0.113.56";
        public static final String FORMAL = "lbsim.prod.example";
        public static final String FORMAL_B = "lbsimb.prod.example";
        public static final String TEST = "172.24.133.154";
        public static final String DEV = "172.24.133.15";
    }

    /**
     * 设置环境类型
     *
     * @param pType  环境类型
     */
    public static void setEnvType(ProtocolConstant.ENV_TYPE pType) {

        //添加短传服务器地址
        IMCoreManager lCoreManager = IMCoreManager.getInstance();
        // Switching on a null pType throws NullPointerException before any setting changes; only
        // the IMCoreManager instance has been fetched by then.
        switch (pType) {
            case DEV:
                //短传DEV地址
                lCoreManager.setServerAddrAndPort(IM_LBS_HOST.DEV, IM_LBS_PORT.DEV);
                FriendFactory.setBaseUrl(FRIEND_URL.DEV);
                GroupFactory.setBaseUrlGroup(GROUP_URL.DEV);
                GroupFactory.setBaseUrlEntityGroup(ENTITY_GROUP_URL.DEV);
                OAComFactory.setBaseUrl(PSP_URL.DEV);
                AgentUserCom.setBaseUrl(AGENT_URL.DEV);
                AgentUserCom.setAgentAvatarService(AGENT_AVATAR_SERVICE.DEV);
                GroupFactory.setGroupAvatarService(GROUP_AVATAR_SERVICE.DEV);
                break;
            // Like DEV and FORMAL_B, TEST does not call the HistoryMsgAddrUtils setters. History
            // URLs keep whatever paths were set earlier, or the class defaults.
            case TEST:
                //短传TEST地址
                lCoreManager.setServerAddrAndPort(IM_LBS_HOST.TEST, IM_LBS_PORT.TEST);
                FriendFactory.setBaseUrl(FRIEND_URL.TEST);
                GroupFactory.setBaseUrlGroup(GROUP_URL.TEST);
                GroupFactory.setBaseUrlEntityGroup(ENTITY_GROUP_URL.TEST);
                OAComFactory.setBaseUrl(PSP_URL.TEST);
                AgentUserCom.setBaseUrl(AGENT_URL.TEST);
                AgentUserCom.setAgentAvatarService(AGENT_AVATAR_SERVICE.TEST);
                GroupFactory.setGroupAvatarService(GROUP_AVATAR_SERVICE.TEST);
                break;
            // PRE_FORMAL is the only named branch that also sets the personal and group history
            // paths.
            case PRE_FORMAL:
                //短传正式预发布地址
                lCoreManager.setServerAddrAndPort(IM_LBS_HOST.PRE_FORMAL, IM_LBS_PORT.PRE_FORMAL);
                FriendFactory.setBaseUrl(FRIEND_URL.PRE_FORMAL);
                GroupFactory.setBaseUrlGroup(GROUP_URL.PRE_FORMAL);
                GroupFactory.setBaseUrlEntityGroup(ENTITY_GROUP_URL.PRE_FORMAL);
                OAComFactory.setBaseUrl(PSP_URL.PRE_FORMAL);
                AgentUserCom.setBaseUrl(AGENT_URL.PRE_FORMAL);
                AgentUserCom.setAgentAvatarService(AGENT_AVATAR_SERVICE.PRE_FORMAL);
                HistoryMsgAddrUtils.setPersionService(EnvironmentConfig.HISTORY_PERSION_MSG_SERVICE.PRE_FORMAL);
                HistoryMsgAddrUtils.setGroupService(HISTORY_GROUP_MSG_SERVICE.PRE_FORMAL);
                GroupFactory.setGroupAvatarService(GROUP_AVATAR_SERVICE.PRE_FORMAL);
                break;
            // FORMAL_B uses its own hosts and URLs but shares the avatar service names with FORMAL
            // through the aliased constants.
            case FORMAL_B:
                //短传正式B分支地址
                lCoreManager.setServerAddrAndPort(EnvironmentConfig.IM_LBS_HOST.FORMAL_B, EnvironmentConfig.IM_LBS_PORT.FORMAL_B);
                FriendFactory.setBaseUrl(EnvironmentConfig.FRIEND_URL.FORMAL_B);
                GroupFactory.setBaseUrlGroup(EnvironmentConfig.GROUP_URL.FORMAL_B);
                GroupFactory.setBaseUrlEntityGroup(EnvironmentConfig.ENTITY_GROUP_URL.FORMAL_B);
                OAComFactory.setBaseUrl(EnvironmentConfig.PSP_URL.FORMAL_B);
                AgentUserCom.setBaseUrl(EnvironmentConfig.AGENT_URL.FORMAL_B);
                AgentUserCom.setAgentAvatarService(EnvironmentConfig.AGENT_AVATAR_SERVICE.FORMAL_B);
                GroupFactory.setGroupAvatarService(EnvironmentConfig.GROUP_AVATAR_SERVICE.FORMAL_B);
                break;
            // Any other ENV_TYPE value, FORMAL included, lands here and gets the production
            // settings, history paths included.
            default:
                lCoreManager.setServerAddrAndPort(EnvironmentConfig.IM_LBS_HOST.FORMAL, EnvironmentConfig.IM_LBS_PORT.FORMAL);
                FriendFactory.setBaseUrl(EnvironmentConfig.FRIEND_URL.FORMAL);
                GroupFactory.setBaseUrlGroup(EnvironmentConfig.GROUP_URL.FORMAL);
                GroupFactory.setBaseUrlEntityGroup(EnvironmentConfig.ENTITY_GROUP_URL.FORMAL);
                OAComFactory.setBaseUrl(EnvironmentConfig.PSP_URL.FORMAL);
                AgentUserCom.setBaseUrl(EnvironmentConfig.AGENT_URL.FORMAL);
                AgentUserCom.setAgentAvatarService(EnvironmentConfig.AGENT_AVATAR_SERVICE.FORMAL);
                HistoryMsgAddrUtils.setPersionService(EnvironmentConfig.HISTORY_PERSION_MSG_SERVICE.FORMAL);
                HistoryMsgAddrUtils.setGroupService(HISTORY_GROUP_MSG_SERVICE.FORMAL);
                GroupFactory.setGroupAvatarService(GROUP_AVATAR_SERVICE.FORMAL);
                break;
        }
    }
}
