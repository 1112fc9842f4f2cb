/*
 * FileType works out a file's MIME type and its small and large icon drawables from the extension,
 * and can build an intent that asks the system to view the file. Either constructor stores a File
 * or a bare name and then calls initMIME, which looks the lowercased text from the last dot up in
 * MIME_MapTable and keeps the match in mimeSource. getSourceId, getLargeSourceId and getIntent
 * read that cached match and fall back to a default icon or a null intent when there is none.
 * getMIMIE repeats the same parsing on its own and returns the MIME string, or an empty string if
 * nothing matches. getOpenFileIntent wraps construction and getIntent in one static call.
 */
package com.nd.android.sdp.module_file_explorer.utils;

import android.content.Intent;
import android.net.Uri;

import com.nd.android.sdp.module_file_explorer.R;

import java.io.File;
import java.util.HashMap;

/**
 * 对文件进行MIME类型识别
 *
 */
public class FileType {

    /**
     * Set only by the File constructor; while it is null, the extension is read from name instead,
     * and getIntent has no file to point at.
     */
    private File file = null;

    /**
     * Set only by the String constructor; a bare name can give icons and a MIME string but never
     * an intent.
     */
    private String name = null;

    /**
     * The instance field initializers, MIME_MapTable and mimeSource, run before this body, so the
     * table is already filled when initMIME looks the extension up.
     */
    public FileType(File file) {
        this.file = file;
        initMIME();
    }

    /**
     * A null name reaches fileName.lastIndexOf in initMIME and throws NullPointerException during
     * construction.
     */
    public FileType(String name) {
        this.name = name;
        initMIME();
    }

    /**
     * Null when the name has no dot or its extension has no entry in the table. Its null
     * initializer runs before the constructor body, so it does not wipe out what initMIME assigns.
     */
    private MIME_SOURCE mimeSource = null;

    /**
     * Returns null in two cases: the object was built from a name only, or the extension was not
     * recognised. Callers must check for null before starting an activity.
     */
    public Intent getIntent() {
        Intent intent = null;
        if (mimeSource != null && file != null) {
            intent = new Intent();
            // Without FLAG_ACTIVITY_NEW_TASK, starting this intent from a non-Activity Context,
            // such as the application context, fails on Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri fileUri = Uri.fromFile(file);
            intent.setDataAndType(fileUri, mimeSource.mimeType);
        }
        return intent;
    }

    /**
     * Returns the small list icon, or the generic file icon when no extension matched.
     */
    public int getSourceId() {
        if (mimeSource == null) return R.drawable.file_explorer_file;
        return mimeSource.sourceId;
    }

    /**
     * The large counterpart of getSourceId; an unmatched file gets the large unknown-type icon.
     */
    public int getLargeSourceId() {
        if (mimeSource == null)
            return R.drawable.file_explorer_large_unknown_type_icon;
        return mimeSource.largeSourceId;
    }

    /**
     * Takes everything from the last dot onward, keeping the dot, lowercases it and uses it as the
     * table key. For example, "Report.PDF" has its last dot at index 6, which gives ".pdf" and the
     * PDF entry. "backup.tar.gz" gives ".gz", so only the final extension counts. "README" has no
     * dot and returns early, leaving mimeSource null.
     */
    private void initMIME() {
        String fileName = "";
        if (file == null) {
            fileName = name;
        } else {
            fileName = file.getName();
        }
        String end = "";
        // Because the dot is searched from the end, a hidden file such as ".bashrc" yields the key
        // ".bashrc", which is not in the table.
        int i = fileName.lastIndexOf(".");
        if (i < 0) {
            return;
        } else {
            // The substring always starts with the dot itself, which is why every table key
            // carries a leading dot.
            end = fileName.substring(i, fileName.length()).toLowerCase();
            if (end.equals(""))
                return;
            // HashMap.get returns null for an unknown key, so an unmapped extension leaves
            // mimeSource null, just as a missing dot does.
            mimeSource = MIME_MapTable.get(end);
        }
    }

    /**
     * Parses the name again instead of reading the cached mimeSource, with the same steps and
     * results as initMIME. It returns "" rather than null when there is no dot or no mapping; for
     * "notes.TXT" it returns "text/plain".
     */
    public String getMIMIE() {
        String mime = "";
        String fileName = "";
        if (file == null) {
            fileName = name;
        } else {
            fileName = file.getName();
        }
        String end = "";
        int i = fileName.lastIndexOf(".");
        if (i < 0) {
            return mime;
        } else {
            end = fileName.substring(i, fileName.length()).toLowerCase();
            if (end.equals(""))
                return mime;
            // This local variable shadows the field of the same name, so the lookup here never
            // changes the instance's cached state.
            MIME_SOURCE mimeSource = MIME_MapTable.get(end);
            if (mimeSource != null)
                mime = mimeSource.mimeType;
        }
        return mime;
    }

    /**
     * MIME类型及对应的图标
     */
    public enum MIME_SOURCE {
        /**
         * Each constant holds a MIME string, a small icon id and a large icon id. Constants are
         * reached only through the keys of MIME_MapTable, so several extensions can share one
         * constant, and several constants can share one MIME string, for example the "text/plain"
         * of TXT, C and XML.
         */
        TAZ("application/x-gtar", R.drawable.file_explorer_zip, R.drawable.file_explorer_large_zip_type_icon),
        XHTML("application/xhtml+xml", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        _3GPP("audio/3gpp", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        AMR("audio/amr", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MPEGA("audio/mpeg", R.drawable.file_explorer_photo, R.drawable.file_explorer_large_photo_type_icon),
        RM("audio/x-pn-realaudio", R.drawable.file_explorer_unknow, R.drawable.file_explorer_large_unknown_type_icon),
        JPE("image/jpeg", R.drawable.file_explorer_photo, R.drawable.file_explorer_large_photo_type_icon),
        WBMP("image/vnd.wap.wbmp", R.drawable.file_explorer_photo, R.drawable.file_explorer_large_photo_type_icon),
        PSD("image/x-photoshop", R.drawable.file_explorer_photo, R.drawable.file_explorer_large_photo_type_icon),
        TEXT("text/plain", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        _3G2("video/3gpp", R.drawable.file_explorer_unknow, R.drawable.file_explorer_large_unknown_type_icon),
        VOB("video/mpeg", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        RSS("application/rss+xml", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.file_explorer_word, R.drawable.file_explorer_large_word_type_icon),
        XLS("application/vnd.ms-excel", R.drawable.file_explorer_excel, R.drawable.file_explorer_large_excel_type_icon),
        XLT("application/vnd.ms-excel", R.drawable.file_explorer_excel, R.drawable.file_explorer_large_excel_type_icon),
        VSD("application/vnd.visio", R.drawable.file_explorer_unknow, R.drawable.file_explorer_large_unknown_type_icon),
        TORRENT("application/x-bittorrent", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        _3GP("video/3gpp", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        APK("application/vnd.android.package-archive", R.drawable.file_explorer_app, R.drawable.file_explorer_large_app_type_icon),
        ASF("video/x-ms-asf", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        AVI("video/x-msvideo", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        BIN("application/octet-stream", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        BMP("image/bmp", R.drawable.file_explorer_photo, R.drawable.file_explorer_large_photo_type_icon),
        C("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        CLASS("application/octet-stream", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        CONF("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        CPP("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        DOC("application/msword", R.drawable.file_explorer_word, R.drawable.file_explorer_large_word_type_icon),
        EXE("application/octet-stream", R.drawable.file_explorer_app, R.drawable.file_explorer_large_app_type_icon),
        GIF("image/gif", R.drawable.file_explorer_photo, R.drawable.file_explorer_large_photo_type_icon),
        GTAR("application/x-gtar", R.drawable.file_explorer_zip, R.drawable.file_explorer_large_zip_type_icon),
        GZ("application/x-gzip", R.drawable.file_explorer_zip, R.drawable.file_explorer_large_zip_type_icon),
        H("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        HTM("text/html", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        HTML("text/html", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        JAR("application/java-archive", R.drawable.file_explorer_zip, R.drawable.file_explorer_large_zip_type_icon),
        JAVA("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        JPEG("image/jpeg", R.drawable.file_explorer_photo, R.drawable.file_explorer_large_photo_type_icon),
        JPG("image/jpeg", R.drawable.file_explorer_photo, R.drawable.file_explorer_large_photo_type_icon),
        JS("application/x-javascript", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        LOG("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        M3U("audio/x-mpegurl", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        M4A("audio/mp4a-latm", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        M4B("audio/mp4a-latm", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        M4P("audio/mp4a-latm", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        M4U("video/vnd.mpegurl", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        M4V("video/x-m4v", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MOV("video/quicktime", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MP2("audio/x-mpeg", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MP3("audio/x-mpeg", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MP4("video/mp4", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MPC("application/vnd.mpohun.certificate", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        MPE("video/mpeg", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MPEG("video/mpeg", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MPG("video/mpeg", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MPG4("video/mp4", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MPGA("audio/mpeg", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        MSG("application/vnd.ms-outlook", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        OGG("audio/ogg", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        PDF("application/pdf", R.drawable.file_explorer_pdf, R.drawable.file_explorer_large_pdf_type_icon),
        PNG("image/png", R.drawable.file_explorer_photo, R.drawable.file_explorer_large_photo_type_icon),
        PPS("application/vnd.ms-powerpoint", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        PPT("application/vnd.ms-powerpoint", R.drawable.file_explorer_ppt, R.drawable.file_explorer_large_ppt_type_icon),
        PROP("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        RAR("application/x-rar-compressed", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        RC("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        RMVB("audio/x-pn-realaudio", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        RTF("application/rtf", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        SH("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        TAR("application/x-tar", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        TGZ("application/x-compressed", R.drawable.file_explorer_zip, R.drawable.file_explorer_large_zip_type_icon),
        TXT("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        WAV("audio/x-wav", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        WMA("audio/x-ms-wma", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        WMV("audio/x-ms-wmv", R.drawable.file_explorer_music, R.drawable.file_explorer_large_music_type_icon),
        WPS("application/vnd.ms-works", R.drawable.file_explorer_file, R.drawable.file_explorer_large_file_type_icon),
        XML("text/plain", R.drawable.file_explorer_txt, R.drawable.file_explorer_large_txt_type_icon),
        Z("application/x-compress", R.drawable.file_explorer_zip, R.drawable.file_explorer_large_zip_type_icon),
        ZIP("application/zip", R.drawable.file_explorer_zip, R.drawable.file_explorer_large_zip_type_icon);

        /**
         * The arguments are stored unchanged; order is MIME type, small drawable, large drawable.
         */
        MIME_SOURCE(String mimeType, int sourceId, int largeSourceId) {
            this.mimeType = mimeType;
            this.sourceId = sourceId;
            this.largeSourceId = largeSourceId;
        }

        /**
         * These fields are package-private and read directly by FileType rather than through
         * getters.
         */
        String mimeType = null;
        int sourceId = 0;
        int largeSourceId = 0;
    }

    /**
     * 文件扩展名与MIME类型的映射
     */
    private final HashMap<String, MIME_SOURCE> MIME_MapTable = new HashMap<String, MIME_SOURCE>() {
		// The map is an anonymous HashMap subclass filled in an instance initializer block.
		// HashMap is Serializable, so the subclass declares its own serialVersionUID.
		private static final long serialVersionUID = 6509951825930096927L;
	{
        // Keys must be lowercase and start with a dot to match what initMIME extracts; a key
        // written as "PDF" or "pdf" would never be found.
        put(".3gp", MIME_SOURCE._3GP);
        put(".asf", MIME_SOURCE.ASF);
        put(".avi", MIME_SOURCE.AVI);
        put(".bin", MIME_SOURCE.BIN);
        put(".bmp", MIME_SOURCE.BMP);
        put(".c", MIME_SOURCE.C);
        put(".class", MIME_SOURCE.CLASS);
        put(".conf", MIME_SOURCE.CONF);
        put(".cpp", MIME_SOURCE.CPP);
        put(".doc", MIME_SOURCE.DOC);
        put(".exe", MIME_SOURCE.EXE);
        put(".gif", MIME_SOURCE.GIF);
        put(".gtar", MIME_SOURCE.GTAR);
        put(".gz", MIME_SOURCE.GZ);
        put(".h", MIME_SOURCE.H);
        put(".htm", MIME_SOURCE.HTM);
        put(".html", MIME_SOURCE.HTML);
        put(".jar", MIME_SOURCE.JAR);
        put(".java", MIME_SOURCE.JAVA);
        put(".jpeg", MIME_SOURCE.JPEG);
        put(".jpg", MIME_SOURCE.JPG);
        put(".js", MIME_SOURCE.JS);
        put(".log", MIME_SOURCE.LOG);
        put(".m3u", MIME_SOURCE.M3U);
        put(".m4a", MIME_SOURCE.M4A);
        put(".m4b", MIME_SOURCE.M4B);
        put(".m4p", MIME_SOURCE.M4P);
        put(".m4u", MIME_SOURCE.M4U);
        put(".m4v", MIME_SOURCE.M4V);
        put(".mov", MIME_SOURCE.MOV);
        put(".mp2", MIME_SOURCE.MP2);
        put(".mp3", MIME_SOURCE.MP3);
        put(".mp4", MIME_SOURCE.MP4);
        put(".mpc", MIME_SOURCE.MPC);
        put(".mpe", MIME_SOURCE.MPE);
        put(".mpeg", MIME_SOURCE.MPEG);
        put(".mpg", MIME_SOURCE.MPG);
        put(".mpg4", MIME_SOURCE.MPG4);
        put(".mpga", MIME_SOURCE.MPGA);
        put(".msg", MIME_SOURCE.MSG);
        put(".ogg", MIME_SOURCE.OGG);
        put(".pdf", MIME_SOURCE.PDF);
        put(".png", MIME_SOURCE.PNG);
        put(".pps", MIME_SOURCE.PPS);
        put(".ppt", MIME_SOURCE.PPT);
        put(".prop", MIME_SOURCE.PROP);
        put(".rar", MIME_SOURCE.RAR);
        put(".rc", MIME_SOURCE.RC);
        put(".rmvb", MIME_SOURCE.RMVB);
        put(".rtf", MIME_SOURCE.RTF);
        put(".sh", MIME_SOURCE.SH);
        put(".tar", MIME_SOURCE.TAR);
        put(".tgz", MIME_SOURCE.TGZ);
        put(".txt", MIME_SOURCE.TXT);
        put(".wav", MIME_SOURCE.WAV);
        put(".wma", MIME_SOURCE.WMA);
        put(".wmv", MIME_SOURCE.WMV);
        put(".wps", MIME_SOURCE.WPS);
        put(".xml", MIME_SOURCE.XML);
        put(".z", MIME_SOURCE.Z);
        put(".zip", MIME_SOURCE.ZIP);

        put(".apk", MIME_SOURCE.APK);
        put(".rss", MIME_SOURCE.RSS);

        // Several keys can point to one constant; a later put with the same key would silently
        // replace the earlier mapping.
        put(".docx", MIME_SOURCE.DOCX);
        put(".xls", MIME_SOURCE.XLS);
        // ".xlsx" and ".xlsm" reuse XLS, so they report "application/vnd.ms-excel" and the Excel
        // icons.
        put(".xlsx", MIME_SOURCE.XLS);
        put(".xlsm", MIME_SOURCE.XLS);
        put(".xlt", MIME_SOURCE.XLT);
        put(".vsd", MIME_SOURCE.VSD);
        put(".torrent", MIME_SOURCE.TORRENT);
        put(".taz", MIME_SOURCE.TAZ);
        put(".xhtm", MIME_SOURCE.XHTML);

        put(".3gpp", MIME_SOURCE._3GPP);
        put(".amr", MIME_SOURCE.AMR);
        put(".mpega", MIME_SOURCE.MPEGA);
        put(".rm", MIME_SOURCE.RM);
        put(".jpe", MIME_SOURCE.JPE);
        put(".wbmp", MIME_SOURCE.WBMP);
        put(".psd", MIME_SOURCE.PSD);
        put(".text", MIME_SOURCE.TEXT);
        put(".3g2", MIME_SOURCE._3G2);
        put(".vob", MIME_SOURCE.VOB);
    }};

    /**
     * Builds a FileType for the file and returns its view intent. The result is null for an
     * unrecognised extension, so callers must check it before passing it to startActivity.
     */
    public static Intent getOpenFileIntent(File file) {
        FileType fileType = new FileType(file);
        return fileType.getIntent();
    }
}
