/*
 * Event message that is neither stored nor shown in the conversation; it carries an event name and
 * key, which packMessage encodes into the raw XML.
 */
package nd.sdp.android.im.sdk.im.message;

import nd.sdp.android.im.core.im.messageCodec.MessageEncoder;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;

public class EventMessage extends SDPMessage {

	@Transient
	private String mName;
    @Transient
    private String mEventKey;


	EventMessage() {
		this.isSaveDb = false;
		this.isNeedShowInConversation=false;
		this.contentType = ContentType.EVENT.getStringValue();
	}

	public String getName() {
		return this.mName;
	}

    public String getEventKey()
    {
        return this.mEventKey;
    }

    public void setEventKey(String m)
    {
        this.mEventKey = m;
    }


	/**
	 * The name doubles as the search text.
	 */
	void setName(String pName) {
		this.mName = pName;
		this.searchText = pName;
	}
	
	/**
	 * A null name becomes empty, the key is kept as given, and the message starts as read.
	 */
	public static EventMessage newInstance(String pName, String evtKey) {
		if (pName == null) {
			pName = "";
		}
		EventMessage eventMessage = new EventMessage();
		eventMessage.setName(pName);
        eventMessage.setEventKey(evtKey);
		eventMessage.setRead(true);
		return eventMessage;
	}

	@Override
	void packMessage() {
		this.rawMessage = MessageEncoder.createEventXml(this.mName,this.mEventKey );
	}
}
