/*
 * Stores and looks up download records through the DbUtils returned by IMDbUtils.createDefaultIM.
 * insert writes a DownloadFile row with saveOrUpdate, so the download_file table is created on
 * first use and a repeated fileKey overwrites the earlier record. queryFilepath reads the record
 * back by that key. Both methods print and swallow database errors instead of throwing them.
 */
package nd.sdp.android.im.core.orm.fileDb.fileDao;

import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.exception.DbException;

/**
 * 已下载文件的本地路径，按"本地消息id+url"记录
 */
public class DownloadFileDao {

    /**
     * 一条下载记录
     */
    @Table(name = "download_file")
    public static class DownloadFile {
        /**
         * fileKey is the primary key with autoincrement off, so the key the caller builds is the
         * only thing that identifies a record.
         */
        @Id(column = "fileKey")
        @NoAutoIncrement
        String fileKey;
        @Column(column = "status")
        int status;
        @Column(column = "transmitBytes")
        long transmitBytes;
        @Column(column = "fileSize")
        long fileSize;
        @Column(column = "filePath")
        String filePath;
        @Column(column = "url")
        String url;
    }

    public String queryFilepath(String fileKey) {
        try {
            DownloadFile file = IMDbUtils.createDefaultIM().findById(DownloadFile.class, fileKey);
            // Returns null both when no record exists and when the lookup fails, so callers cannot
            // tell the two cases apart.
            return file == null ? null : file.filePath;
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void insert(String fileKey, int status, long transmitBytes, long fileSize, String filePath, String url) {
        DownloadFile file = new DownloadFile();
        file.fileKey = fileKey;
        file.status = status;
        file.transmitBytes = transmitBytes;
        file.fileSize = fileSize;
        file.filePath = filePath;
        file.url = url;
        try {
            DbUtils db = IMDbUtils.createDefaultIM();
            // INSERT OR REPLACE replaces any existing row with the same fileKey in full, including
            // its status and byte counts.
            db.saveOrUpdate(file);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
