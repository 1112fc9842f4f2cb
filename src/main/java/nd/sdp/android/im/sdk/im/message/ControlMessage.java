/*
 * Control signal message, such as typing or window shake, that is not stored, not shown in the
 * conversation and needs no feedback. The type can be set directly or parsed from the JSON raw
 * text, and packMessage encodes the type back into raw text.
 */
package nd.sdp.android.im.sdk.im.message;

import nd.sdp.android.im.core.im.messageCodec.MessageEncoder;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlMessage extends SDPMessage
{
    @Transient
    private ControlType mType;

    /**
     * isLast is set to true so each control message counts as complete on its own.
     */
    public ControlMessage()
    {
        this.isSaveDb =false;
        this.isNeedFeedback=false;
        this.isNeedShowInConversation = false;
        this.isLast = true;
        this.contentType = ContentType.CONTROL.getStringValue();
    }

    public ControlType getControlType()
    {
        return mType;
    }

    public void setControlTyp (ControlType type)
    {
        this.mType = type;
    }

    @Override
    public void setRawMessage(String rawMessage)
    {
        super.setRawMessage(rawMessage);
        if (rawMessage != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(rawMessage);
                String cmd = jsonObject.optString("cmd");
                // The "cmd" value is matched case-insensitively; any other value or a missing key
                // leaves the previous type in place, and malformed JSON is only printed.
                if (cmd.equalsIgnoreCase("TYPING"))
                {
                    this.mType = ControlType.TYPING;
                } else if (cmd.equalsIgnoreCase("SHAKE_WINDOW"))
                {
                    this.mType = ControlType.SHAKING;
                }
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    void packMessage()
    {
        this.rawMessage = MessageEncoder.createControlMsg(this.mType);
    }
}
