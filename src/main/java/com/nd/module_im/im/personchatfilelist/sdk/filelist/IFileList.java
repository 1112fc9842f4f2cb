/*
 * Declares a file list's operations (fetching from the network or locally, fetching all, deleting,
 * and login/logout hooks) plus the order strings, filter prefixes and the ALL_SIZE sentinel that
 * FileDentryDaoManager uses to page listings.
 */
package com.nd.module_im.im.personchatfilelist.sdk.filelist;

import com.nd.module_im.im.personchatfilelist.sdk.filelist.bean.FileDentry;

import java.util.List;

/**
 * The GT and LT filter prefixes end in a space because a timestamp is appended directly to them,
 * e.g. "updateAt lt 500".
 */
public interface IFileList {
    
    /**
     * 排序：按照更新时间降序排列
     */
    String UPDATEAT_DESC = "updateAt desc";
    /**
     * 排列：按照更新时间升序排列
     */
    String UPDATEAT_ASC = "updateAt asc";
    /**
     * 过滤：更新时间大于
     */
    String UPDATEAT_GT = "updateAt gt ";
    /**
     * 过滤：更新时间小于
     */
    String UPDATEAT_LT = "updateAt lt ";
    /**
     * 获取全部文件
     */
    int ALL_SIZE = -1;
    

    /**
     * 获取文件列表
     */
    List<FileDentry> getFileDentryListNet(String conditions, int size, String order)throws Exception;
    
    /**
     * 获取文件列表, 本地获取
     */
    List<FileDentry> getFileDentryAllListLocal()throws Exception;
    
    /**
     * 获取全部文件列表
     */
    List<FileDentry> getFileDentryAllListNet()throws Exception;
    
    /**
     * 删除文件
     */
    boolean deleteFileDentry(FileDentry fileDentry)throws Exception;
    
    /**
     * 登陆时调用
     */
    void onLogin();
    
    /**
     * 登出时调用
     */
    void onLogout();
    
}
