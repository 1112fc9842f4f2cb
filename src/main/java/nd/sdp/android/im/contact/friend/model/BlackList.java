/*
 * ORM entity for the local black_list table. Each row holds one string id as its primary key in
 * column _fid, set by the caller rather than generated.
 */
package nd.sdp.android.im.contact.friend.model;

import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * <p>Description:本地数据结构</p>
 */
@Table(name = "black_list")
public class BlackList {

	/**
	 * id
	 */
	@Id(column = "_fid")
	@NoAutoIncrement
	private String fId;

	public String getfId() {
		return fId;
	}

	public void setfId(String fId) {
		this.fId = fId;
	}
}
