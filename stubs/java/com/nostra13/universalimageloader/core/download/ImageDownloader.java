/* Replacement written from its callers (stubs/java): image loader: opens the stream of an image URI. */
package com.nostra13.universalimageloader.core.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public interface ImageDownloader {
    /** extra: a Map of request headers for http(s), or null. */
    InputStream getStream(String imageUri, Object extra) throws IOException;

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String uriPrefix;

        Scheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && uri.toLowerCase(Locale.US).startsWith(s.uriPrefix)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        public String wrap(String path) {
            return uriPrefix + path;
        }

        public String crop(String uri) {
            // Unlike the library's crop, which throws IllegalArgumentException for a URI of
            // another scheme, this one cuts the prefix length without checking.
            return uri.substring(uriPrefix.length());
        }
    }
}
