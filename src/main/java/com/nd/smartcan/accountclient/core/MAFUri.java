/*
 * Holds the fixed path pieces and per-environment base addresses used to build REST URLs for the
 * account (UC), content (CS) and session services. The three getXxxUrl(UCEnv) methods each switch
 * on ucEnv.getValue() over values 0 to 4 and return a base address; null or any other value falls
 * back to the value-0 address, and the no-argument forms pass UCEnv.Product. The deprecated arrays
 * list the same addresses in the same order, so array index i matches case i. The class has only
 * static members and a private constructor.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.UCEnv;

import java.io.Serializable;

/**
 * mafcloud能力作为依赖jar包，restful uri前缀统一处理类
 * @Description:mafcloud能力作为依赖jar包，restful uri前缀统一处理类
 */
public final class MAFUri implements Serializable
{
	private static final long serialVersionUID = 6066038404055442044L;
	/**
	 * 调用version
	 */
	public static final String UC_VERSION  = "v0.93/";
	
	public static final String CS_VERSION = "v0.1/";
	
	/**
	 * 模块名
	 */
	public static final String API_MODEL_USER = "users";
	public static final String API_MODEL_TOKEN   = "tokens";
	public static final String API_MODEL_SERVER_TIME = "server/time";
	public static final String API_MODEL_SMS     = "smses";
	public static final String API_MODEL_THIRD_TOKENS = "third_tokens";
	
	
	
	/**
	 * Index order matches the switch cases in getUcServerUrl, getCsSessionUrl and getCsBaseUrl, so
	 * these arrays and the methods return identical strings for values 0 to 4.
	 */
	@Deprecated
	public static final String UC_SERVER_URL[] = { "https://account-api.example/", "http://account-dev.example/","http://account-debug.example/", 
		                                    "http://account-qa.example/","http://account-beta.example/"};
	@Deprecated
	public static final String CS_SESSION_URL[] = {"http://session-api.example/","http://session-dev.example/", "http://session-debug.example/",
												"http://session-qa.example/","http://session-beta.example/"};
	@Deprecated
	public static final String CS_BASE_URL[] = {"http://content-api.example/","http://content-dev.example/", "http://content-debug.example/", 
												"http://content-qa.example/","http://content-beta.example/"};
	
    /**
     * 配置文件中uc 服务器地址key
     */
    public static final String HTTP_CONFIG_KEY_UC_BASE_URL = "UCBaseUrl";
    
    /**
     * Deprecated alias holding the same string as HTTP_CONFIG_KEY_UC_BASE_URL, so both name the
     * same configuration key.
     */
    @Deprecated
    public static final String HTTP_CONFIG_KEY_BASE_URL    = "UCBaseUrl";
    
    /**
     * cs服务地址key
     */
    public static final String HTTP_CONFIG_KEY_CS_BASE_URL = "CSBaseUrl";
    
    /**
     * cs session服务地址key
     */
    public static final String HTTP_CONFIG_KEY_CS_SESSION_URL = "CSSessionUrl";
    
    /**
     * Each value constant is its key wrapped in "${...}"; this deprecated one equals
     * HTTP_CONFIG_VALUE_UC_BASE_URL.
     */
    @Deprecated
    public static final String HTTP_CONFIG_VALUE_BASE_URL    = "${UCBaseUrl}";
    
    /**
     * 配置文件中uc服务器地址，value
     */
    public static final String HTTP_CONFIG_VALUE_UC_BASE_URL    = "${UCBaseUrl}";
    
    /**
     * 配置文件中cs服务器地址，value
     */
    public static final String HTTP_CONFIG_VALUE_CS_BASE_URL    = "${CSBaseUrl}";
    
    /**
     * 配置文件中session cs服务器地址，value
     */
    public static final String HTTP_CONFIG_VALUE_CS_SESSION_URL    = "${CSSessionUrl}";
    
    public static final String CS_GET_PRO_URL = "http://static-files.example/";
    
    /**
     * 禁用默认构造方法
     */
	private MAFUri(){
	}
	
	/**
	 * uc服务地址
	 * @Function: MAFUri::getUcServerUrl
	 * @Description: uc服务地址
	 * @return: String
	 */
	public static String getUcServerUrl()
	{
		
		// Delegates with UCEnv.Product, so the result depends on that constant's getValue().
		return getUcServerUrl(UCEnv.Product);
	}
	/**
	 * 根据UCEnv获取UC地址
	 * @Function: MAFUri::getUcServerUrl
	 * @Description: 根据UCEnv获取UC地址
	 * @param ucEnv
	 * @return: String
	 */
	public static String getUcServerUrl(UCEnv ucEnv)
	{ 
		String url = "";
		// A null environment gets the same address as value 0 and the default branch, so this
		// method never returns the empty initial string.
		if(ucEnv == null)
		{
			url = "https://account-api.example/";
		}
		else
		{
			// Only values 0 to 4 are distinguished; for example a value of 3 returns the fourth
			// address, the same as UC_SERVER_URL[3], and 7 falls to default.
			switch(ucEnv.getValue())
			{
			case 0:
				url = "https://account-api.example/";
				break;
			case 1:
				url = "http://account-dev.example/";
				break;
			case 2:
				url = "http://account-debug.example/";
				break;
			case 3:
				url = "http://account-qa.example/";
				break;
			case 4:
				url = "http://account-beta.example/";
				break;
			default:
				url = "https://account-api.example/";
				break;
			}
		}
		return url;
	}
	/**
	 * 获取cs session服务地址
	 * @Function: MAFUri::getCsSessionUrl
	 * @Description: 获取cs session服务地址
	 * @return: String
	 */
	public static String getCsSessionUrl()
	{
		// Same delegation as getUcServerUrl(): the chosen address follows UCEnv.Product's value.
		return getCsSessionUrl(UCEnv.Product);
	}
	/**
	 * 获取cs session服务地址
	 * @Function: MAFUri::getCsSessionUrl
	 * @Description: 获取cs session服务地址
	 * @param ucEnv
	 * @return: String
	 */
	public static String getCsSessionUrl(UCEnv ucEnv)
	{
		String url = "";
		// Same null, 0 and default fallback as getUcServerUrl, using the session addresses; value
		// i returns CS_SESSION_URL[i].
		if(ucEnv == null)
		{
			url = "http://session-api.example/";
		}
		else
		{
			switch(ucEnv.getValue())
			{
			case 0:
				url = "http://session-api.example/";
				break;
			case 1:
				url = "http://session-dev.example/";
				break;
			case 2:
				url = "http://session-debug.example/";
				break;
			case 3:
				url = "http://session-qa.example/";
				break;
			case 4:
				url = "http://session-beta.example/";
				break;
			default:
				url = "http://session-api.example/";
				break;
			}
		}
		return url;
	}
	
	/**
	 * 获取cs服务地址
	 * @Function: MAFUri::getCsBaseUrl
	 * @Description: 获取cs服务地址
	 * @return: String
	 */
	public static String getCsBaseUrl()
	{
		
		// Delegates with UCEnv.Product, like the other no-argument getters.
		return getCsBaseUrl(UCEnv.Product);
	}
	
	/**
	 * 获取cs服务地址
	 * @Function: MAFUri::getCsBaseUrl
	 * @Description: 获取cs服务地址
	 * @param ucEnv
	 * @return: String
	 */
	public static String getCsBaseUrl(UCEnv ucEnv)
	{
		
		String url = "";
		// Mirrors the other two selectors over the content addresses: null, 0 and unknown values
		// share one address, and value i returns CS_BASE_URL[i] for i from 0 to 4.
		if(ucEnv == null)
		{
			url = "http://content-api.example/";
		}
		else
		{
			switch(ucEnv.getValue())
			{
			case 0:
				url = "http://content-api.example/";
				break;
			case 1:
				url = "http://content-dev.example/";
				break;
			case 2:
				url = "http://content-debug.example/";
				break;
			case 3:
				url = "http://content-qa.example/";
				break;
			case 4:
				url = "http://content-beta.example/";
				break;
			default:
				url = "http://content-api.example/";
				break;
			}
		}
		return url;
	}
}
