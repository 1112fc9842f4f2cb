/*
 * Base for homepage tab tiles. It inflates a layout holding a default image, a title and a
 * foreground view, fills the title from getTitle() and the image from the subclass's drawable, and
 * sends foreground clicks to doClick().
 */
package com.nd.android.homepage.widget.tabview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.homepage.R;
import com.nd.android.homepage.utils.common.ImageUtils;

/**
 * 主页标签视图基类：显示默认图片和标题，点击时调用 {@link #doClick()}
 */
public abstract class CommonViewBase extends LinearLayout {
	protected Bitmap contentBitmap;
	protected ImageView ivDefault;
	protected TextView tvTitle;
	protected Context mContext;
	
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doClick();
		}
	};
	
	/**
	 * getTitle and getDefaultBitmap run here, inside the super constructor, before subclass fields
	 * are assigned, so overrides must not depend on them.
	 */
	CommonViewBase(Context context) {
		super(context);
		mContext = context;
		initViewAndData();
	}
	
	private void initViewAndData() {
		LayoutInflater.from(mContext).inflate(R.layout.hp_tab_view, this);
		setOrientation(VERTICAL);
		ivDefault = (ImageView) findViewById(R.id.ivDefault);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		findViewById(R.id.ivForeGround).setOnClickListener(click);
		
		tvTitle.setText(getTitle());
		initBlankImage();
	}

	protected abstract int getDefaultBitmap();

	public void initBlankImage() {
		ivDefault.setVisibility(View.VISIBLE);
		// Reuses a live bitmap; decodes again only if none was made or onDestory recycled it.
		if (contentBitmap == null || contentBitmap.isRecycled()) {
			Bitmap tempBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDefaultBitmap());
			if (tempBitmap != null) {
				float scale = mContext.getResources().getDisplayMetrics().density;
				// Scaled to 90x60 dp: at density 2 that is 180x120 px.
				contentBitmap = ImageUtils.zoomBitmap(tempBitmap, (int) (90 * scale + 0.5f), (int) (60 * scale + 0.5f));
			}
		}
		
		ivDefault.setImageDrawable(new BitmapDrawable(contentBitmap));
	}
	
	public void onDestory() {
		if (contentBitmap != null && !contentBitmap.isRecycled()) {
			// 释放图片
			contentBitmap.recycle();
			contentBitmap = null;
		}
	}
	
	public abstract void doClick();
	
	public abstract String getTitle();
	
}
