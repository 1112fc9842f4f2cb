/*
 * Holds the detail of one group as Jackson deserializes it from server JSON. Each private field is
 * bound to a JSON key and exposed only through a getter. The FIELD_ constants repeat those keys
 * for code that reads the raw JSON, and unknown keys are skipped during parsing.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 群详情属性
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupDetail {

	public static final String FIELD_GROUP_ID = "gid";
	public static final String FIELD_NOTICE = "notice";
	public static final String FIELD_GROUP_NAME = "gname";
	public static final String FIELD_OWNER_URI = "owner_uri";
	public static final String FIELD_MEMBER_COUNT = "member_num";
	public static final String FIELD_INTRODUCTION = "introduction";
	public static final String FIELD_CREATE_TIME = "create_time";
	public static final String FIELD_GROUP_NO = "gno";
	public static final String FIELD_CONVERSATION_ID = "convid";
	public static final String FIELD_SEQUENCER = "simple_sequencer";
	public static final String FIELD_INVITE_POLICY = "invite_policy";
	public static final String FIELD_REQUEST_POLICY = "request_policy";
	public static final String FIELD_FULL_SEQUENCER = "full_sequencer"; //长整型的simple_sequencer
	public static final String FIELD_TAG = "tag";            // <整数>    讨论组为 0,正式群为 1
	/**
	 * No field is bound to this key, so with ignoreUnknown set, a message_config value in the JSON
	 * is dropped when parsing.
	 */
	public static final String FIELD_MESSAGE_CONFIG = "message_config";

	@JsonProperty("gid")
	private long groupId;

	@JsonProperty("gname")
	private String groupName;

	/**
	 * The owner is held as a number, so a non-numeric owner_uri value in the JSON makes
	 * deserialization fail.
	 */
	@JsonProperty("owner_uri")
	private long ownerUri;

	@JsonProperty("member_num")
	private int memberCount;

	@JsonProperty("introduction")
	private String introduction;

	@JsonProperty("notice")
	private String notice;

	/**
	 * The creation time is kept as the raw string from the JSON; nothing here parses it into a
	 * time value.
	 */
	@JsonProperty("create_time")
	private String createTime;

	@JsonProperty("gno")
	private long groupNumber;

	@JsonProperty("convid")
	private String conversationId;

	/**
	 * Both sequencers are kept as strings, without parsing.
	 */
	@JsonProperty("simple_sequencer")
	private String sequencer;

	@JsonProperty("full_sequencer")
	private String fullSequencer;

	/**
	 * Both policies are stored as strings, while the INVITE_POLICY_ and REQUEST_POLICY_ constants
	 * are ints, so callers must convert before comparing.
	 */
	@JsonProperty("invite_policy")
	private String invitePolicy;

	@JsonProperty("request_policy")
	private String requestPolicy;

	@JsonProperty("tag")
	private int tag;

	// 邀请成员策略
	public static final int INVITE_POLICY_ONLY_OWNER = 0;        // 邀请成员策略：群主能够邀请成员
	public static final int INVITE_POLICY_ALL = 1;               // 邀请成员策略：全体成员都能够邀请成员

	// 加群请求策略
	public static final int REQUEST_POLICY_AGREE = 1;            // 加群请求策略：无需管理员确认
	public static final int REQUEST_POLICY_MANUAL = 2;           // 加群请求策略：需要管理员确认
	public static final int REQUEST_POLICY_REJECT = 3;           // 加群请求策略：禁止加群

	public static final int NORMAL_GROUP = 0;                       // 讨论组
	public static final int DISCUSSION_GROUP = 1;                      // 群


	public long getGroupId() {
		return groupId;
	}

	public String getNotice() {
		return notice;
	}

	public String getGroupName() {
		return groupName;
	}

	public long getOwnerUri() {
		return ownerUri;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getCreateTime() {
		return createTime;
	}

	public long getGroupNumber() {
		return groupNumber;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getSequencer() {
		return sequencer;
	}

	public String getFullSequencer() {
		return fullSequencer;
	}

	public String getInvitePolicy() {
		return invitePolicy;
	}

	public String getRequestPolicy() {
		return requestPolicy;
	}

	public int getTag() {
		return tag;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Compares only owner, creation time, ids, conversation id, member count, name and
	 * introduction; notice, policies, sequencers and tag are ignored. A null string field
	 * equals only a null counterpart.
	 */
	@Override
	public boolean equals(Object o) {

		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		GroupDetail groupInfo = (GroupDetail) o;

		return ownerUri == groupInfo.ownerUri &&
				(createTime == null ? groupInfo.createTime == null : createTime.equals(groupInfo.createTime)) &&
				groupId == groupInfo.groupId &&
				groupNumber == groupInfo.groupNumber &&
				(conversationId == null ? groupInfo.conversationId == null : conversationId.equals(groupInfo.conversationId)) &&
				memberCount == groupInfo.memberCount &&
				(groupName == null ? groupInfo.groupName == null : groupName.equals(groupInfo.groupName)) &&
				(introduction == null ? groupInfo.introduction == null : introduction.equals(groupInfo.introduction));
	}
}
