/*
 * Browses directories from the intent's CUR_PATH, or else the SD card path, listing each one
 * sorted, and lets the user select up to 9 non-empty files of at most 20 MB. Every route, whether
 * a tapped folder, the up button, a back press or a crumb in the path dropdown, sets mCurrentPath
 * and calls refreshFileList. That method updates the header and rebuilds mFileNameList in place
 * under the adapter. computeScrollPosition keeps a stack of ancestor scroll positions so going
 * back up restores where a folder was left. The send button returns the selected paths as the
 * "paths" extra with RESULT_OK.
 */
package com.nd.android.sdp.module_file_explorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.sdp.module_file_explorer.adapter.FileListAdapter;
import com.nd.android.sdp.module_file_explorer.helper.FileIconHelper;
import com.nd.android.sdp.module_file_explorer.helper.FileSortHelper;
import com.nd.android.sdp.module_file_explorer.utils.FileExplorerInfo;
import com.nd.android.sdp.module_file_explorer.utils.FileExplorerUtil;
import com.nd.android.sdp.module_file_explorer.utils.FileUtil;
import com.nd.android.sdp.module_file_explorer.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileExplorerFragment extends Fragment {
    /**
     * Top of navigation, set to "/" by getIntentData; going up stops when mCurrentPath equals it.
     */
    private String mRoot;
    private String mCurrentPath;
    /**
     * Directory shown before the current one; computeScrollPosition compares the next path with it
     * to tell descending from going up.
     */
    private String mPreviousPath;
    public static final String CUR_PATH = "CUR_PATH";
    /**
     * 20971520 bytes is 20 × 1024 × 1024, the per-file size cap checked when selecting.
     */
    private static final int MAX_UPLOAD_SIZE = 20971520;
    private static final int MAX_UPLOAD_FILES = 9;

    private ArrayList<FileExplorerInfo> mFileNameList = new ArrayList<>();
    /**
     * Stack of ancestor directories, each with the first visible row saved when a subdirectory of
     * it was opened.
     */
    private ArrayList<PathScrollPositionItem> mScrollPositionList
            = new ArrayList<>();
    /**
     * Selected files, kept across directory changes; mCheckedFileSize is the running byte total of
     * the same entries and changes together with it.
     */
    private ArrayList<FileExplorerInfo> mCheckedFileNameList = new ArrayList<>();
    private long mCheckedFileSize;


    private Activity mActivity;

    private View mRootView;

    private ImageView mIvBack;

    private TextView mTvCurPath, mTvCheckSize;
    private ImageView mIvBackUpLevel;
    private Button mBtnSendFiles;

    private ListView mLvFileList;


    private ScrollView mSvDropDownList;
    private LinearLayout mLlDropDownList;
    private FileSortHelper mFileSortHelper;
    private FileIconHelper mFileIconHelper;

    private FileListAdapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        mRootView = inflater.inflate(R.layout.file_explorer_fragment_file_explorer, container, false);

        mFileIconHelper = new FileIconHelper(mActivity);
        mFileSortHelper = new FileSortHelper();

        // Order matters: views must be found before getIntentData sets the path and initData lists
        // it, since refreshFileList writes to the header views and the list.
        initView();
        getIntentData();
        initData();
        initEvent();
        return mRootView;
    }

    private void initView() {
        initNaivgationBar();
        mIvBack = (ImageView) getViewById(R.id.ivBack);
        mLvFileList = (ListView) getViewById(R.id.lvFileList);
        mBtnSendFiles = (Button) getViewById(R.id.btnSendFiles);
        mTvCheckSize = (TextView) getViewById(R.id.tvCheckSize);
    }

    private void initNaivgationBar() {
        mTvCurPath = (TextView) getViewById(R.id.tvCurPath);
        mSvDropDownList = (ScrollView) getViewById(R.id.svDropDownList);
        mLlDropDownList = (LinearLayout) getViewById(R.id.llDropDownList);
        mIvBackUpLevel = (ImageView) getViewById(R.id.ivBackUpLevel);
    }

    /**
     * Starts at "/" and then the SD card path. A CUR_PATH extra, when present, replaces the path.
     */
    private void getIntentData() {
        Intent intent = mActivity.getIntent();
        // setRootPath also sets mCurrentPath to "/", which the next lines overwrite; mRoot stays
        // "/".
        setRootPath("/");
        mCurrentPath = FileUtil.getSdCardPath();
        if (intent.getExtras() != null && intent.getStringExtra(CUR_PATH) != null) {
            mCurrentPath = intent.getStringExtra(CUR_PATH);
        }
    }

    private void initData() {
        mAdapter = new FileListAdapter(mActivity, mFileNameList,
                mFileIconHelper);
        mLvFileList.setAdapter(mAdapter);
        // First listing; mPreviousPath is null here, so computeScrollPosition returns row 0 and
        // only records the path.
        refreshFileList();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(onClick);
        mTvCurPath.setOnClickListener(onClick);
        mIvBackUpLevel.setOnClickListener(onClick);
        mBtnSendFiles.setOnClickListener(onClick);
        mLvFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(parent, view, position, id);
            }
        });
    }

    private void setRootPath(String path) {
        mRoot = path;
        mCurrentPath = path;
    }

    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileExplorerInfo lFileInfo = getItem(position);
        showDropdownNavigation(false);
        if (lFileInfo != null) {
            // Any name containing ".rc" is refused with a warning before the directory check, so a
            // folder whose name contains it cannot be entered either.
            if (lFileInfo.fileName.contains(".rc")) {
                ToastUtils.display(getActivity(), R.string.file_explorer_upload_warning);
            } else {
                // Only files whose name contains a dot can be toggled. A new selection is refused
                // at 9 files already chosen, at 0 bytes or above 20 MB, and each refusal returns
                // before any state changes.
                if (!lFileInfo.IsDir) {
                    if (lFileInfo.fileName.contains(".")) {
                        boolean selected = lFileInfo.Selected;
                        if (selected) {
                            mCheckedFileSize -= lFileInfo.fileSize;
                            mCheckedFileNameList.remove(lFileInfo);
                        } else {
                            if (mCheckedFileNameList.size() >= MAX_UPLOAD_FILES) {
                                ToastUtils.display(getActivity(), R.string.file_explorer_upload_max);
                                return;
                            }
                            if (lFileInfo.fileSize == 0) {
                                ToastUtils.display(getActivity(), R.string.file_explorer_file_zero);
                                return;
                            }
                            if (lFileInfo.fileSize > MAX_UPLOAD_SIZE) {
                                ToastUtils.display(getActivity(), R.string.file_explorer_file_max);
                                return;
                            }
                            mCheckedFileSize += lFileInfo.fileSize;
                            mCheckedFileNameList.add(lFileInfo);
                        }
                        // The size label and the Selected flag change only after the limit checks
                        // pass; picking a 3 MB file after a 5 MB one makes mCheckedFileSize 8 MB
                        // and shows that total formatted.
                        mTvCheckSize.setText(FileExplorerUtil.convertStorage(mCheckedFileSize));

                        lFileInfo.Selected = !selected;
                        mAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtils.display(getActivity(), R.string.file_explorer_file_without_ext);
                    }
                } else {
                    // Tapping a directory descends into it; getAbsoluteName joins without a
                    // doubled slash at the root.
                    mCurrentPath = getAbsoluteName(mCurrentPath, lFileInfo.fileName);
                    refreshFileList();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the icon helper and drops the lists and references; the fragment is not usable
        // after this.
        if (mFileIconHelper != null) {
            mFileIconHelper.stop();
            mFileIconHelper = null;
        }
        mFileSortHelper = null;
        mActivity = null;
        if (mFileNameList != null) {
            mFileNameList.clear();
            mFileNameList = null;
        }
        if (mScrollPositionList != null) {
            mScrollPositionList.clear();
            mScrollPositionList = null;
        }
        if (mCheckedFileNameList != null) {
            mCheckedFileNameList.clear();
            mCheckedFileNameList = null;
        }
        mAdapter = null;
        mCurrentPath = null;
        mRoot = null;
        mPreviousPath = null;

        super.onDestroy();
    }

    private void refreshFileList() {
        // The header is updated before the listing, so it already names the new path even if
        // listing fails.
        updateNavigationPane();
        onRefreshFileList();

    }

    private void updateNavigationPane() {
        // At the root the up button is hidden and the path label has no dropdown arrow.
        mIvBackUpLevel.setVisibility(mRoot.equals(mCurrentPath) ? View.INVISIBLE
                : View.VISIBLE);
        mTvCurPath.setCompoundDrawablesWithIntrinsicBounds(0, 0, (mRoot
                .equals(mCurrentPath) ? 0 : R.drawable.file_explorer_path_arrow_down), 0);
        mTvCurPath.setText(mCurrentPath);
    }


    private void clearSelection() {
        if (isInSelection()) {
            for (FileExplorerInfo f : mCheckedFileNameList) {
                if (f != null) {
                    f.Selected = false;
                }
            }
            mCheckedFileNameList.clear();
            onDataChanged();
        }
    }

    private String getAbsoluteName(String path, String name) {
        // Example: ("/", "sdcard") gives "/sdcard", while ("/sdcard", "DCIM") gives
        // "/sdcard/DCIM".
        if (path.equals("/")) {
            return path + name;
        } else
            return path + File.separator + name;

    }

    private boolean onBackPressed() {
        // 1.close dropdown navigation
        if (mSvDropDownList.getVisibility() == View.VISIBLE) {
            mSvDropDownList.setVisibility(View.GONE);
            return true;
        }
        // 2.process back up level navigation
        if (doBackUpLevel()) {
            return true;
        }
        return false;
    }

    private boolean isInSelection() {
        return (mCheckedFileNameList.size() > 0);
    }


    /**
     * Called by FileExplorerActivity.onBackPressed; true means the press was consumed.
     */
    public boolean onBack() {
        if (!onBackPressed()) {
            return false;
        }
        return true;
    }

    /**
     * If the new path is found in the scroll-position list then return its
     * position value. Otherwise maintain the list: remove obsolete positions
     * and add the newly visited dir.
     */
    private int computeScrollPosition(String path) {
        int pos = 0;
        if (mPreviousPath != null) {
            // startsWith is also true when path equals mPreviousPath, so reloading the same
            // directory takes this branch.
            if (path.startsWith(mPreviousPath)) {
                // current visited directory is the sub directory of
                // mPreviousPath
                // 1.Save the current position values
                // 2.Add the item to the scroll-list
                int firstVisiblePosition = mLvFileList.getFirstVisiblePosition();
                // When the top entry already is mPreviousPath, its position is refreshed and
                // returned. Otherwise mPreviousPath is pushed with its position and the new
                // directory opens at row 0.
                if (mScrollPositionList.size() != 0
                        && mPreviousPath
                        .equals(mScrollPositionList.get(
                                mScrollPositionList.size() - 1).path)) {
                    // only update current position
                    mScrollPositionList.get(mScrollPositionList.size() - 1).pos = firstVisiblePosition;
                    pos = firstVisiblePosition;
                } else {
                    // add a new scroll position item
                    mScrollPositionList.add(new PathScrollPositionItem(
                            mPreviousPath, firstVisiblePosition));
                }

            } else {
                // this is not the sub directory of mPreviousPath
                // 1.Find the list index
                int index = 0;
                // Going up or sideways, index ends at the first stack entry that is not a prefix
                // of path. Example: stack [("/",5), ("/sdcard",3)], previous "/sdcard/DCIM", new
                // path "/sdcard": both entries match, index is 2, pos becomes 3, and entry 1 is
                // removed, leaving [("/",5)].
                for (index = 0; index < mScrollPositionList.size(); ++index) {
                    if (!path.startsWith(mScrollPositionList.get(index).path)) {
                        break;
                    }
                }
                // 2.Get expect visible position
                if (index > 0) {
                    pos = mScrollPositionList.get(index - 1).pos;
                }
                // 3.Remove all the items whose index >= index - 1
                for (int i = mScrollPositionList.size() - 1; i >= index - 1; --i) {
                    // The i >= 0 check covers index 0, where index - 1 is -1 and the whole stack
                    // is cleared.
                    if (i >= 0) {
                        mScrollPositionList.remove(i);
                    } else {
                        break;
                    }
                }
            }
        }
        mPreviousPath = path;
        return pos;
    }

    private boolean onRefreshFileList() {
        // The list stays hidden until the posted runnable restores its position, so the old scroll
        // offset is never drawn over new rows. For a missing path or a non-directory the method
        // returns false and the list is left hidden.
        mLvFileList.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(mCurrentPath)) {
            File file = new File(mCurrentPath);
            if (file.exists() && file.isDirectory()) {

                // Must run before the list is cleared and re-sorted, since it reads the first
                // visible row of the directory being left.
                final int pos = computeScrollPosition(mCurrentPath);

                ArrayList<FileExplorerInfo> fileList = mFileNameList;
                fileList.clear();

                File[] listFiles = file.listFiles();

                // File.listFiles returns null on an I/O error; that case is shown as an empty
                // folder.
                if (listFiles == null) {
                    listFiles = new File[0];
                }
                for (File child : listFiles) {
                    String absolutePath = child.getAbsolutePath();
                    if (FileExplorerUtil.isNormalFile(absolutePath)) {
                        FileExplorerInfo lFileInfo = FileExplorerUtil.GetFileInfo(child);
                        if (lFileInfo != null) {
                            fileList.add(lFileInfo);
                        }
                    }
                }

                sortCurrentList(mFileSortHelper);
                boolean isEmpty = (fileList.size() == 0);

                showEmptyView(isEmpty);

                // Posted so setSelection runs after the ListView has handled the data change from
                // sortCurrentList.
                mLvFileList.post(new Runnable() {
                    public void run() {
                        mLvFileList.setSelection(pos);
                        mLvFileList.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * One stack entry: a directory and the first visible row saved when a subdirectory of it was
     * opened.
     */
    private class PathScrollPositionItem {
        String path; // the path whose scroll position we're saving
        int pos; // the first visible position of the list

        PathScrollPositionItem(String s, int i) {
            path = s;
            pos = i;
        }
    }

    protected void onNavigationBarClick() {
        if (mSvDropDownList.getVisibility() != View.VISIBLE) {
            mLlDropDownList.removeAllViews();

            int pos = 0; // 查找分割符的起始位置
            int left = 0;  //相邻文件夹距离
            // A null current path is reset from the intent before it is split.
            if (mCurrentPath == null) {
                getIntentData();
            }
            String displayPath = mCurrentPath;
            boolean root = true;

            // Each "/" closes one crumb whose tag is the text before that slash. Example
            // "/sdcard/DCIM": the slash at 0 gives an empty segment shown as "/" with tag "", the
            // slash at 7 gives "sdcard" tagged "/sdcard", then no slash remains, so the current
            // folder itself is not listed.
            while (pos != -1) {
                // At "/" no crumb is built, so the dropdown is not opened.
                if (displayPath.equals("/")) {
                    break;
                }
                int end = displayPath.indexOf("/", pos);
                if (end == -1) {
                    break;
                }

                View listItem = LayoutInflater.from(mActivity).inflate(
                        R.layout.file_explorer_dropdown_item, null);
                View llDropDownItem = listItem.findViewById(R.id.llDropDownItem);
                llDropDownItem.setPadding(left, 0, 0, 0);
                // Each level is indented 20 pixels more than the one above.
                left += 20;
                ImageView ivItemIcon = (ImageView) listItem.findViewById(R.id.ivItemIcon);
                ivItemIcon.setImageResource(root ? R.drawable.file_explorer_dropdown_icon_root
                        : R.drawable.file_explorer_dropdown_icon_folder);
                root = false;
                TextView tvPathName = (TextView) listItem.findViewById(R.id.tvPathName);
                String substring = displayPath.substring(pos, end);
                if (substring.isEmpty()) {
                    substring = "/";
                }
                tvPathName.setText(substring);
                listItem.setOnClickListener(onNavigationClick);
                listItem.setTag(displayPath.substring(0, end));
                // next pos = end + 1
                pos = end + 1;
                mLlDropDownList.addView(listItem);
            }

            if (mLlDropDownList.getChildCount() > 0) {
                showDropdownNavigation(true);
            }
        } else {
            showDropdownNavigation(false);
        }
    }

    private View.OnClickListener onNavigationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = (String) v.getTag();
            showDropdownNavigation(false);
            if (path != null) {
                // An empty tag comes from the leading slash and stands for the root.
                if (path.isEmpty()) {
                    mCurrentPath = mRoot;
                } else {
                    mCurrentPath = path;
                }
                refreshFileList();
            }
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (v.getId() == R.id.tvCurPath) {
                onNavigationBarClick();
            }

            if (id == R.id.ivBackUpLevel) {
                doBackUpLevel();
            }

            if (id == R.id.btnSendFiles) {
                // With nothing selected the send button does nothing. Otherwise the file paths are
                // returned under "paths" with RESULT_OK, which FMLocalFileActivity passes on to
                // its own caller.
                if (mCheckedFileNameList.size() > 0) {
                    ArrayList<String> checkPaths = new ArrayList<>();
                    for (FileExplorerInfo info : mCheckedFileNameList) {
                        checkPaths.add(info.filePath);
                    }
                    Intent data = new Intent();
                    data.putStringArrayListExtra("paths", checkPaths);
                    mActivity.setResult(Activity.RESULT_OK, data);
                    mActivity.finish();
                }
            } else if (id == R.id.ivBack) {
                mActivity.finish();
            }
        }
    };


    private boolean doBackUpLevel() {
        showDropdownNavigation(false);
        // File.getParent strips the last name, for example "/sdcard/DCIM" to "/sdcard"; at the
        // root nothing moves and false is returned.
        if (!mRoot.equals(mCurrentPath)) {
            mCurrentPath = new File(mCurrentPath).getParent();
            refreshFileList();
            return true;
        }
        return false;
    }


    private void showDropdownNavigation(boolean show) {
        mSvDropDownList.setVisibility(show ? View.VISIBLE : View.GONE);
        // The path label's arrow follows the dropdown: up when open, down when closed.
        mTvCurPath.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                (mSvDropDownList.getVisibility() == View.VISIBLE) ? R.drawable.file_explorer_path_arrow_up
                        : R.drawable.file_explorer_path_arrow_down, 0);
    }

    private void showEmptyView(boolean isEmpty) {
        View emptyView = mRootView.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    private View getViewById(int id) {
        return mRootView.<View>findViewById(id);
    }

    private void onDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    private FileExplorerInfo getItem(int pos) {
        // Returns null for positions outside the current list.
        return pos >= 0 && pos <= mFileNameList.size() - 1 ? mFileNameList.get(pos) : null;
    }

    private void sortCurrentList(FileSortHelper sort) {
        // Sorts the shared list in place with the helper's comparator and redraws the adapter over
        // it.
        Collections.sort(mFileNameList, sort.getComparator());
        onDataChanged();
    }

}
