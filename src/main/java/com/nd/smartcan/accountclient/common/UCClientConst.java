package com.nd.smartcan.accountclient.common;

/**
 * account center client 的常量配置.
 */
public final class UCClientConst {
    /**
     * 构造函数.
     * 无操作
     */
	private UCClientConst() {
	}
	
	/**
	 * 机构相关常量.
	 */
	public static class ORGANIZATION_CONST {
	    /** 机构一次返回的最大节点个数. */
	    public static final int DEFAULT_PAGE_SIZE = 150;
	    
	    /** 机构相关的json一级标识符. */
	    public static final String USER_ID = "user_id";
	    
	    /** 机构相关的json一级标识符. */
	    public static final String ORG_ID = "org_id";
	    
	    /** 机构相关的json一级标识符. */
	    public static final String NODE_ID = "node_id";
	    
	    /** 机构默认过期时间1天(秒) */
	    public static final int DEFAULT_EXPIRE = 60 * 60 * 24;
	}
}
