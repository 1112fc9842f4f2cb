/*
 * Receives the remote url, the local file, whether the transfer was a download, and the error
 * itself.
 */
package com.nd.contentService;

/**
 * 类说明：上传下载出错时的回调，有它时错误只报给它
 *
 * 外部调用接口
 */
public interface ContentServiceExceptionListener {

	void onException(String remoteUrl, String localFilePath, boolean isDownFile, Exception e);
}
