/*
 * Empty Serializable root; subclasses inherit Serializable and each declares its own
 * serialVersionUID.
 */
package com.nd.android.weibo.bean.base;

import java.io.Serializable;

/**
 * Base of the microblog SDK's beans: they travel in intents and are stored serialized.
 */
public class MicroblogBaseType implements Serializable {
	private static final long serialVersionUID = 1L;
}
