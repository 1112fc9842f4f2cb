/*
 * ORM-mapped row of the "picture_key" table linking a picture id to its URL, name, local path,
 * time and conversation. The id is the primary key and is supplied by the caller rather than
 * generated. Instances sort by time.
 */
package nd.sdp.android.im.sdk.im.message;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

@Table(name="picture_key")
public class PictureKeyMessage implements Comparable<PictureKeyMessage>
{
	/**
	 * Must be set before saving, since it is declared non-null and is not auto-incremented.
	 */
	@Id(column = "pictureId")
	@NotNull
	@NoAutoIncrement
 	protected String   pictureId;
 	@Column(column = "url")
	protected String  mUrl;
 	@Column(column = "name")
 	protected String    mName;
 	@Column(column = "time")
 	protected long time;
 	@Column(column = "path")
 	protected String mPath;

    @Column(column = "conversationId")
    @NoAutoIncrement
    protected String mConversationId;

    public String getmConversationId()
    {
        return mConversationId;
    }

    public void setmConversationId(String mConversationId)
    {
        this.mConversationId = mConversationId;
    }

    public String getPictureId()
	{
		return pictureId;
	}

	public void setPictureId(String pictureId)
	{
		this.pictureId = pictureId;
	}

	public String getmUrl()
	{
		return mUrl;
	}

	public void setmUrl(String mUrl)
	{
		this.mUrl = mUrl;
	}

	public String getmName()
	{
		return mName;
	}

	public void setmName(String mName)
	{
		this.mName = mName;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public String getmPath()
	{
		return mPath;
	}

	public void setmPath(String mPath)
	{
		this.mPath = mPath;
	}

	/**
	 * Orders ascending by time and returns 1, 0 or -1 rather than subtracting, so large long
	 * values cannot overflow an int result. For times 5 and 9 it returns -1, so the earlier
	 * picture sorts first.
	 */
	@Override
	public int compareTo(PictureKeyMessage another)
	{
		return  (this.time > another.time) ? 1:(this.time==another.time ? 0 : -1);
	}
}
