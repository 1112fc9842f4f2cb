/*
 * Archives the app's log files: it zips every regular file in the files/log directory into a new
 * timestamped archive in a given folder, then deletes the originals. The singleton holds no state
 * of its own; the log directory is found through AppContextUtils, so the application must already
 * be registered there.
 */
package com.nd.smartcan.frame.log;

import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 应用日志文件的管理
 *
 * 日志文件在应用的 files/log 目录下。
 */
public final class ConfigureLog4J {
    private static final ConfigureLog4J INSTANCE = new ConfigureLog4J();

    private ConfigureLog4J() {
    }

    public static ConfigureLog4J getInstance() {
        return INSTANCE;
    }

    /**
     * 把日志文件打包为 log_时间.zip 移到目录中（原文件删除）
     *
     * @param backupDir 目标目录
     * @throws IOException 写包失败
     */
    public void moveBackupLogs(String backupDir) throws IOException {
        File logDir = new File(AppContextUtils.getContext().getFilesDir(), "log");
        // listFiles returns null when the log directory is missing; the code then still writes an
        // archive, only an empty one.
        File[] logs = logDir.listFiles();
        File dir = new File(backupDir);
        // An existing target directory is used as is; an error is thrown only when it is missing
        // and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + backupDir);
        }
        // The millisecond timestamp keeps successive archives in the same folder from overwriting
        // each other.
        File zip = new File(dir, "log_" + System.currentTimeMillis() + ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            if (logs != null) {
                byte[] buffer = new byte[4096];
                for (File log : logs) {
                    // Subdirectories are skipped, and only top-level files get entries, each named
                    // by its file name alone.
                    if (!log.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(log.getName()));
                    InputStream in = new FileInputStream(log);
                    try {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
        } finally {
            out.close();
        }
        // Deletion runs only after the archive has been fully written and closed; any IOException
        // above leaves every log file in place.
        if (logs != null) {
            for (File log : logs) {
                if (log.isFile()) {
                    log.delete();
                }
            }
        }
    }
}
