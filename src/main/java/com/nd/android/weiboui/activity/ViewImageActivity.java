/*
 * Shows a swipeable viewer for a list of microblog images, starting at a given position. The image
 * list, start position and local-path flag come from the launching Intent on first creation and
 * from the saved state after recreation, and onSaveInstanceState writes them back under the same
 * keys. initValue turns each image's original address into the string list the pager displays.
 */
package com.nd.android.weiboui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.nd.android.sdp.im.common.lib.pictureviewer.PhotoViewPager;
import com.nd.android.weiboui.R;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.commonResource.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 微博图片预览的Activity
 */
public class ViewImageActivity extends BaseActivity {
	/**
	 * Keys shared by the Intent extras and the saved state; the position uses the literal key
	 * "position".
	 */
	public static final String IMAGE_LIST = "ImageList";
	public static final String IS_LOCAL_URI = "isLocalUri";

	protected ArrayList<MicroblogImage> imageList = null;
	protected int position = 0;
	protected boolean isLocalUri = false;// 是否是本地URI
	protected PhotoViewPager viewPager = null;
	protected RelativeLayout rel_image_bottom = null;
	protected ArrayList<String> mRealImgList;
	
	
	protected DisplayImageOptions displayImageOpt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weibo_flow_image_activity);

		viewPager = (PhotoViewPager) findViewById(R.id.photo_pager);
		rel_image_bottom = (RelativeLayout) findViewById(R.id.rel_image_bottom);

		initValue(savedInstanceState);
		
	
		// initValue must run first, since it builds the mRealImgList the pager is given.
		viewPager.init(mRealImgList, position);
	}

	protected void initValue(Bundle savedInstanceState) {
		// The Intent is read only on a fresh start and only when imageList was not already set,
		// for example by a subclass.
		if (savedInstanceState == null && imageList == null) {
			imageList = (ArrayList<MicroblogImage>) getIntent()
					.getSerializableExtra(IMAGE_LIST);
			position = getIntent().getIntExtra("position", 0);
			isLocalUri = getIntent().getBooleanExtra(IS_LOCAL_URI, false);
		} else if (savedInstanceState != null){
			imageList = (ArrayList<MicroblogImage>) savedInstanceState.getSerializable(IMAGE_LIST);
			position = savedInstanceState.getInt("position");
			isLocalUri = savedInstanceState.getBoolean(IS_LOCAL_URI);
		}

		mRealImgList = new ArrayList<String>();
		if (imageList != null){
			for (MicroblogImage image: imageList){
				if (isLocalUri){
					mRealImgList.add("file://"+image.getImageOriginal());
				}else{
					mRealImgList.add(image.getImageOriginal());
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
		outState.putSerializable(IMAGE_LIST, imageList);
		outState.putBoolean(IS_LOCAL_URI, isLocalUri);
	}
}
