/*
 * Lists system notification kinds, each carrying a flag, read by getValue, for whether its message
 * is saved to the store. getTypeByString turns a server command tag into a kind by comparing it,
 * ignoring case, against the string constants below, and returns null for an unknown tag. Several
 * tag names differ from the kind they map to, so check the mapping rather than the names.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * @ClassName: SystemNotify 
 * @Description: 系统类型的操作，比如加好友
 *
 */
public enum SystemNotify {
	// 是否需要保存消息到库中
	
	FRIEND_ADDED(true),
	/**
	 * Among the friend kinds, only FRIEND_REMOVED and FRIEND_REQUEST_DELETE are not saved.
	 */
	FRIEND_REMOVED(false),
	FRIEND_REQUESTED(true),
	FRIEND_REFUSED(true),
	FRIEND_ACCEPTED(true),
	FRIEND_APPROVAL_CONVERSATION(true),
	FRIEND_REQUEST_DELETE(false),

	/**
	 * The group kinds not saved are GROUP_CREATED, GROUP_MEMBER_ROLE_CHANGED, GROUP_JOIN_ACCEPTED,
	 * GROUP_INVITATION_ACCEPTED and GROUP_INFO_CHANGED; the other group kinds are saved.
	 */
	GROUP_CREATED(false),
	GROUP_ADDED(true),
	GROUP_MEMBER_ADDED(true),
	GROUP_MEMBER_REMOVED(true),
	GROUP_MEMBER_EXIT(true),
	GROUP_MEMBER_ROLE_CHANGED(false),
	GROUP_SELF_EXIT(true),
	GROUP_KICKED(true),
	GROUP_JOIN_REQUESTED_NTF(true),
	GROUP_JOIN_REFUSED(true),
	GROUP_JOIN_ACCEPTED(false),
	GROUP_INVITED(true),
	GROUP_INVITATION_ACCEPTED(false),
	GROUP_INVITATION_REFUSED(true),
	GROUP_DISMISSED(true),
	GROUP_INFO_CHANGED(false),


	/**
	 * Every kind from here to the end, covering blacklist, friend edit, friend group, read
	 * receipt, PSP and POL_ND_CHANGE, is not saved.
	 */
	BLACK_ADD(false),
	BLACK_REMOVE(false),

	FRIEND_EDIT(false),
	FRIEND_GROUP_ADD(false),
	FRIEND_GROUP_DEL(false),
	FRIEND_GROUP_MODIFY(false),

	//read receipt
	MESSAGE_READ(false),

	//官号数据更改

	/**
	 * 通知消息：psp订阅
	 */
	PSP_SUBSCRIBE_VALUE(false),
	/**
	 * 通知消息：psp取消订阅
	 */
	PSP_UNSUBSCRIBE_VALUE(false),
	/**
	 * 通知消息：psp更改公号信息
	 */
	PSP_CHANGE_INFO_VALUE(false),
	/**
	 * 通知消息：psp更改公号logo
	 */
	PSP_CHANGE_LOGO_VALUE(false),
	/**
	 * 通知消息：psp更改公号菜单
	 */
	PSP_CHANGE_MENU_VALUE(false),
	/**
	 * 通知消息：psp注销公号
	 */
	PSP_CANCEL_VALUE(false),


	POL_ND_CHANGE(false);
	/**
	 * FRD_ADDED is lowercase while most tags are upper case, which makes no difference because
	 * getTypeByString ignores case.
	 */
	public static final String FRD_ADDED = "frd_added";
	public static final String FRD_REMOVED = "NTF_FRD_DELETE";
	public static final String FRD_REQUESTED = "NTF_FRD_REQUEST";
	public static final String FRD_REFUSED = "NTF_FRD_DECLINE";
	public static final String FRD_REQUEST_ACCEPTED = "NTF_FRD_ACCEPT";
	public static final String FRD_REQUEST_DELETE = "NTF_REQ_DELETE";
	public static final String FRD_EDIT = "NTF_FRD_EDIT";
	public static final String FRD_APPROVAL = "FRD_APPROVAL";

	public static final String GRP_CREATED = "GRP_CREATED";
	public static final String GRP_INVITED = "NTF_GRP_INVITE";
	public static final String GRP_INVITATION_ACCEPTED = "NTF_GRP_INVITE_ACCEPTED";
	/**
	 * GRP_INVITATION_DECLINED maps to GROUP_INVITATION_REFUSED, and the two request tags below map
	 * to GROUP_JOIN_ACCEPTED and GROUP_JOIN_REFUSED.
	 */
	public static final String GRP_INVITATION_DECLINED = "NTF_GRP_INVITE_REFUSED";
	public static final String GRP_REQUEST_ACCEPTED = "NTF_GRP_REQUEST_ACCEPTED";
	public static final String GRP_REQUEST_REFUSED = "NTF_GRP_REQUEST_REFUSED";
	public static final String GRP_MB_ADDED = "GRP_MB_ADDED";
	public static final String GRP_MB_DELETED = "GRP_MB_DELETED";
	/**
	 * The NTF_ prefix marks a different kind: "NTF_GRP_MB_DELETED" gives GROUP_KICKED, while
	 * "GRP_MB_DELETED" gives GROUP_MEMBER_REMOVED.
	 */
	public static final String GRP_KICKED = "NTF_GRP_MB_DELETED";
	public static final String GRP_MB_GRD_CHANGED = "GRP_MB_GRD_CHANGED";
	public static final String GRP_DISMISSED = "NTF_GRP_DISMISSED";
	public static final String GRP_INFO_CHANGED = "GRP_INFO_CHANGED";
	/**
	 * In the same way, "NTF_GRP_MB_EXIT" gives GROUP_SELF_EXIT and "GRP_MB_EXIT" gives
	 * GROUP_MEMBER_EXIT.
	 */
	public static final String GRP_SELF_EXIT = "NTF_GRP_MB_EXIT";
	public static final String GRP_MB_EXIT = "GRP_MB_EXIT";
	/**
	 * NTF_GRP_REQUEST maps to GROUP_JOIN_REQUESTED_NTF.
	 */
	public static final String GRP_REQUEST_P2P = "NTF_GRP_REQUEST";
	public static final String GRP_REQUEST = "GRP_REQUEST";

	public static final String BLK_ADD = "NTF_BLK_ADD";
	public static final String BLK_DELETE = "NTF_BLK_DELETE";

	/**
	 * These tag commands concern friend groups: NTF_TAG_ADD, NTF_TAG_DELETE and NTF_TAG_EDIT give
	 * FRIEND_GROUP_ADD, FRIEND_GROUP_DEL and FRIEND_GROUP_MODIFY.
	 */
	public static final String TAG_ADD = "NTF_TAG_ADD";
	public static final String TAG_DEL = "NTF_TAG_DELETE";
	public static final String TAG_MODIFY = "NTF_TAG_EDIT";
	public static final String CMD_POL_ND_CHANGE = "POL_ND_CHANGE";

	/**
	 * 通知消息：psp订阅
	 */
	public static final String PSP_SUBSCRIBE = "PSP_SUBSCRIBE";
	/**
	 * 通知消息：psp取消订阅
	 */
	public static final String PSP_UNSUBSCRIBE = "PSP_UNSUBSCRIBE";
	/**
	 * 通知消息：psp更改公号信息
	 */
	public static final String PSP_CHANGE_INFO = "PSP_CHANGE_INFO";
	/**
	 * 通知消息：psp更改公号logo
	 */
	public static final String PSP_CHANGE_LOGO = "PSP_CHANGE_LOGO";
	/**
	 * 通知消息：psp更改公号菜单
	 */
	public static final String PSP_CHANGE_MENU = "PSP_CHANGE_MENU";
	/**
	 * 通知消息：psp注销公号
	 */
	public static final String PSP_CANCEL = "PSP_CANCEL";
	/**
	 * Set once per constant from the constructor argument and never changed afterwards.
	 */
	private boolean mValue;
	
	private SystemNotify(boolean value) {
    	mValue = value;
    }
    
    public boolean getValue(){
		return this.mValue;
	}
    
    /**
     * A null tag throws NullPointerException on the first comparison, while an empty or unknown
     * tag returns null. All tags are distinct, so the order of the checks does not change the
     * result.
     */
    public static SystemNotify getTypeByString(String tag) {
    	// Matching ignores case, so "FRD_ADDED" also gives FRIEND_ADDED.
    	if(tag.equalsIgnoreCase(FRD_ADDED))
            return SystemNotify.FRIEND_ADDED;
    	
    	 if (tag.equalsIgnoreCase(FRD_REMOVED)) {
			return SystemNotify.FRIEND_REMOVED;
		} else if (tag.equalsIgnoreCase(FRD_REQUESTED)) {
			return SystemNotify.FRIEND_REQUESTED;
		} else if (tag.equalsIgnoreCase(FRD_REFUSED)) {
			return SystemNotify.FRIEND_REFUSED;
		} else if (tag.equalsIgnoreCase(FRD_REQUEST_ACCEPTED)) {
			return SystemNotify.FRIEND_ACCEPTED;
		} else if (tag.equalsIgnoreCase(FRD_REQUEST_DELETE)) {
			return SystemNotify.FRIEND_REQUEST_DELETE;
		} else if (tag.equalsIgnoreCase(FRD_EDIT)) {
			return SystemNotify.FRIEND_EDIT;
		} else if (tag.equalsIgnoreCase(FRD_APPROVAL)) {
			// FRD_APPROVAL gives FRIEND_APPROVAL_CONVERSATION, which is a saved kind.
			return SystemNotify.FRIEND_APPROVAL_CONVERSATION;
		} else if (tag.equalsIgnoreCase(GRP_CREATED)) {
			return SystemNotify.GROUP_CREATED;
		} else if (tag.equalsIgnoreCase(GRP_INVITED)) {
			return SystemNotify.GROUP_INVITED;
		} else if (tag.equalsIgnoreCase(GRP_INVITATION_ACCEPTED)) {
			return SystemNotify.GROUP_INVITATION_ACCEPTED;
		} else if (tag.equalsIgnoreCase(GRP_INVITATION_DECLINED)) {
			return SystemNotify.GROUP_INVITATION_REFUSED;
		} else if (tag.equalsIgnoreCase(GRP_REQUEST_ACCEPTED)) {
			return SystemNotify.GROUP_JOIN_ACCEPTED;
		} else if (tag.equalsIgnoreCase(GRP_REQUEST_REFUSED)) {
			return SystemNotify.GROUP_JOIN_REFUSED;
		} else if (tag.equalsIgnoreCase(GRP_MB_ADDED)) {
			return SystemNotify.GROUP_MEMBER_ADDED;
		} else if (tag.equalsIgnoreCase(GRP_MB_DELETED)) {
			return SystemNotify.GROUP_MEMBER_REMOVED;
		} else if(tag.equalsIgnoreCase(GRP_KICKED)){
			return SystemNotify.GROUP_KICKED;
		}else if (tag.equalsIgnoreCase(GRP_MB_GRD_CHANGED)) {
			return SystemNotify.GROUP_MEMBER_ROLE_CHANGED;
		} else if (tag.equalsIgnoreCase(GRP_DISMISSED)) {
			return SystemNotify.GROUP_DISMISSED;
		} else if (tag.equalsIgnoreCase(GRP_INFO_CHANGED)) {
			return SystemNotify.GROUP_INFO_CHANGED;
		} else if (tag.equalsIgnoreCase(GRP_SELF_EXIT)) {
			return SystemNotify.GROUP_SELF_EXIT;
		}else if (tag.equalsIgnoreCase(GRP_MB_EXIT)) {
			return SystemNotify.GROUP_MEMBER_EXIT;
		}else if (tag.equalsIgnoreCase(GRP_REQUEST_P2P)) {
			return SystemNotify.GROUP_JOIN_REQUESTED_NTF;
		}else if (tag.equalsIgnoreCase(BLK_ADD)) {
			return SystemNotify.BLACK_ADD;
		} else if (tag.equalsIgnoreCase(BLK_DELETE)) {
			return SystemNotify.BLACK_REMOVE;
		}
		else if (tag.equalsIgnoreCase(TAG_ADD)) {
			return SystemNotify.FRIEND_GROUP_ADD;
		}else if (tag.equalsIgnoreCase(TAG_DEL)) {
			return SystemNotify.FRIEND_GROUP_DEL;
		}else if (tag.equalsIgnoreCase(TAG_MODIFY)) {
			return SystemNotify.FRIEND_GROUP_MODIFY;
		}else if(tag.equalsIgnoreCase(PSP_SUBSCRIBE)) {
			return SystemNotify.PSP_SUBSCRIBE_VALUE;
		}else if(tag.equalsIgnoreCase(PSP_UNSUBSCRIBE)) {
			return SystemNotify.PSP_UNSUBSCRIBE_VALUE;
		}else if(tag.equalsIgnoreCase(PSP_CHANGE_INFO)) {
			return SystemNotify.PSP_CHANGE_INFO_VALUE;
		}else if(tag.equalsIgnoreCase(PSP_CHANGE_LOGO)) {
			return SystemNotify.PSP_CHANGE_LOGO_VALUE;
		}else if(tag.equalsIgnoreCase(PSP_CHANGE_MENU)) {
			return SystemNotify.PSP_CHANGE_MENU_VALUE;
		}else if(tag.equalsIgnoreCase(PSP_CANCEL)) {
			return SystemNotify.PSP_CANCEL_VALUE;
		}
		else if (tag.equalsIgnoreCase("message read")){
			return SystemNotify.MESSAGE_READ;
		} else if (tag.equalsIgnoreCase(CMD_POL_ND_CHANGE)) {
			return SystemNotify.POL_ND_CHANGE;
		}
		return null;
	}
}
