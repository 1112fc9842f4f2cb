/*
 * Request command that pages through the whole friend list from the server and then replaces the
 * local friend table with the combined result.
 */
package nd.sdp.android.im.contact.friend.command;

import com.nd.smartcan.frame.command.RequestCommand;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.db.FriendDbOperator;
import nd.sdp.android.im.contact.friend.http.FriendDaoManager;
import nd.sdp.android.im.contact.friend.model.ResultGetFriends;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.sdk.friend.Friend;

public class initFriendsCommand extends RequestCommand<Boolean> {
	/**
	 * Size of the first page. Later requests ask for however many friends are still missing from
	 * the server's total.
	 */
	private static final int PAGE_SIZE = 200;
	@Override
	public Boolean execute() throws Exception {
		int currentStartIndex = 0;
		int neededSize = PAGE_SIZE;
		List<Friend> list = new ArrayList<Friend>();
		while(true)
		{
			// 循环获取好友列表，直到取满服务端返回的总数
			ResultGetFriends result = FriendDaoManager.getFriends(currentStartIndex, neededSize, -1);
			if (null == result) {
				return false;
			}
			List<Friend> tempList = result.getList();
			if(null==tempList)
			{
				return false;
			}
			// An empty page ends the loop. This stops the loop from running forever when the
			// server reports a total larger than it actually serves.
			if(tempList.isEmpty())
			{
				break;
			}
			list.addAll(tempList);
			// Suppose the total is 450. The first page returns 200, so neededSize becomes 250. The
			// next request then starts at 200. If it returns 250, neededSize drops to 0 and the
			// loop stops.
			neededSize = result.getTotal() - list.size();
			if(neededSize<=0)
			{
				break;
			}
			// The offset moves by the number of friends actually received, not by the number
			// requested.
			currentStartIndex += tempList.size();
		}
		
		FriendDbOperator friendDbOperator = FriendFactory
				.getFriendDbOperator(IMSDKGlobalVariable.getContext());
		// This runs only when no page request returned null.
		friendDbOperator.clearAndSave(list);
		return true;
	}

}
