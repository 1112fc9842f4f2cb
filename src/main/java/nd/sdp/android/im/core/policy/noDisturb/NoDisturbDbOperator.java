/*
 * Static helpers that save, remove and list no-disturb settings (NoDisturbDetail rows) in the
 * default IM database, which IMDbUtils.createDefaultIM opens afresh on each call. Failures come
 * back as a false result or an empty list instead of an exception.
 */
package nd.sdp.android.im.core.policy.noDisturb;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;

/**
 * 免打扰 数据库操作类
 */
public class NoDisturbDbOperator {

    /**
     * 保存或更新免打扰详情
     */
    public static boolean saveOrUpdate(final NoDisturbDetail pDetail) {
        boolean result = false;
        // A null handle skips the write and leaves the result false, the same outcome as a
        // DbException.
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db != null) {
            try {
                db.saveOrUpdate(pDetail);
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 删除免打扰设置
     */
    public static boolean delete(final String pConversationId) {
        boolean result = false;
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db != null) {
            try {
                // The conversation id is used as the row id of NoDisturbDetail, so this removes
                // that conversation's setting.
                db.deleteById(NoDisturbDetail.class, pConversationId);
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 查询全部的免打扰设置
     *
     * @return 返回全部免打扰设置
     */
    public static List<NoDisturbDetail> getAll() {
        DbUtils db = IMDbUtils.createDefaultIM();
        // Starting with an empty list means a null database or a DbException still returns an
        // empty list, never null.
        List<NoDisturbDetail> tResDLL = new ArrayList<>();
        if (db != null) {
            try {
                //只返回 则IsNoDisturb为1的取值
                Selector tSelector = Selector.from(NoDisturbDetail.class).where("IsNoDisturb", "=", 1);
                tResDLL = db.findAll(tSelector);
                if (tResDLL == null) {
                    tResDLL = new ArrayList<>();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return tResDLL;
    }

}
