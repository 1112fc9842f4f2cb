package nd.sdp.android.im.contact.psp.observer;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

/**
 * 公众账号状态观察者
 *
 */
public interface IOAStatusObserver {

	/**
	 * 用户订阅公众账号，SDK本地已经存储了公众账号
	 * @param account 订阅的公众账号的详细信息
	 */
    void onOfficialAccountSubed(OfficialAccountDetail account);
    
    /**
     * 用户取消订阅公众账号，SDK本地已经删除了该公众账号
     * @param account 被取消订阅号的详细信息
     */
    void onOfficialAccountUnsubed(OfficialAccountDetail account);
    
    /**
     * 公众账号信息改变，SDK本地已经完成更新
     * @param account 最新的公众账号详细信息
     */
    void onOfficialAccountChanged(OfficialAccountDetail account);
    
    /**
     * 公众账号菜单改变，SDK本地已经完成更新
     * @param account 最新的公众账号详细信息
     */
    void onOfficialAccountMenuChanged(OfficialAccountDetail account);
    
    /**
     * 公众账号标志改变
     * @param account 最新的公众账号详细信息
     */
    void onOfficialAccountLogoChanged(OfficialAccountDetail account);
    
    /**
     * 公众账号注销
     * @param pspid 被注销的公众账号的ID
     */
    void onOfficialAccountCanceled(long pspid);
}
