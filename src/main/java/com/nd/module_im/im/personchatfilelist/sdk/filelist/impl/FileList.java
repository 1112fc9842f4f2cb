/*
 * Implements IFileList for one person-to-person chat. Lists are fetched remotely through
 * FileDentryDaoManager using the from uid, to uid and conversation id held in
 * PersonChatFileParams, then cached in the local dentry table through FileDentryDbOperator. The
 * local list reads that cache by the current to uid. Deletion goes to the remote side before the
 * local row, and logout drops the database operator.
 */
package com.nd.module_im.im.personchatfilelist.sdk.filelist.impl;

import android.text.TextUtils;

import com.nd.module_im.im.personchatfilelist.sdk.PersonChatFileParams;
import com.nd.module_im.im.personchatfilelist.sdk.common.util.FileDentryDaoManager;
import com.nd.module_im.im.personchatfilelist.sdk.filelist.IFileList;
import com.nd.module_im.im.personchatfilelist.sdk.filelist.bean.FileDentry;
import com.nd.module_im.im.personchatfilelist.sdk.filelist.db.FileDentryDbOperator;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

public class FileList implements IFileList {

    private static FileList instance = null;

    public static FileList getInstance() {
        if (instance == null) {
            synchronized (FileList.class) {
                if (instance == null) {
                    instance = new FileList();
                }
            }
        }
        return instance;
    }

    private FileList(){
    }
    private List<FileDentry> getFileDentryListNetBase(String filter, int limit, String orderBy) throws Exception {

        long fromUid = PersonChatFileParams.getFromUid();
        long toUid = PersonChatFileParams.getToUid();
        String conversationId = PersonChatFileParams.getConversationId();
        List<FileDentry> list = FileDentryDaoManager.getFileDentries(fromUid, toUid, conversationId, filter, limit, orderBy);

        return list;
    }


    @Override
    public List<FileDentry> getFileDentryListNet(String filter,int limit,String orderBy) throws Exception {
        List<FileDentry> list = getFileDentryListNetBase(filter,limit,orderBy);


        // An empty or null filter means the full result, which replaces every cached row. A
        // filtered result is only a subset, so it is merged with saveOrUpdate to keep the rows
        // outside the filter. The database results are not checked.
        if(TextUtils.isEmpty(filter) ) {
            FileDentryDbOperator.getInstance().clearAndSave(list);
        }else{
            FileDentryDbOperator.getInstance().saveOrUpdate(list);
        }

        return list;
    }


    @Override
    public List<FileDentry> getFileDentryAllListNet() throws Exception{

        // Null filter and order, with limit -1, are passed to the DAO as given, and whatever it
        // returns replaces the whole cache.
        List<FileDentry> list = getFileDentryListNetBase(null,-1,null);
        FileDentryDbOperator.getInstance().clearAndSave(list);
        return list;
    }

    @Override
    public List<FileDentry>  getFileDentryAllListLocal() throws DaoException {
        List<FileDentry> list = FileDentryDbOperator.getInstance().getListByUid(PersonChatFileParams.getToUid());

        return list;
    }


    @Override
    public boolean deleteFileDentry(FileDentry fileDentry) throws Exception {

        String conversationId = PersonChatFileParams.getConversationId();
        // The remote delete runs first; if it throws, the local row stays. The method returns
        // true when both steps succeed.
        FileDentryDaoManager.delete(fileDentry, conversationId);
        FileDentryDbOperator.getInstance().remove(fileDentry.getDentryId().toString());
        return true;
    }

    @Override
    public void onLogin(){

    }

    @Override
    public void onLogout() {
        // Clears the operator singleton; onLogin does nothing, so the next getInstance() builds a
        // new operator on first use.
        FileDentryDbOperator.getInstance().close();
    }

}
