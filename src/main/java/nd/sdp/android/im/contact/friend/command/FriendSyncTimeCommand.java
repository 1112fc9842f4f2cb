/*
 * Request command that creates a SyncTimeChecker, has it load its sync time info through
 * getSyncTimeInfo, and returns that checker as the command result.
 */
package nd.sdp.android.im.contact.friend.command;

import com.nd.smartcan.frame.command.RequestCommand;

import nd.sdp.android.im.contact.friend.SyncTimeChecker;

public class FriendSyncTimeCommand extends RequestCommand<SyncTimeChecker> {
	@Override
	public SyncTimeChecker execute() throws Exception, RuntimeException{
		SyncTimeChecker syncTimeChecker = new SyncTimeChecker();
		if(syncTimeChecker.getSyncTimeInfo())
		{
				
		}
		return syncTimeChecker;
	}


}
