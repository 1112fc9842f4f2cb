/*
 * A title bar that inflates a layout holding a left button, a center title text and a right
 * button, styles them from XML attributes, and reports button clicks to one registered callback as
 * ON_LEFT_CLICK_CALL_BACK or ON_RIGHT_CLICK_CALL_BACK. Each constructor runs init, which inflates
 * the layout, looks up the child views, applies the attributes and then wires clicks and enlarged
 * touch areas. The attributes must come before the events, because the touch-area setup reads the
 * visibility the attributes set. At runtime, showing, hiding or enabling a button also adds or
 * removes the touch delegate on that button's parent. Setting the title text shortens it with an
 * ellipsis to fit the screen width left over by the two button areas.
 */
package com.nd.sdp.uc.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.sdp.uc.R;

import java.util.List;

/**
 * 标题
 * 
 */
public class UcActivityTitle extends RelativeLayout {

    /**
     * Ids passed to TitleBtnCallback.onBtnClick: 0x100 + 1 = 257 for the left button and 258 for
     * the right.
     */
    public static final int ON_LEFT_CLICK_CALL_BACK = 0x100 + 1;
    public static final int ON_RIGHT_CLICK_CALL_BACK = 0x100 + 2;

    private Button mBtnTitleLeft;
    private TextView mTvTitleText;
    private Button mBtnTitleRight;
    private Context mContext;
    private RelativeLayout rlCommonActivityTitle;

    /**
     * Stays null until setTitleBtnCallback is called, and button clicks are ignored while it is
     * null.
     */
    private TitleBtnCallback mTitleBtnCallback;

    public interface TitleBtnCallback {
        /***
         * 左右侧按钮的回调函数
         * 
         * @param callbackId
         *            回调点击事件的类型 {@link #ON_LEFT_CLICK_CALL_BACK }或{@link #ON_RIGHT_CLICK_CALL_BACK }
         */
        void onBtnClick(int callbackId);
    }

    /**
     * One listener is shared by both buttons and dispatches on the clicked view's id; a view with
     * any other id does nothing.
     */
    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (R.id.btnTitleLeft == vId) {
                if (mTitleBtnCallback != null) {
                    mTitleBtnCallback.onBtnClick(ON_LEFT_CLICK_CALL_BACK);
                }
            } else if (R.id.btnTitleRight == vId) {
                if (mTitleBtnCallback != null) {
                    mTitleBtnCallback.onBtnClick(ON_RIGHT_CLICK_CALL_BACK);
                }
            }
        }
    };
    private boolean mbAnimateOver = true;
	private final long duration = 500;

    public UcActivityTitle(Context context) {
        super(context);
        init(context, null, 0);
    }

    public UcActivityTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public UcActivityTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * 初始化view
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // Passing attachToRoot = true adds the layout's children to this view itself, so this must
        // run before initView or its findViewById calls find nothing.
        LayoutInflater.from(context).inflate(R.layout.uc_component_activity_title, this, true);
        initView();
        // When the view is built from code, attrs is null, so every attribute falls back to its
        // default: both buttons hidden, an empty title and white text.
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.UcActivityTitle, defStyle, 0);
        initAttributes(attrArray);
        // Recycled right after initAttributes, because the TypedArray is not read again.
        attrArray.recycle();
        // Must follow initAttributes, since initEvent decides whether to add touch delegates from
        // the visibility set there.
        initEvent();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // This field is the view itself, so backgrounds set through it color the whole bar.
        rlCommonActivityTitle = this;
        mBtnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
        mTvTitleText = (TextView) findViewById(R.id.tvTitleText);
        mBtnTitleRight = (Button) findViewById(R.id.btnTitleRight);
        UcComponentUtils.dipToPx(mContext, 10);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 初始化属性
     * 
     * @param attrArray
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initAttributes(TypedArray attrArray) {
        // 左侧按钮相关设置。
        final int DEFALUT_BTN_W_H_DIMENSION = mContext.getResources().getDimensionPixelSize(R.dimen.dip_size_25);
        // Defaults to false, so the left button is GONE unless the layout sets the attribute to
        // true.
        boolean showLeftBtn = attrArray.getBoolean(R.styleable.UcActivityTitle_uc_component_showLeftBtn, false);
        if (showLeftBtn) {
            mBtnTitleLeft.setVisibility(VISIBLE);
        } else {
            mBtnTitleLeft.setVisibility(GONE);
        }
        String titleText = attrArray.getString(R.styleable.UcActivityTitle_uc_component_titleText);
        if (titleText == null) {
            titleText = "";
        }
        mTvTitleText.setText(titleText);

        // -1 marks "no resource given"; only an id of 0 or more is applied, so the layout's own
        // background stays otherwise.
        int titleTextBgResId = attrArray.getResourceId(R.styleable.UcActivityTitle_uc_component_titleTextBackground, -1);

        if (titleTextBgResId >= 0) {
            mTvTitleText.setBackgroundResource(titleTextBgResId);
        }
        String leftBtnText = attrArray.getString(R.styleable.UcActivityTitle_uc_component_leftBtnText);
        if (!TextUtils.isEmpty(leftBtnText)) {
            mBtnTitleLeft.setText(leftBtnText);
        }
        // hasValue decides between the attribute and the dip_size_25 default in pixels;
        // getLayoutDimension also accepts match_parent and wrap_content.
        int leftBtnHeight;
        if (attrArray.hasValue(R.styleable.UcActivityTitle_uc_component_leftBtnHeight)) {
            leftBtnHeight = attrArray.getLayoutDimension(R.styleable.UcActivityTitle_uc_component_leftBtnHeight,
                    DEFALUT_BTN_W_H_DIMENSION);
        } else {
            leftBtnHeight = DEFALUT_BTN_W_H_DIMENSION;
        }
        int leftBtnWidth;
        if (attrArray.hasValue(R.styleable.UcActivityTitle_uc_component_leftBtnWidth)) {
            leftBtnWidth = attrArray.getLayoutDimension(R.styleable.UcActivityTitle_uc_component_leftBtnWidth,
                    DEFALUT_BTN_W_H_DIMENSION);
        } else {
            leftBtnWidth = DEFALUT_BTN_W_H_DIMENSION;
        }
        // Writes into the layout params the inflated layout already gave the button; the new size
        // takes effect at the next layout pass.
        mBtnTitleLeft.getLayoutParams().height = leftBtnHeight;
        mBtnTitleLeft.getLayoutParams().width = leftBtnWidth;

        int leftBtnBgResId = attrArray.getResourceId(R.styleable.UcActivityTitle_uc_component_leftBtnBackground, -1);
        if (leftBtnBgResId >= 0) {
            mBtnTitleLeft.setBackgroundResource(leftBtnBgResId);
        }
        // Defaults to the white color resource; an id that cannot be loaded as a color state list
        // throws NotFoundException and falls back to plain white below.
        int leftBtnTextColorId = attrArray.getResourceId(R.styleable.UcActivityTitle_uc_component_leftBtnTextColor,
                R.color.white);
        try {
            mBtnTitleLeft.setTextColor(getResources().getColorStateList(leftBtnTextColorId));
        } catch (Resources.NotFoundException e) {
            mBtnTitleLeft.setTextColor(getResources().getColor(R.color.white));
        }

        // 标题相关设置。
        int titleBgResId = attrArray.getResourceId(R.styleable.UcActivityTitle_uc_component_titleBackground, -1);
        if (titleBgResId >= 0) {
            rlCommonActivityTitle.setBackgroundResource(titleBgResId);
        }

        int titleTextColorId = attrArray.getResourceId(R.styleable.UcActivityTitle_uc_component_titleTextColor,
                R.color.white);
        try {
            mTvTitleText.setTextColor(getResources().getColorStateList(titleTextColorId));
        } catch (Resources.NotFoundException e) {
            mTvTitleText.setTextColor(getResources().getColor(R.color.white));
        }

        // 右侧按钮相关设置。
        boolean showRightBtn = attrArray.getBoolean(R.styleable.UcActivityTitle_uc_component_showRightBtn, false);
        if (showRightBtn) {
            mBtnTitleRight.setVisibility(VISIBLE);
        } else {
            mBtnTitleRight.setVisibility(GONE);
        }

        String rightBtnText = attrArray.getString(R.styleable.UcActivityTitle_uc_component_rightBtnText);
        if (!TextUtils.isEmpty(rightBtnText)) {
            mBtnTitleRight.setText(rightBtnText);
        }
        int rightBtnHeight;
        if (attrArray.hasValue(R.styleable.UcActivityTitle_uc_component_rightBtnHeight)) {
            rightBtnHeight = attrArray.getLayoutDimension(R.styleable.UcActivityTitle_uc_component_rightBtnHeight,
                    DEFALUT_BTN_W_H_DIMENSION);
        } else {
            rightBtnHeight = DEFALUT_BTN_W_H_DIMENSION;
        }
        int rightBtnWidth;
        if (attrArray.hasValue(R.styleable.UcActivityTitle_uc_component_rightBtnWidth)) {
            rightBtnWidth = attrArray.getLayoutDimension(R.styleable.UcActivityTitle_uc_component_rightBtnWidth,
                    DEFALUT_BTN_W_H_DIMENSION);
        } else {
            rightBtnWidth = DEFALUT_BTN_W_H_DIMENSION;
        }
        mBtnTitleRight.getLayoutParams().height = rightBtnHeight;
        mBtnTitleRight.getLayoutParams().width = rightBtnWidth;

        int rightBtnBgResId = attrArray.getResourceId(R.styleable.UcActivityTitle_uc_component_rightBtnBackground, -1);
        if (rightBtnBgResId >= 0) {
            mBtnTitleRight.setBackgroundResource(rightBtnBgResId);
        }

        int rightBtnTextColorId = attrArray.getResourceId(R.styleable.UcActivityTitle_uc_component_rightBtnTextColor,
                R.color.white);
        try {
            mBtnTitleRight.setTextColor(getResources().getColorStateList(rightBtnTextColorId));
        } catch (Resources.NotFoundException e) {
            mBtnTitleRight.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initEvent() {
        // 左按钮事件
        mBtnTitleLeft.setOnClickListener(mOnClickListener);
        // An enlarged touch area is added only for a visible button; a hidden one has any delegate
        // on its parent cleared.
        if (mBtnTitleLeft.getVisibility() == VISIBLE) {
            setLeftTouchDelegate(true);
        } else {
            setLeftTouchDelegate(false);
        }

        // 右按钮事件
        mBtnTitleRight.setOnClickListener(mOnClickListener);
        if (mBtnTitleRight.getVisibility() == VISIBLE) {
            setRightTouchDelegate(true);
        } else {
            setRightTouchDelegate(false);
        }
    }

    /**
     * 左按钮触摸扩展
     * 
     * @param canTouch
     *            是否能被触摸
     */
    private void setLeftTouchDelegate(boolean canTouch) {
        // The delegate goes on the button's parent, and a view holds only one TouchDelegate, so
        // the two buttons need separate parents or the second call replaces the first.
        final View llBtnLeftParent = (View) mBtnTitleLeft.getParent();
        if (canTouch) {
            // Posted so the hit rect is read after layout; before layout the button's bounds are
            // still zero.
            llBtnLeftParent.post(new Runnable() {
                @Override
                public void run() {
                    Rect r = new Rect();
                    mBtnTitleLeft.getHitRect(r);
                    // Grows the hit area by 50 raw pixels (not dp) on each side: a hit rect of
                    // (10, 10, 60, 60) becomes (-40, -40, 110, 110). Only the part inside the
                    // parent's own bounds can receive touches.
                    r.top -= 50;
                    r.bottom += 50;
                    r.left -= 50;
                    r.right += 50;
                    llBtnLeftParent.setTouchDelegate(new TouchDelegate(r, mBtnTitleLeft));
                }
            });
        } else {
            // Cleared at once, so the enlarged area stops routing touches to a hidden or disabled
            // button.
            llBtnLeftParent.setTouchDelegate(null);
        }

    }

    /**
     * 右按钮触摸扩展
     * 
     * @param canTouch
     *            是否能被触摸
     */
    private void setRightTouchDelegate(boolean canTouch) {
        // Mirrors setLeftTouchDelegate for the right button: same 50-pixel enlargement, posted
        // until after layout, and a delegate set on the right button's parent.
        final View llBtnRightParent = (View) mBtnTitleRight.getParent();
        if (canTouch) {
            llBtnRightParent.post(new Runnable() {
                @Override
                public void run() {
                    Rect r = new Rect();
                    mBtnTitleRight.getHitRect(r);
                    r.top -= 50;
                    r.bottom += 50;
                    r.left -= 50;
                    r.right += 50;
                    llBtnRightParent.setTouchDelegate(new TouchDelegate(r, mBtnTitleRight));
                }
            });
        } else {
            llBtnRightParent.setTouchDelegate(null);
        }

    }

    public void setTitleText(int titleTextResId) {
        // Resolves the string through the context, then takes the same ellipsizing path as a plain
        // string.
        setTitleText(mContext.getString(titleTextResId));
    }

    public void setTitleText(String titleTextString) {
        // Null or empty text becomes "", so the title is cleared rather than left unchanged.
        initTitleText(TextUtils.isEmpty(titleTextString) ? "" : titleTextString);
    }

    public void setTitleTextColor(int colorResId) {
        // Expects a color resource id, not a color value.
        mTvTitleText.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * 标题自适应多字机型校正
     *
     * @param content
     */
    private void initTitleText(String content) {
        // UNSPECIFIED specs let each button container report its natural width, whatever the
        // current layout allows.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int margin = (int) mContext.getResources().getDimension(R.dimen.dip_size_10);
        // left
        View rlBtnLeftParent = (View) mBtnTitleLeft.getParent();
        rlBtnLeftParent.measure(w, h);
        int leftWidth = rlBtnLeftParent.getMeasuredWidth();
        // Reserves the margin on both sides of each button area: a 75 px container with a 30 px
        // margin takes 135 px.
        leftWidth += margin * 2;

        // right
        View rlBtnRightParent = (View) mBtnTitleRight.getParent();
        rlBtnRightParent.measure(w, h);
        int rightWidth = rlBtnRightParent.getMeasuredWidth();
        rightWidth += margin * 2;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // For example, a 1080 px screen minus 135 px on each side leaves 810 px for the title.
        int width = displayMetrics.widthPixels - leftWidth - rightWidth;

        // Measures with the title's own paint and cuts the end with an ellipsis only when the text
        // is wider than width; text that fits is set unchanged.
        CharSequence charSequence = TextUtils.ellipsize(content, mTvTitleText.getPaint(), width,
                TextUtils.TruncateAt.END);
        mTvTitleText.setText(charSequence);
    }

    public void setTitleBackgroundColor(int colorResId) {
        // Takes a color resource id, which is resolved to a color before it is applied to the
        // whole bar.
        rlCommonActivityTitle.setBackgroundColor(mContext.getResources().getColor(colorResId));
    }

    public void setTitlebackgourndResource(int resid) {
        rlCommonActivityTitle.setBackgroundResource(resid);
    }

    /**
     * 设置标题回调函数，当点击左右侧按钮的时回调
     * 
     * @param titleBtnCallBack
     */
    public void setTitleBtnCallback(TitleBtnCallback titleBtnCallBack) {
        // Only one callback is kept: a new one replaces the old, and null stops forwarding clicks.
        mTitleBtnCallback = titleBtnCallBack;
    }

    public void showLeftBtn() {
        mBtnTitleLeft.setVisibility(VISIBLE);
        setLeftTouchDelegate(true);
    }

    public void hideLeftBtn() {
        mBtnTitleLeft.setVisibility(GONE);
        setLeftTouchDelegate(false);
    }

    public void setLeftBtnEnabel(boolean enabled) {
        mBtnTitleLeft.setEnabled(enabled);
        // Disabling also drops the enlarged touch area; enabling adds it back even if the button
        // is currently hidden.
        setLeftTouchDelegate(enabled);
    }

    public void setLeftBtnBackground(int resId) {
        mBtnTitleLeft.setBackgroundResource(resId);
    }

    public void setLeftBtnTextColor(int colorResId) {
        mBtnTitleLeft.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * 设置标题左侧按钮字体大小
     * 
     * @param sizeResId
     *            字体大小的dimens资源id
     */
    public void setLeftBtnTextSize(int sizeResId) {
        // setTextSize(float) takes sp, so the dimension's pixel value is turned back into sp: 36
        // px at scaledDensity 2.0 gives 18 sp, which draws at 36 px again.
        mBtnTitleLeft.setTextSize(UcComponentUtils.getDiminesSpValue(mContext, sizeResId));
    }

    public void setLeftBtnText(CharSequence text) {
        mBtnTitleLeft.setText(text);
    }

    public void showRightBtn() {
        mBtnTitleRight.setVisibility(VISIBLE);
        setRightTouchDelegate(true);

    }

    public void hideRightBtn() {
        mBtnTitleRight.setVisibility(GONE);
        setRightTouchDelegate(false);

    }

    public void setRightBtnEnabel(boolean enabled) {
        mBtnTitleRight.setEnabled(enabled);
        setRightTouchDelegate(enabled);

    }

    public void setRightBtnBackground(int resId) {
        mBtnTitleRight.setBackgroundResource(resId);
    }

    public void setRightBtnTextColor(int colorResId) {
        mBtnTitleRight.setTextColor(getResources().getColor(colorResId));
    }

    public void setRightBtnTextSize(int sizeResId) {
        mBtnTitleRight.setTextSize(UcComponentUtils.getDiminesSpValue(mContext, sizeResId));
    }

    public void setRightBtnText(CharSequence text) {
        mBtnTitleRight.setText(text);
    }

    /**
     * 设置标题的最大长度
     * 
     * @param maxLength
     */
    public void setTitleMaxLength(int maxLength) {
        // Replaces every filter on the title with this one.
        mTvTitleText.setFilters(new InputFilter[] { new LengthFilterWithEllipsis(maxLength) });
    }

    /**
     * Looks at the most recent task's top activity and returns true when its class name matches
     * this view's context, or, for an Activity context, its parent activity's name ignoring case.
     * It returns false when nothing matches.
     */
    private boolean satisfyToAnimate(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for at most 1 task means the loop runs at most once.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            final String strTopName = task.topActivity.getClassName();
            if (strTopName.equals(mContext.getClass().getName())) {
                return true;
            }else if (mContext instanceof Activity) {
                final Activity activityParent =  ((Activity)mContext).getParent();
                if (activityParent != null) {
                    final String strParentName = activityParent.getClass().getName();
                    if (strTopName.equalsIgnoreCase(strParentName)){
                        return true;
                    }
                }
            }

        }

        return false;
    }

}
