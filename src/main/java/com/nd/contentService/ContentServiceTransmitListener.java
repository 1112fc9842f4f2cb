/*
 * Callbacks keyed by inParam, the transfer's input. They report success with its result and MD5,
 * failure with a reason and status code, and progress against a total. isCancelled is asked
 * whether the transfer should stop.
 */
package com.nd.contentService;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 类说明：上传下载的回调
 *
 * 外部调用接口
 */
public interface ContentServiceTransmitListener {

	/** 上传时 inParam 为本地文件，outParam 为 dentry id；下载时为地址和本地文件 */
	void onSuccess(String inParam, String outParam, String md5);

	void onFail(String inParam, String reason, int statusCode);

	boolean isCancelled(String inParam);

	void onProgressed(String inParam, long progress, long total);

	/** 上传前 session 为空时调用，需把新的 session（和 path）写入 uploadEntity */
	void onRefreshSession(ContentServiceUploadEntity uploadEntity) throws ResourceException;
}
