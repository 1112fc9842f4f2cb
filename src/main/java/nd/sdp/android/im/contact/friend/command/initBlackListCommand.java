/*
 * Request command that runs blacklist initialisation in the blacklist module of the shared
 * MyFriendsImpl instance and returns that module's Boolean result.
 */
package nd.sdp.android.im.contact.friend.command;

import com.nd.smartcan.frame.command.RequestCommand;

import nd.sdp.android.im.sdk.friend.impl.MyFriendsImpl;

public class initBlackListCommand extends RequestCommand<Boolean> {

	@Override
	public Boolean execute() throws Exception {
		return MyFriendsImpl.getInstance().getBlackListModule().initBlackList();
	}

}
