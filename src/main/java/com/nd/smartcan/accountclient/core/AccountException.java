/*
 * Wraps a failed account-service call as a checked exception carrying the HTTP transport Status,
 * the server's ExtraErrorInfo and a Code derived from that info when the exception is built.
 * Callers read getCode() to branch on business errors, getStatus() for the transport result and
 * getErrorMessage() for display text. The no-argument super() leaves Throwable's own message null,
 * so getErrorMessage() is the only message source.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.Status;

/**
 * 用户中心异常
 * @Description:用户中心异常
 */
public final class AccountException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Http Transport 调用状态
     */
    private Status mStatus;

    /**
     * 额外返回错误信息
     */
    private ExtraErrorInfo mErrorInfo;

    /**
     * 用户中心错误代码
     */
    private Code mCode;

    /**
     * 错误内容
     * @Function: AccountException::getErrorInfo
     * @Description: 错误内容
     * @return: ExtraErrorInfo
     */
    public ExtraErrorInfo getErrorInfo()
    {
        return mErrorInfo;
    }
    
    /**
     * 构造用户中心异常
     * @param status 调用状态
     * @param errorInfo 错误内容
     */
    public AccountException( Status status, ExtraErrorInfo errorInfo )
    {
        super();
        mStatus = status;
        mErrorInfo = errorInfo;
        // Code.valueOf never returns null: a null errorInfo gives NONE_CODE, so mCode is always
        // set after construction.
        mCode = Code.valueOf( errorInfo );
    }

    public Code getCode()
    {
        return mCode;
    }

    public Status getStatus()
    {
        return mStatus;
    }
    
    /**
     *   获取错误描述信息
     */
    public String getErrorMessage ()
    {
        // A null error info is reported as the fixed "network unavailable" text; otherwise the
        // server's message is passed through unchanged.
        String strMessage = "";
        if ( mErrorInfo == null )
        {
        	strMessage = "网络不可用";
        }
        else
        {
            strMessage = mErrorInfo.getMessage();
        }
        
        return strMessage;
    }

    @Override
    public void printStackTrace()
    {
    	if ( mStatus != null)
    	{
            System.out.println( String.format( "http status : %d , description : %s",
                    mStatus.getCode(), mStatus.getDescription() ) );
    	}
        // Because mCode is never null, this line always prints, showing NO_CODE / NO_ERROR_INFO
        // when the exception had no error info.
        if ( mCode != null )
        {
        	System.out.println( String.format( "business error code : %s , description : %s",
                    mCode.getCode(), mCode.getDescription() ) );
        }
        
        super.printStackTrace();
    }
}
