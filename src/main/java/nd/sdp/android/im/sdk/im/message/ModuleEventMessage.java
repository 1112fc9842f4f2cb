/*
 * Module event message, neither stored nor shown in the conversation, whose raw text is JSON.
 * getParam wraps that text under "event_param" in a new map, and getEventName reads "event_name"
 * from it.
 */
package nd.sdp.android.im.sdk.im.message;

import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleEventMessage extends SDPMessage {
	@Transient
	private String mName;
	private String mEventKey;


	ModuleEventMessage() {
		this.isSaveDb = false;
		this.isNeedShowInConversation=false;
		this.contentType = ContentType.MODULE_EVENT.getStringValue();
	}

	public  MapScriptable<String,String> getParam()
	{
		MapScriptable<String, String> param=new MapScriptable<String, String>();
		param.put("event_param",rawMessage);
		return param;
	}

	/**
	 * Returns an empty string when the key is absent, and null when the raw text is not valid
	 * JSON.
	 */
	public String getEventName()
	{
		try{
			JSONObject obj=new JSONObject(rawMessage);
			return obj.optString("event_name");
		}catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
