/* Replacement written from its callers (stubs/java): image loader: names a cache file by the MD5 of its URI. */
package com.nostra13.universalimageloader.cache.disc.naming;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(imageUri.getBytes());
            // Reads the digest as unsigned, while the library takes the absolute value of the
            // signed digest, so some names differ.
            return new BigInteger(1, md5).toString(36);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
