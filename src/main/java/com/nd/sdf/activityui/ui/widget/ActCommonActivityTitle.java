/*
 * A title bar view that inflates a layout with a left button, a right button, a centred title text
 * and an optional image into itself. Every constructor goes through init, which finds the child
 * views, applies the styled XML attributes and then wires clicks and touch areas. Clicks on the
 * buttons or the title are passed to a TitleBtnCallback as one of three int codes. Each visible,
 * enabled button gets a touch area enlarged by 50 px on every side through a TouchDelegate on its
 * parent. The show, hide and enable methods keep that delegate in step with the button. Title text
 * set through setTitleText is ellipsized to the screen width left over after the measured button
 * areas.
 */
package com.nd.sdf.activityui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.common.util.ActUtils;
import com.nd.sdf.activityui.ui.utils.ActLengthFilterWithEllipsis;
import com.nd.smartcan.commons.util.helper.UIHelper;
import com.nd.smartcan.datalayer.manager.SdkManager;

public class ActCommonActivityTitle extends RelativeLayout {
	private Context mContext;
	/**
	 * May be null; clicks are then ignored.
	 */
	private TitleBtnCallback mTitleBtnCallback;
	/**
	 * Always this view itself; the background setters act on it.
	 */
	private RelativeLayout rlCommonActivityTitle;

	private Button mBtnTitleLeft;
	private Button mBtnTitleRight;
	private TextView mTvTitleText;
	private ImageView mImageView;

	/**
	 * Title content container; initView gives it a 10 dp left padding.
	 */
	private RelativeLayout mlayoutTitleContent;
	
	public RelativeLayout getMlayoutTitleContent() {
		return mlayoutTitleContent;
	}

	public Button getmBtnTitleLeft() {
        return mBtnTitleLeft;
    }

    public Button getmBtnTitleRight() {
        return mBtnTitleRight;
    }

    
    /**
     * Codes passed to TitleBtnCallback.onBtnClick for the left button, the right button and the
     * title text.
     */
    public static final int ON_LEFT_CLICK_CALL_BACK = 0x101;
	public static final int ON_RIGHT_CLICK_CALL_BACK = 0x102;
	public static final int ON_TITLE_CLICK_CALL_BACK = 0x103;
	/**
	 * Default button width and height in pixels, resolved once when the class loads from the
	 * application's resources, so SdkManager must already hold the app by then.
	 */
	public static final int DEFALUT_BTN_W_H_DIMENSION=SdkManager.sharedManager().getApp().getApplicationContext()
			                                         .getResources().getDimensionPixelSize(R.dimen.act_dip_size_25);


	public ActCommonActivityTitle(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ActCommonActivityTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ActCommonActivityTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * The order matters: the layout must be inflated before initView can find children, the views
	 * must exist before attributes are applied, and initEvent runs last because it chooses touch
	 * delegates from the visibility the attributes just set.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this makes the layout's views direct children of the title bar.
		inflater.inflate(R.layout.act_common_activity_title, this, true);
		initView();
		// Load attributes
		final TypedArray a =
		        getContext().obtainStyledAttributes(attrs, R.styleable.ActCommonActivityTitle, defStyle, 0);
		initAttributes(a);
		a.recycle();
		initEvent();
	}

	private void initView() {
		rlCommonActivityTitle = this;

		mImageView = (ImageView) findViewById(R.id.iv_act_activity_down_sign);

		mBtnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		mBtnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		mTvTitleText = (TextView) findViewById(R.id.tvTitleText);
		mlayoutTitleContent = (RelativeLayout) findViewById(R.id.layout_title_content);
		int paddingSizePx = UIHelper.dip2px(mContext, 10);
		mlayoutTitleContent.setPadding(paddingSizePx, 0, 0, 0);
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initAttributes(TypedArray a) {
		boolean showLeftBtn = a.getBoolean(R.styleable.ActCommonActivityTitle_showLeftBtn, false);
		if (showLeftBtn) {
			mBtnTitleLeft.setVisibility(View.VISIBLE);
		} else {
			mBtnTitleLeft.setVisibility(View.GONE);
		}

		boolean showRightBtn = a.getBoolean(R.styleable.ActCommonActivityTitle_showRightBtn, false);

		if (showRightBtn) {
			mBtnTitleRight.setVisibility(View.VISIBLE);
		} else {
			// A hidden right button uses INVISIBLE and keeps its layout space, while the hidden
			// left button uses GONE.
			mBtnTitleRight.setVisibility(View.INVISIBLE);
		}

		String titleText = a.getString(R.styleable.ActCommonActivityTitle_titleText);
		if (null == titleText) {
			titleText = "";
		}
		mTvTitleText.setText(titleText);
		int titleTextBackground = a.getResourceId(R.styleable.ActCommonActivityTitle_titleTextBackground, -1);
		if (titleTextBackground >= 0) {
			mTvTitleText.setBackgroundResource(titleTextBackground);
		}

		String leftBtnText = a.getString(R.styleable.ActCommonActivityTitle_leftBtnText);
		if (!TextUtils.isEmpty(leftBtnText)) {
			mBtnTitleLeft.setText(leftBtnText);
		}

		String rightBtnText = a.getString(R.styleable.ActCommonActivityTitle_rightBtnText);
		if (!TextUtils.isEmpty(rightBtnText)) {
			mBtnTitleRight.setText(rightBtnText);
		}

		// An explicit size attribute goes through getLayoutDimension, which also accepts
		// match_parent or wrap_content as their negative constants; otherwise the class default is
		// used.
		int leftBtnHeight = 0;
		if (a.hasValue(R.styleable.ActCommonActivityTitle_leftBtnHeight)) {
			leftBtnHeight = a.getLayoutDimension(R.styleable.ActCommonActivityTitle_leftBtnHeight,
			        DEFALUT_BTN_W_H_DIMENSION);

		} else {
			leftBtnHeight = DEFALUT_BTN_W_H_DIMENSION;
		}
		int leftBtnWidth = 0;
		if (a.hasValue(R.styleable.ActCommonActivityTitle_leftBtnWidth)) {
			leftBtnWidth = a.getLayoutDimension(R.styleable.ActCommonActivityTitle_leftBtnWidth,
			        DEFALUT_BTN_W_H_DIMENSION);
		} else {
			leftBtnWidth = DEFALUT_BTN_W_H_DIMENSION;
		}
		mBtnTitleLeft.getLayoutParams().height = leftBtnHeight;
		mBtnTitleLeft.getLayoutParams().width = leftBtnWidth;

		int rightBtnHeight = 0;
		if (a.hasValue(R.styleable.ActCommonActivityTitle_rightBtnHeight)) {
			rightBtnHeight = a.getLayoutDimension(R.styleable.ActCommonActivityTitle_rightBtnHeight,
			        DEFALUT_BTN_W_H_DIMENSION);

		} else {
			rightBtnHeight = DEFALUT_BTN_W_H_DIMENSION;
		}
		int rightBtnWidth = 0;
		if (a.hasValue(R.styleable.ActCommonActivityTitle_rightBtnWidth)) {
			rightBtnWidth = a.getLayoutDimension(R.styleable.ActCommonActivityTitle_rightBtnWidth,
			        DEFALUT_BTN_W_H_DIMENSION);
		} else {
			rightBtnWidth = DEFALUT_BTN_W_H_DIMENSION;
		}
		mBtnTitleRight.getLayoutParams().height = rightBtnHeight;
		// The width goes through setRightBtnWidth so that widths of 100 or more also widen the
		// right container.
		setRightBtnWidth(rightBtnWidth);

		int attrLeftBtnBackground = a.getResourceId(R.styleable.ActCommonActivityTitle_leftBtnBackground, -1);
		if (attrLeftBtnBackground >= 0) {
			mBtnTitleLeft.setBackgroundResource(attrLeftBtnBackground);
		}

		int attrRightBtnBackground = a.getResourceId(R.styleable.ActCommonActivityTitle_rightBtnBackground, -1);
		if (attrRightBtnBackground >= 0) {
			mBtnTitleRight.setBackgroundResource(attrRightBtnBackground);
		}

		// The colour attribute is read as a resource id and loaded as a ColorStateList; an id that
		// cannot be resolved falls back to plain black.
		int rightBtnTextColor =
		        a.getResourceId(R.styleable.ActCommonActivityTitle_rightBtnTextColor, android.R.color.black);
		try {
			mBtnTitleRight.setTextColor(getResources().getColorStateList(rightBtnTextColor));
		} catch (Resources.NotFoundException e) {
			mBtnTitleRight.setTextColor(getResources().getColor(android.R.color.black));
		}

		int leftBtnTextColor =
		        a.getResourceId(R.styleable.ActCommonActivityTitle_rightBtnTextColor, android.R.color.black);
		try {
			mBtnTitleLeft.setTextColor(getResources().getColorStateList(leftBtnTextColor));
		} catch (Resources.NotFoundException e) {
			mBtnTitleLeft.setTextColor(getResources().getColor(android.R.color.black));
		}

		int titleBackground = a.getResourceId(R.styleable.ActCommonActivityTitle_titleBackground, -1);
		if (titleBackground >= 0) {
			rlCommonActivityTitle.setBackgroundResource(titleBackground);
		}

		int titleTextColor =
		        a.getResourceId(R.styleable.ActCommonActivityTitle_titleTextColor, android.R.color.black);
		try {
			mTvTitleText.setTextColor(getResources().getColorStateList(titleTextColor));
		} catch (Resources.NotFoundException e) {
			mTvTitleText.setTextColor(getResources().getColor(android.R.color.black));
		}
	}
	/**
	 * One listener serves all three views. An enlarged touch area is set up only for a button that
	 * ended up VISIBLE.
	 */
	private void initEvent() {
		mBtnTitleLeft.setOnClickListener(mOnClickListener);
		mBtnTitleRight.setOnClickListener(mOnClickListener);
		mTvTitleText.setOnClickListener(mOnClickListener);
		if (mBtnTitleLeft.getVisibility() == View.VISIBLE) {
			setLeftTouchDelegate(true);
		} else {
			setLeftTouchDelegate(false);
		}

		if (mBtnTitleRight.getVisibility() == View.VISIBLE) {
			setRightTouchDelegate(true);
		} else {
			setRightTouchDelegate(false);
		}
	}

	/**
	 * post runs after layout, so getHitRect returns real bounds. Example: a hit rect of
	 * (0,0,60,60) becomes (-50,-50,110,110) in the parent. A parent holds one delegate, so passing
	 * false clears it.
	 */
	private void setLeftTouchDelegate(boolean canTouch) {
		final View llBtnLeftParent = (View) mBtnTitleLeft.getParent();
		if (canTouch) {
			llBtnLeftParent.post(new Runnable() {
				@Override
                public void run() {
					Rect bounds = new Rect();
					mBtnTitleLeft.getHitRect(bounds);
					bounds.top -= 50;
					bounds.bottom += 50;
					bounds.left -= 50;
					bounds.right += 50;
					TouchDelegate btnTitleLeftTouchDelegate = new TouchDelegate(bounds, mBtnTitleLeft);
					llBtnLeftParent.setTouchDelegate(btnTitleLeftTouchDelegate);
				}
			});
		} else {
			llBtnLeftParent.setTouchDelegate(null);
		}
	}

	/**
	 * Same as setLeftTouchDelegate, for the right button and its parent.
	 */
	private void setRightTouchDelegate(boolean canTouch) {
		final View rlBtnRightParent = (View) mBtnTitleRight.getParent();
		if (canTouch) {
			rlBtnRightParent.post(new Runnable() {
				@Override
				public void run() {
					Rect bounds = new Rect();
					mBtnTitleRight.getHitRect(bounds);
					bounds.top -= 50;
					bounds.bottom += 50;
					bounds.left -= 50;
					bounds.right += 50;
					TouchDelegate btnTitleRightTouchDelegate = new TouchDelegate(bounds, mBtnTitleRight);
					rlBtnRightParent.setTouchDelegate(btnTitleRightTouchDelegate);
				}
			});
		} else {
			rlBtnRightParent.setTouchDelegate(null);
		}
	}

	public void setTitleText(int titleTextResId) {
		// Resolves the string and takes the same ellipsizing path as the String overload.
		String titleText = mContext.getString(titleTextResId);
		setTitleText(titleText);
	}

	public void setTitleText(String titleTextString) {
		// Null or empty input becomes "" before ellipsizing.
		if (TextUtils.isEmpty(titleTextString)) {
			titleTextString = "";
		}
		initTitleText(titleTextString);
	}

	public void setTitleIvRes(int res){
	    // Makes the image visible; nothing in this class hides it again.
	    mImageView.setVisibility(View.VISIBLE);
	    mImageView.setImageResource(res);
	}
	
	public void setTitleTextColor(int colorRid) {
		mTvTitleText.setTextColor(getResources().getColor(colorRid));
	}

	// Ellipsizes the title so it fits between the left and right button areas
	private void initTitleText(String content) {

		// UNSPECIFIED specs measure each button container at its natural width, independent of the
		// current layout pass.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		View rlBtnRightParent = (View) mBtnTitleRight.getParent();
		rlBtnRightParent.measure(w, h);

		int rightWidth = rlBtnRightParent.getMeasuredWidth();
		View rlBtnLeftParent = (View) mBtnTitleLeft.getParent();
		rlBtnLeftParent.measure(w, h);
		int leftWidth = rlBtnLeftParent.getMeasuredWidth();
		int margin = (int) mContext.getResources().getDimension(R.dimen.act_dip_size_10);
		// The margin is counted twice on the left side only. Example: a 1080 px screen, a 200 px
		// right area, and a 150 px left area with a 30 px margin give 1080-200-210 = 670 px for
		// the title.
		leftWidth += margin * 2;
		int width = mContext.getResources().getDisplayMetrics().widthPixels - rightWidth - leftWidth;
		// Text wider than the computed width is cut at the end with an ellipsis.
		CharSequence txtContent = TextUtils.ellipsize(content, mTvTitleText.getPaint(), width, TextUtils.TruncateAt.END);
		mTvTitleText.setText(txtContent);
	}

	public void setTitleBackgroundColor(int colorRid) {
		rlCommonActivityTitle.setBackgroundColor(mContext.getResources().getColor(colorRid));
	}

	public void setTitlebackgourndResource(int resid) {
		rlCommonActivityTitle.setBackgroundResource(resid);
	}

	public void setTitleBtnCallback(TitleBtnCallback titleBtnCallBack) {
		mTitleBtnCallback = titleBtnCallBack;
	}

	public void showRightBtn() {
		mBtnTitleRight.setVisibility(View.VISIBLE);
		setRightTouchDelegate(true);
	}

	public void showRightBtnMarginRight(int dp) {
		// Casts to FrameLayout.LayoutParams, so the right button's parent in the inflated layout
		// must be a FrameLayout. The dp value is converted to pixels.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBtnTitleRight.getLayoutParams();
		params.rightMargin = UIHelper.dip2px(mContext, dp);
		mBtnTitleRight.setVisibility(View.VISIBLE);
		setRightTouchDelegate(true);
	}

	public void hideRightBtn() {
		mBtnTitleRight.setVisibility(View.GONE);
		setRightTouchDelegate(false);
	}

	public void showLeftBtn() {
		mBtnTitleLeft.setVisibility(View.VISIBLE);
		setLeftTouchDelegate(true);
	}

	public void hideLeftBtn() {
		mBtnTitleLeft.setVisibility(View.GONE);
		setLeftTouchDelegate(false);
	}

	public void setRightBtnEnabel(boolean flag) {
		// The enabled state also switches the enlarged touch area on or off.
		mBtnTitleRight.setEnabled(flag);
		setRightTouchDelegate(flag);
	}

	public void setLeftBtnEnabel(boolean flag) {
		mBtnTitleLeft.setEnabled(flag);
		setLeftTouchDelegate(flag);
	}

	public void setRightBtnBackground(int resId) {
		mBtnTitleRight.setBackgroundResource(resId);
	}

	public void setLeftBtnBackground(int resId) {
		mBtnTitleLeft.setBackgroundResource(resId);
	}

	public void setRightBtnTextColor(int rid) {
		mBtnTitleRight.setTextColor(getResources().getColor(rid));
	}

	public void setLeftBtnTextColor(int rid) {
		mBtnTitleLeft.setTextColor(getResources().getColor(rid));
	}

	public void setLeftBtnTextSize(int resId) {
		// The value comes from a dimension resource through ActUtils, and setTextSize(float) takes
		// it as sp.
		mBtnTitleLeft.setTextSize(ActUtils.getDiminesSpValue(mContext, resId));
	}

	public void setRightBtnText(CharSequence text) {
		mBtnTitleRight.setText(text);
	}

	public void setLeftBtnText(CharSequence text) {
		mBtnTitleLeft.setText(text);
	}

	public void setRightBtnTextSize(int resId) {
		mBtnTitleRight.setTextSize(ActUtils.getDiminesSpValue(mContext, resId));
	}

	public void setRightBtnHeight(int height) {
		mBtnTitleRight.getLayoutParams().height = height;
	}

	public void setRightBtnWidth(int width) {
		// Example: a width of 120 also sets the flTitleRight container's minimum width to 160;
		// widths under 100 leave the container alone.
		mBtnTitleRight.getLayoutParams().width = width;
		if (width >= 100) {
			findViewById(R.id.flTitleRight).setMinimumWidth(width + 40);
		}
	}

	public void setTitleMaxLength(int maxLength) {
	    
		// Replaces any filters already on the title with this single one.
		mTvTitleText.setFilters(new InputFilter[] { new ActLengthFilterWithEllipsis(maxLength) });
	}

	
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Maps the clicked view's id to its callback code; nothing is sent when no callback is
			// set.
			int vId = v.getId();
			if (R.id.btnTitleLeft == vId) {

				if (mTitleBtnCallback != null) {
					mTitleBtnCallback.onBtnClick(ON_LEFT_CLICK_CALL_BACK);
				}
			} else if (R.id.btnTitleRight == vId) {
				if (mTitleBtnCallback != null) {
					mTitleBtnCallback.onBtnClick(ON_RIGHT_CLICK_CALL_BACK);
				}

			} else if (R.id.tvTitleText == vId) {
				if (mTitleBtnCallback != null) {
					mTitleBtnCallback.onBtnClick(ON_TITLE_CLICK_CALL_BACK);
				}
			}
		}
	};

	public TextView getTvTitleText() {
		return mTvTitleText;
	}

	/**
	 * Receives ON_LEFT_CLICK_CALL_BACK, ON_RIGHT_CLICK_CALL_BACK or ON_TITLE_CLICK_CALL_BACK.
	 */
	public interface TitleBtnCallback {
		void onBtnClick(int clickCode);
	}
}
