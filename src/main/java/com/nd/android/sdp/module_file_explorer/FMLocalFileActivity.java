/*
 * Shows a list of storage roots to browse: the device root "/", the SD card path, and any other
 * readable volume that StorageManager reports. getPathList gathers them in a map keyed 256, 257
 * and 258 upward, getIntentData turns that map into the adapter's list in that order, and
 * initComponent binds the list. Tapping an entry opens FileExplorerActivity at that path. When it
 * returns RESULT_OK, the picked data is passed back to this activity's caller and this screen
 * closes.
 */
package com.nd.android.sdp.module_file_explorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.android.sdp.module_file_explorer.adapter.FMLocalFileAdapter;
import com.nd.android.sdp.module_file_explorer.utils.FileUtil;
import com.nd.android.sdp.module_file_explorer.utils.ToastUtils;
import com.nd.commonResource.activity.BaseHeaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件管理-本地磁盘
 */
public class FMLocalFileActivity extends BaseHeaderActivity {

    /**
     * Storage paths by key: 256 is the root, 257 the SD card, and 258 upward other volumes.
     * getIntentData removes the first two keys as it lists them, so afterwards the map holds only
     * the extra volumes.
     */
    private HashMap<Integer, String> mPathDirs;

    public static final int REQUEST_PICK = 0;
    private final int SECOND_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_explorer_fm_localfile);
        // Runs before initComponent so the adapter is built over an already filled mInfoList; with
        // no storage paths the screen closes at once.
        if (!getIntentData()) {
            finish();
            return;
        }
        initComponent();
        initComponentValue();
        initEvent();
    }

    public static final String PATH_DIRS = "PATH_DIRS";
    private ArrayList<FMLocalFileAdapter.FileInfo> mInfoList = new ArrayList<>();

    protected void initComponentValue() {
        super.initComponentValue();
        mIvHeaderBack.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener listviewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FMLocalFileAdapter.FileInfo fi = (FMLocalFileAdapter.FileInfo) (parent.getAdapter().getItem(position));
            if (TextUtils.isEmpty(fi.path)) {
                ToastUtils.display(getApplicationContext(), R.string.file_explorer_get_sd_root_path_failed);
            } else {
                Intent intent = new Intent();
                intent.putExtra(FileExplorerFragment.CUR_PATH, fi.path);
                intent.setClass(FMLocalFileActivity.this, FileExplorerActivity.class);
                // Request code 2 lets onActivityResult recognise the explorer's answer.
                startActivityForResult(intent, SECOND_REQUEST_CODE);
            }
        }
    };

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    private boolean getIntentData() {
        boolean ret = true;
        mPathDirs = getPathList();
        if (mPathDirs == null || mPathDirs.size() == 0) {
            ToastUtils.display(this, getString(R.string.file_explorer_no_file_dir));
            ret = false;
        } else {
            // Fixed order: phone memory (key 256) first, SD card (257) second, each removed from
            // the map once listed; if nothing else remains the method returns early.
            if (mPathDirs.containsKey(256)) {
                FMLocalFileAdapter.FileInfo fiPhoneMemory = new FMLocalFileAdapter.FileInfo();
                fiPhoneMemory.path = mPathDirs.get(256);
                fiPhoneMemory.name = getString(R.string.file_explorer_phone_memory);
                fiPhoneMemory.drawResId = R.drawable.file_explorer_phone_memory;
                mInfoList.add(fiPhoneMemory);
                mPathDirs.remove(256);
                if (mPathDirs.size() == 0) {
                    return true;
                }
            }
            if (mPathDirs.containsKey(257)) {
                FMLocalFileAdapter.FileInfo fiPhoneMemory = new FMLocalFileAdapter.FileInfo();
                fiPhoneMemory.path = mPathDirs.get(257);
                fiPhoneMemory.name = getString(R.string.file_explorer_sd_memory);
                fiPhoneMemory.drawResId = R.drawable.file_explorer_sd_memory;
                mInfoList.add(fiPhoneMemory);
                mPathDirs.remove(257);
                if (mPathDirs.size() == 0) {
                    return true;
                }
            }

            // Remaining volumes are numbered with a 1-based counter in the map's iteration order,
            // so two extra volumes become entries 1 and 2 of the external-card label, whatever
            // their keys.
            Object[] exsdDirs = mPathDirs.values().toArray();
            int exsdNum = exsdDirs.length;
            for (int i = 0; i < exsdNum; i++) {
                String dir = (String) exsdDirs[i];
                FMLocalFileAdapter.FileInfo fiExsdMemory = new FMLocalFileAdapter.FileInfo();
                fiExsdMemory.path = dir;
                fiExsdMemory.name = String.format(getString(R.string.file_explorer_exsd_memory), i + 1);
                fiExsdMemory.drawResId = R.drawable.file_explorer_exsd_memory;
                mInfoList.add(fiExsdMemory);
            }


        }
        return ret;
    }

    protected void initComponent() {
        super.initComponent();
        ListView mListView = (ListView) findViewById(R.id.fm_localfile_lv);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setAdapter(new FMLocalFileAdapter(this, mInfoList));
        mListView.setOnItemClickListener(listviewItemClickListener);

        setActivityTitle(getString(R.string.file_explorer_local_file));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the explorer carries the selected paths; they are forwarded with result
        // code 1 and this screen closes.
        if (requestCode == SECOND_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            setResult(1, data);
            finish();
            return;
        } else {
            // Otherwise, when only one storage root is listed, this chooser closes too, so backing
            // out of the explorer does not stop on a one-entry list.
            if (mInfoList == null || mInfoList.size() == 1) {
                finish();
            }
        }

    }

    /**
     * 获取存储路径：手机根目录、SD卡根目录以及其它可读的存储卷
     *
     * @return
     */
    private HashMap<Integer, String> getPathList() {
        HashMap<Integer, String> pathDirs = new HashMap<>();
        //256: 手机根目录 257: sd卡根目录
        pathDirs.put(256, "/");
        String sdcardPath = FileUtil.getSdCardPath();//sd卡跟目录
        if (!TextUtils.isEmpty(sdcardPath)) {
            pathDirs.put(257, sdcardPath);
        }
        try {
            // getVolumePaths is looked up and called by reflection; any failure, such as a missing
            // method or an access error, is caught below and leaves only the root and SD entries.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                String[] volumePaths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
                if (volumePaths != null) {
                    int key = 258; //外置sd卡从258开始标记
                    for (int i = 0; i < volumePaths.length; i++) {
                        if (!TextUtils.isEmpty(volumePaths[i])) {
                            File dir = new File(volumePaths[i]);
                            // A volume is skipped when its path is empty, it is unreadable, or it
                            // equals the SD path already stored under 257.
                            if (dir.canRead() && !volumePaths[i].equals(sdcardPath)) {
                                // key is not advanced after a put, so this loop steps past it next
                                // time: two extra volumes get 258 and 259.
                                while (pathDirs.containsKey(key)) { //找到未使用的key
                                    key++;
                                }
                                pathDirs.put(key, volumePaths[i]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pathDirs;
    }

}
