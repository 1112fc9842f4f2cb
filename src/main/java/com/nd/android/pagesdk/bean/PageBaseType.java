/*
 * Common Serializable base, so every page entity can go through Java serialization.
 */
package com.nd.android.pagesdk.bean;

import java.io.Serializable;

/**
 * 个人页实体的基类
 */
public class PageBaseType implements Serializable {
	private static final long serialVersionUID = 1L;
}
