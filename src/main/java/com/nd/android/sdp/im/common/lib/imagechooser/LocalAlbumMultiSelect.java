/*
 * Lets the user pick up to a set number of local images, or take one with the camera, and returns
 * the chosen file paths to the caller as a string list under RESULT_SELECTED_IMG. onStart queries
 * MediaStore in a background task, groups the images by directory into SortedMediaFiles and hands
 * them to LocalImageController. The controller's observer callback then refills three views: a
 * header grid of recent photos with a camera tile, a list of albums, and, while an album is open,
 * a grid of that album's images. Selections made in the grids are kept in mlistSelectedFile and
 * mirrored by a strip of thumbnails at the bottom, where tapping a thumbnail unselects it. Start
 * options arrive as intent extras and are carried across recreation through the saved instance
 * state.
 */
package com.nd.android.sdp.im.common.lib.imagechooser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.sdp.im.common.lib.R;
import com.nd.android.sdp.im.common.lib.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own click, item-click and Observer listener. onClick and onItemClick
 * dispatch on view ids, and update() is called by LocalImageController only while the activity is
 * registered, between onResume and onPause.
 */
public class LocalAlbumMultiSelect extends Activity implements OnItemClickListener, OnClickListener, Observer {
    private static final String TAG = "LocalAlbumMultiSelect";

    /**
     * Extra holding a style resource id; onCreate applies it with setTheme and falls back to
     * ImageChooseDefaultStyle when it is absent.
     */
    private static final String KEY_THEME = "theme";

    private static final int MAX_NORMAL_IMAGE_SIZE = 5242880;// 5M=5*1024*1024B
    /**
     * Default cap on selected images when no KEY_MAX_SELECT_COUNT extra is given; the finish
     * button shows the current count against this cap.
     */
    private static final int MAX_NORMAL_SELECT_COUNT = 9;
    /**
     * Bundle key under which the selected FileInfo list is saved as parcelables in
     * onSaveInstanceState.
     */
    private static final String KEY_LIST_SELECT = "list_select";

    public final static String KEY_TITLE_TEXT_COLOR = "titleTextColor";
    /**
     * initStyle prefers this background resource over KEY_TITLE_BACKGROUND_COLOR, which is a color
     * string parsed with Color.parseColor, for example "#FF0000".
     */
    public final static String KEY_TITLE_BACKGROUND_RESOURCE = "title_color_res";
    public final static String KEY_TITLE_BACKGROUND_COLOR = "title_background_color";
    /**
     * 限制上传图片的大小,默认是false
     */
    public final static String KEY_IS_LIMIT_IMAGE_SIZE = "isLimitImageSize";
    /**
     * 图片的最大值，默认是5M
     */
    public final static String KEY_MAX_IMAGE_SIZE = "maxImageSize";
    /**
     * 图片的尺寸不合法时的提示语
     */
    public final static String KE_LIMIT_IMAGE_SIZE_HINT_ID = "limitImageSizeHintId";
    /**
     * 是否可以打开照相机,默认是true
     */
    public final static String KEY_IS_CAMERA_ENABLE = "isCameraEnable";
    /**
     * 不能打开照相机时的提示语
     */
    public final static String KEY_CAMERA_UNABLE_HINT_ID = "cameraUnableHintId";
    /**
     * 图片路径数组
     */
    public final static String KEY_IMAGE_PATH = "imagePaths";
    /**
     * 数量限制，默认是9张
     */
    public final static String KEY_MAX_SELECT_COUNT = "maxSelectCount";
    /**
     * Activity执行结果的key
     */
    public final static String RESULT_SELECTED_IMG = "RESULT_SELECTED_IMG";
    /**
     * 限制图片最大的高度
     */
    public static final String KEY_LIMIT_MAX_HEIGHT = "limitMaxHeight";
    /**
     * 限制图片最大的宽度
     */
    public static final String KEY_LIMIT_MAX_WIDTH = "limitMaxWidth";
    /**
     * 限制图片最小的高度
     */
    public static final String KEY_LIMIT_MIN_HEIGHT = "limitMinHeight";
    /**
     * 限制图片最小的宽度
     */
    public static final String KEY_LIMIT_MIN_WIDTH = "limitMinWidth";

    /**
     * Header back button; a click on it calls switchView, the same path the back key takes.
     */
    protected ImageButton mLeftBtn;

    /**
     * Launches the chooser for a result with the older option set. Each argument is written as an
     * extra only when it is set (a non-empty list, a positive count, a non-zero resource or
     * color), so unset options fall back to the defaults read in onCreate.
     */
    static public void  startLocalAlbumMultiSelect(Activity context, int requestCode, ArrayList<String> pImgs, int limitCount, int pTitleResource, int pTitleTextColor) {
        Intent intent = new Intent(context, LocalAlbumMultiSelect.class);
        if (pImgs != null && !pImgs.isEmpty()) {
            intent.putStringArrayListExtra(KEY_IMAGE_PATH, pImgs);
        }
        if (limitCount > 0) {
            intent.putExtra(KEY_MAX_SELECT_COUNT, limitCount);
        }
        if (pTitleResource != 0) {
            intent.putExtra(KEY_TITLE_BACKGROUND_RESOURCE, pTitleResource);
        }
        if (pTitleTextColor != 0) {
            intent.putExtra(KEY_TITLE_TEXT_COLOR, pTitleTextColor);
        }
        // The caller's onActivityResult receives the selected paths under RESULT_SELECTED_IMG with
        // this request code.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches from an activity using an ActivityConfig; the result comes back to that activity
     * under pActivityConfig.requestCode.
     */
    static public void startLocalAlbumMultiSelect(Activity pActivity, ActivityConfig pActivityConfig) {
        Intent intent =  _getStartIntent(pActivity, pActivityConfig);
        pActivity.startActivityForResult(intent, pActivityConfig.requestCode);
    }

    /**
     * Builds the launch intent from an ActivityConfig. The theme and all four dimension limits are
     * always written, and a limit of 0 adds no filter in getSelectionArgs; the image list is added
     * only when non-null and the count only when positive.
     */
    private static Intent _getStartIntent(Activity pActivity, ActivityConfig pActivityConfig) {
        Intent intent = new Intent(pActivity, LocalAlbumMultiSelect.class);
        intent.putExtra(KEY_THEME, pActivityConfig.style_2);
        if (pActivityConfig.images != null) {
            intent.putExtra(KEY_IMAGE_PATH, pActivityConfig.images);
        }
        if (pActivityConfig.limitCount > 0) {
            intent.putExtra(KEY_MAX_SELECT_COUNT, pActivityConfig.limitCount);
        }
        intent.putExtra(KEY_LIMIT_MAX_HEIGHT, pActivityConfig.limitMaxHeight);
        intent.putExtra(KEY_LIMIT_MAX_WIDTH, pActivityConfig.limitMaxWidth);
        intent.putExtra(KEY_LIMIT_MIN_HEIGHT, pActivityConfig.limitMinHeight);
        intent.putExtra(KEY_LIMIT_MIN_WIDTH, pActivityConfig.limitMinWidth);

        return intent;
    }

    /**
     * Fragment variant: the intent is built with the fragment's host activity, but the fragment
     * itself starts it, so the result is delivered to the fragment.
     */
    static public void startLocalAlbumMultiSelect(Fragment pFragment, ActivityConfig pActivityConfig) {
        Activity activity = pFragment.getActivity();
        Intent intent = _getStartIntent(activity, pActivityConfig);
        pFragment.startActivityForResult(intent, pActivityConfig.requestCode);
    }

    /**
     * Sets up the shared ImageLoader once per process; later calls see isInited() and keep
     * whatever configuration is already in place. LIFO ordering loads the most recently requested
     * thumbnails first, and the weak memory cache lets bitmaps be reclaimed under memory pressure.
     */
    private static void  initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCache(new WeakMemoryCache())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * View id given to every bottom thumbnail; onClick treats a click on a view with this id as a
     * request to unselect the path stored in its tag.
     */
    private static final int FOOT_IMAGEVIEW_ID = 0;
    /**
     * Left and right margin of each bottom thumbnail, applied in raw pixels.
     */
    private static final int FOOT_PHOTO_MARING = 4;
    /**
     * Width and height of each bottom thumbnail in dip, converted to pixels with Utils.dip2px.
     */
    private static final int FOOT_COLUMN_WIDTH = 40;


    /**
     * File URI given to the camera as EXTRA_OUTPUT. It is saved as a string so that
     * onActivityResult can still find the photo after the activity is recreated.
     */
    private Uri photoUri = null;
    private static final String STATE_PARAM_URI = "uri";
    /**
     * File the camera is told to write; onActivityResult adds it to the selection only if the file
     * exists.
     */
    private File mCameraFile = null;

    private LinearLayout mllHead;
    private AlbumListAdapter m_alAdapter;
    private Button m_btnFinish;
    private LinearLayout mLayoutLocalAlubm;
    private LinearLayout mLayoutSelectMore;
    private HeadGridViewAdapter mHeadGridViewAdapter;
    /**
     * Contents of the recent grid: index 0 is an empty FileInfo standing for the camera tile,
     * followed by at most seven images.
     */
    private ArrayList<FileInfo> mListRecent;
    private GridView mGridViewRecent;
    private ListView m_lvLocalAlbum;
    private GridView mGridViewSelectMore;
    private SelectMoreGridViewAdapter mSelectMoreGridViewAdapter;
    /**
     * Images of the album open in the select-more grid, in the order its SortedMediaFiles returns
     * them.
     */
    private ArrayList<FileInfo> mListSelectMore;
    /**
     * Created by the first call to startServiceToSearch and reused by later calls.
     */
    private Intent mIntentService = null;
    /**
     * Maps each position to the last cell getView returned for it in the select-more grid, so
     * setSelect can change a cell's marks without rebinding the grid.
     */
    private Map<Integer, View> mMapSelectMore;

    /**
     * The same position-to-view index for the recent grid, read by HeadGridViewAdapter.setSelect.
     */
    private Map<Integer, View> mMapRecent;

    /**
     * Single background thread for updateUI, so media list fetches run one at a time and in
     * submission order.
     */
    private ExecutorService mUpdateUI = Executors.newSingleThreadExecutor();

    LinearLayout layoutSelectedPreview;
    /**
     * Bottom thumbnails in insertion order; each entry is a one-key map from the file path to its
     * ImageView.
     */
    ArrayList<HashMap<String, ImageView>> listFootImageView;
    /**
     * Display options shared by all image views. RGB_565 uses half the bitmap memory of ARGB_8888,
     * and the default drawable shows while loading, for empty URIs and on failure.
     */
    private DisplayImageOptions mAvoidOOMOptions;
    /**
     * Current selection in selection order. doFinish returns these paths, and both grids rebuild
     * their select state arrays from this list.
     */
    private ArrayList<FileInfo> mlistSelectedFile;
    /**
     * Maps a directory path, ending in a slash, to its album; onStart fills it while scanning
     * MediaStore.
     */
    private HashMap<String, SortedMediaFiles> mmapAlbumList;
    /**
     * Album list last received from LocalImageController; the album ListView and clickToSelectMore
     * index into it.
     */
    private ArrayList<SortedMediaFiles> mListAlbum;

    /**
     * 限制上传图片的大小,默认是false
     */
    private boolean mIsLimitImageSize = false;
    /**
     * 图片的最大值，默认是5M
     */
    private int mMaxImageSize = MAX_NORMAL_IMAGE_SIZE;
    /**
     * 图片的尺寸不合法时的提示语
     */
    private int mLimitImageSizeHintId;

    /**
     * Read once in initComponent to size the recent grid.
     */
    protected int mScreenWidth;

    /**
     * When false, tapping the camera tile only shows mCameraUnableHintId.
     */
    private boolean mIsCameraEnable = true;
    /**
     * Upper bound on the size of mlistSelectedFile, checked by isInValid and by the camera tile.
     */
    private int mMaxSelectCount=MAX_NORMAL_SELECT_COUNT;

    /**
     * Builds the display options and starts the image loader, then reads every option from the
     * saved state when there is one, or otherwise from the intent extras with their defaults,
     * before creating and binding the views.
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        mAvoidOOMOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.imcommon_default)
        .showImageForEmptyUri(R.drawable.imcommon_default)
        .showImageOnFail(R.drawable.imcommon_default)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();

        // Default hint resources, replaced below by values from the saved state or from the
        // intent.
        mLimitImageSizeHintId = R.string.imcommon_limit_image_size;
        mCameraUnableHintId = R.string.imcommon_camera_unable_hint;

        initImageLoader(this.getApplicationContext());

        // setTheme must run before super.onCreate and setContentView for the style to apply to the
        // inflated views, and the title feature must be requested before content is set.
        int theme = getIntent().getIntExtra(KEY_THEME, R.style.ImageChooseDefaultStyle);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imcommon_multi_select);

        listFootImageView = new ArrayList<HashMap<String,ImageView>>();
        mlistSelectedFile = new ArrayList<FileInfo>();

        // Recreation path: the saved selection replaces the preselected list from the intent, and
        // every option comes from the bundle.
        if (null != savedInstanceState) {
            mlistSelectedFile = savedInstanceState.getParcelableArrayList(KEY_LIST_SELECT);
            mIsLimitImageSize = savedInstanceState.getBoolean(KEY_IS_LIMIT_IMAGE_SIZE);
            mIsCameraEnable = savedInstanceState.getBoolean(KEY_IS_CAMERA_ENABLE);
            mMaxSelectCount = savedInstanceState.getInt(KEY_MAX_SELECT_COUNT);
            mMaxImageSize = savedInstanceState.getInt(KEY_MAX_IMAGE_SIZE);
            mLimitImageSizeHintId = savedInstanceState.getInt(KE_LIMIT_IMAGE_SIZE_HINT_ID);
            mCameraUnableHintId = savedInstanceState.getInt(KEY_CAMERA_UNABLE_HINT_ID);
            mLimitMaxHeight = savedInstanceState.getInt(KEY_LIMIT_MAX_HEIGHT);
            mLimitMaxWidth = savedInstanceState.getInt(KEY_LIMIT_MAX_WIDTH);
            mLimitMinHeight = savedInstanceState.getInt(KEY_LIMIT_MIN_HEIGHT);
            mLimitMinWidth = savedInstanceState.getInt(KEY_LIMIT_MIN_WIDTH);
        } else {
            Intent intent = getIntent();
            ArrayList<String> listImages = null;
            if (null != intent) {
                listImages = intent.getStringArrayListExtra(KEY_IMAGE_PATH);
                mIsLimitImageSize = intent.getBooleanExtra(KEY_IS_LIMIT_IMAGE_SIZE, false);
                mIsCameraEnable = intent.getBooleanExtra(KEY_IS_CAMERA_ENABLE, true);
                mMaxSelectCount = intent.getIntExtra(KEY_MAX_SELECT_COUNT, MAX_NORMAL_SELECT_COUNT);
                mMaxImageSize = intent.getIntExtra(KEY_MAX_IMAGE_SIZE, MAX_NORMAL_IMAGE_SIZE);
                mLimitImageSizeHintId = intent.getIntExtra(KE_LIMIT_IMAGE_SIZE_HINT_ID, R.string.imcommon_limit_image_size);
                mCameraUnableHintId = intent.getIntExtra(KEY_CAMERA_UNABLE_HINT_ID, R.string.imcommon_camera_unable_hint);
                // A limit of 0 means no bound on that dimension; getSelectionArgs adds only
                // positive limits.
                mLimitMaxHeight = intent.getIntExtra(KEY_LIMIT_MAX_HEIGHT, 0);
                mLimitMaxWidth = intent.getIntExtra(KEY_LIMIT_MAX_WIDTH, 0);
                mLimitMinHeight = intent.getIntExtra(KEY_LIMIT_MIN_HEIGHT, 0);
                mLimitMinWidth = intent.getIntExtra(KEY_LIMIT_MIN_WIDTH, 0);

                initStyle(intent);
            }

            // Preselected paths become FileInfo entries that carry only the path, so they match
            // grid items through case-insensitive path comparison.
            if (null != listImages && !listImages.isEmpty()) {
                for (String strImagePaht : listImages) {
                    FileInfo info = new FileInfo();
                    info.mFilePathOrName = strImagePaht;
                    mlistSelectedFile.add(info);
                }
            }
        }
        // Order matters: views are looked up first, then adapters and the bottom thumbnails for
        // preselected images are set up, and listeners are attached last.
        initComponent();
        initComponentValue();
        initEvent();
    }

    /**
     * Applies title styling from the intent: a background resource wins over a color string, and a
     * text color of 0 leaves the theme's color.
     */
    private void initStyle(Intent intent)
    {
        String titleBackgroundColor = intent.getStringExtra(KEY_TITLE_BACKGROUND_COLOR);
        int colorRes = intent.getIntExtra(KEY_TITLE_BACKGROUND_RESOURCE, 0);
        int textColor = intent.getIntExtra(KEY_TITLE_TEXT_COLOR, 0);
        if (colorRes != 0){
            findViewById(R.id.layout_header).setBackgroundResource(colorRes);
        }else if (!TextUtils.isEmpty(titleBackgroundColor)) {
            findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor(titleBackgroundColor));
        }
        if (textColor != 0) {
            ((TextView) findViewById(R.id.header_text_title)).setTextColor(textColor);
        }
    }

    /**
     * Saves the selection and every option read in onCreate so a recreated activity behaves the
     * same; the camera URI is saved only once a capture has been started.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_LIST_SELECT, mlistSelectedFile);
        outState.putBoolean(KEY_IS_LIMIT_IMAGE_SIZE, mIsLimitImageSize);
        outState.putBoolean(KEY_IS_CAMERA_ENABLE, mIsCameraEnable);
        outState.putInt(KEY_MAX_SELECT_COUNT, mMaxSelectCount);
        outState.putInt(KEY_MAX_IMAGE_SIZE, mMaxImageSize);
        outState.putInt(KE_LIMIT_IMAGE_SIZE_HINT_ID, mLimitImageSizeHintId);
        outState.putInt(KEY_CAMERA_UNABLE_HINT_ID, mCameraUnableHintId);
        outState.putInt(KEY_LIMIT_MAX_HEIGHT, mLimitMaxHeight);
        outState.putInt(KEY_LIMIT_MAX_WIDTH, mLimitMaxWidth);
        outState.putInt(KEY_LIMIT_MIN_HEIGHT, mLimitMinHeight);
        outState.putInt(KEY_LIMIT_MIN_WIDTH, mLimitMinWidth);
        if (photoUri != null)
        {
            outState.putString(STATE_PARAM_URI, photoUri.toString());
        }
    }

    /**
     * Looks up views and creates empty lists, maps and adapters; nothing is bound to data here.
     */
    protected void initComponent()
    {
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mLeftBtn = (ImageButton)this.findViewById(R.id.header_btn_left);

        mMapRecent = new HashMap<Integer, View>();
        mMapSelectMore = new HashMap<Integer, View>();
        mmapAlbumList = new HashMap<String, SortedMediaFiles>();

        mLayoutLocalAlubm = (LinearLayout)findViewById(R.id.layout_local_album);
        mHeadGridViewAdapter = new HeadGridViewAdapter();
        mListRecent = new ArrayList<FileInfo>();

        // The recent grid is inflated on its own so initComponentValue can add it as the album
        // list's header.
        mllHead = (LinearLayout) View.inflate(this, R.layout.imcommon_recent_grid, null);
        mGridViewRecent = (GridView) mllHead.findViewById(R.id.grid_recent);

        // The recent grid's height follows the screen width: a 720 pixel wide screen gives 720 / 2
        // + 5 = 365 pixels.
        android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) mGridViewRecent.getLayoutParams();
        linearParams.height = mScreenWidth / 2 + 5;
        mGridViewRecent.setLayoutParams(linearParams);

        m_lvLocalAlbum = (ListView)this.findViewById(R.id.lv_local_album);
        m_lvLocalAlbum.setCacheColorHint(0);

        mLayoutSelectMore = (LinearLayout)findViewById(R.id.layout_select_more);
        mGridViewSelectMore = (GridView)findViewById(R.id.grid_select_more);
        mSelectMoreGridViewAdapter = new SelectMoreGridViewAdapter();
        mListSelectMore = new ArrayList<FileInfo>();
        layoutSelectedPreview = (LinearLayout)this.findViewById(R.id.layout_selected_preview);
        m_btnFinish = (Button)this.findViewById(R.id.btn_finish);
    }

    /**
     * Binds the adapters and rebuilds the bottom strip for images already selected. The recent
     * grid is added as a header before setAdapter, which older ListView versions require, and it
     * shifts every album row down by one position.
     */
    protected void initComponentValue()
    {
        setActivityTitle(R.string.imcommon_imagechooser_aty_title);

        mGridViewRecent.setAdapter(mHeadGridViewAdapter);
        m_lvLocalAlbum.addHeaderView(mllHead);
        m_alAdapter = new AlbumListAdapter(this);
        m_lvLocalAlbum.setAdapter(m_alAdapter);
        m_lvLocalAlbum.setOnScrollListener(scrollListener);
        mGridViewSelectMore.setAdapter(mSelectMoreGridViewAdapter);
        mGridViewSelectMore.setOnScrollListener(scrollListener);

        // addFootPhoto creates a thumbnail only while the selection is non-empty, which holds here
        // for each preselected path.
        for (int i = 0; i < mlistSelectedFile.size(); i++)
        {
            addFootPhoto(mlistSelectedFile.get(i).mFilePathOrName);
        }
    }

    private void setActivityTitle(int title) {
        ((TextView) findViewById(R.id.header_text_title)).setText(title);
    }

    private void setActivityTitle(String title) {
        ((TextView) findViewById(R.id.header_text_title)).setText(title);
    }

    protected void initEvent()
    {
        mLeftBtn.setOnClickListener(this);
        m_btnFinish.setOnClickListener(this);
        m_lvLocalAlbum.setOnItemClickListener(this);
        mGridViewRecent.setOnItemClickListener(this);
        mGridViewSelectMore.setOnItemClickListener(this);
    }

    /**
     * Rebuilds mListRecent from the albums in the order given: a blank FileInfo first for the
     * camera tile, then files across albums until MAX_RECENT_COUNT entries exist. For albums of 5
     * and 4 images it takes all 5, then 2 from the next, stopping at 8 entries. A null or empty
     * input leaves the list empty and does not rebuild the select states.
     */
    private void getRecentList(List<SortedMediaFiles> list) {
        mListRecent.clear();
        if (null == list || list.isEmpty()) {
            return;
        }
        mListRecent.add(new FileInfo());
        for (SortedMediaFiles smf : list) {
            if (null == smf) {
                continue;
            }
            List<FileInfo> listFI = smf.getFilesList();
            if (null == listFI) {
                continue;
            }
            for (FileInfo fi : listFI) {
                mListRecent.add(fi);
                if (MAX_RECENT_COUNT == mListRecent.size()) {
                    mHeadGridViewAdapter.initSelectState();
                    return;
                }
            }
        }
        mHeadGridViewAdapter.initSelectState();
    }

    /**
     * The count includes the camera placeholder, so at most seven photos appear.
     */
    private static final int MAX_RECENT_COUNT = 8;

    /**
     * Refills the open album's grid after a media change. It goes on only when the new album list
     * has the same size as mListAlbum, so the stored album position is taken to name the same
     * album; otherwise the grid is left empty.
     */
    private void getSelectMoreList(List<SortedMediaFiles> list)
    {
        mListSelectMore.clear();
        if ((null == list || list.isEmpty()) || (list.size() != mListAlbum.size()) || null ==  mSelectMoreGridViewAdapter) {
            return;
        }
        int albumPosition = mSelectMoreGridViewAdapter.getCurrentAlbumPosi();

        List<FileInfo> listFI = list.get(albumPosition).getFilesList();

        for (FileInfo fi : listFI) {
            mListSelectMore.add(fi);
            mSelectMoreGridViewAdapter.initSelectState();
        }
    }

    /**
     * Fetches the media list on the background executor, then applies it on the UI thread, where
     * the recent grid, the open album grid, the album list, the bottom strip and the finish button
     * are refreshed together.
     */
    private void updateUI()
    {
        mUpdateUI.submit(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SortedMediaFiles> list = LocalImageController.getInstance().getMediaFiles();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getRecentList(list);
                        // The album grid is refilled only while it is on screen; switchView clears
                        // it when leaving.
                        if (mLayoutSelectMore.getVisibility() == View.VISIBLE) {
                            getSelectMoreList(list);
                        }
                        // mListAlbum is updated after getSelectMoreList, so that method compares
                        // the new list's size with the previous list, and a null list keeps the
                        // previous albums.
                        if (null != list) {
                            mListAlbum = list;
                        }
                        mHeadGridViewAdapter.notifyDataSetChanged();
                        m_alAdapter.notifyDataSetChanged();
                        mSelectMoreGridViewAdapter.notifyDataSetChanged();
                        updateFootPhoto();
                        setFinishBtnText();
                    }
                });
            }
        });
    }

    /**
     * Drops bottom thumbnails whose files no longer exist, together with their selection entries.
     * The path is read back from the one-key map's keySet string: "[/sdcard/a.jpg]" split on '['
     * gives "/sdcard/a.jpg]" at index 1, and splitting that on ']' gives "/sdcard/a.jpg".
     */
    private void updateFootPhoto() {
        for (int i = 0; i < listFootImageView.size(); i++) {
            String[] photoPathName2 = listFootImageView.get(i).keySet().toString().split("\\[")[1].split("\\]");
            File fImage = new File(photoPathName2[0]);
            if(!fImage.exists())
            {
                layoutSelectedPreview.removeView(listFootImageView.get(i).get(photoPathName2[0]));
                listFootImageView.remove(i);
                removeSeletedImg(photoPathName2[0]);
                // Step back one index because the removal shifted the next entry into slot i.
                i--;
            }
        }
    }

    /**
     * Observer callback from LocalImageController; any change triggers a full refresh through
     * updateUI.
     */
    @Override
    public void update(Observable observable, Object data) {
        updateUI();
    }

    /**
     * Registers for media changes only while resumed; onPause unregisters, so changes made in
     * between are not delivered.
     */
    @Override
    public void onResume() {
        LocalImageController.getInstance().addObserver(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalImageController.getInstance().delObserver(this);
        super.onPause();
    }

    //向预览图片组中添加一张预览图片
    private void addFootPhoto(String photoPathName){
        // Callers add the path to mlistSelectedFile before calling this, so the button count
        // already includes it.
        setFinishBtnText();

        int listSelectedCount = mlistSelectedFile.size();

        // With an empty selection no thumbnail is created.
        if(listSelectedCount > 0)
        {
            ImageView imageView = new ImageView(this);
            imageView.setId(FOOT_IMAGEVIEW_ID);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(this, FOOT_COLUMN_WIDTH), Utils.dip2px(this, FOOT_COLUMN_WIDTH));
            imageView.setLayoutParams(layoutParams);
            // The tag carries the path that onClick passes to disselectFoot.
            imageView.setTag(photoPathName);
            // The margins are set on the same params object already attached above, so they still
            // take effect.
            layoutParams.setMargins(FOOT_PHOTO_MARING, 0, FOOT_PHOTO_MARING, 0);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setOnClickListener(this);
            layoutSelectedPreview.addView(imageView);
            HashMap<String,ImageView> mapImageView = new HashMap<String,ImageView>();
            mapImageView.put(photoPathName,imageView);
            listFootImageView.add(mapImageView);
            ImageLoader.getInstance().displayImage("file://" + photoPathName, imageView, mAvoidOOMOptions, null);
        }
    }

    //从预览图片组中删除一张预览图片
    private void delFootPhoto(String photoPathName) {
        // Callers remove the path from mlistSelectedFile before calling this, so the count shown
        // is already reduced.
        setFinishBtnText();

        // Only the first thumbnail found for the path is removed.
        for (int i = 0; i < listFootImageView.size(); i++) {
            HashMap<String, ImageView> map = listFootImageView.get(i);
            if(map.containsKey(photoPathName))
            {
                layoutSelectedPreview.removeView(listFootImageView.get(i).get(photoPathName));
                listFootImageView.remove(i);
                break;
            }
        }
    }

    /**
     * Shows the confirm label with a count: 3 selected against a cap of 9 gives the label followed
     * by " (3/9)". The button is disabled while nothing is selected.
     */
    private void setFinishBtnText() {
        if (null == mlistSelectedFile || mlistSelectedFile.isEmpty()) {
            m_btnFinish.setText(R.string.imcommon_confirm);
            m_btnFinish.setEnabled(false);
        } else {
            m_btnFinish.setText(getString(R.string.imcommon_confirm) + " (" + mlistSelectedFile.size() + "/" + mMaxSelectCount + ")");
            m_btnFinish.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Ids are compared because the header button, the finish button and all bottom thumbnails
        // share this listener.
        int viewId = v.getId();
        if (viewId == R.id.header_btn_left) {
            switchView();
        } else if (viewId == R.id.btn_finish) {
            doFinish();
        } else if (viewId == FOOT_IMAGEVIEW_ID) {
            //取消已选中的照片
            String tag = (String)v.getTag();
            disselectFoot(tag);
        }
    }

    /**
     * <p>取消已经选择的哪张图片
     * @param strRemovePath 取消的图片路径
     */
    private void disselectFoot(String strRemovePath)
    {
        // When the image is in the grid on screen and marked, that adapter's setSelect toggles it,
        // which also updates its mask, the selection list and the strip. Otherwise the entry is
        // removed directly below.
        if (mLayoutSelectMore.getVisibility() == View.VISIBLE) {
            for (int i=0; i < mListSelectMore.size(); i++) {
                if (mListSelectMore.get(i).mFilePathOrName.equalsIgnoreCase(strRemovePath) && mSelectMoreGridViewAdapter.mSelectState[i]) {
                    mSelectMoreGridViewAdapter.setSelect(i);
                    return;
                }
            }
        } else if (View.GONE == mLayoutSelectMore.getVisibility()) {
            // Starts at 1 to skip the camera placeholder.
            for (int i=1; i < mListRecent.size(); i++) {
                if (mListRecent.get(i).mFilePathOrName.equalsIgnoreCase(strRemovePath) && mHeadGridViewAdapter.mSelectState[i]) {
                    mHeadGridViewAdapter.setSelect(i);
                    return;
                }
            }
        }

        // Reached when the image is not marked in the grid on screen, for example a preselected
        // image from another album.
        removeSeletedImg(strRemovePath);
        delFootPhoto(strRemovePath);
    }

    /**
     * <p>完成选择<p>
     */
    private void doFinish()
    {
        ArrayList<String> listSelectedImg = new ArrayList<String>();
        for (FileInfo info : mlistSelectedFile) {
            listSelectedImg.add(info.mFilePathOrName);
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_SELECTED_IMG, listSelectedImg);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * <p>检测图片是否合法
     * @param image
     * @return 不合法返回true，否则返回false
     */
    private boolean isInValid(File image, boolean isSelect)
    {
        // Unselecting is always allowed. A new selection is checked first against the count cap
        // and then, if size limiting is on, against the byte limit; with the default limit of
        // 5242880 bytes, a 6291456 byte file is rejected.
        if (!isSelect) {
            if (mMaxSelectCount <= mlistSelectedFile.size()) {
                Toast.makeText(this, R.string.imcommon_tweet_upload_images_limit, Toast.LENGTH_LONG).show();
                return true;
            } else if (mIsLimitImageSize && (image.length() > mMaxImageSize)) {
                Toast.makeText(this, mLimitImageSizeHintId, Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the media list held by LocalImageController when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        LocalImageController.getInstance().clearLocalMedia();
        super.onDestroy();
    }

    /**
     * The back key goes through switchView. When it returns false, as when an album was open, the
     * key is consumed and the activity stays; otherwise default handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bFinish = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:// 返回键
            bFinish = switchView();
            break;
        default:
            break;
        }

        if (bFinish) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    /**
     * From the album grid it returns to the album list, rebuilds the recent grid's marks from the
     * selection and reports false so the caller does not finish. From the album list it clears the
     * selection and finishes, so leaving this way returns no images, and reports true. Any other
     * visibility, such as INVISIBLE, reports false.
     */
    private boolean switchView() {
        boolean consumed = true;
        // The open album's items are cleared on every path through this method.
        mListSelectMore.clear();
        if (mLayoutSelectMore.getVisibility() == View.VISIBLE) {
            mLayoutLocalAlubm.setVisibility(View.VISIBLE);
            mLayoutSelectMore.setVisibility(View.GONE);
            mHeadGridViewAdapter.initSelectState();
            mHeadGridViewAdapter.notifyDataSetChanged();
            m_alAdapter.setDisplay(true);
            setActivityTitle(R.string.imcommon_imagechooser_aty_title);
            consumed = false;
        } else if (View.GONE == mLayoutSelectMore.getVisibility()) {
            mlistSelectedFile.clear();
           finish();
        } else {
            consumed = false;
        }

        return consumed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int vid = parent.getId();
        if (vid == R.id.grid_recent) {
            clickRecent(position);
        } else if (vid == R.id.lv_local_album) {
            clickToSelectMore(position);
        } else if (vid == R.id.grid_select_more) {
            mSelectMoreGridViewAdapter.setSelect(position);
        }
    }

    /**
     * String resource shown when the camera tile is tapped while the camera is disabled.
     */
    private int mCameraUnableHintId;

    /**
     * Pixel bounds on image height and width from the launch options; a value of 0 disables that
     * bound.
     */
    private int mLimitMaxHeight;
    private int mLimitMaxWidth;
    private int mLimitMinHeight;
    private int mLimitMinWidth;

    /**
     * Position 0 is the camera tile: unless the camera is disabled or the cap is reached, it
     * starts the system camera with request code 0, writing to a new file under DCIM/Camera. Any
     * other position toggles that image's selection.
     */
    private void clickRecent(int position)
    {
        if (position == 0) {
            try{
                if (!mIsCameraEnable) {
                    Toast.makeText(this, mCameraUnableHintId, Toast.LENGTH_LONG).show();
                } else if (mMaxSelectCount == mlistSelectedFile.size()) {
                    Toast.makeText(this, R.string.imcommon_tweet_upload_images_limit, Toast.LENGTH_LONG).show();
                } else {
                    mCameraFile = new File(getSotrePath());

                    photoUri = Uri.fromFile(mCameraFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // An EXTRA_VIDEO_QUALITY of 1 asks the capture app for high quality.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                    startActivityForResult(intent, 0);
                }
            }catch (Exception e) {
                // Failures, such as no app handling the capture intent, are only logged.
                Log.v(TAG, e.getMessage());
            }
        } else {
            mHeadGridViewAdapter.setSelect(position);
        }
    }

    /**
     * Request code 0 is the capture started in clickRecent. Success is judged by whether the
     * output file exists rather than by resultCode. If it exists, the media scanner is told about
     * it, it joins the selection and the chooser finishes at once, returning it along with
     * everything already selected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && photoUri != null) {
            try {
                if (mCameraFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(mCameraFile);
                    intent.setData(uri);
                    sendBroadcast(intent);

                    FileInfo info = new FileInfo();
                    info.mFilePathOrName = mCameraFile.getAbsolutePath();
                    mlistSelectedFile.add(info);

                    doFinish();
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a path in the DCIM/Camera folder of external storage, creating the folder if missing.
     * The name is IMG_ plus the current time formatted as year, month and day, an underscore, then
     * hours, minutes and seconds, with a .jpg suffix, so two captures in the same second get the
     * same name.
     */
    private String getSotrePath() {
        Time t = new Time();
        t.setToNow();
        String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        File dir = new File(strDir);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String strPath = strDir + "IMG_"  + t.format("%Y%m%d_%H%M%S") + ".jpg";
        return strPath;
    }

    /**
     * Opens album iPos - 1, since row 0 is the recent grid header. With 3 albums iSize is 4, so
     * positions 1 to 3 are accepted and map to albums 0 to 2. It then sets the title and layouts,
     * copies the album's files into the grid and rebuilds the select states from the current
     * selection.
     */
    private void clickToSelectMore(int iPos) {
        int iSize = mListAlbum.size() + 1;
        if (iPos < 1 || iPos +1 > iSize) {
            return;
        }

        SortedMediaFiles smf = mListAlbum.get(iPos - 1);

        if (null == smf) {
            return;
        }
        setActivityTitle(smf.getDirName());
        mLeftBtn.setVisibility(View.VISIBLE);
        mLayoutLocalAlubm.setVisibility(View.GONE);
        mLayoutSelectMore.setVisibility(View.VISIBLE);
        mListSelectMore.clear();

        List<FileInfo> listFI = smf.getFilesList();

        if (null != listFI) {
            for (FileInfo fi : listFI) {
                mListSelectMore.add(fi);
            }
        }

        // The album index is stored so getSelectMoreList can refill the same album after a media
        // change.
        mSelectMoreGridViewAdapter.setCurrentAlbumPosi(iPos - 1);
        mSelectMoreGridViewAdapter.initSelectState();
        mSelectMoreGridViewAdapter.setDisplay(true);
        mSelectMoreGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Looks for a running service with a matching class name among at most the 30 entries that
     * getRunningServices returns.
     */
    private static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Called from the scan task's doFail. It starts ImageSearchService if external storage is
     * mounted and the service is not already running, reusing the same intent on later calls;
     * without mounted storage it only shows a toast.
     */
    private void startServiceToSearch() {
        boolean bSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (bSDCardExist) {
            if (!isServiceRunning(this, ImageSearchService.class.getName())) {
                if (null == mIntentService) {
                    mIntentService = new Intent(this, ImageSearchService.class);
                    startService(mIntentService);
                } else {
                    startService(mIntentService);
                }
            }
        } else {
            Toast.makeText(this, R.string.imcommon_no_sd_card, Toast.LENGTH_LONG).show();
        }
    }

    private OnScrollListener scrollListener = new OnScrollListener()
    {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
        }

        @Override
        public void onScroll(AbsListView view,
                int firstVisibleItem, int visibleItemCount,
                int totalItemCount)        {

        }

    };

    /**
     * Each start rescans MediaStore in a ProgressTask. doInBackground groups images by directory
     * and gives the albums to LocalImageController, returning 0 on success and 1 on any exception.
     * doSuccess notifies observers, which reaches update() and updateUI, and doFail calls
     * startServiceToSearch.
     */
    @Override
    protected void onStart() {
        ProgressTask task = new ProgressTask(this, R.string.imcommon_loading) {
            // Keeps everything up to and including the last '/': "/sdcard/DCIM/a.jpg" gives
            // "/sdcard/DCIM/".
            public String getImageDirName(String strPath) {
                return strPath.substring(0, strPath.lastIndexOf('/') + 1);
            }

            @Override
            protected void doSuccess() {
                LocalImageController.getInstance().notifyObservers();
            }

            @Override
            protected void doFail(int result) {
                startServiceToSearch();
            }

            @Override
            protected Integer doInBackground(Void... arg0) {
                Cursor cursor = null;
                try {
                    // Albums are rebuilt from scratch on every scan.
                    mmapAlbumList.clear();

                    String[] projection = {
                            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN
                    };

                     ContentResolver cr = getContentResolver();
                     // The width and height bounds are written into the selection string itself,
                     // so no selection arguments are passed.
                     String selection = getSelectionArgs();
                     cursor = cr.query(Media.EXTERNAL_CONTENT_URI,
                             projection, selection, null, null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            long lID = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            String strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            long lDateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

                            String strImageDir = getImageDirName(strImagePath);

                            // An album is created only for a directory that exists on disk and
                            // whose path has no "/." segment, that is, no hidden folder. A
                            // rejected directory gets no map entry, so each of its later images is
                            // checked again and skipped as well.
                            if (!mmapAlbumList.containsKey(strImageDir)) {
                                File dir = new File(strImageDir);
                                if (!dir.isDirectory() || -1 != strImageDir.indexOf("/.")) {
                                    continue;
                                }

                                FileInfo dirInfo = new FileInfo();
                                dirInfo.mFilePathOrName = dir.getAbsolutePath();

                                SortedMediaFiles smf = new SortedMediaFiles();
                                smf.mDirInfo = dirInfo;

                                mmapAlbumList.put(strImageDir, smf);
                            }

                            SortedMediaFiles smf = mmapAlbumList.get(strImageDir);

                            if (null != smf) {
                                FileInfo fi = new FileInfo();
                                fi.mFilePathOrName = strImagePath;
                                fi.mLastModified = lDateTaken;
                                fi.mID = lID;

                                // The album's date is the newest DATE_TAKEN among its images.
                                smf.mDirInfo.mLastModified = Math.max(lDateTaken, smf.mDirInfo.mLastModified);
                                smf.addFile(fi);
                            }

                        }
                    }
                    // The controller's list is replaced only after the whole scan succeeds, and
                    // albums are added in HashMap iteration order.
                    LocalImageController.getInstance().clearLocalMedia();
                    Iterator iter = mmapAlbumList.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        LocalImageController.getInstance().addMediaFile((SortedMediaFiles)entry.getValue());
                    }
                    return 0;
                }catch(Exception e) {
                    return 1;
                } finally {
                    // The cursor is closed on both the success and the failure path.
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        };
        task.execute();
        super.onStart();
    }

    /**
     * Builds a MediaStore WHERE clause that starts with the always-true " 1 = 1 " so each positive
     * bound can be appended after " and ". A max height of 1080 and a min width of 100 yield " 1 =
     * 1  and height <= 1080 and width >= 100".
     */
    private String getSelectionArgs() {
        StringBuilder stringBuilder = new StringBuilder(" 1 = 1 ");
        if (mLimitMaxHeight > 0) {
            stringBuilder.append(" and ").append(Media.HEIGHT).append(" <= ").append(mLimitMaxHeight);
        }
        if (mLimitMinHeight > 0) {
            stringBuilder.append(" and ").append(Media.HEIGHT).append(" >= ").append(mLimitMinHeight);
        }
        if (mLimitMaxWidth > 0) {
            stringBuilder.append(" and ").append(Media.WIDTH).append(" <=  ").append(mLimitMaxWidth);
        }
        if (mLimitMinWidth > 0) {
            stringBuilder.append(" and ").append(Media.WIDTH).append(" >= ").append(mLimitMinWidth);
        }
        return stringBuilder.toString();
    }

    private StringBuilder getSelection(int pSize) {
        StringBuilder selectionBuilder = new StringBuilder();
        if (pSize > 0) {
            selectionBuilder.append(Media.HEIGHT + "<=?");
        }
        if (pSize > 1) {
            selectionBuilder.append(" and ").append(Media.HEIGHT + ">=?");
        }
        if (pSize > 2) {
            selectionBuilder.append(" and ").append(Media.WIDTH + "<=?");
        }
        if (pSize > 3) {
            selectionBuilder.append(" and ").append(Media.WIDTH + ">=?");
        }
        return selectionBuilder;
    }

    /**
     * Removes the first selected entry whose path equals strPath, ignoring case. Breaking right
     * after remove keeps the for-each iterator from advancing over the changed list, which would
     * throw ConcurrentModificationException.
     */
    private void removeSeletedImg(String strPath)
    {
        for (FileInfo info : mlistSelectedFile) {
            if (0 == info.mFilePathOrName.compareToIgnoreCase(strPath)) {
                mlistSelectedFile.remove(info);
                break;
            }
        }
    }

    /**
     * Restores the camera target after recreation. The saved string is a file URI, so dropping its
     * first five characters, the "file:" scheme, leaves a path for mCameraFile.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String uriString = savedInstanceState.getString(STATE_PARAM_URI);
        if (!TextUtils.isEmpty(uriString)) {
            photoUri = Uri.parse(uriString);
            mCameraFile = new File(uriString.substring(5, uriString.length()));
        }
    }

    /**
     * Adapter for the recent grid over mListRecent. mSelectState runs parallel to mListRecent and
     * is rebuilt by initSelectState whenever the list is refilled; setSelect flips one entry and
     * updates its cell through mMapRecent.
     */
    class HeadGridViewAdapter extends BaseAdapter {
        private boolean[] mSelectState;

        /**
         * Marks each index whose path equals, ignoring case, the path of any selected file.
         */
        public void initSelectState()
        {
            if (null != mListRecent) {
                int iSize = mListRecent.size();
                mSelectState = new boolean[iSize];
                for (int iIndex = 0; iIndex < mListRecent.size(); iIndex++) {
                    for (FileInfo info : mlistSelectedFile) {
                        if (info.mFilePathOrName.equalsIgnoreCase(mListRecent.get(iIndex).mFilePathOrName)) {
                            mSelectState[iIndex] = true;
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Rejects position 0 (the camera tile), positions out of range and images deleted since
         * the scan. A new selection must also pass isInValid. The state then flips and the cell's
         * mask and check mark, the selection list and the bottom strip are updated together;
         * nothing changes if the cell has no holder.
         */
        public void setSelect(int position) {
            if (null == mSelectState
                    || 1 > position
                    || position >= mSelectState.length) {
                return;
            }
            File fImage = new File(mListRecent.get(position).mFilePathOrName);
            if(!fImage.exists())
            {
                Toast.makeText(LocalAlbumMultiSelect.this, R.string.imcommon_pic_is_deleted, Toast.LENGTH_SHORT).show();
                return;
            }

            boolean isSelect = mSelectState[position];

            if (isInValid(fImage, isSelect)) {
                return;
            }

            Holder holder = (Holder) mMapRecent.get(position).getTag();

            if (null != holder) {
                mSelectState[position] = !isSelect;

                if (mSelectState[position]) {
                    holder.ivMask.setVisibility(View.VISIBLE);
                    holder.ivClicked.setVisibility(View.VISIBLE);
                    // The same FileInfo object shown in the grid is added to the selection.
                    mlistSelectedFile.add(mListRecent.get(position));
                    addFootPhoto(mListRecent.get(position).mFilePathOrName);
                } else {
                    holder.ivMask.setVisibility(View.GONE);
                    holder.ivClicked.setVisibility(View.GONE);
                    removeSeletedImg(mListRecent.get(position).mFilePathOrName);
                    delFootPhoto(mListRecent.get(position).mFilePathOrName);
                }
            }
        }

        @Override
        public int getCount() {
            // With no images the grid still reports one cell so the camera tile is shown.
            int count = mListRecent.size();
            if (0 == count) {
                count = 1;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null != mListRecent && position < mListRecent.size() ? mListRecent.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Position 0 is always inflated fresh rather than taken from a recycled view.
            if (convertView == null || position == 0) {
                LayoutInflater inflate = LayoutInflater.from(LocalAlbumMultiSelect.this);
                convertView = inflate.inflate(R.layout.imcommon_recent, null);
                holder = new Holder();

                holder.ivRecentItem = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.ivMask = (ImageView) convertView.findViewById(R.id.iv_selected_mask);
                holder.ivClicked = (ImageView) convertView.findViewById(R.id.iv_clicked_to_select);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (position == 0) {
                holder.ivRecentItem.setImageResource(R.drawable.imcommon_take_photo);
            } else if (position < mListRecent.size()) {
                ImageLoader.getInstance().displayImage("file://" + mListRecent.get(position).mFilePathOrName, holder.ivRecentItem, mAvoidOOMOptions, null);
            }

            // Marks apply only to image cells that have a state entry; position 0 never shows
            // them.
            if (null != mSelectState && position > 0 && mSelectState.length > position) {
                if (mSelectState[position]) {
                    holder.ivMask.setVisibility(View.VISIBLE);
                    holder.ivClicked.setVisibility(View.VISIBLE);
                } else {
                    holder.ivMask.setVisibility(View.GONE);
                    holder.ivClicked.setVisibility(View.GONE);
                }
            }
            // Remembers the last view returned for each position, which setSelect reads to update
            // a cell directly.
            mMapRecent.put(position, convertView);

            return convertView;
        }

        class Holder {
            ImageView ivRecentItem;
            ImageView ivMask;
            ImageView ivClicked;
        }
    }

    /**
     * Adapter for the open album's grid over mListSelectMore, with a parallel mSelectState array
     * and the index of the album being shown.
     */
    class SelectMoreGridViewAdapter extends BaseAdapter {
        private boolean[] mSelectState;
        private boolean mbDisplay = true;

        private int mCurrentAlbumPosi;

        public int getCurrentAlbumPosi() {
            return mCurrentAlbumPosi;
        }

        public void setCurrentAlbumPosi(int currentAlbumPosi) {
            this.mCurrentAlbumPosi = currentAlbumPosi;
        }

        /**
         * Each selected entry marks at most one unmarked matching cell, so if the album lists the
         * same path twice, one selection marks only the first copy.
         */
        public void initSelectState()
        {
            if (null != mListSelectMore) {
                int iSize = mListSelectMore.size();
                mSelectState = new boolean[iSize];
                for (FileInfo info : mlistSelectedFile) {
                    for (int iIndex = 0; iIndex < mListSelectMore.size(); iIndex++) {
                        if (info.mFilePathOrName.equalsIgnoreCase(mListSelectMore.get(iIndex).mFilePathOrName) && !mSelectState[iIndex]) {
                            mSelectState[iIndex] = true;
                            break;
                        }
                    }
                }
            }
        }

        /**
         * 设置是否显示图片,true显示
         */
        public void setDisplay(boolean bDispaly)
        {
            mbDisplay = bDispaly;
        }

        @Override
        public int getCount() {
            return null == mListSelectMore ? 0 : mListSelectMore.size();
        }

        @Override
        public Object getItem(int position) {
            return null != mListSelectMore && position < mListSelectMore.size() ? mListSelectMore.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The same toggle as the recent grid's, except that position 0 is a real image here. The
         * holder for position 0 comes from the grid's first child instead of mMapSelectMore; every
         * other position uses the map entry written by getView.
         */
        public void setSelect(int positon) {
            if (null == mSelectState || positon < 0 || positon >= mSelectState.length) {
                return;
            }
            String strPath = mListSelectMore.get(positon).mFilePathOrName;
            File fImage =new File(strPath);
            if(!fImage.exists())
            {
                Toast.makeText(LocalAlbumMultiSelect.this, R.string.imcommon_pic_is_deleted, Toast.LENGTH_SHORT).show();
                return;
            }

            boolean isSelect = mSelectState[positon];

            if (isInValid(fImage, isSelect)) {
                return;
            }

            Holder holder;
            if (positon == 0) {
                holder = (Holder) mGridViewSelectMore.getChildAt(0).getTag();
            } else {
                holder = (Holder) mMapSelectMore.get(positon).getTag();
            }

            if (null != holder) {
                mSelectState[positon] = !isSelect;

                if (mSelectState[positon]) {
                    mlistSelectedFile.add(mListSelectMore.get(positon));
                    holder.ivSelectedMask.setVisibility(View.VISIBLE);
                    holder.ivClicked.setVisibility(View.VISIBLE);
                    addFootPhoto(mListSelectMore.get(positon).mFilePathOrName);
                } else {
                    removeSeletedImg(mListSelectMore.get(positon).mFilePathOrName);
                    holder.ivSelectedMask.setVisibility(View.GONE);
                    holder.ivClicked.setVisibility(View.GONE);
                    delFootPhoto(mListSelectMore.get(positon).mFilePathOrName);
                }
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            // A recycled cell first shows the default drawable so the previous image does not stay
            // visible while the new one loads, and its old map entry at this position is removed
            // before being written again below.
            if (null != convertView) {
                holder = (Holder) convertView.getTag();
                mMapSelectMore.remove(position);
                holder.ivMoreItems.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.imcommon_default));
            } else {
                LayoutInflater inflate = LayoutInflater.from(LocalAlbumMultiSelect.this);
                convertView = inflate.inflate(R.layout.imcommon_recent, null);
                holder = new Holder();
                holder.ivMoreItems = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.ivSelectedMask = (ImageView) convertView.findViewById(R.id.iv_selected_mask);
                holder.ivClicked = (ImageView) convertView.findViewById(R.id.iv_clicked_to_select);

                holder.ivMoreItems.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.imcommon_default));
                convertView.setTag(holder);
            }

            if (null != mListSelectMore && position < mListSelectMore.size()) {
                // With display turned off, cells keep the default drawable.
                if (mbDisplay) {
                    ImageLoader.getInstance().displayImage("file://" + mListSelectMore.get(position).mFilePathOrName, holder.ivMoreItems, mAvoidOOMOptions, null);
                }
                if (null != mSelectState && -1 < position && mSelectState.length > position) {
                    if (mSelectState[position]) {
                        holder.ivSelectedMask.setVisibility(View.VISIBLE);
                        holder.ivClicked.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivSelectedMask.setVisibility(View.GONE);
                        holder.ivClicked.setVisibility(View.GONE);
                    }
                }
            }
            mMapSelectMore.put(position, convertView);
            return convertView;
        }

        class Holder {
            ImageView ivSelectedMask;
            ImageView ivMoreItems;
            ImageView ivClicked;
        }
    }

    /**
     * Rows of the album list, one for each entry of mListAlbum. Each row shows the album's first
     * image and a label made of the name from getDirName followed by the image count in
     * parentheses.
     */
    public class AlbumListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private boolean mbDisplay = true;

        public AlbumListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * 设置是否显示图片,true显示
         */
        public void setDisplay(boolean bDispaly)
        {
            mbDisplay = bDispaly;
        }

        @Override
        public int getCount() {
            return null == mListAlbum ? 0 : mListAlbum.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.imcommon_item, null);
                holder.ivDemo = (ImageView)convertView.findViewById(R.id.iv_demo);
                holder.tvDirName = (TextView)convertView.findViewById(R.id.tv_dir_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            if (null != mListAlbum && position < mListAlbum.size())
            {
                SortedMediaFiles smf = mListAlbum.get(position);

                if (null != smf) {
                    FileInfo info = smf.getFirstFile();
                    if (null != info) {
                        // Clears any background before the preview image is set.
                        holder.ivDemo.setBackgroundResource(0);
                        if (mbDisplay) {
                            ImageLoader.getInstance().displayImage("file://" + info.mFilePathOrName, holder.ivDemo, mAvoidOOMOptions, null);
                        } else {
                            holder.ivDemo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.imcommon_default));
                        }
                    }
                    holder.tvDirName.setText(smf.getDirName() + "(" + smf.getFilesCount() + ")");
                }
            }

            return convertView;
        }

        public final  class ViewHolder {
            public ImageView ivDemo;
            public TextView tvDirName;
        }
    }
}
