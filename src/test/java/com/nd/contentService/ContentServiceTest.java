/*
 * Robolectric tests that upload files through ContentService_Upload to the local StubServer and
 * download them again by the returned dentry id. Result collects each transfer's callbacks, and
 * its await pumps the main looper, because DataTransfer is set up with a main-looper Handler. The
 * tests cover a plain upload with its md5, a chunked upload that the server joins, and the refusal
 * of a second download of a URL that is still downloading.
 */
package com.nd.contentService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.StubServer;
import stub.content.ContentRoutes;

/** Content service: a file uploaded with a session comes back byte for byte by its dentry id. */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {

    private Application mApp;

    /** What a transfer reported: its dentry id (or local file) on success, its reason on failure. */
    private static final class Result implements ContentServiceTransmitListener {
        /**
         * The fields are volatile because the callbacks may arrive on another thread while the
         * test thread polls them in await.
         */
        volatile String success;
        volatile String md5;
        volatile String failure;

        @Override
        public void onSuccess(String inParam, String outParam, String md5) {
            this.success = outParam;
            this.md5 = md5;
        }

        @Override
        public void onFail(String inParam, String reason, int statusCode) {
            // String.valueOf turns a null reason into the text "null", so any failure still leaves
            // failure non-null and stops await.
            failure = String.valueOf(reason);
        }

        @Override
        public boolean isCancelled(String inParam) {
            // Transfers are never cancelled from here.
            return false;
        }

        @Override
        public void onProgressed(String inParam, long progress, long total) {
        }

        @Override
        public void onRefreshSession(ContentServiceUploadEntity uploadEntity) {
        }

        Result await() throws InterruptedException {
            // Polls for up to 200 rounds of 25 ms, about 5 seconds. Idling the main looper each
            // round runs the callbacks posted to the main-looper Handler.
            for (int i = 0; i < 200 && success == null && failure == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            return this;
        }
    }

    @Before
    public void setUp() {
        StubServer.start();
        mApp = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // DataTransfer is a singleton that outlives each test, so it is initialized only the first
        // time. CsManager is initialized again on every run.
        if (!DataTransfer.getInstance().isInited()) {
            DataTransfer.getInstance().init(new DataTransferConfiguration.Builder(mApp)
                    .handler(new Handler(Looper.getMainLooper())).fileUpLoader(null).build());
        }
        CsManager.initialize();
    }

    private ContentServiceUploadEntity entity(String session, byte[] content) throws Exception {
        // Every entity writes to the same note.txt in the files dir, so each call overwrites the
        // previous content.
        File file = new File(mApp.getFilesDir(), "note.txt");
        Files.write(file.toPath(), content);
        ContentServiceUploadEntity entity = new ContentServiceUploadEntity();
        entity.file = file;
        entity.fileName = file.getName();
        // The upload path matches the path that the session was created for in
        // ContentRoutes.newSession.
        entity.path = "test/notes";
        entity.session = session;
        return entity;
    }

    @Test
    public void uploadedFileDownloadsWithTheSameBytes() throws Exception {
        byte[] content = "a note for the content service".getBytes(StandardCharsets.UTF_8);
        ContentServiceUploadEntity entity = entity(ContentRoutes.newSession("test/notes"), content);

        Result up = new Result();
        new ContentService_Upload().doUpload(mApp, entity, up);
        up.await();
        assertNull(up.failure);
        assertNotNull(up.success);
        // The md5 reported by the upload must equal the one ContentService_Upload computes from
        // the local file.
        assertEquals(ContentService_Upload.getFileEncryptString(entity.file), up.md5);

        File saved = new File(mApp.getCacheDir(), "saved.txt");
        Result down = new Result();
        // The download URL is built from the dentry id that the upload returned, starting at
        // offset 0.
        new ContentService_Download().startDownload(CsManager.getDownCsUrlByRangeDen(up.success), up.success, 0,
                saved.getAbsolutePath(), down, null);
        down.await();
        assertNull(down.failure);
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void uploadInChunksIsJoinedByTheServer() throws Exception {
        // 25 KiB is 25600 bytes, which at a chunk size of 10240 gives chunks of 10240, 10240 and
        // 5120 bytes. The byte pattern (i * 31, truncated) keeps the chunks from holding the same
        // bytes.
        byte[] content = new byte[25 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        ContentServiceUploadEntity entity = entity(ContentRoutes.newSession("test/notes"), content);

        Result up = new Result();
        // 10240 is the chunk size. The byte-for-byte comparison after the download checks that the
        // server joined the chunks in order.
        new ContentService_Upload().doUpload(mApp, entity, 10240, -1, up, null);
        up.await();
        assertNull(up.failure);

        File saved = new File(mApp.getCacheDir(), "chunks.bin");
        Result down = new Result();
        new ContentService_Download().startDownload(CsManager.getDownCsUrlByRangeDen(up.success), up.success, 0,
                saved.getAbsolutePath(), down, null);
        down.await();
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aSecondDownloadOfTheSameUrlIsRefusedUntilTheFirstEnds() throws Exception {
        byte[] content = "a note downloaded twice".getBytes(StandardCharsets.UTF_8);
        Result up = new Result();
        new ContentService_Upload().doUpload(mApp, entity(ContentRoutes.newSession("test/notes"), content), up);
        up.await();
        String url = CsManager.getDownCsUrlByRangeDen(up.success);

        File first = new File(mApp.getCacheDir(), "first.txt");
        Result down = new Result();
        ContentService.instance.doDownload(url, up.success, 0, first, down);
        // The pause gives the first download time to register before the second request for the
        // same URL.
        Thread.sleep(300);
        Result again = new Result();
        ContentService.instance.doDownload(url, up.success, 0, new File(mApp.getCacheDir(), "again.txt"), again);
        // The failure is checked right away, without await, so the refusal has to be reported
        // during the second doDownload call itself.
        assertNotNull(again.failure);

        down.await();
        assertArrayEquals(content, Files.readAllBytes(first.toPath()));
        // Once the first download has ended, the URL is no longer marked as downloading.
        assertFalse(ContentService.instance.isDownload(url));
    }
}
