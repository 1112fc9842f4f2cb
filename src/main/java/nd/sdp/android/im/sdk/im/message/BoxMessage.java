/*
 * Box message whose raw text is passed straight to newInstance; packMessage keeps the base class
 * packing unchanged.
 */
package nd.sdp.android.im.sdk.im.message;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;

public class BoxMessage extends SDPMessage
{
    BoxMessage()
    {
        this.contentType = ContentType.BOX.getStringValue();
    }

    public static BoxMessage newInstance(String rawMessage)
    {
        BoxMessage message=new BoxMessage();
        message.setRawMessage(rawMessage);
        return  message;
    }
	@Override
	void packMessage() {
		super.packMessage();
	}

    
    

}
