/*
 * Sits over the remote group file store and the chat conversation. It lists a group's remote
 * entries, deletes and downloads them using a per-group session id, and sends new files as file
 * messages. A session is taken from SessionProvider's cache and fetched from the server only when
 * the cached one or its id is missing; getSession and downloadFile repeat that lookup.
 */
package com.nd.module_im.common.singleton;

import android.content.Context;

import com.nd.android.sdp.module_file_explorer.utils.AndroidFileContext;
import com.nd.android.sdp.module_file_explorer.utils.FileUtil;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import nd.sdp.android.im.contact.group.groupFile.GroupFileSession;
import nd.sdp.android.im.contact.group.groupFile.GroupFileUtil;
import nd.sdp.android.im.contact.group.groupFile.bean.GroupFileBean;
import nd.sdp.android.im.core.im.httpCom.SessionProvider;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.FileMessage;

import org.json.JSONException;

public class GroupFileServer {
	private static GroupFileServer _instance;
	private Context mContext;

	public static GroupFileServer getInstance(Context context) {
		if (_instance == null) {
			_instance = new GroupFileServer(context);
		}
		return _instance;
	}

	private GroupFileServer(Context context) {
		mContext = context;
	}

	public List<Dentry> getGroupFileList(long gid, int count)
			throws JSONException {
		List<Dentry> files = GroupFileUtil.getGroupFileList(gid, count);
		// A null list from the remote call becomes an empty list so callers can iterate without a
		// check.
		if (files == null) {
			return new ArrayList<Dentry>();
		} else {
			File dir = FileUtil.getInstance().prepareCacheDirectory(new AndroidFileContext(mContext),"" + gid);
			String[] list = dir.list();

			// set local cache path to dentry.path
			for (String name : list) {
				for (Dentry info : files) {
					if (info.getName().equals(name)) {
						info.setPath(dir.getPath() + "/" + name);
					}
				}
			}

			return sort(files);

		}
	}

	public boolean deleteFile(GroupFileBean file) {
		// True only when a session was found and the remote delete threw no DaoException.
		boolean result = false;

		if (null != file) {
			UUID session = getSession(file.getGid());
			if (null != session) {
				Dentry dentry = new Dentry();
				dentry.setDentryId(file.getDentryId());
				dentry.setParentId(file.getParentId());

				try {
					dentry.delete(session);
					result = true;
				} catch (DaoException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public FileMessage uploadNewGroupFile(String conversationID, String path) {
		FileMessage message = null;
		Conversation mConversation = _IMManager.instance.getConversation(conversationID);
		try {
			// Building and sending the message share one try, so a failure in either returns null
			// to the caller.
			message = FileMessage.newInstance(path);
			mConversation.sendMessage(message);
		} catch (IMException e) {
			e.printStackTrace();
			message = null;
		}
		return message;

	}

	public boolean downloadFile(GroupFileBean groupFile,
			IDataProcessListener myListener) {
		boolean result = false;
		GroupFileSession groupFileSession = SessionProvider.instance
				.getGroupFileSession(""+groupFile.getGid());

		// A server fetch happens only when the cached session or its id is missing.
		if (groupFileSession == null || groupFileSession.getSession() == null) {
			groupFileSession = SessionProvider.instance
					.getGroupFileSessionFromServer("" + groupFile.getGid());
		}

		if (null == groupFileSession || null == groupFileSession.getSession()) {
			return false;
		}

		try {
			Dentry.download(groupFile.getLocalPath(), groupFile, 0, false,
					UUID.fromString(groupFileSession.getSession()), myListener);
			// True means the download was handed off without a DaoException; progress and the
			// outcome arrive later through the listener.
			result = true;
			
		} catch (DaoException e) {
			e.printStackTrace();
		}

		return result;
	}

	/////////private
	private List<Dentry> sort(List<Dentry> files) {
		// Returns a reversed copy with no comparison, e.g. [a, b, c] becomes [c, b, a].
		List<Dentry> list = new LinkedList<Dentry>();
		for (int i = files.size()-1; i >= 0; i--) {
			list.add(files.get(i));
		}
		return list;
	}
	
	private UUID getSession(long gid) {
		UUID result = null;

		GroupFileSession groupFileSession = SessionProvider.instance
				.getGroupFileSession("" + gid);

		if ((null == groupFileSession)
				|| (null == groupFileSession.getSession())) {
			groupFileSession = SessionProvider.instance
					.getGroupFileSessionFromServer("" + gid);
		}

		if ((null != groupFileSession)
				&& (null != groupFileSession.getSession())) {
			result = UUID.fromString(groupFileSession.getSession());
		}

		return result;
	}

}
