/*
 * Full-screen image viewer that turns a list of MicroblogImage objects into URL strings and hands
 * them, with a start index, to a PhotoViewPager. initValue chooses where the list, the position
 * and the local flag come from. onSaveInstanceState stores those same three values under the same
 * keys, so a recreated activity shows the same images.
 */
package com.nd.android.homepage.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.nd.android.homepage.R;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.sdp.im.common.lib.pictureviewer.PhotoViewPager;
import com.nd.commonResource.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ViewImageActivity extends BaseActivity {

	protected ArrayList<MicroblogImage> imageList = null;

	protected int position = 0;

	protected boolean isLocalUri = false;

	protected PhotoViewPager viewPager = null;

	protected RelativeLayout rel_image_bottom = null;

	protected DisplayImageOptions displayImageOpt = null;

	protected ArrayList<String> mRealImgList;

	public static final String IMAGE_LIST = "ImageList";

	public static final String IS_LOCAL_URI = "isLocalUri";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hp_flow_image_activity);
		viewPager = (PhotoViewPager) findViewById(R.id.photo_pager);
		rel_image_bottom = (RelativeLayout) findViewById(R.id.rel_image_bottom);

		initValue(savedInstanceState);

		viewPager.init(mRealImgList, position);
	}

	protected void initValue(Bundle savedInstanceState) {
		// The intent is read only on a first launch when no list is set yet. After recreation the
		// saved bundle wins, and if neither case applies the current field values are kept.
		if ((savedInstanceState == null) && (imageList == null)) {
			imageList = (ArrayList<MicroblogImage>) getIntent().getSerializableExtra(IMAGE_LIST);
			position = getIntent().getIntExtra("position", 0);
			isLocalUri = getIntent().getBooleanExtra(IS_LOCAL_URI, false);

		} else if (savedInstanceState != null) {

			imageList = (ArrayList<MicroblogImage>) savedInstanceState.getSerializable(IMAGE_LIST);
			position = savedInstanceState.getInt("position");
			isLocalUri = savedInstanceState.getBoolean(IS_LOCAL_URI);

		}

		// Rebuilt on every call so it always matches imageList; a null list gives an empty one.
		mRealImgList = new ArrayList<String>();
		if (imageList != null) {
			for (MicroblogImage microblogImage : imageList) {
				if (isLocalUri) {
					mRealImgList.add("file://" + microblogImage.getImageOriginal());
				} else {
					mRealImgList.add(microblogImage.getImageOriginal());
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
