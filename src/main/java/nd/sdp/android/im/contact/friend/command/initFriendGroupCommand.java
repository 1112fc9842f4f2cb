/*
 * Request command that fetches the full friend group list from the server and replaces the locally
 * stored groups with it. It returns the list only when the fetch produced a list and the local
 * save reports success.
 */
package nd.sdp.android.im.contact.friend.command;

import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.dao.FriendGroupsDao;
import nd.sdp.android.im.contact.friend.db.FriendGroupDbOperator;
import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.contact.friend.model.GetFriendGroupResult;
import nd.sdp.android.im.core.IMSDKGlobalVariable;

public class initFriendGroupCommand extends RequestCommand<List<FriendGroup>> {

	@Override
	public List<FriendGroup> execute() throws Exception {
		GetFriendGroupResult result = new FriendGroupsDao().get(null);
		List<FriendGroup> list = result.getList();
		// A null list leaves the local groups untouched, and the command yields null.
		if(null != list)
        {
            FriendGroupDbOperator friendGroupDbOperator = FriendFactory.getFriendGroupDbOperator(IMSDKGlobalVariable.getContext());
            // clearAndSave replaces the stored groups. If it reports failure, null is returned
            // even though the server data was fetched.
            if(friendGroupDbOperator.clearAndSave(list))
            {
                return list;
            }
        }
        return null;
	}
}
