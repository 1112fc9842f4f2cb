/*
 * Shows a swipeable series of guide images taken from component configuration, with a row of page
 * dots and a button that leaves the guide. onCreate runs initView before initEvent, because
 * initEvent uses the button view and the image path list that initView fills. Button size and the
 * button and dot offsets come from configured screen percentages, which fall back to defaults when
 * out of range. The leave button shows only on the last page, and pressing it saves the welcome
 * flag and opens the configured finish page.
 */
package com.nd.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.guide.GuideComponent;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.ui.Utils;
import com.nd.ui.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.dependency.nd.com.guide.R;

public class GuideActivity extends Activity {

    /** VP **/
    private ViewPager mViewPager;
    private GuideAdapter mAdapter;
    /**
     * Asset paths of the guide images in configured order; index i matches dot i in mImgViewsList
     * and page i of the adapter.
     */
    private ArrayList<String> mListView = new ArrayList<String>();
    private List<ImageView> mImgViewsList = new ArrayList<ImageView>();
    public Context mContext;
    private int mCurrentIndex;// 当前页的索引
    /**
     * The image loop runs i = 1 to 10, so at most ten guide images are read.
     */
    private static final int MAX_PIC_COUNT = 11;

    /**
     * Reset in initView to the number of images found.
     */
    private int PAGE_COUNT = 1;

    private int mFinishGuideButtonWidth;
    private BitmapDrawable mFinishGuideButtonImage;
    private int mFinishGuideButtonHeight;
    private int mFinishGuideButtonBelowBlank;
    private int mPageTurningBelowBlank;
    private ImageView mIvGuideGoon;
    /**
     * These three are percentages of screen width or height, not pixels.
     */
    private static final int LeaveGuideButtonWidthDefaultPercent = 20;// 离开引导页的按钮宽度默认值，按占据屏幕的百分比而定
    private static final int LeaveGuideButtonBelowBlankDefaultPercent = 20;// 离开引导页按钮的距离底部的距离默认值
    private static final int PageTurningBelowBlankDefaultPercent = 10;// 引导页页码距离底部的距离默认值

    /**
     * Pixels added on each side of every dot, so each dot takes 2 * PADDING extra width in the
     * row.
     */
    private static final int PADDING = 5; // 点与点之前的横向间距
    private GuideComponent mCom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity_guide);
        mContext = this;
        initView();
        initEvent();
    }

    /**
     * 初始化View
     */
    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int winWidth = wm.getDefaultDisplay().getWidth();
        int winHeight = wm.getDefaultDisplay().getHeight();
        mViewPager = (ViewPager) findViewById(R.id.vp_guide);

        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_guide_bottom);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取配置的各个属性
        mCom = (GuideComponent) AppFactory.instance().getComponent("com.nd.social.greenhandguide");
        // The configured value is a percentage of screen width, e.g. 25 on a 1080 px screen gives
        // 270 px; a result above the screen width or at most zero falls back to 20%, giving 216
        // px.
        mFinishGuideButtonWidth = mCom.getPropertyInt("FinishGuideButtonWidth",
                LeaveGuideButtonWidthDefaultPercent) * winWidth / 100;
        if (mFinishGuideButtonWidth > winWidth || mFinishGuideButtonWidth <= 0) {
            mFinishGuideButtonWidth = winWidth * LeaveGuideButtonWidthDefaultPercent / 100;
        }
        mFinishGuideButtonImage = mCom.getPropertyImage("FinishGuideButtonImage");
        if (mFinishGuideButtonImage == null) {
            // With no image the height is a third of the width (216 gives 72); with an image it
            // keeps the bitmap's aspect ratio, so a 300x100 bitmap at width 216 gives 72.
            mFinishGuideButtonHeight = mFinishGuideButtonWidth / 3;
        }else {
        	Bitmap bmp = mFinishGuideButtonImage.getBitmap();
        	mFinishGuideButtonHeight = (int)(((bmp.getHeight() * 1.0 / bmp.getWidth()) * mFinishGuideButtonWidth));
        }
        // Same percentage scheme, measured against screen height.
        mFinishGuideButtonBelowBlank = mCom.getPropertyInt("FinishGuideButtonBelowBlank",
                LeaveGuideButtonBelowBlankDefaultPercent) * winHeight / 100;
        if (mFinishGuideButtonBelowBlank > winHeight || mFinishGuideButtonBelowBlank <= 0) {
            mFinishGuideButtonBelowBlank = winHeight * LeaveGuideButtonBelowBlankDefaultPercent / 100;
        }
        mPageTurningBelowBlank = mCom.getPropertyInt("PageTurningBelowBlank",
                PageTurningBelowBlankDefaultPercent) * winHeight / 100;
        if (mPageTurningBelowBlank > winHeight || mPageTurningBelowBlank <= 0) {
            mPageTurningBelowBlank = winHeight * PageTurningBelowBlankDefaultPercent / 100;
        }

        // Reads GuideImage1, GuideImage2 and so on, and stops at the first empty or missing key,
        // so a gap ends the list.
        for (int i = 1; i < MAX_PIC_COUNT; i++) {
            String key = "GuideImage" + i;
            String imageName = mCom.getProperty(key);
            if (TextUtils.isEmpty(imageName)) {
                break;
            }
            // Each image adds one dot, drawn in its normal state.
            ImageView mImgView = new ImageView(this);
            mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImgView.setImageResource(R.drawable.guide_point_normal);
            mImgView.setPadding(PADDING, 0, PADDING, 0);
            bottomLayout.addView(mImgView, params);
            mImgViewsList.add(mImgView); // 加载图片

            // The path points into assets under the prefix for the current config environment;
            // GuideAdapter receives these paths.
            String currentEnv = ProtocolUtils.getLocalConfig();
            String prePath  = ProtocolUtils.getConfigPrePath(mContext,currentEnv);
            String filePath = "assets://" + prePath + "/" + imageName;

            mListView.add(filePath);
        }
        PAGE_COUNT = mListView.size();

        // 页码小点的尺寸和位置
        int dotWidth = getResources().getDrawable(R.drawable.guide_point_normal).getIntrinsicWidth() * PAGE_COUNT
                + PAGE_COUNT * PADDING * 2;
        int dotHeight = getResources().getDrawable(R.drawable.guide_point_normal).getIntrinsicHeight();
        RelativeLayout.LayoutParams finalparams = new RelativeLayout.LayoutParams(dotWidth, dotHeight);
        // The top margin puts the bottom of the dot row mPageTurningBelowBlank above the bottom of
        // the screen, and the left margin centres it.
        int dotMT = winHeight - mPageTurningBelowBlank - dotHeight;// 小点距顶部的距离
        int dotML = (winWidth - finalparams.width) / 2;
        finalparams.setMargins(dotML, dotMT, dotML, 0);
        bottomLayout.setLayoutParams(finalparams);
        mCurrentIndex = 0; // 默认分页是0
        // Needs at least one image; LaunchActivity opens this screen only when GuideImage1 is
        // non-empty.
        mImgViewsList.get(0).setImageResource(R.drawable.guide_point_press);// 默认第一个被选中

        mIvGuideGoon = (ImageView) findViewById(R.id.iv_guide_go_on);
        mIvGuideGoon.setBackgroundDrawable(mFinishGuideButtonImage);
        // With a single page the button shows at once, because no page change ever selects a last
        // page.
        if (PAGE_COUNT == 1) {
        	mIvGuideGoon.setVisibility(View.VISIBLE);
        }else {
        	mIvGuideGoon.setVisibility(View.GONE);
        }
        
        // With no configured image the button gets a plain white background instead.
        if (mFinishGuideButtonImage == null) {
        	mIvGuideGoon.setBackgroundColor(Color.WHITE);
        }
        // 进入界面的适配屏幕图片
        int finalDimensWidth = mFinishGuideButtonWidth;
        int finalDimensHeight = mFinishGuideButtonHeight;
        // Centres the button; e.g. screen height 1920, bottom blank 384 and button height 72 give
        // a top margin of 1464.
        int mMarginLeft = winWidth / 2 - finalDimensWidth / 2;
        int mMarginTop = winHeight - mFinishGuideButtonBelowBlank - finalDimensHeight;
        RelativeLayout.LayoutParams imlp = new RelativeLayout.LayoutParams(finalDimensWidth, finalDimensHeight);
        imlp.setMargins(mMarginLeft, mMarginTop, mMarginLeft, 0);
        mIvGuideGoon.setLayoutParams(imlp);
    }

    private void initEvent() {
        mIvGuideGoon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving the flag makes LaunchActivity skip the guide next time; finish keeps Back
                // from returning here.
                Utils.setHasShowWelcome(GuideActivity.this, true);
                String url = mCom.getProperty("FinishGuidePage", "cmp://com.nd.sdp.uc_component/login");
                AppFactory.instance().goPage(GuideActivity.this, url);
                finish();
            }
        });
        // The adapter shares the same path list, so page positions match dot indexes.
        mAdapter = new GuideAdapter(mContext, mListView);
        mViewPager.setAdapter(mAdapter);

        // 监听ViewPager的点的变化
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 设置位置以及按钮的显示和隐藏
                setCurDot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 这是分页的图表显示和隐藏、切换，还有离开此页的按钮显示隐藏等
     *
     * @param positon
     */
    private void setCurDot(int positon) {
        // Ignores out-of-range positions and reselecting the current page, so the dot swap below
        // runs only on a real change.
        if (positon < 0 || positon > mListView.size() - 1 || mCurrentIndex == positon) {
            return;
        }
        mImgViewsList.get(positon).setImageResource(R.drawable.guide_point_press);
        mImgViewsList.get(mCurrentIndex).setImageResource(R.drawable.guide_point_normal);
        mCurrentIndex = positon;

        // The leave button shows only on the last page and hides on every other page.
        if (positon == PAGE_COUNT - 1) {
            mIvGuideGoon.setVisibility(View.VISIBLE);
        } else {
            if (mIvGuideGoon.getVisibility() == View.VISIBLE) {
            	mIvGuideGoon.setVisibility(View.GONE);
            }
        }
    }
}
