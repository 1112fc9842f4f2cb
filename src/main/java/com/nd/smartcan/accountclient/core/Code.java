/*
 * Maps the error-code strings returned by the account service to shared Code instances, each
 * pairing a code string with a short description. Callers pass an ExtraErrorInfo to valueOf, which
 * returns a predefined constant when the code string matches one exactly, NONE_CODE when there is
 * no info, and a fresh Code otherwise. The constructor is private, so every instance comes either
 * from the constants below or from valueOf. Equality is by code string only, through the
 * equals(Code) overload.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;

public final class Code{

	/**
	 * 错误信息
	 */
	public static final Code NONE_CODE                   = new Code( "NO_CODE", "NO_ERROR_INFO" );
	/**
	 * Each constant's code is the server string with the "UC/" prefix, matched exactly and
	 * case-sensitively; its description is the same name without the prefix.
	 */
	public static final Code SMS_SEND_FAILURE            = new Code( "UC/SMS_SEND_FAILURE", "SMS_SEND_FAILURE" );
	public static final Code PHONE_HAS_REGISTER          = new Code( "UC/PHONE_HAS_REGISTER", "PHONE_HAS_REGISTER" );
	public static final Code SMS_EXPIRED                 = new Code( "UC/SMS_EXPIRED", "SMS_EXPIRED" );
	public static final Code SMS_INVALID                 = new Code( "UC/SMS_INVALID", "SMS_INVALID" );
	public static final Code ACCOUNT_NOT_EXIST           = new Code( "UC/ACCOUNT_NOT_EXIST", "ACCOUNT_NOT_EXIST" );
	public static final Code PASSWORD_NOT_CORRECT        = new Code( "UC/PASSWORD_NOT_CORRECT", "PASSWORD_NOT_CORRECT" );
	public static final Code NONCE_INVALID               = new Code( "UC/NONCE_INVALID", "NONCE_INVALID" );
	public static final Code AUTH_INVALID_TOKEN          = new Code( "UC/AUTH_INVALID_TOKEN", "AUTH_INVALID_TOKEN" );
	public static final Code AUTH_TOKEN_EXPIRED          = new Code( "UC/AUTH_TOKEN_EXPIRED", "AUTH_TOKEN_EXPIRED" );
	public static final Code AUTH_INVALID_TIMESTAMP      = new Code( "UC/AUTH_INVALID_TIMESTAMP", "AUTH_INVALID_TIMESTAMP" );
	public static final Code MAC_SIGN_INVALID            = new Code( "UC/MAC_SIGN_INVALID", "MAC_SIGN_INVALID" );
	public static final Code PASSWORD_INVALID            = new Code( "UC/PASSWORD_INVALID", "PASSWORD_INVALID" );
	public static final Code REQUIRE_ARGUMENT            = new Code( "UC/REQUIRE_ARGUMENT", "REQUIRE_ARGUMENT" );
	public static final Code INVALID_ARGUMENT            = new Code( "UC/INVALID_ARGUMENT", "INVALID_ARGUMENT" );
	public static final Code USER_NOT_EXIST              = new Code( "UC/USER_NOT_EXIST", "USER_NOT_EXIST" );
	public static final Code SMS_TYPE_INVALID            = new Code( "UC/SMS_TYPE_INVALID", "SMS_TYPE_INVALID" );
	public static final Code ORG_NOT_EXIST               = new Code( "UC/ORG_NOT_EXIST", "ORG_NOT_EXIST" );
    public static final Code PHONE_NUMBER_FORMAT_INVALID = new Code( "UC/PHONE_NUMBER_FORMAT_INVALID", "PHONE_NUMBER_FORMAT_INVALID" );
	/**
	 * These initial empty strings are always replaced by the constructor, which is the only way an
	 * instance is created.
	 */
	private String      mCode = "";

	private String      mDescription = "";
	
	/**
	 * Private, so new codes are added as constants here and need a matching branch in valueOf to
	 * be returned as that shared instance.
	 */
	private Code(String code, String description)
	{
	    mCode        = code;
	    mDescription = description;
	}
	
	/**
	 * 获取code
	 * @Description: 获取code
	 * @param errorInfo
	 * @return  Code
	 */
	public static Code valueOf(ExtraErrorInfo errorInfo)
	{
		// Default for a null errorInfo; the chain below reassigns it in every other case.
		Code code = NONE_CODE;
		
		if ( errorInfo != null )
		{
			// Branches are tried in declaration order and the first exact match wins; for example,
			// an errorInfo code of "UC/SMS_EXPIRED" returns the SMS_EXPIRED constant itself, so
			// identity comparison with that constant also holds.
			if ( errorInfo.getCode().equals( SMS_SEND_FAILURE.getCode() ) )
			{
				code = SMS_SEND_FAILURE;
			}
			else if(errorInfo.getCode().equals( PHONE_HAS_REGISTER.getCode() ))
			{
				code = PHONE_HAS_REGISTER;
			}
			else if(errorInfo.getCode().equals( SMS_EXPIRED.getCode() ))
			{
				code = SMS_EXPIRED;
			}
			else if(errorInfo.getCode().equals( SMS_INVALID.getCode() ))
			{
				code = SMS_INVALID;
			}
			else if(errorInfo.getCode().equals( ACCOUNT_NOT_EXIST.getCode() ))
			{
				code = ACCOUNT_NOT_EXIST;
			}
			else if(errorInfo.getCode().equals( PASSWORD_NOT_CORRECT.getCode() ))
			{
				code = PASSWORD_NOT_CORRECT;
			}
			else if(errorInfo.getCode().equals( NONCE_INVALID.getCode() ))
			{
				code = NONCE_INVALID;
			}
			else if(errorInfo.getCode().equals( AUTH_INVALID_TOKEN.getCode() ))
			{
				code = AUTH_INVALID_TOKEN;
			}
			else if(errorInfo.getCode().equals( AUTH_TOKEN_EXPIRED.getCode() ))
			{
				code = AUTH_TOKEN_EXPIRED;
			}
			else if(errorInfo.getCode().equals( AUTH_INVALID_TIMESTAMP.getCode() ))
			{
				code = AUTH_INVALID_TIMESTAMP;
			}
			else if(errorInfo.getCode().equals( MAC_SIGN_INVALID.getCode() ))
			{
				code = MAC_SIGN_INVALID;
			}
			else if(errorInfo.getCode().equals( PASSWORD_INVALID.getCode() ))
			{
				code = PASSWORD_INVALID;
			}
			else if(errorInfo.getCode().equals( REQUIRE_ARGUMENT.getCode() ))
			{
				code = REQUIRE_ARGUMENT;
			}
			else if(errorInfo.getCode().equals( INVALID_ARGUMENT.getCode() ))
			{
				code = INVALID_ARGUMENT;
			}
			else if(errorInfo.getCode().equals( USER_NOT_EXIST.getCode() ))
			{
				code = USER_NOT_EXIST;
			}
			else if(errorInfo.getCode().equals( SMS_TYPE_INVALID.getCode() ))
			{
				code = SMS_TYPE_INVALID;
			}
			else if(errorInfo.getCode().equals( ORG_NOT_EXIST.getCode() ))
			{
				code = ORG_NOT_EXIST;
			}
            else if(errorInfo.getCode().equals( PHONE_NUMBER_FORMAT_INVALID.getCode() ))
            {
                code = PHONE_NUMBER_FORMAT_INVALID;
            }
			else
			{
				// An unrecognised server code becomes a new instance built from the server's code
				// and message, so for example "UC/OTHER" with message "x" gives code "UC/OTHER"
				// and description "x", and it is never identical to any constant.
				code = new Code(errorInfo.getCode(), errorInfo.getMessage());
			}
		 }
		
		return code;
	}

	public String getCode()
	{
		return mCode;
	}

	public String getDescription()
	{
		return mDescription;
	}
	
	/**
	 * 是否相等
	 * @Description: 是否相等
	 * @param code
	 * @return
	 */
	public boolean equals(Code code)
	{
	    // Compares code strings only, ignoring descriptions. It takes a Code rather than Object,
	    // so it is an overload that calls typed as Object, and hash-based collections, do not use.
	    return ( mCode.equals( code.mCode ) );
	}
}
