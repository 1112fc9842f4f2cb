/*
 * Message of free-form content type with text, a type label, a processing module and key/value
 * headers. Headers live in three linked forms: a map, a JSONObject, and its string form
 * headerValues, which is the only one not marked transient. getHeaders rebuilds the JSON from the
 * string on demand, and addHeader keeps all three in step.
 */
package nd.sdp.android.im.sdk.im.message;

import java.util.HashMap;
import java.util.Iterator;

import nd.sdp.android.im.core.orm.frame.annotation.Transient;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends SDPMessage {

	@Transient
	private String mText;

    private HashMap<String, String> headers = new HashMap<String, String>();

	@Transient
	private String mType;
    private String  headerValues;
    private JSONObject headerJson;
	@Transient
	private String mProcessModule;

    CustomMessage()
	{
		this.contentType ="custom";
	}

	public String getText() {
		return this.mText;
	}

	public void setText(String pText) {
		this.mText = pText;
	}

	public String getType() {
		return this.mType;
	}

	public void setType(String pType) {
		this.mType = pType;
	}

	/**
	 * A null text becomes the empty string; the type is stored as given.
	 */
	public static CustomMessage newInstance(String pText,String filedType)
	{
		if (pText == null) {
			pText = "";
		}
		CustomMessage customMessage = new CustomMessage();
		customMessage.setText(pText);
		customMessage.setType(filedType);
		return customMessage;
	}

	@Override
	void packMessage() {

	}

	public void setContentEncoding(String encoding)
	{
	    return;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

    /**
     * On first use, parses headerValues into headerJson and returns null when there is no string
     * or the string is not valid JSON. It then copies every JSON key into the map, and map entries
     * absent from the JSON stay in place.
     */
    public HashMap<String,String> getHeaders()
    {
        if (headerJson==null){
            if (null==headerValues)return null;
            try{
                headerJson = new JSONObject(headerValues);
            }catch (JSONException e)
            {
                e.printStackTrace();
                return null;
            }
        }
        Iterator it=headerJson.keys();
        if (headers==null)
        {
            headers=new HashMap<String, String>();
        }
        while(it.hasNext()){
            String key=(String)it.next();
            if (key!=null)
                headers.put(key,headerJson.optString(key));
        }

        return headers;
    }

    public void addHeader(String key, String value)
    {
        if (headerJson==null)
        {
            getHeaders();
        }
        if (headers==null)
        {
            headers=new HashMap<String, String>();
        }
        // An existing key is never overwritten. New keys go into both the map and the JSON, and
        // headerValues is re-serialized so the stored string matches; adding "a"="1" to empty
        // headers yields {"a":"1"}.
        if (!headers.containsKey(key))
        {
            headers.put(key,value);
            if (headerJson==null)
            {
                headerJson=new JSONObject();
            }
            try{

                headerJson.put(key, value);
                headerValues=headerJson.toString();

            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets only the raw string; headerJson is parsed from it on the next getHeaders call, and only
     * if the JSON has not been built yet.
     */
    void setHeaderValue(String headeValu)
    {
       this.headerValues = headeValu;
    }

    public String getHeaderValueString()
    {
        return this.headerValues;
    }

    public void setProcessModule(String module) {
        this.mProcessModule = module;
    }

    public String getProcessModule() {
        return this.mProcessModule;
    }

}
