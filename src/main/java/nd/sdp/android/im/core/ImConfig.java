/*
 * ORM entity for the imConfig key/value settings table; KEY_LAST_MSGID is one of its keys.
 */
package nd.sdp.android.im.core;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * im配置
 */
@Table(name = "imConfig")
public class ImConfig {
	/**上一次聊天的id**/
	public static final String KEY_LAST_MSGID = "LAST_MSGID";
	
	/**
	 * The primary key is the caller-supplied string, not an auto-increment value, and it may not
	 * be null, so each key names at most one row.
	 */
	@Id
	@NoAutoIncrement
	@NotNull
	@Column(column = "key")
	public String key;

	@Column(column = "value")
	public String value;
}
