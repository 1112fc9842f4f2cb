/*
 * Classifies a peer URI into a message entity kind. getType tries the group flag first, then the
 * user ID range, then the shared cache, then the agent user store, and finally an official account
 * lookup in checkPsp. Results for URIs in the agent range are cached in mEntityMap.
 */
package nd.sdp.android.im.sdk.im.enumConst;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.contact.psp.OfficialAccountWrapper;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.agent.AgentUser;
import nd.sdp.android.im.core.agent.AgentUserManager;
import nd.sdp.android.im.core.utils.StringUtils;

/**
 * 消息实体类型
 * 
 */
public enum MessageEntity {

	
	PERSON(1),
	GROUP(2),
	PUBLIC_NUMBER(3),
	APP_AGENT(4),
	FRIEND_AGENT(5),//Agent--好友申请
	GROUP_AGENT(6),//Agent--群组申请
	PSP_AGENT(7),//Agent--psp公号申请
	;
	
	private static final String PSP = "PSP";
	
	/**
	 * The agent and PSP ranges share the same bounds, and every user ID up to MAX_USER_ID lies
	 * below them.
	 */
	public static final long MIN_AGENT_ID = 281474976710656L;
	public static final long MAX_AGENT_ID = 4222124650659840L;
	public static final long MIN_PSP_ID = 281474976710656L;
	public static final long MAX_PSP_ID = 4222124650659840L;
	public static final long MAX_USER_ID = 481036337151L;
	
	/**
	 * Shared across threads and seeded with three fixed agent URIs; lookups add entries and
	 * nothing here removes them.
	 */
	private static ConcurrentHashMap<String, MessageEntity> mEntityMap = new ConcurrentHashMap<String, MessageEntity>();
	
	public static final String FRIEND_AGENT_URI = "281474976720002";
	public static final String GROUP_AGENT_URI =  "281474976720001";
	public static final String PSP_AGENT_URI = "281474976720009";
	
	static{
		mEntityMap.put(FRIEND_AGENT_URI, MessageEntity.FRIEND_AGENT);
		mEntityMap.put(GROUP_AGENT_URI, MessageEntity.GROUP_AGENT);
		mEntityMap.put(PSP_AGENT_URI, MessageEntity.PSP_AGENT);
	}
	
	private int mValue;
	
	private MessageEntity(int value) {
    	mValue = value;
    }
	public static MessageEntity getType(String uri, boolean isVGroup) {
		if(uri == null){
			return null;
		}
		if(isVGroup){
			return MessageEntity.GROUP;
		}
		long lId = StringUtils.getLong(uri);
		if(lId <= MAX_USER_ID){
			// An ID of 0 is logged as invalid but still classed as PERSON.
			if(lId == 0){
				Log.e(IMSDKConst.LOG_TAG, "MessageEntity getType error:invalid uri:" + uri);
			}
			return MessageEntity.PERSON;
		}
		
		// The cache is checked only after the user range, so user URIs never enter it.
		MessageEntity entity = mEntityMap.get(uri);
		if(entity != null)
			return entity;
		
		// IDs above MAX_USER_ID but outside the agent range fall through to null.
		if(lId >= MIN_AGENT_ID && lId <= MAX_AGENT_ID){
			AgentUser agentUser = AgentUserManager.getAgentUser(uri);
			if(agentUser == null){
				return checkPsp(uri);
			}else{
				// An agent tagged PSP is a public number and any other agent tag is an app agent;
				// either result is cached.
				if(PSP.equals(agentUser.getAgent())){
					mEntityMap.put(uri, MessageEntity.PUBLIC_NUMBER);
					return MessageEntity.PUBLIC_NUMBER;
				}else{
					mEntityMap.put(uri, MessageEntity.APP_AGENT);
					return MessageEntity.APP_AGENT;
				}
			}
			
		}
			
		return null;
	}
	
	/**
	 * When an official account exists, stores an AgentUser tagged PSP and caches PUBLIC_NUMBER;
	 * otherwise nothing is cached, so the lookup repeats on the next call.
	 */
	private static MessageEntity checkPsp(String uri){
		OfficialAccountDetail account = OfficialAccountWrapper.getOfficialAccountByUri(uri);
		MessageEntity entity;
		if(account != null){
			AgentUser user = new AgentUser();
			user.setAgent(PSP);
			user.setCachename(account.getGroup_name());
			user.setUri(uri);
			user.saveToDb();
			mEntityMap.put(uri, MessageEntity.PUBLIC_NUMBER);
			entity = MessageEntity.PUBLIC_NUMBER;
		}
		else{
			entity = null;
		}
		
		return entity;
	}
	
	public int getValue() {
		return this.mValue;
	}
	
	public static AgentUser getAgentUser(String uri){
		return AgentUserManager.getAgentUser(uri);
	}
	
	/**
	 * Only a range check with no store lookup, so PSP URIs count as agents too.
	 */
	public static boolean isAgentUser(String uri){
		long lId = StringUtils.getLong(uri);
		return lId >= MIN_AGENT_ID && lId <= MAX_AGENT_ID;
	}
}
