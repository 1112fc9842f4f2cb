/* Replacement written from its callers (stubs/java): image loader: opens http(s), file, content, assets and drawable URIs. */
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class BaseImageDownloader implements ImageDownloader {
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    private static final int MAX_REDIRECTS = 5;

    /** A stream that knows its length (-1 when unknown). */
    public static class SizedStream extends FilterInputStream {
        public final long length;

        SizedStream(InputStream in, long length) {
            super(in);
            this.length = length;
        }
    }

    private final Context context;

    public BaseImageDownloader(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return getStreamFromNetwork(imageUri, extra);
            case FILE:
                String path = Scheme.FILE.crop(imageUri);
                return new SizedStream(new BufferedInputStream(new FileInputStream(path)), new java.io.File(path).length());
            case CONTENT:
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri));
                if (in == null) {
                    throw new IOException("no content at " + imageUri);
                }
                return in;
            case ASSETS:
                return context.getAssets().open(Scheme.ASSETS.crop(imageUri));
            case DRAWABLE:
                return getStreamFromDrawable(Integer.parseInt(Scheme.DRAWABLE.crop(imageUri)));
            default:
                throw new UnsupportedOperationException("unsupported image URI: " + imageUri);
        }
    }

    private InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        String url = imageUri;
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(Uri.encode(url, "@#&=*+-_.,:!?()/~'%")).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // The library's downloader ignores extra when it opens a connection; here a Map in
            // extra becomes request headers.
            if (extra instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) extra).entrySet()) {
                    conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 == 3 && redirects < MAX_REDIRECTS && conn.getHeaderField("Location") != null) {
                // Unlike the library, which opens the Location header as it stands, this resolves
                // the redirect target against the current URL, so relative locations also work.
                url = new URL(new URL(url), conn.getHeaderField("Location")).toString();
                conn.disconnect();
                continue;
            }
            if (code / 100 != 2) {
                conn.disconnect();
                throw new IOException("image request failed with HTTP " + code + ": " + imageUri);
            }
            return new SizedStream(new BufferedInputStream(conn.getInputStream(), 32 * 1024), conn.getContentLength());
        }
    }

    /** A drawable resource as PNG bytes (shapes and other drawables drawn at their own size). */
    private InputStream getStreamFromDrawable(int id) {
        // The library streams the raw resource file through openRawResource; here the drawable is
        // drawn and re-encoded as PNG, so shapes and other drawables that are not bitmaps work
        // too.
        Drawable drawable = context.getResources().getDrawable(id);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
        return new ByteArrayInputStream(os.toByteArray());
    }
}
