/*
 * Shows a searchable, area-filtered list of activities. onCreate runs four setup steps in a fixed
 * order. Intent extras are read first because they set the item view, the area parent id and the
 * back-button flag, which the later steps use. The keyword box, the area popup and the first load
 * all write into one shared filter map keyed by NAME, AREA1_ID and AREA2_ID. Each search hands the
 * whole map to the list view, so a keyword and an area filter apply together. initData also starts
 * the cached list load, GPS setup and a background thread that fetches the user session and stores
 * it both through ActAppSpUtil and in the global variable holder.
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.nd.sdf.activity.common.variable.ActGlobalVariable;
import com.nd.sdf.activity.dao.http.user.ActUserHttpDao;
import com.nd.sdf.activity.module.area.Area;
import com.nd.sdf.activity.module.user.ActCSession;
import com.nd.sdf.activityui.ActiveComponent;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.common.util.ActAppSpUtil;
import com.nd.sdf.activityui.common.util.ActGetGPS;
import com.nd.sdf.activityui.common.util.ActLogUtil;
import com.nd.sdf.activityui.ui.view.ActActivityListView;
import com.nd.sdf.activityui.ui.view.impl.NormalActivityItemViewImp;
import com.nd.sdf.activityui.ui.view.interf.ICreateActivityItemView;
import com.nd.sdf.activityui.ui.view.popup.CycleSelectionView;
import com.nd.sdf.activityui.ui.widget.ActAreaListPopupWin;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;
import com.nd.sdf.activityui.ui.widget.ActCommonEditBoxWithIcon;
import com.nd.sdf.activityui.util.ToastUtil;

import java.util.HashMap;

/**
 * 活动列表
 */
public class ActActivity extends ActBaseActivity {
    private ActCommonActivityTitle mActCommonActivityTitle;
    private ActCommonEditBoxWithIcon mEbInputSearch;
    private ActActivityListView mListView;// 活动列表对象

    /**
     * Maps a filter key to a query clause such as "name like abc". The area popup keeps AREA1_ID
     * and AREA2_ID from being present together. Each place that writes to the map creates it if it
     * is still null.
     */
    private HashMap<String, String> mSearchFilters;// 检索过滤条件
    private InputMethodManager mInputMethodManager;
    private String mParentId;//地域查询的Id，由外部传入，未传入时使用默认值

    //如果活动列表界面是被其他界面调用的，则在调用界面传入，其会在返回按钮处显示。
    private String mBackShowOrHide = "VIEW_SHOW";

    /**
     * Item view handed to the list; never null after getIntentData when the activity has an
     * intent.
     */
    private ICreateActivityItemView mItemView;

    private CycleSelectionView mSelectionPopWindw;
    private ActAreaListPopupWin mArealistPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception from any step is printed and the remaining steps are skipped, leaving the
        // screen only partly set up.
        try {
            setContentView(R.layout.act_activity);
            // Must come first: initComponent reads mBackShowOrHide and mParentId, and initData
            // reads mItemView.
            getIntentData();
            initComponent();
            initEvent();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentData() {
        Intent iIntent = getIntent();
        if (iIntent != null) {
            if (iIntent.hasExtra("ACTIVITY_ITEM")) {
                mItemView = iIntent.getParcelableExtra("ACTIVITY_ITEM");
            }
            // Covers both a missing extra and an extra that unparcels to null.
            if (mItemView == null) {
                mItemView = new NormalActivityItemViewImp();
            }
            //获取传入的区域Id
            if (iIntent.hasExtra("ACTIVITY_AREA_PARENT_ID")) {
                mParentId = iIntent.getStringExtra("ACTIVITY_AREA_PARENT_ID");
            } else {
                // Without the extra the fixed default id is used; it feeds both the AREA1_ID
                // filter and the area popup.
                mParentId = "350000";
            }
            try {
                if (iIntent.hasExtra("actTitleBackBtnFlag")) {
                    mBackShowOrHide = iIntent.getStringExtra("actTitleBackBtnFlag");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initComponent() {
        mActCommonActivityTitle = (ActCommonActivityTitle) findViewById(R.id.common_activity_title);
        // A null, empty or "VIEW_HIDE" flag hides the back button, "VIEW_SHOW" shows it, and any
        // other value leaves the layout's own state.
        if (!TextUtils.isEmpty(mBackShowOrHide) && !"VIEW_HIDE".equals(mBackShowOrHide)) {
            if ("VIEW_SHOW".equals(mBackShowOrHide)) {
                mActCommonActivityTitle.showLeftBtn();
            }
        } else {
            mActCommonActivityTitle.hideLeftBtn();
        }
        mEbInputSearch = (ActCommonEditBoxWithIcon) findViewById(R.id.ebInputSearch);
        mListView = (ActActivityListView) findViewById(R.id.act_view_activity_list);
        mActCommonActivityTitle.setTitleIvRes(R.drawable.act_xy_btn_act_list_type_normal);
        // Popups are built only after the title is found, since the selection popup anchors on the
        // title text and the area popup needs mParentId.
        initPopupwindow();
        initListSelectionPop();
    }

    private void initData() {
        try {// 依赖注入的列表标题，获取不到就用资源文件之中的
            String lsTitleText = ActiveComponent.ComponentDataMap.get("actListTitle");
            if (!TextUtils.isEmpty(lsTitleText)) {
                mActCommonActivityTitle.setTitleText(lsTitleText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list must get its item view before any load task is started on it.
        mListView.setData(this, mItemView);
        if (mSearchFilters == null) {
            mSearchFilters = new HashMap<String, String>();
        }
        // The first filter is always the parent area; for example, a parent id of 123 gives the
        // clause "area1_id eq 123".
        mSearchFilters.put("AREA1_ID", "area1_id eq " + mParentId);
        // Only the cached list is loaded here; a fresh query runs only after a keyword or area
        // search.
        mListView.doGetCacheActivityListTask(mSearchFilters);
        ActGetGPS.initGetGPS(this);
        //获取用户Session并保存
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActCSession lCSession = null;
                try {
                    lCSession = new ActUserHttpDao().getSession();
                    ActAppSpUtil.getInstatce(mCtx).setValue("ACT_SESSION", lCSession.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActLogUtil.d("HYK", "session = " + lCSession);
                ActGlobalVariable.getInstance().setCSession(lCSession);
            }
        }).start();
    }

    private void initEvent() {
        // Fetched here, before the listeners that call it are attached.
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mEbInputSearch.setInputClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEbInputSearch.setCursorVisible(true);
                mInputMethodManager.showSoftInput(mEbInputSearch, 0);
            }
        });

        mEbInputSearch.setISearchCallback(new ActCommonEditBoxWithIcon.ISearchCallback() {

            @Override
            public void doSearch(String searchKey) {
                // An empty or whitespace-only key shows a toast and leaves the filters and the
                // list unchanged.
                if (searchKey == null || TextUtils.isEmpty(searchKey.trim())) {
                    ToastUtil.showSingleToast(mCtx, 0, R.string.act_str_searchbar_is_empty);
                    return;
                }

                // 执行检索操作
                hideSoftInput();
                if (mSearchFilters == null) {
                    mSearchFilters = new HashMap<String, String>();
                }
                // Replaces any earlier keyword while keeping the area clause. For example,
                // searching "run" after "walk" sends "name like run" together with the current
                // area clause. The key is used untrimmed.
                mSearchFilters.put("NAME", "name like " + searchKey);
                mListView.doGetActivityListTask(ActCallStyle.CALL_STYLE_SEARCH, mSearchFilters);
            }

            @Override
            public void doCleanInput() {
                // Only drops the keyword; the list is not reloaded until the next search.
                if (mSearchFilters != null) {
                    mSearchFilters.remove("NAME");
                }
            }
        });

        mActCommonActivityTitle.setTitleBtnCallback(mTitleBtnCallback);
        // 处理返回按钮使用状态
        if (!TextUtils.isEmpty(mBackShowOrHide) && !"VIEW_HIDE".equals(mBackShowOrHide)) {
            if ("VIEW_SHOW".equals(mBackShowOrHide)) {
                mActCommonActivityTitle.setLeftBtnEnabel(true);
            }
        } else {
            mActCommonActivityTitle.setLeftBtnEnabel(false);
        }
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸列表时隐藏软键盘
                hideSoftInput();
                // Returning false lets the list still handle the touch for scrolling and clicks.
                return false;
            }
        });
    }

    private void hideSoftInput() {
        if (mInputMethodManager != null) {
            // Uses the search box's window token, so it hides the keyboard opened for that box.
            mInputMethodManager.hideSoftInputFromWindow(mEbInputSearch.getWindowToken(), 0);
        }
    }

    /**
     * Id 257 finishes the screen. Id 259 opens the list-type selection and switches the title icon
     * to its pressed image; the popup's dismiss listener switches it back. Any other id drops the
     * area popup down under the right title button.
     */
    private ActCommonActivityTitle.TitleBtnCallback mTitleBtnCallback = new ActCommonActivityTitle.TitleBtnCallback() {
        public void onBtnClick(int id) {
            hideSoftInput();
            if (257 == id) {
                finish();
            } else if (259 == id) {
                if (mSelectionPopWindw != null) {
                    mSelectionPopWindw.showLikePopDownSelection();
                    // A new item listener is attached each time the selection is shown.
                    mSelectionPopWindw.setOnCycleItemClickListener(new MyOnCycleItemClickListener());
                }
                mActCommonActivityTitle.setTitleIvRes(R.drawable.act_xy_btn_act_list_type_press);
            } else {
                mArealistPopup.setFocusable(true);
                mArealistPopup.showAsDropDown(mActCommonActivityTitle.getmBtnTitleRight(), 0, 0);
            }
        }
    };

    /**
     * Loads the cached area list into the popup only while it reports not loaded, so repeated
     * calls do not reload it.
     */
    public void updateAreaPopup() {
        if (mArealistPopup != null && !mArealistPopup.isLoaded()) {
            mArealistPopup.loadCacheData(ActCallStyle.CALL_STYLE_NONE);
        }
    }

    private void initPopupwindow() {
        if (mArealistPopup == null) {
            mArealistPopup = new ActAreaListPopupWin(mCtx, null, width / 2, -2 /*ViewGroup.LayoutParams.WRAP_CONTENT*/, mParentId);
            mArealistPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideSoftInput();
                    if (view != null && view.getTag() != null) {
                        Object obj = view.getTag();
                        if (obj instanceof Area) {
                            if (mSearchFilters == null) {
                                mSearchFilters = new HashMap<String, String>();
                            }
                            // An id of -1 drops AREA2_ID, restores the parent AREA1_ID clause and
                            // resets the button label. Any other id replaces AREA1_ID instead; for
                            // example, area 7 gives "area2_id eq 7" and the button shows that
                            // area's name.
                            if (((Area) obj).getAreaId() != -1) {
                                mSearchFilters.remove("AREA1_ID");
                                mSearchFilters.put("AREA2_ID", "area2_id eq " + ((Area) obj).getAreaId());
                                mActCommonActivityTitle.setRightBtnText(((Area) obj).getAreaName());
                            } else {
                                mSearchFilters.remove("AREA2_ID");
                                mSearchFilters.put("AREA1_ID", "area1_id eq " + mParentId);
                                mActCommonActivityTitle.setRightBtnText(mCtx.getString(R.string.act_str_area));
                            }
                            // 执行检索操作
                            mListView.doGetActivityListTask(ActCallStyle.CALL_STYLE_SEARCH, mSearchFilters);
                            mArealistPopup.dismiss();
                        }
                    }
                }
            });
        }
    }

    /*设置列表选择PopWindw*/
    private void initListSelectionPop() {
        // The popup is anchored on the title text, and type 0 marks the list entry as current.
        mSelectionPopWindw = new CycleSelectionView(mActCommonActivityTitle.getTvTitleText());
        mSelectionPopWindw.setCurrentType(0);
        mSelectionPopWindw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ActActivity.this.mActCommonActivityTitle.setTitleIvRes(R.drawable.act_xy_btn_act_list_type_normal);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Attached to the selection popup each time it opens from the title button.
     */
    public class MyOnCycleItemClickListener implements CycleSelectionView.OnCycleItemClickListener {
        @Override
        public void onCycleItemClick(int selectType) {
            // Only type 1 opens another screen; every other type just resets the selection.
            if (selectType == 1) {
                Intent selfIntent = new Intent(ActActivity.this, ActMyActivity.class);
                startActivity(selfIntent);
            }
            //所有的选择操作之后，都归位Title列表框
            mSelectionPopWindw.setCurrentType(0);
        }
    }
}
