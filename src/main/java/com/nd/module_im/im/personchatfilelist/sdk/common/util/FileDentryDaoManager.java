/*
 * Lists, deletes and downloads the files of a person-to-person chat through the content service's
 * DentryDao, each call authorized by a group session found for the sender. Each public operation
 * gets a session from getSession, first without reload and then with it, and stops when neither
 * call yields one. If the DAO throws a DaoException with status 403, the operation reloads the
 * session from the server and retries once; any other DaoException is rethrown. getFileDentries
 * pages through getListNet and wraps each Dentry in a FileDentry tagged with the two user ids.
 * Session strings are parsed with UUID.fromString before every DAO call.
 */
package com.nd.module_im.im.personchatfilelist.sdk.common.util;

import android.text.TextUtils;

import com.nd.module_im.im.personchatfilelist.sdk.filelist.bean.FileDentry;
import com.nd.smartcan.content.dao.DentryDao;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.DentryList;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import nd.sdp.android.im.contact.group.GroupSession;
import nd.sdp.android.im.core.entityGroup.EntityGroupManager;
import nd.sdp.android.im.core.im.httpCom.SessionProvider;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import static com.nd.module_im.im.personchatfilelist.sdk.filelist.IFileList.ALL_SIZE;
import static com.nd.module_im.im.personchatfilelist.sdk.filelist.IFileList.UPDATEAT_ASC;
import static com.nd.module_im.im.personchatfilelist.sdk.filelist.IFileList.UPDATEAT_DESC;
import static com.nd.module_im.im.personchatfilelist.sdk.filelist.IFileList.UPDATEAT_GT;
import static com.nd.module_im.im.personchatfilelist.sdk.filelist.IFileList.UPDATEAT_LT;

/**
 * 文件详细操作
 * 
 */
public class FileDentryDaoManager {

	/**
	 * session出错时
	 */
	public static final int SESSION_AUTH_ERROR = 403;

	/**
	 * 获取文件列表
	 */
	public static List<FileDentry> getFileDentries(long fromUid, long toUid, String sender, String conditions, int top, final String order) throws Exception {
	    List<Dentry> ret = null;
	    // The session found without reload is tried first; the reload from the server runs only if
	    // that yields nothing.
	    GroupSession groupSession = getSession(sender, false);
	    if (groupSession == null) {
	        groupSession = getSession(sender, true);
	    }
	    if (groupSession == null) {
	        // Callers get null both here, when no session exists, and below, when the listing
	        // itself returns null.
	        return null;
	    }
	    String path = groupSession.getFile_path();
	    try {
	        // No dentry id is given, so the listing is selected by the session's file path alone.
	        ret = getListNet(null, path, conditions, top, order, groupSession.getSession());
	    } catch (DaoException ex){
	        // Only a 403 triggers the single retry with a freshly reloaded session; a failure on
	        // the retry propagates to the caller.
	        if (ex.getStatus().getCode() == SESSION_AUTH_ERROR) {
	            groupSession = getSession(sender, true);
	            ret = getListNet(null, path, conditions, top, order, groupSession.getSession());
	        } else {
	            throw ex;
	        }
	    }
        
        if (ret == null) {
            return null;
        }
        List<FileDentry> fileDentries = new LinkedList<FileDentry>();
        for (Dentry entry : ret) {
            FileDentry fileDentry = new FileDentry();
            fileDentry.setFromDentry(entry);
            // The numeric ids are stored as decimal strings, e.g. toUid 42 becomes "42".
            fileDentry.setToUid("" + toUid);
            fileDentry.setFromUid("" + fromUid);
            fileDentries.add(fileDentry);
        }
        return fileDentries;
	}
	
	/**
	 * Resolves the P2P entity group id for sender, first from local data and then from the server,
	 * and returns null when both give an empty id; reload chooses getSessionFromServer over
	 * getSession for that id.
	 */
	public static GroupSession getSession(String sender, boolean reload) 
	        throws ResourceException {
        String gid = EntityGroupManager.getEntityGroupIdFromLocal(
                EntityGroupType.P2P, sender);
        if(TextUtils.isEmpty(gid)){
            gid = EntityGroupManager.getEntityGroupIdFromServer(
                    EntityGroupType.P2P, sender);
        }
        
        if(TextUtils.isEmpty(gid)){
            return null;
        }
        GroupSession groupSession = null;
        if (reload) {
            groupSession = SessionProvider.instance.getSessionFromServer(gid);
        } else {
            groupSession = SessionProvider.instance.getSession(gid);
        }
        if (groupSession == null) {
            return null;
        } else {
            return groupSession;
        }
    }
	
	/**
	 * 获取文件列表
	 */
	private static List<Dentry> getListNet(final UUID dentryId, final String path,
            final String conditions, final int top, final String order, final String session) throws DaoException {
		List<Dentry> ret = null;
		// A template Dentry that carries only the optional id and path used to select the listing.
		Dentry dentry = new Dentry();
		if (dentryId != null) {
			dentry.setDentryId(dentryId);
		}
		if (!TextUtils.isEmpty(path)) {
			dentry.setPath(path);
		}
		// ALL_SIZE (-1) asks for every file. The list is fetched in pages of 1000 with keyset
		// paging on updateAt, and the caller's conditions argument is not used on this branch.
		if (top == ALL_SIZE) {
		    int requestSize = 1000;
		    String filterNew = null;
		    String orderNew = null;
            // Ascending order pages with "updateAt gt "; descending order or any other value pages
            // with "updateAt lt " and forces descending order.
            if (UPDATEAT_DESC.equals(order)) {
                orderNew = order;
                filterNew = UPDATEAT_LT;
            } else if (UPDATEAT_ASC.equals(order)) {
                orderNew = order;
                filterNew = UPDATEAT_GT;
            } else {
                orderNew = UPDATEAT_DESC;
                filterNew = UPDATEAT_LT;
            }
	        DentryDao dao = new DentryDao();
	        ret = new LinkedList<Dentry>();
	        // The first page has no filter; a null page or a null dentry list here makes the whole
	        // result null.
	        DentryList dentryList = dao.list(dentry, null, requestSize, orderNew, UUID.fromString(session));
            if (dentryList == null) {
                return null;
            }
            List<Dentry> listTmp = dentryList.getDentries();
            if (listTmp == null) {
                return null;
            }
            ret.addAll(listTmp);
	        // A full page (size 1000 or more) means more may follow. With descending order, a last
	        // entry whose updateAt is 500 makes the next filter "updateAt lt 500", and paging
	        // stops at the first page shorter than 1000.
	        while (listTmp.size() >= requestSize) {
	            long lastUpadateAt = listTmp.get(listTmp.size() - 1).getUpdateAt();
	            dentryList = dao.list(dentry, filterNew + lastUpadateAt, requestSize, orderNew, UUID.fromString(session));
	            if (dentryList == null) {
	                // A null page ends paging but keeps the entries already collected.
	                break;
	            }
	            listTmp = dentryList.getDentries();
	            if (listTmp == null) {
	                break;
	            }
	            ret.addAll(listTmp);
	        }
		} else {
		    DentryDao dao = new DentryDao();
	        // A fixed page size passes the caller's conditions, top and order to the DAO
	        // unchanged.
	        DentryList dentryList = dao.list(dentry, conditions, top, order, UUID.fromString(session));
	        ret = dentryList.getDentries();
		}
		return ret;
	}
	
	/**
	 * 删除文件
	 */
	public static void delete(FileDentry fileDentry, String sender) throws Exception {
	    GroupSession groupSession = getSession(sender, false);
	    if (groupSession == null) {
	        groupSession = getSession(sender, true);
	    }
	    if (groupSession == null) {
	        return;
	    }
	    try {
	        delete(fileDentry.getDentryId(), groupSession.getSession());
        } catch (DaoException ex){
            if (ex.getStatus().getCode() == SESSION_AUTH_ERROR) {
                groupSession = getSession(sender, true);
                delete(fileDentry.getDentryId(), groupSession.getSession());
            } else {
                throw ex;
            }
        }
	}
	
	private static void delete(final UUID dentryId, final String session) throws DaoException {
        // Only the dentry id is set, so the DAO selects the file to delete by id.
        Dentry dentry = new Dentry();
        dentry.setDentryId(dentryId);
        DentryDao dao = new DentryDao();
        dao.delete(dentry, UUID.fromString(session));
    }
	
	/**
	 * 创建任务下载文件
	 */
    public static void doDownload(String path, final UUID dentryId, final String dentryPath,
            IDataProcessListener l, String sender) throws Exception {
        DentryDao dao = new DentryDao();
        GroupSession groupSession = getSession(sender, false);
        if (groupSession == null) {
            groupSession = getSession(sender, true);
        }
        if (groupSession == null) {
            return;
        }
        Dentry dentry = new Dentry();
        dentry.setDentryId(dentryId);
        dentry.setPath(dentryPath);
        
        try {
            dao.download(path, dentry, 0, false, UUID.fromString(groupSession.getSession()), l);
        } catch (DaoException ex) {
            if (ex.getStatus().getCode() == SESSION_AUTH_ERROR) {
                groupSession = getSession(sender, true);
                dao.download(path, dentry, 0, false, UUID.fromString(groupSession.getSession()), l);
            } else {
                throw ex;
            }
        }
    }
}
