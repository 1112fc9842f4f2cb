/*
 * Chooses the icon for a file row. A static table, filled once in the static block, maps
 * lower-cased extensions to drawable resources. setIcon first shows the extension icon, then hands
 * pictures, videos and APKs to a FileIconLoader for a replacement. Each helper owns one loader,
 * and stop forwards to it.
 */
package com.nd.android.sdp.module_file_explorer.helper;

import android.content.Context;
import android.widget.ImageView;

import com.nd.android.sdp.module_file_explorer.R;
import com.nd.android.sdp.module_file_explorer.utils.FileExplorerInfo;
import com.nd.android.sdp.module_file_explorer.utils.FileExplorerUtil;

import java.util.HashMap;

public class FileIconHelper{

    /**
     * Shared by all instances; keys are lower-case extensions without the dot, and a repeated
     * extension keeps the last resource added.
     */
    private static HashMap<String, Integer> fileExtToIcons = new HashMap<>();
    
    private FileIconLoader mIconLoader;

    public FileIconHelper(Context context) {
        mIconLoader = new FileIconLoader(context);
    }

    static {
        addItem(new String[]{"MP3", "WMA", "WAV", "MID"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_audio);
        addItem(new String[]{"MP4", "WMV", "MPEG", "M4V", "3GP", "3GPP", "3g2", "3gpp2", "asf"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_video);
        addItem(new String[]{"JPG", "JPEG", "GIF", "PNG", "BMP", "WBMP"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_picture);
        addItem(new String[]{"TXT", "LOG", "XML", "INI", "LRC"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_txt);
        addItem(new String[]{"DOC", "DOT", "DOCX", "DOTX"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_word);
        addItem(new String[]{"XLS", "XLT", "XLSX", "XLTX"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_excel);
        addItem(new String[]{"PPT", "POT", "PPS", "PPTX", "POTX", "PPSX"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_pdf);
        addItem(new String[]{"PDF"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_pdf);
        addItem(new String[]{"ZIP", "RAR"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_zip);
        addItem(new String[]{"PSD"},
                com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_psd);
    }

    /**
     * Keys are lower-cased so mixed-case entries such as "3g2" and "MP4" are matched the same way.
     */
    private static void addItem(String[] exts, int resId) {
        if (exts != null) {
            for (String ext : exts) {
                fileExtToIcons.put(ext.toLowerCase(), Integer.valueOf(resId));
            }
        }
    }

    /**
     * "Mp3" becomes "mp3" and maps to the audio icon, while an unlisted extension such as "xyz"
     * falls back to the default icon.
     */
    public static int getFileIcon(String ext) {
        Integer i = fileExtToIcons.get(ext.toLowerCase());
        if (i != null) {
            return i.intValue();
        } else {
            return com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_default;
        }
    }

    public void setIcon(FileExplorerInfo fileInfo, ImageView ivFileIcon) {
        String filePath = fileInfo.filePath;
        long fileId = fileInfo.dbId;
        // Upper-casing has no effect on the lookup because getFileIcon lower-cases the extension
        // again.
        String extFromFilename = FileExplorerUtil.getExtFromFilename(filePath).toUpperCase();

        int id = getFileIcon(extFromFilename);
        // The extension icon is set first, so the view shows it whether or not the loader later
        // supplies another one.
        ivFileIcon.setImageResource(id);

        FileCategoryHelper.FileCategory fc = FileCategoryHelper.getCategoryFromPath(filePath);

        // Runs before the switch for every category, so even rows that start no new load clear any
        // request held for this view.
        mIconLoader.cancelRequest(ivFileIcon);
        switch (fc) {
            case Video:
            case Picture:
                // When loadIcon returns false, the generic picture or video drawable replaces the
                // extension icon.
                if (!mIconLoader.loadIcon(ivFileIcon, filePath, fileId, fc)) {
                    ivFileIcon.setImageResource(fc == FileCategoryHelper.FileCategory.Picture ? com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_picture
                            : com.nd.android.sdp.module_file_explorer.R.drawable.file_explorer_icon_video);
                }
                break;
            case Apk:
                // The result is ignored, and apk is not in the table, so the default icon stays if
                // this load does not replace it.
                mIconLoader.loadIcon(ivFileIcon, filePath, fileId, fc);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards to the loader, which the constructor always creates.
     */
    public void stop() {
        if (mIconLoader != null) {
            mIconLoader.stop();
        }
    }
}
