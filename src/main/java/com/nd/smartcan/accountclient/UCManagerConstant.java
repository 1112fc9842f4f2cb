package com.nd.smartcan.accountclient;

/**
 * 账号中心常量类.
 */
public final class UCManagerConstant {

    /**
     * 建表json串.
     * 1. 表名：account_info
     * 2. 字段：
     * 	(1). "account_id" TEXT DEFAULT ''  账号ID
     * 	(2). "access_token" TEXT DEFAULT '' AccessToken
     * 	(3). "access_token_expires_at" TEXT DEFAULT '' AccessToken过期时间
     *  (4). "refresh_token" TEXT DEFAULT '' RefreshToken
     *  (5). "mac_key" TEXT DEFAULT '' MacKey
     *  (6). "mac_algorithm" TEXT DEFAULT '' MacAlgorithm
     *  (7). "server_time" TEXT DEFAULT ''  服务器时间
     *  (8). "tp_app_key" TEXT DEFAULT '' 第三方登陆appkey
     *  (9). "tp_flag" TEXT DEFAULT '' 第三方标识
     *	(10). "tp_redirect_url" TEXT DEFAULT ''  第三方登陆redirect连接
     *	(11). "tp_open_id" TEXT DEFAULT '' 第三方登陆OpenId
     *	(12). "tp_access_token" TEXT DEFAULT '' 第三方登陆AccessToken
     *	(13). "tp_expire_in" BIGINT DEFAULT 0 第三方登陆过期时间
     *	(14). "tp_nick_name" TEXT DEFAULT '' 第三方登陆昵称
     * 	(15). "login_time" INTEGER DEFAULT 0 登陆时间
     * 	(16). "current_user" INTEGER DEFAULT 0 当前用户标记.当前的为1不存在的为0
     */
	public static final String UCMANAGER_JSON_DB = "[\n"
			+ "  {\n"
			+ "    \"table_name\": \"account_info\",\n" // ACCOUNT_INFO表
			+ "    \"version\": 20150313,\n" // 版本号
			+ "    \"columns\": [\n" 
			+ "      [\n" // 列定义 1
			+ "        \"account_id\",\n"
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n"
			+ "      [\n" // 列定义 2
			+ "        \"access_token\",\n"
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n"
			+ "      [\n" // 列定义 3
			+ "        \"access_token_expires_at\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 4
			+ "        \"refresh_token\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 5
			+ "        \"mac_key\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 6
			+ "        \"mac_algorithm\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 7
			+ "        \"server_time\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 8
			+ "        \"tp_app_key\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 9
			+ "        \"tp_flag\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 10
			+ "        \"tp_redirect_url\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 11
			+ "        \"tp_open_id\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 12
			+ "        \"tp_access_token\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 13
			+ "        \"tp_expire_in\",\n" 
			+ "        \"BIGINT\",\n" 
			+ "        \"0\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 14
			+ "        \"tp_nick_name\",\n" 
			+ "        \"text\",\n" 
			+ "        \"''\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 15
			+ "        \"login_time\",\n" 
			+ "        \"INTEGER\",\n" 
			+ "        \"0\"\n" 
			+ "      ],\n" 
			+ "      [\n" // 列定义 16
			+ "        \"current_user\",\n" 
			+ "        \"INTEGER\",\n" 
			+ "        \"0\"\n" 
			+ "      ]\n" 
			+ "    ]\n" 
			+ "  }\n" 
			+ "]";

	
	/**
	 * 构造函数.
	 * 无操作
	 */
	private UCManagerConstant() {
	}
}
