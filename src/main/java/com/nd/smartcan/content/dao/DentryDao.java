/*
 * Carries out Dentry's server calls: it builds request URLs from CsManager's base, sends them, and
 * maps JSON replies to Dentry or DentryList with a lenient Jackson mapper. Uploads go two ways. A
 * whole file is handed to the DataTransfer engine with a custom processor, or an in-memory byte
 * array is posted chunk by chunk on the calling thread. Reads and deletes go through
 * ClientResource. Every failure leaves as a DaoException, carrying the server's status where one
 * is known and 400 otherwise.
 */
package com.nd.smartcan.content.dao;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.DentryList;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;
import com.nd.smartcan.datatransfer.upload.BaseFileUpLoader;
import com.nd.smartcan.datatransfer.upload.IFileUpLoader;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The content server's dentry API (base {@link CsManager#getBaseUrl()}):
 * POST upload?session= (multipart, optionally in chunks), GET download?dentryId=,
 * GET dentries?session=&path= (a folder's entries), GET dentries/actions/list?session=&dentryIds=,
 * DELETE dentries/{id}?session=.
 */
public class DentryDao {

    /**
     * Ignores reply fields that Dentry or DentryList do not map.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /** Uploads a file through the transfer engine; the listener gets the new Dentry. */
    public void upload(final Dentry dentry, String filePath, final ExtendUploadData extendUploadData,
                       UUID session, IDataProcessListener listener) throws DaoException {
        // The processor does the sending for the engine: it posts the local file as one multipart
        // body, using the uploader the adapter supplies.
        IDataProcessor processor = new IDataProcessor() {
            @Override
            public Object onPreExecute() {
                return null;
            }

            @Override
            public Object processData(String remoteUrl, String localFilePath, IDataProcessListenerForAdapter adapter,
                                      Object extra, Map<String, Object> requestProperty, Object pre) throws Exception {
                File file = new File(localFilePath);
                IFileUpLoader upLoader = adapter.getEnCodeFile();
                try (InputStream in = new FileInputStream(file)) {
                    // Chunks 0 leaves out the chunk fields, so the file goes whole. The stream is
                    // closed by try-with-resources even when post throws.
                    return post(upLoader, remoteUrl, in, file.length(),
                            fields(dentry, extendUploadData, 0, 0, file.length()), 0, adapter);
                }
            }

            @Override
            public Object onPostExecute(Object executeResult) {
                // Passes the parsed Dentry through unchanged as the listener's result.
                return executeResult;
            }
        };
        DataProcessOptions option = new DataProcessOptions.Builder().dataProcessor(processor).build();
        DataTransfer.getInstance().upFile(uploadUrl(session), filePath, listener, option, false);
    }

    /**
     * Uploads content in chunks of at most maxUploadLength bytes on this thread; the server makes
     * the dentry when the last chunk is in.
     */
    public void upload(Dentry dentry, byte[] content, ExtendUploadData extendUploadData, UUID session,
                       IDataProcessListener listener, int maxUploadLength, int maxConnectTime) throws DaoException {
        String url = uploadUrl(session);
        String remotePath = dentry.getPath() + "/" + dentry.getName();
        // A maxUploadLength of 0 or below sends everything as one chunk.
        int chunkLength = maxUploadLength > 0 ? maxUploadLength : content.length;
        // Ceiling division: 2500 bytes at 1000 per chunk gives (2500 + 999) / 1000 = 3 chunks.
        int chunks = Math.max(1, (content.length + chunkLength - 1) / chunkLength);
        BaseFileUpLoader upLoader = new BaseFileUpLoader();
        Dentry result = null;
        if (listener != null) {
            listener.onNotifyBeginExecute(url, remotePath, false);
        }
        for (int i = 0; i < chunks; i++) {
            int from = i * chunkLength;
            // The last chunk takes the remainder, so the example above sends lengths 1000, 1000
            // and 500.
            int length = Math.min(chunkLength, content.length - from);
            // Every chunk carries the chunk count, its own index and the full size; in the example
            // these are 3, 0 to 2, and 2500.
            Map<String, Object> fields = fields(dentry, extendUploadData, chunks, i, content.length);
            // Each chunk is a separate POST. A failure throws out of the loop, so the listener
            // hears neither further progress nor the end. Only the last reply is kept as the
            // result.
            result = post(upLoader, url, new ByteArrayInputStream(content, from, length), length, fields,
                    maxConnectTime, null);
            if (listener != null) {
                // Progress counts bytes so far: 1000, 2000, then 2500.
                listener.onNotifyProgress(url, remotePath, false, from + length, content.length);
            }
        }
        if (listener != null) {
            listener.onNotifyPostExecute(url, remotePath, false, result);
        }
    }

    /** Downloads by id (else by path) through the transfer engine; isResume keeps a partial file. */
    public void download(String localFilePath, Dentry dentry, int size, boolean isResume, UUID session,
                         IDataProcessListener listener) throws DaoException {
        // A size of 0 or below asks for the original.
        String sizeArg = size > 0 ? String.valueOf(size) : null;
        // An id takes precedence over the path. The id URL already has '?', so size is added with
        // '&' after any session. The static URL passes size through CsManager and needs the path
        // without its leading slash.
        String url = dentry.getDentryId() != null
                ? CsManager.getDownCsUrlByRangeDen(dentry.getDentryId().toString(), null, session)
                + (sizeArg == null ? "" : "&size=" + sizeArg)
                : CsManager.getDownCsUrlByStatic(trimSlash(dentry.getPath()), session, sizeArg, null, null, null);
        if (!isResume) {
            // Removes any partial file at the path plus the downloader's temp suffix, so nothing
            // from an earlier run is kept.
            new File(localFilePath + BaseFileDownLoader.TEMP_SUFFIX).delete();
        }
        DataTransfer.getInstance().downFile(url, localFilePath, listener);
    }

    /** The entries of the dentry's folder (its path, or the folder with its id), newest first by default. */
    public DentryList list(Dentry dentry, String conditions, int top, String orderBy, UUID session)
            throws DaoException {
        // Session is always the first argument, so arg below can always join with '&'.
        StringBuilder url = new StringBuilder(CsManager.getBaseUrl()).append("dentries?session=").append(session);
        arg(url, "path", dentry.getPath());
        // The dentry's own id is sent as parentId, the folder to list.
        arg(url, "parentId", dentry.getDentryId() == null ? null : dentry.getDentryId().toString());
        arg(url, "filter", conditions);
        arg(url, "top", top > 0 ? String.valueOf(top) : null);
        arg(url, "orderby", orderBy);
        return get(url.toString(), DentryList.class);
    }

    public DentryList multiGet(List<UUID> dentryIds, String conditions, String orderBy, UUID session)
            throws DaoException {
        StringBuilder ids = new StringBuilder();
        for (UUID id : dentryIds) {
            // Ids join with commas, so two ids give "a,b", and arg then encodes the comma as %2C.
            // An empty list leaves dentryIds out.
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        StringBuilder url = new StringBuilder(CsManager.getBaseUrl())
                .append("dentries/actions/list?session=").append(session);
        arg(url, "dentryIds", ids.toString());
        arg(url, "filter", conditions);
        arg(url, "orderby", orderBy);
        return get(url.toString(), DentryList.class);
    }

    public void delete(Dentry dentry, UUID session) throws DaoException {
        try {
            // Only the dentry id addresses the entry.
            new ClientResource(CsManager.getBaseUrl() + "dentries/" + dentry.getDentryId() + "?session=" + session)
                    .delete();
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    private static String uploadUrl(UUID session) {
        return CsManager.getBaseUrl() + "upload?session=" + session;
    }

    /** The form fields of an upload (chunks 0: not in chunks). */
    private static Map<String, Object> fields(Dentry dentry, ExtendUploadData data, int chunks, int chunk,
                                              long size) {
        // Insertion order is kept, so the fields stay in the order written here. Null values are
        // still put, such as md5 when there is no inode.
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("path", dentry.getPath());
        fields.put("name", dentry.getName());
        fields.put("otherName", dentry.getOtherName());
        fields.put("scope", dentry.getScope());
        fields.put("md5", dentry.getINode() == null ? null : dentry.getINode().getMd5());
        if (data != null) {
            fields.put("expireDays", data.getExpireDays());
            fields.put("metaJson", data.getMetaJson());
            fields.put("infoJson", data.getInfoJson());
        }
        // Chunk fields are sent only in chunked mode; the byte-array upload always passes a chunk
        // count of 1 or more.
        if (chunks > 0) {
            fields.put("chunks", chunks);
            fields.put("chunk", chunk);
            fields.put("size", size);
        }
        return fields;
    }

    /** Posts one upload; a refusal becomes a DaoException whose message is the server's error body. */
    private static Dentry post(IFileUpLoader upLoader, String url, InputStream in, long length,
                               Map<String, Object> fields, int connectTimeout,
                               IDataProcessListenerForAdapter adapter) throws DaoException {
        // The multipart file part is named after the dentry name, or "file" when there is none.
        String name = fields.get("name") == null ? "file" : fields.get("name").toString();
        try {
            String body = upLoader.upload(url, name, in, length, fields, connectTimeout, adapter);
            return MAPPER.readValue(body, Dentry.class);
        } catch (BaseFileUpLoader.UploadException e) {
            // The uploader's status and message carry over.
            throw new DaoException(e.getStatus(), e.getMessage());
        } catch (Exception e) {
            // Anything else, including a reply Jackson cannot read, becomes 400 with its message.
            throw new DaoException(HttpURLConnection.HTTP_BAD_REQUEST, e.getMessage());
        }
    }

    private static <T> T get(String url, Class<T> cls) throws DaoException {
        try {
            // Jackson read errors arrive as IOException and become 400.
            return MAPPER.readValue(new ClientResource(url).get(), cls);
        } catch (ResourceException e) {
            throw new DaoException(e);
        } catch (IOException e) {
            throw new DaoException(HttpURLConnection.HTTP_BAD_REQUEST, e.getMessage());
        }
    }

    private static void arg(StringBuilder url, String key, String value) {
        // Null and empty values are left out; the value is UTF-8 URL-encoded.
        if (!TextUtils.isEmpty(value)) {
            try {
                url.append('&').append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String trimSlash(String path) {
        // "/a/b" becomes "a/b"; null and paths without a leading slash pass through unchanged.
        return path != null && path.startsWith("/") ? path.substring(1) : path;
    }
}
