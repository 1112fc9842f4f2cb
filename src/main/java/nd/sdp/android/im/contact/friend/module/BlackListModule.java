/*
 * Keeps the current user's blacklist of uids in a local database table, which is reached lazily
 * through getDbOperator. The on* methods change only that table and refuse duplicates.
 * addBlackList and removeBlackList call the server through BlacklistDaoManager first and mirror
 * the change locally only when that call succeeds. initBlackList rebuilds the whole table from the
 * server, while isInBlackList and getBlackListByPage read only the local table.
 */
package nd.sdp.android.im.contact.friend.module;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.db.BlackListDbOperator;
import nd.sdp.android.im.contact.friend.http.BlacklistDaoManager;
import nd.sdp.android.im.contact.friend.model.ResultGetBlackList;
import nd.sdp.android.im.core.IMSDKGlobalVariable;

public class BlackListModule {

	private BlackListDbOperator mOper;

	/**
	 * The operator is created on first use, so the SDK context must be available by the first call
	 * to any method here.
	 */
	private BlackListDbOperator getDbOperator() {
		if (mOper == null) {
			mOper = FriendFactory.getBlackListDbOperator(IMSDKGlobalVariable.getContext());
		}
		return mOper;
	}

	public boolean onAddBlacklist(String pUid) {
		boolean flag = false;
		if (pUid != null && !pUid.equals(String.valueOf(IMSDKGlobalVariable.getCurrentUid()))) { // 指定的uid不为空，且不是当前用户，直接向db添加一条记录
			// Checking first keeps duplicate rows out of the table; an uid already present returns
			// false.
			if (!isInBlackList(pUid)) {
				getDbOperator().save(pUid);
				flag = true;
			}
		}
		return flag;
	}

	public boolean onRemoveBlacklist(String pUid) {
		boolean flag = false;
		if (isInBlackList(pUid)) {
			getDbOperator().delete(pUid);
			flag = true;
		}
		return flag;
	}

	/**
	 * 添加到黑名单列表
	 *
	 * @param pUid
	 * @return 是否成功
	 */
	public boolean addBlackList(String pUid) throws DaoException {
		boolean flag = false;
		// A DaoException from the server call propagates to the caller and leaves the local table
		// untouched.
		if (BlacklistDaoManager.add(pUid)) {
			// add to db
			getDbOperator().save(pUid);
			flag = true;
		}
		return flag;
	}

	/**
	 * 移除到黑名单列表
	 *
	 * @param pUid
	 * @return 是否成功
	 */
	public boolean removeBlackList(String pUid) throws DaoException {
		boolean flag = false;
		if (BlacklistDaoManager.delete(pUid)) {
			// remove from db
			getDbOperator().delete(pUid);
			flag = true;
		}
		return flag;
	}

	/**
	 * 从db中分页获取黑名单列表
	 *
	 * @param offset
	 *            起始位置
	 * @param count
	 *            获取数量
	 * @return
	 */
	public List<String> getBlackListByPage(int offset, int count) {
		return getDbOperator().get(offset, count);
	}

	/**
	 * 从网络获取黑名单列表，并同步成功返回true
	 */
	public boolean initBlackList() {

		boolean flag = false;
		List<String> uriList = new ArrayList<String>();

		int offset = 0;
		// Pages of 500 are requested until a page is null or shorter than 500. For example, with
		// 1200 entries the offsets are 0, 500 and 1000, and the 200-item third page ends the loop.
		final int count = 500;

		while (true) {

			try {
				ResultGetBlackList ret = BlacklistDaoManager.list(offset, count);// 一次读取500条记录
				List<String> result = ret.getBlackList();
				if (result != null) {
					uriList.addAll(result);
					if (result.size() < count) {
						break;
					}
				} else
					break;
			} catch (DaoException e) {
				e.printStackTrace();
				// A failure on any page returns false before the table is cleared, so the previous
				// local blacklist stays as it was.
				return flag;
			}
			offset += count;
		}

		BlackListDbOperator oper = getDbOperator();
		// The table is emptied before saving, so uids no longer returned by the server disappear
		// locally too.
		oper.deleteAll();

		if (uriList.size() > 0) {
			oper.saveList(uriList);
		}

		flag = true;
		return flag;
	}

	public boolean isInBlackList(String uri) {
		return getDbOperator().isExist(uri);
	}
}
