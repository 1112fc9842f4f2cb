/*
 * Shows one extension-row item in a vertical, centered layout that holds an icon and one text line
 * joining the name and the value. The layout is inflated during construction, and setValue fills
 * it in. The header creates one of these for each item when the first item has an icon.
 */
package com.nd.android.meui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.meui.R;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 外部扩展区域，图片文本模块
 */
public class MeImageTextNumberView extends LinearLayout {
	private Context mContext;
	private ImageView mIvIcon;
	private TextView mTvContent;

	public MeImageTextNumberView(Context context) {
		this(context, null);
	}

	public MeImageTextNumberView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MeImageTextNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(mContext).inflate(R.layout.me_view_image_text_number, this, true);
		mIvIcon = (ImageView) findViewById(R.id.ivIcon);
		mTvContent = (TextView) findViewById(R.id.tvContent);
	}

	/**
	 * The icon URL comes from CsManager for iconId and is loaded asynchronously by Universal Image
	 * Loader; an empty iconId leaves the image view as inflated. The text joins name and value
	 * with a space, so "Posts" and "12" give "Posts 12".
	 */
	public void setValue(String iconId, String name, String value) {
		if (!TextUtils.isEmpty(iconId)) {
			ImageLoader.getInstance().displayImage(CsManager.getDownCsUrlByRangeDen(iconId), mIvIcon);
		}
		mTvContent.setText(name + " " + value);
	}

}
