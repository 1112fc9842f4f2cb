/*
 * Fetches agent-user records over REST and builds avatar paths from two static settings.
 * setBaseUrl and setAgentAvatarService change those settings for every later call in the process.
 */
package nd.sdp.android.im.core.agent;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.contact.tool.ClientResourceTool;

public class AgentUserCom {

	private static String BASE_URL = "http://im-agent.example/v0.2/api";
	private static String AGENT_AVATAR_SERVICE = "product_content_im_agent_avata";
	/**
	 * 获取机器人用户信息
	 */
	private static final String GET_AGENT_INFO = "/agents/users/";

	public static void setBaseUrl(String url) {
		BASE_URL = url;
	}

	public static AgentUser getAgentUser(String uri) throws ResourceException {
		String url = BASE_URL + GET_AGENT_INFO + uri;
		ClientResource cr = new ClientResource(url);
		ClientResourceTool.addContactHeader(cr);
		// A ResourceException from the GET reaches the caller; AgentUserManager catches it.
		AgentUser info = cr.get(AgentUser.class);
		return info;
	}

	private static final String GET_AGENT_AVATAR = "%s/agent_user_avatar/%s.jpg";

    /**
     * 获取设备机器人的头像路径
     */
    public static String getAgentAvatarPath(String uri) {
        // Uri u1 gives "product_content_im_agent_avata/agent_user_avatar/u1.jpg", a
        // service-relative path, not a full URL.
        return String.format(GET_AGENT_AVATAR, AGENT_AVATAR_SERVICE, uri);
    }

	public static void setAgentAvatarService(String avatarService) {
		AGENT_AVATAR_SERVICE = avatarService;
	}
}
