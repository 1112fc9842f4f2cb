/*
 * A checked exception that carries only its message.
 */
package com.nd.contentService;

/**
 * 类说明：内容服务上传下载的错误
 */
public class ContentServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContentServiceException(String message) {
		super(message);
	}
}
