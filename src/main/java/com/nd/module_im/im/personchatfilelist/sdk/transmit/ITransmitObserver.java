package com.nd.module_im.im.personchatfilelist.sdk.transmit;

import com.nd.module_im.im.personchatfilelist.sdk.transmit.bean.TransmitDentry;

/**
 * 区域文件传输的三个回调
 *
 */

public interface ITransmitObserver {
    /**
     * 文件进度回调
     *
     * @param param
     * @param allSize
     * @param transmitSize
     */
    public void onTransmitProgress(TransmitDentry param, long allSize, long transmitSize);

    /**
     * 文件下载失败回调
     *
     * @param param
     * @param e
     */
    public void onException(TransmitDentry param, Exception e);

    /**
     * 文件状态回调
     *
     * @param param
     * @param old_state
     * @param new_state
     */
    public void onTransmitStateChage(TransmitDentry param, int old_state, int new_state);
}
