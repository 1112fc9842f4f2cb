/*
 * Returns false for messages whose conversation id is in MyGroups.filterGroups, which
 * GroupInnerUtil fills with message-blocked groups, and true otherwise.
 */
package nd.sdp.android.im.contact.group;

import nd.sdp.android.im.core.policy.messageFilter.IMessageFilter;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class DisableGroupMsgFilter implements IMessageFilter {


    @Override
    public boolean filterMessage(SDPMessage message) {
        return !MyGroups.getInstance().filterGroups.contains(message.getConversationId());
    }
}
