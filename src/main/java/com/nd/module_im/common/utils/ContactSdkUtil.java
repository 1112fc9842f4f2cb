/*
 * Answers group and friend questions from the IM SDK's data through _IMManager.instance. These
 * cover finding a group by gid, the blacklist check, the friend test, friend lookup and the remark
 * name. The friend methods fetch the whole list with getFriendListByPage(-1, 0, -1) and scan it in
 * order. getFriendById and getRemarkName catch any exception and fall back to null or the contact
 * id.
 */
package com.nd.module_im.common.utils;

import android.text.TextUtils;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.ResultGetFriends;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.group.Group;

/**
 * 联系人SDK的帮助类
 * 
 */
public class ContactSdkUtil
{
	/**
	 * 根据gid获取群组
	 * 
	 * @param gid
	 * @return
	 */
	public static Group getGroupByGid(long gid)
	{
		List<Group> groups = _IMManager.instance.getMyGroups().getGroupList();
		if (groups != null)
		{
			for (Group group : groups)
			{
				// The first group whose gid matches is returned. The result is null if the SDK
				// returns no list or nothing matches.
				if (group.getGid() == gid)
				{
					return group;
				}
			}
		}
		return null;
	}

	/**
	 * 是否在黑名单中
	 * 
	 * @param uid
	 * @return
	 */
	public static boolean isInBlackList(String uid)
	{
		// A null or empty uid returns false without asking the SDK.
		if (!TextUtils.isEmpty(uid))
		{
			return _IMManager.instance.getMyFriends().isInBlackList(uid);
		}
		return false;
	}

	/**
	 * 是否是我的好友
	 * 
	 * @param id
	 *            用户id
	 * @return 返回成功与否
	 */
	public static boolean isMyFriend(long id)
	{
		boolean isContanin = false;
		ResultGetFriends friendList = _IMManager.instance.getMyFriends()
				.getFriendListByPage(-1, 0, -1);
		if (null != friendList)
		{
			List<Friend> list = friendList.getList();
			if (null != list)
			{
				for (Friend f : list)
				{
					// The numeric id is turned into a string to match string user ids; for
					// example, 12345 is compared as "12345".
					if (String.valueOf(id).equals(f.getUserId()))
					{
						isContanin = true;
						break;
					}
				}
			}
		}
		return isContanin;
	}

	public static Friend getFriendById(String uri)
	{
		Friend friend = null;
		if (TextUtils.isEmpty(uri))
		{
			return friend;
		}
		try
		{
			// Any failure while fetching or scanning the list, such as a null list, is printed and
			// leaves the result null.
			List<Friend> list = _IMManager.instance.getMyFriends()
					.getFriendListByPage(-1, 0, -1).getList();
			for (Friend f : list)
			{
				if (uri.equals(f.getUserId()))
				{
					friend = f;
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return friend;
	}
	
	/**
	 * 获取好友的备注
	 * 
	 * @param contactId
	 * @return
	 */
	public static String getRemarkName(String contactId) 
	{
		// The result defaults to contactId. A remark replaces it only when a friend matches and
		// the remark is non-empty, so a friend without a remark yields the id itself.
		String remarkName = contactId;
		try
		{
			List<Friend> list = _IMManager.instance.getMyFriends()
					.getFriendListByPage(-1, 0, -1).getList();
			for (Friend f : list)
			{
				// 获取当前会话对应好友的备注，如果没有备注，那么直接显示contactId
				if (contactId != null && contactId.equals(f.getUserId()) &&!TextUtils.isEmpty(f.getRemarkName()))
				{
					remarkName = f.getRemarkName();
					break;
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return remarkName;
	}
}
