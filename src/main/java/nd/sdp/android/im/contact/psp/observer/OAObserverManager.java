/*
 * Holds the registries of loading-status observers and account-status observers, and hands each
 * event to every observer registered for that kind of event. Event sources such as
 * IMSysMsgListener call the notify methods after changing local storage. Other code registers and
 * unregisters through the add and remove methods. Each notify method walks a snapshot of its list,
 * and one observer's exception does not stop the rest. One instance, created at class load, serves
 * all callers.
 */
package nd.sdp.android.im.contact.psp.observer;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.core.utils.LogUtils;

/**
 * 公众账号观察者管理器
 *
 */
public class OAObserverManager {
	
	private static OAObserverManager instance = new OAObserverManager();
	
	/**
	 * Observers are kept in registration order, and each notify method calls them in that order.
	 */
	private List<IOALoadingStatusObserver> listOALoadingStatusObserver = new ArrayList<IOALoadingStatusObserver>();
	private List<IOAStatusObserver> listOAStatusObserver = new ArrayList<IOAStatusObserver>();
	
	/**
	 * 获取实例
	 * @return OAObserverManager实例
	 */
	public static synchronized OAObserverManager getInstance() {
        return instance;
    }
	
	/**
	 * 增加公众账号加载状态观察者
	 * @param obs 公众账号加载状态观察者
	 */
	public void addOALoadingStatusObserver(IOALoadingStatusObserver obs) {
		if(obs != null) {
			if(listOALoadingStatusObserver == null) {
				listOALoadingStatusObserver = new ArrayList<IOALoadingStatusObserver>();
			}
			// contains relies on the observer's equals, so adding the same observer twice leaves
			// one entry, which is then called once per event.
			if(!listOALoadingStatusObserver.contains(obs)) {
				listOALoadingStatusObserver.add(obs);
			}
		}
	}
	
	/**
	 * 移除公众账号加载状态观察者
	 * @param obs 公众账号加载状态观察者
	 */
	public void removeOALoadingStatusObserver(IOALoadingStatusObserver obs) {
		if(obs != null && listOALoadingStatusObserver != null) {
			// Removing an observer that was never added does nothing.
			listOALoadingStatusObserver.remove(obs);
		}
	}
	
	/**
	 * 通知所有公众账号加载状态观察者，公众账号加载状态发生改变
	 * @param nStatus 最新的公众账号加载状态
	 */
	public void notifyOALoadingStatusChanged(int nStatus) {
		LogUtils.i("oaobserver", "notifyOALoadingStatusChanged:" + nStatus);
		// Example: with observers A and B, if A removes B during its callback, B is still called
		// for this status because the loop walks the copy. B stops receiving events from the next
		// notification on.
		List<IOALoadingStatusObserver> tempList = new ArrayList<IOALoadingStatusObserver>();
		tempList.addAll(listOALoadingStatusObserver);
		for(IOALoadingStatusObserver obs : tempList) {
			try {
				// An exception from one observer is printed and the loop moves on, so later
				// observers still receive the status.
				obs.onLoadingStatusChange(nStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This clears only the local copy; the registry keeps its observers.
		tempList.clear();
	}
	
	/**
	 * 增加公众账号状态观察者
	 * @param obs 公众账号状态观察者
	 */
	public void addOAStatusObserver(IOAStatusObserver obs) {
		if(obs != null) {
			if(listOAStatusObserver == null) {
				listOAStatusObserver = new ArrayList<IOAStatusObserver>();
			}
			if(!listOAStatusObserver.contains(obs)) {
				listOAStatusObserver.add(obs);
			}
		}
	}
	
	/**
	 * 移除公众账号状态观察者
	 * @param obs 公众账号状态观察者
	 */
	public void removeOAStatusObserver(IOAStatusObserver obs) {
		if(obs != null && listOAStatusObserver != null) {
			listOAStatusObserver.remove(obs);
		}
	}
	
	/**
	 * 通知所有公众账号状态观察者，用户订阅了公众账号
	 * @param account 被订阅的公众账号详细信息
	 */
	public void notifyOfficialAccountSubed(OfficialAccountDetail account) {
		// A null account produces neither a log line nor any callback.
		if(account != null) {
			LogUtils.i("oaobserver", "notifyOfficialAccountSubed:" + account.getPsp_name());
			List<IOAStatusObserver> tempList = new ArrayList<IOAStatusObserver>();
			tempList.addAll(listOAStatusObserver);
			for(IOAStatusObserver obs : tempList) {
				try {
					obs.onOfficialAccountSubed(account);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tempList.clear();
		}
	}
	
	/**
	 * 通知所有公众账号状态观察者，用户取消订阅了公众账号
	 * @param account 被取消订阅的公众账号详细信息
	 */
	public void notifyOfficialAccountUnSubed(OfficialAccountDetail account) {
		// When called from IMSysMsgListener, the account is the one parsed from the notification,
		// not a stored record.
		if(account != null) {
			LogUtils.i("oaobserver", "notifyOfficialAccountUnSubed:" + account.getPsp_name());
			List<IOAStatusObserver> tempList = new ArrayList<IOAStatusObserver>();
			tempList.addAll(listOAStatusObserver);
			for(IOAStatusObserver obs : tempList) {
				try {
					obs.onOfficialAccountUnsubed(account);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tempList.clear();
		}
	}
	
	/**
	 * 通知所有公众账号状态观察者，公众账号信息发生改变
	 * @param account 发生改变的公众账号详细信息
	 */
	public void notifyOfficialAccountChanged(OfficialAccountDetail account) {
		// IMSysMsgListener passes the merged stored record here, so observers see the locally kept
		// extension fields along with the new base fields.
		if(account != null) {
			LogUtils.i("oaobserver", "notifyOfficialAccountChanged:" + account.getPsp_name());
			List<IOAStatusObserver> tempList = new ArrayList<IOAStatusObserver>();
			tempList.addAll(listOAStatusObserver);
			for(IOAStatusObserver obs : tempList) {
				try {
					obs.onOfficialAccountChanged(account);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tempList.clear();
		}
	}
	
	/**
	 * 通知所有公众账号状态观察者，公众账号菜单发生改变
	 * @param account 发生改变的公众账号详细信息
	 */
	public void notifyOfficialAccountMenuChanged(OfficialAccountDetail account) {
		// Observers get the account whose menu JSON and update time the caller has just set and
		// saved.
		if(account != null) {
			LogUtils.i("oaobserver", "notifyOfficialAccountMenuChanged:" + account.getPsp_name());
			List<IOAStatusObserver> tempList = new ArrayList<IOAStatusObserver>();
			tempList.addAll(listOAStatusObserver);
			for(IOAStatusObserver obs : tempList) {
				try {
					obs.onOfficialAccountMenuChanged(account);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tempList.clear();
		}
	}
	
	/**
	 * 通知所有公众账号状态观察者，公众账户Logo发生改变
	 * @param account 发生改变的公众账号详细信息
	 */
	public void notifyOfficialAccountLogoChanged(OfficialAccountDetail account) {
		// The stored account is passed on unchanged; the caller has only removed its cached logo
		// beforehand.
		if(account != null) {
			LogUtils.i("oaobserver", "notifyOfficialAccountLogoChanged:" + account.getPsp_name());
			List<IOAStatusObserver> tempList = new ArrayList<IOAStatusObserver>();
			tempList.addAll(listOAStatusObserver);
			for(IOAStatusObserver obs : tempList) {
				try {
					obs.onOfficialAccountLogoChanged(account);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tempList.clear();
		}
	}
	
	/**
	 * 通知所有公众账号状态观察者，公众账号被注销
	 * @param pspid 被注销的公众账号的ID
	 */
	public void notifyOfficialAccountCanceled(long pspid) {
		// This notification carries only the ID and rejects zero or negative values, such as the 0
		// that optLong returns for a missing psp_id.
		if(pspid > 0) {
			LogUtils.i("oaobserver", "notifyOfficialAccountCanceled:" + pspid);
			List<IOAStatusObserver> tempList = new ArrayList<IOAStatusObserver>();
			tempList.addAll(listOAStatusObserver);
			for(IOAStatusObserver obs : tempList) {
				try {
					obs.onOfficialAccountCanceled(pspid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tempList.clear();
		}
	}
}
