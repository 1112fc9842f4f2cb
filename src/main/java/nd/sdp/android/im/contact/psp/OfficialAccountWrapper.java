/*
 * Static helpers that read official-account records from the local database and refresh one record
 * from the network. Each method gets an OfficialAccountOperator from OAComFactory for the current
 * context and current URI, then looks up rows by URI or by conversation ID. getMenuByPspUri and
 * getOfficialAccountNameByUri build on getOfficialAccountByUri. The menu path hands off to
 * OfficialAccountDetail.getMenu, which may fetch over the network. updatePspInfoFromNet fetches by
 * psp_id, copies selected fields onto the passed object, saves it and then notifies observers
 * through OAObserverManager.
 */
package nd.sdp.android.im.contact.psp;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountMenu;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspInfoList;
import nd.sdp.android.im.contact.psp.core.OAComFactory;
import nd.sdp.android.im.contact.psp.core.OfficialAccountOperator;
import nd.sdp.android.im.contact.psp.observer.OAObserverManager;
import nd.sdp.android.im.core.IMSDKGlobalVariable;

public class OfficialAccountWrapper {

    /**
     * 获取公众号自定义菜单
     *
     * @param psp_uri 公众号URI（注意不是ID）
     * @return 如果没下载到为null
     */
    public static List<OfficialAccountMenu> getMenuByPspUri(String psp_uri) {
        // The result stays null when the URI is empty or has no local row, or when getMenu throws.
        List<OfficialAccountMenu> result = null;
        OfficialAccountDetail account = getOfficialAccountByUri(psp_uri);
        if (account != null) {
            try {
                // getMenu may go to the network and rewrite the cached menu columns when the cache
                // is missing or at least four hours old. Any exception it throws, including
                // ResourceException, is printed and swallowed here, so callers only see null.
                result = account.getMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取指定的公众号列表（仅查本地数据库）
     */
    public static List<OfficialAccountDetail> getOfficialAccountListByUris(String[] pspUris) {
        // URIs with no local row are skipped, so the list keeps input order but can be shorter
        // than the array. The array itself must not be null, since the enhanced for loop would
        // throw.
        List<OfficialAccountDetail> list = new ArrayList<>();
        // One operator is obtained and reused for every URI in the loop.
        OfficialAccountOperator mOper = OAComFactory.getPspOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());
        for(String uri : pspUris){
            OfficialAccountDetail detail = mOper.dbGetOfficialAccountByUri(uri);
            if (detail != null) {
                list.add(detail);
            }
        }
        return list;
    }
    
    /**
     * 获取公众号信息（仅查本地数据库）
     *
     * @return 为null可能是获取不到
     */
    public static OfficialAccountDetail getOfficialAccountByUri(String uri) {
        OfficialAccountDetail result = null;
        // A null or empty URI returns null before any operator is obtained.
        if (TextUtils.isEmpty(uri)) {
            return result;
        }

        OfficialAccountOperator mOper = OAComFactory.getPspOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());

        result = mOper.dbGetOfficialAccountByUri(uri);

        return result;
    }

    /**
     * 获取公众号名称
     *
     * @return 为null可能是获取不到
     */
    public static String getOfficialAccountNameByUri(String uri) {
        String result = null;
        OfficialAccountDetail account = getOfficialAccountByUri(uri);
        if (account != null) {
            // The name stays null when the lookup fails.
            result = account.getPsp_name();
        }
        return result;
    }

    /**
     * 是否允许接收公众号消息，（仅仅查本地数据库）
     *
     * @param conv_id 公众号会话ID
     * @return 查不到公众号时也返回false
     */
    public static boolean isAllowRecvMsg(String conv_id) {
        boolean isAllow = false;
        // A null or empty conv_id skips the lookup and returns false.
        if (!TextUtils.isEmpty(conv_id)) {
            OfficialAccountOperator mOper = OAComFactory.getPspOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());
            OfficialAccountDetail account = mOper.dbGetOfficialAccountByConvID(conv_id);
            // Only the exact value ALLOW_RECV_MSG (1) counts. A stored recv_msg of 0 or 2 returns
            // false, and so does a missing row.
            if (account != null && account.getRecv_msg() == OfficialAccountDetail.ALLOW_RECV_MSG) {
                isAllow = true;
            }
        }

        return isAllow;
    }

    /**
     * 从网络上获取指定公众号信息并更新本地数据库。<br>
     * 尽量少使用此函数，以减轻网络请求负担
     *
     * @param pspDetail 公众号信息
     * @return 更新了新数据的公众号信息，如果没获取到数据，返回为原始传入值
     */
    public static OfficialAccountDetail updatePspInfoFromNet(OfficialAccountDetail pspDetail)
        throws ResourceException {
        OfficialAccountDetail result = null;
        // A null argument returns null and makes no network call.
        if (pspDetail == null) {
            return result;
        }
        // result is the caller's own object, so the fields below change the argument in place and
        // the same instance is returned.
        result = pspDetail;

        OfficialAccountOperator mOper = OAComFactory.getPspOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());

        //从网络获取
        ResultGetPspInfoList resultGetPspInfoList = mOper.getOfficialAccountInfos(pspDetail.getPsp_id());
        // A null result or an empty item list leaves the argument untouched, with nothing saved
        // and no notification.
        if (resultGetPspInfoList != null && resultGetPspInfoList.getItems() != null && !resultGetPspInfoList.getItems().isEmpty()) {
            List<OfficialAccountDetail> items = resultGetPspInfoList.getItems();
            // Only the first returned item is used; any further items are ignored.
            OfficialAccountDetail detail = items.get(0);
            if (detail != null) {
                //仅更新一些基本的公众号信息
                result.setDescription(detail.getDescription());
                // conv_id, recv_msg, uri, latitude, longitude and the menu cache fields are not
                // overwritten, so locally kept values survive the refresh.
                result.setReg_type(detail.getReg_type());
                result.setSpell(detail.getSpell());
                result.setSpell_idx(detail.getSpell_idx());
                result.setStar(detail.getStar());
                result.setStatus(detail.getStatus());
                result.setSub_count(detail.getSub_count());
                result.setSub_way(detail.getSub_way());
                result.setType(detail.getType());
                result.setIs_auth(detail.getIs_auth());
                result.setPsp_name(detail.getPsp_name());

                // The save happens before observers are notified, so the row already holds the new
                // values when they are called.
                mOper.dbSaveOrUpdateOfficialAccountInfo(result);

                OAObserverManager.getInstance().notifyOfficialAccountChanged(result);
            }
        }

        return result;
    }
}
