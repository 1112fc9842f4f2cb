package nd.sdp.android.im.sdk.friend;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.contact.friend.model.ResultGetFriends;

/**
 * Friend management API: friends, friend groups, requests and blacklist, with observers for
 * changes to each.
 */
public interface MyFriends {

    /**
     * 获取全部
     */
    public static final int GET_ALL = -1;

    /**
     * 添加好友
     *
     * @param request
     * @return true 成功<br>
     * false:验证错误或者添加失败
     * @throws DaoException
     */
    boolean addFriend(FriendRequest request) throws DaoException;

    /**
     * 接受好友
     *
     * @param uri
     * @param tagId 好友的分组Id
     * @return true 成功<br>
     * false 失败
     * @throws DaoException
     */
    boolean acceptFriend(String uri, long tagId) throws DaoException;

    /**
     * 拒绝好友
     *
     * @param uri
     * @return true 成功<br>
     * false 失败
     * @throws DaoException
     */
    boolean rejectFriend(String uri) throws DaoException;

    /**
     * 删除好友
     *
     * @param uri
     * @return true 成功<br>
     * false 失败
     * @throws DaoException
     */
    boolean removeFriend(String uri) throws DaoException;

    /**
     * 好友uri转conversationId
     *
     * @param uri
     * @return java.lang.String
     */
    String getConversationId(String uri);

    /**
     * 添加到黑名单
     *
     * @param uri
     * @return true 成功<br>
     * false 失败
     * @throws DaoException
     */
    boolean addBlackList(String uri) throws DaoException;

    /**
     * 将好友从黑名单中移除
     *
     * @param uri
     * @return true 成功<br>
     * false 失败
     * @throws DaoException
     */
    boolean removeBlackList(String uri) throws DaoException;

    /**
     * 删除好友请求
     *
     * @param uri
     * @return true 成功<br>
     * false 失败
     * @throws DaoException
     */
    boolean deleteFriendRequest(String uri) throws DaoException;

    boolean removeFriendRequest(String uri) throws DaoException;

    /**
     * 添加一个好友分组
     *
     * @param globalFriendGroupId
     * @return FriendGroup 为null则代表添加失败
     * @throws DaoException
     */
    FriendGroup createFriendGroup(String globalFriendGroupId) throws DaoException;

    /**
     * 删除好友分组
     *
     * @param tagId
     * @throws DaoException
     */
    void deleteFriendGroup(long tagId) throws DaoException;

    /**
     * 处理好友请求
     *
     * @param from
     * @param tagId    好友的分组id
     * @param isAccept 是否接受
     * @throws DaoException
     */
    void approveFriendRequest(String from, long tagId, boolean isAccept) throws DaoException;

    /**
     * 添加好友分组修改的观察者
     *
     * @param observer
     */
    public void addFriendGroupChangedObserver(
            IFriendGroupChangedObserver observer);

    /**
     * 移除好友分组修改的观察者
     *
     * @param observer
     */
    public void removeFriendGroupChangedObserver(
            IFriendGroupChangedObserver observer);

    /**
     * 添加好友修改的观察者
     *
     * @param observer
     */
    public void addFriendChangedObserver(IFriendChangedObserver observer);

    /**
     * 移除好友修改的观察者
     *
     * @param observer
     */
    public void removeFriendChangedObserver(IFriendChangedObserver observer);

    /**
     * 添加好友请求修改的观察者
     *
     * @param observer
     */
    public void addFriendRequestChangedObserver(
            IFriendRequestChangedObserver observer);

    /**
     * 移除好友请求修改的观察者
     *
     * @param observer
     */
    public void removeFriendRequestChangedObserver(
            IFriendRequestChangedObserver observer);

    /**
     * 添加黑名单修改的观察者
     *
     * @param observer
     */
    public void addBlackListChangedObserver(IBlackListChangedObserver observer);

    /**
     * 移除黑名单修改的观察者
     *
     * @param observer
     */
    public void removeBlackListChangedObserver(
            IBlackListChangedObserver observer);

    /**
     * 获取好友分组列表
     * 本地无数据返回空列表(不包含和服务器同步)
     * @throws Exception
     */
    public List<FriendGroup> getFriendGroupList() throws Exception;

    /**
     * 获取好友请求列表（包括发出、收到的请求，不包括已通过的）
     * @param friendOTag
     * @param page
     * @param size
     * @return List<FriendRequest>
     */
    public List<FriendRequest> getFriendRequestListByPage(String friendOTag,int page, int size);

    /**
     * 从本地获取好友请求列表
     *
     * @param page
     * @param size
     * @return List<FriendRequest>
     */
    public List<FriendRequest> getLocalFriendRequestListByPage(int page, int size);

    /**
     * 从本地获取全部好友请求列表
     *
     * @return List<FriendRequest>
     */
    public List<FriendRequest> getAllFriendRequestListLocal();

    /**
     * 分页获取黑名单列表 (本地无数据返回空列表)
     *
     *
     * @param page 指定返回的页数目, page>0
     * @param size 设定每页有多少个数据 size>0
     * @return 返回黑名单好友的ID列表
     */
    public List<String> getBlackListByPage(int page, int size);

    /**
     * 判断指定的好友是否在黑名单列表中
     *
     * @param friendId 好友uri
     * @return 如果在，返回true；否则，返回false
     */
    public boolean isInBlackList(String friendId);

    /**
     * @param tagId 好友分组ID (long) (传递参数为GET_ALL,则获取全部好友内容)
     * @param page  请求页码
     * @param size  请求的每页的大小
     * @return 返回请求的好友列表数据以及总个数
     */
    ResultGetFriends getFriendListByPage(long tagId, int page, int size);
    /**
     * 好友convId转uri
     *
     * @param cid
     * @return java.lang.String
     */
    String getUri(String cid);
}
