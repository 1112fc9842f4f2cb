package nd.sdp.android.im.contact.psp.core;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspSubInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetRecommendPspList;
import nd.sdp.android.im.contact.psp.bean.ResultModifyInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultOfficialAccountMenu;
import nd.sdp.android.im.contact.psp.bean.ResultSubscribed;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;

/**
 * 公众号接口
 * 
 * 
 */
public interface OfficialAccountOperator {

	/**
	 * 获取公众号列表
	 * @param type
	 * @param start
	 * @param size
	 * @return
	 * @throws ResourceException
	 */
	public ResultGetPspSubInfoList getSubOfficialAccountList(OfficialAccountType type, int start, int size) throws ResourceException;

	/**
	 * 返回公众号变更列表
	 * @param type 
	 * @param last_update
	 * @param start
	 * @param size
	 * @return
	 * @throws ResourceException
	 */
	public ResultGetPspSubInfoList getOfficialAccountChangeList(OfficialAccountType type, long last_update, int start, int size) throws ResourceException;

	/**
	 * 获取公众号信息变更列表
	 * @param last_update
	 * @param start
	 * @param size
	 * @return
	 * @throws ResourceException
	 */
	public ResultModifyInfoList getOfficialAccountInfoChangeList(long last_update, int start, int size) throws ResourceException;

	/**
	 * 公众号搜索
	 * @param key
	 * @param start
	 * @param size
	 * @return
	 * @throws ResourceException
	 */
	public ResultGetPspInfoList searchOfficialAccount(String key, int start, int size) throws ResourceException;

	/**
	 * 订阅公众号
	 * @param psp_id
	 * @return
	 * @throws ResourceException
	 */
	public OfficialAccountDetail subscribeOfficialAccount(long psp_id) throws ResourceException;

	/**
	 * 取消订阅公众号
	 * @param psp_id
	 * @return
	 * @throws ResourceException
	 */
	public OfficialAccountDetail unsubscribeOfficialAccount(long psp_id) throws ResourceException;

	/**
	 * 指定公众号是否已经订阅
	 * @param psp_id
	 * @return
	 * @throws ResourceException
	 */
	public ResultSubscribed isSubscribed(long psp_id) throws ResourceException;

	/**
	 * 获取指定公众号信息列表
	 * @param ids
	 * @return
	 * @throws ResourceException
	 */
	public ResultGetPspInfoList getOfficialAccountInfos(Long... ids) throws ResourceException;

	/**
	 * 获取公众号菜单
	 * @param psp_id
	 * @return
	 * @throws ResourceException
	 */
	public ResultOfficialAccountMenu getOfficialAccountMenu(Long psp_id) throws ResourceException;
	
	/**
	 * 从本地获取某个公众号信息
	 * @param psp_id
	 * @return
	 */
	public OfficialAccountDetail dbGetOfficialAccountInfo(long psp_id);
	
	/**
	 * 从本地获取我订阅的公众号列表
	 * @param type
	 * @param start
	 * @param size
	 * @return
	 */
	public List<OfficialAccountDetail> dbGetMyOfficialAccount(OfficialAccountType type, int start, int size);
	
	/**
	 * 修改一个公众号信息到本地
	 * @param param
	 * @return
	 */
	public boolean dbModOfficialAccountInfo(OfficialAccountDetail param);
	
	/**
	 * 从本地删除一个公众号信息
	 * @param psp_id
	 * @return
	 */
	public boolean dbDeleteOfficialAccountInfo(long psp_id);

	/**
	 * 从本地删除所有公众号
	 * @return
	 */
	public boolean dbDeleteAllOfficialAccount();

	/**
	 * 本地是否存在指定公众号（即已订阅）
	 * @param psp_id
	 * @return
	 */
	public boolean isDbOfficialAccountSubscribed(long psp_id);
	
	/**
	 * 搜索公众号
	 * @param key
	 * @param start
	 * @param size
	 * @return
	 */
	public List<OfficialAccountDetail> dbSearchOfficialAccount(String key, int start, int size);
	
	/**
	 * 根据公众号URI获取公众号信息
	 * @param uri
	 * @return
	 */
	public OfficialAccountDetail dbGetOfficialAccountByUri(String uri);
	/**
	 * 根据公众号会话ID获取公众号信息
	 * @param conv_id
	 * @return
	 */
	public OfficialAccountDetail dbGetOfficialAccountByConvID(String conv_id);
	
	/**
	 * 拉取推荐公众号列表
	 * @param start
	 * @param size
	 * @return
	 */
	public ResultGetRecommendPspList getRecommendPspList(int start, int size) throws ResourceException;
	
	/**
	 * 添加或更新公众号缓存信息
	 * @param param
	 * @return
	 */
	public boolean dbSaveOrUpdateOfficialAccountInfo(OfficialAccountDetail param);
	
	/**
	 * Marks "all" for size or type; the server calls turn a negative type into 0, and
	 * dbGetMyOfficialAccount skips paging only when size is exactly -1.
	 */
	public final static int ALL =  -1;
}
