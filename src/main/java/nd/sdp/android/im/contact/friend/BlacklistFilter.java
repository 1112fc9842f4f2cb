/*
 * Returns false for a point-to-point message whose sender is in the blacklist held by the
 * MyFriendsImpl singleton, logging the sender id. It returns true for every other message,
 * including any message that is not P2P.
 */
package nd.sdp.android.im.contact.friend;

import android.util.Log;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.policy.messageFilter.IMessageFilter;
import nd.sdp.android.im.sdk.friend.impl.MyFriendsImpl;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 黑名单消息过滤Filter
 * 
 *
 */
public class BlacklistFilter implements IMessageFilter {

	@Override
	public boolean filterMessage(SDPMessage message) {
		
		if(MessageOperator.getEntityGroupType(message) == EntityGroupType.P2P) {
			
			String id = message.getSender();
			
			if(MyFriendsImpl.getInstance().getBlackListModule().isInBlackList(id)) {
				
				Log.e(IMSDKConst.LOG_TAG, "blacklist filtered " + id);
				
				return false;
			}
		}
		
		return true;
	}

}
