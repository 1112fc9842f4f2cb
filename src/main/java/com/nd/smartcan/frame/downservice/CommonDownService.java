/*
 * Runs file downloads as a started service controlled by intent commands. A create command
 * registers a Task under its id and starts a thread for it. A stop command marks the task
 * cancelled and drops it from the map. Each task streams the response into a temporary file,
 * renames it to the target on success, and reports progress in broadcasts limited to this package.
 * When the last task ends, the service stops itself.
 */
package com.nd.smartcan.frame.downservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.downservice.CommonDownServiceConstant.DOWNLOAD_STATUS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.nd.smartcan.frame.downservice.CommonDownServiceConstant.*;

/**
 * 公共下载服务
 *
 * 以命令启动：创建（地址、本地路径、任务 id、进度广播间隔）或停止（任务 id）。每个任务在自己的线程
 * 下载到 "路径.tmp"，完成后改名为目标路径。进度以应用内广播发出，action 为任务 id：开始
 * （BEGIN，带远程地址）、下载中（DOWNLOADING，带已下载与总字节数，按间隔发）、完成（FINISH，带本地
 * 路径）、失败（FAIL）。停止的任务不再发广播。
 */
public class CommonDownService extends Service {
    private static final String TAG = "CommonDownService";

    /**
     * The map is concurrent because commands arrive on the main thread while task threads remove
     * themselves when they end.
     */
    private final Map<String, Task> mTasks = new ConcurrentHashMap<String, Task>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String taskId = intent.getStringExtra(KEY_DOWN_ORDER_TASK_ID);
            String order = intent.getStringExtra(KEY_DOWN_ORDER_CODE);
            if (VALUE_ORDER_CODE_STATUS_STOP.equals(order)) {
                // Removing the task at once lets a new create command with the same id start
                // immediately. The old thread sees mCancelled and stops before its next read.
                Task task = taskId == null ? null : mTasks.remove(taskId);
                if (task != null) {
                    task.mCancelled = true;
                }
            } else if (VALUE_ORDER_CODE_STATUS_CREATE.equals(order) && taskId != null && !mTasks.containsKey(taskId)) {
                // A create for an id already in the map is ignored, so a repeated command never
                // starts a second download. The broadcast interval defaults to 1000 ms.
                Task task = new Task(taskId, intent.getStringExtra(KEY_REMOTE_DOWN_URL),
                        intent.getStringExtra(KEY_REMOTE_DOWN_FILE_PATH), intent.getLongExtra(KEY_BROADCAST_TIME, 1000));
                mTasks.put(taskId, task);
                new Thread(task, TAG).start();
            }
        }
        // If the process is killed, the service is not restarted and unfinished tasks are not
        // resumed.
        return START_NOT_STICKY;
    }

    private void broadcast(Task task, DOWNLOAD_STATUS status, long progress, long total) {
        // A cancelled task sends nothing more, including its final FAIL.
        if (task.mCancelled) {
            return;
        }
        Intent intent = new Intent(task.mId);
        intent.setPackage(getPackageName());
        intent.putExtra(BROADCAST_DOWNLOAD_STATUS, status);
        intent.putExtra(BROADCAST_LONG_PROGRESS, progress);
        intent.putExtra(BROADCAST_LONG_TOTAL, total);
        intent.putExtra(BROADCAST_STRING_KEY_REMOTE_URL, task.mUrl);
        intent.putExtra(BROADCAST_STRING_LOCAL_PATH, task.mLocalPath);
        sendBroadcast(intent);
    }

    private final class Task implements Runnable {
        final String mId;
        final String mUrl;
        final String mLocalPath;
        final long mTick;
        volatile boolean mCancelled;

        Task(String id, String url, String localPath, long tick) {
            mId = id;
            mUrl = url;
            mLocalPath = localPath;
            mTick = tick;
        }

        @Override
        public void run() {
            File target = new File(mLocalPath);
            File tmp = new File(mLocalPath + ".tmp");
            broadcast(this, DOWNLOAD_STATUS.BEGIN, 0, 0);
            boolean ok = false;
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                try {
                    int code = conn.getResponseCode();
                    // Any status outside 200–299 fails the task before the temporary file is
                    // opened.
                    if (code < 200 || code > 299) {
                        throw new IOException("HTTP " + code + " " + mUrl);
                    }
                    // getContentLength gives -1 when the length is unknown, so progress broadcasts
                    // sent during the loop then carry a total of -1.
                    long total = conn.getContentLength();
                    long done = 0;
                    long lastTick = System.currentTimeMillis();
                    byte[] buffer = new byte[8192];
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        int read;
                        while (!mCancelled && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Progress is sent at most once per mTick milliseconds. With a tick of
                            // 1000, a 300 ms download sends no progress inside the loop, only the
                            // final one after it.
                            if (System.currentTimeMillis() - lastTick >= mTick) {
                                lastTick = System.currentTimeMillis();
                                broadcast(this, DOWNLOAD_STATUS.DOWNLOADING, done, total);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (!mCancelled) {
                        // When the length is unknown, the final progress reports the downloaded
                        // size as the total, so receivers can treat it as complete.
                        broadcast(this, DOWNLOAD_STATUS.DOWNLOADING, done, total < 0 ? done : total);
                        // Any existing target is removed before the rename. A failed rename leaves
                        // ok false, and the task ends with FAIL.
                        target.delete();
                        ok = tmp.renameTo(target);
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                LogHandler.w(TAG, "download failed: " + mUrl + " " + e.getMessage());
            }
            if (!ok) {
                // After a failure or a cancellation, partial data in the temporary file is
                // removed.
                tmp.delete();
            }
            // FINISH or FAIL is sent before the task leaves the map. The two-argument remove that
            // follows drops the entry only if it still maps to this task, so a newer task under
            // the same id is kept.
            broadcast(this, ok ? DOWNLOAD_STATUS.FINISH : DOWNLOAD_STATUS.FAIL, 0, 0);
            ((ConcurrentHashMap<String, Task>) mTasks).remove(mId, this);
            if (mTasks.isEmpty()) {
                stopSelf();
            }
        }
    }
}
