/*
 * Declares the download service for cloud files: download turns a remote file and a local path
 * into a TransmitDentry record, getTransmitList returns the records, registered ITransmitObserver
 * instances receive callbacks, and quit, onLogin and onLogout are lifecycle hooks.
 */
package com.nd.module_im.im.personchatfilelist.sdk.transmit;

import com.nd.module_im.im.personchatfilelist.sdk.filelist.bean.FileDentry;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.bean.TransmitDentry;

import java.util.List;

public interface ITransmit {
    /*
    下载：彩云文件下载
     */
    /**
     * 添加彩云文件下载
     *
     * @param dentry    文件
     * @param localPath 本地路径
     */
    public TransmitDentry download(FileDentry dentry, String localPath);

    /**
     * 获取本地处理列表
     */
    public List<TransmitDentry> getTransmitList();

    public void addTransmitObserver(ITransmitObserver observer);

    public void removeTransmitObserver(ITransmitObserver observer);

    public boolean isAddedObserver(ITransmitObserver observer);

    public void quit();

    public void onLogin();

    public void onLogout();
}
