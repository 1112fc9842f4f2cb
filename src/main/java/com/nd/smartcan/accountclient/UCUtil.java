/*
 * Holds the account module's static helpers: salted MD5 hashing of passwords and mapping numeric
 * request-method codes to HTTP method names.
 */
package com.nd.smartcan.accountclient;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 账号模块的工具.
 */
final class UCUtil {
    /** 密码加盐，服务端以同样的方式计算. */
    private static final String PASSWORD_SALT = "#uc-password-salt";

    /** 请求方法的编号对应的名称（编号见 IRequestDelegate）. */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private UCUtil() {
    }

    /**
     * 密码加盐后的MD5，小写十六进制.
     */
    static String encryptMD5WithSalt(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The salt goes after the password and the text is encoded as UTF-8 before hashing;
            // the server must do the same.
            byte[] digest = md5.digest((password + PASSWORD_SALT).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending. Each byte becomes
                // exactly two hex digits, giving a 32-character result.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    static String methodToString(int method) {
        // Codes outside 0 to 7 fall back to GET. For example, 1 gives POST and 8 gives GET.
        return method >= 0 && method < METHODS.length ? METHODS[method] : "GET";
    }
}
