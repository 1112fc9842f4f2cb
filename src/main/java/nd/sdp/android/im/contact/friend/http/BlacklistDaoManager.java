/*
 * Static helpers wrapping the blacklist REST DAOs: add a user by URI, remove one, or fetch one
 * page of the list. Each call builds a fresh DAO, so calls share no state. DAO failures reach the
 * caller as DaoException.
 */
package nd.sdp.android.im.contact.friend.http;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;

import nd.sdp.android.im.contact.friend.dao.BlackListAddDao;
import nd.sdp.android.im.contact.friend.dao.BlackListDao;
import nd.sdp.android.im.contact.friend.dao.BlackListDeleteDao;
import nd.sdp.android.im.contact.friend.model.BlackListUser;
import nd.sdp.android.im.contact.friend.model.ResultGetBlackList;

/**
 * <p>Description:黑名单服务管理</p>
 */
public class BlacklistDaoManager {

/**
 * Posts a blacklist entry for the URI. It returns true only when the server echoes back a user
 * with the same URI; a null response gives false.
 */
public static boolean add(final String uri) throws DaoException {

		BlackListUser user = new BlackListUser();

		user.uri = uri;

		boolean isResult = false;

		BlackListAddDao dao = new BlackListAddDao();

		BlackListUser blackListUser = dao.post(user, null, BlackListUser.class);
	
		if (null != blackListUser && uri.equals(blackListUser.uri)) {
			isResult = true;
		}
		return isResult;
	}
	
	/**
	 * 移除黑名单
	 * @param targetFriendUri 目标好友URI，示例：uri://{appID}/user/{user_name}
	 * @throws DaoException DAOException
	 */
	public static boolean delete(final String targetFriendUri) throws DaoException {
		BlackListDeleteDao dao = new BlackListDeleteDao(targetFriendUri);
		dao.delete(null);
		// Success is assumed once delete returns. Failures arrive only as DaoException.
		return true;
	}
	
	/**
	 * 获取分页的黑名单列表
	 * @param start 近云端读取的黑名单列表的起始页码
	 * @param size 近云端读取的黑名单列表的每页的数量
	 * @return 查询到的黑名单列表结果
	 * @throws DaoException dao异常
	 */
	public static ResultGetBlackList list( int start, int size) throws DaoException {
		HashMap<String, Object> valuesMap = new HashMap<String, Object>();
		// Paging values are sent as strings under the keys "start" and "size".
		valuesMap.put("start", String.valueOf(start));
		valuesMap.put("size", String.valueOf(size));
	
		BlackListDao dao = new BlackListDao();
		return dao.get(valuesMap);
	}
}
