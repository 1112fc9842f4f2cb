/*
 * Lists an activity's images and lets allowed users upload more. The activity module arrives as
 * the "activity" extra and is saved and restored under the same key. It supplies the id for the
 * first image load, and its creator and apply status are checked before the album picker opens.
 * Picked paths come back in onActivityResult and are scaled into a cache folder. The list of paths
 * is then passed to the image view for upload.
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.sdp.im.common.lib.Utils;
import com.nd.android.sdp.im.common.lib.imagechooser.ActivityConfig;
import com.nd.android.sdp.im.common.lib.imagechooser.LocalAlbumMultiSelect;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.common.constant.ActAuthority;
import com.nd.sdf.activityui.common.constant.ActivityUiConstant;
import com.nd.sdf.activityui.common.util.SdCardUtils;
import com.nd.sdf.activityui.ui.view.ActActivityImageListView;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;
import com.nd.sdf.activityui.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动图片列表
 */
public class ActActivityImageListActivity extends ActBaseActivity {
	private ActCommonActivityTitle mActCommonActivityTitle;
	private ActActivityImageListView mActActivityImageListView;
	private ActivityModule mActivityDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_image_list_activity);

		getIntentData();
		initComponent();
		initEvent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key as the intent extra, so both sources are read the same way.
		outState.putParcelable("activity", mActivityDetail);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the first load in initComponent has already used the module read
		// from the intent.
		if (savedInstanceState.containsKey("activity")) {
			mActivityDetail = savedInstanceState.getParcelable("activity");
		}
	}						

	private void getIntentData() {
		Intent iIntent = getIntent();
		if (iIntent != null && iIntent.hasExtra("activity")) {
			mActivityDetail = iIntent.getParcelableExtra("activity");
		}
	}

	private void initComponent() {
		mActCommonActivityTitle = (ActCommonActivityTitle) findViewById(R.id.common_activity_title);
		mActActivityImageListView = (ActActivityImageListView) findViewById(R.id.act_activity_iamge_list);
		//设置图片列表
		mActActivityImageListView.setActivityModule(mActivityDetail);
		mActActivityImageListView.doGetActivityImagesTask(ActCallStyle.CALL_STYLE_INIT, mActivityDetail.getActivityId());
	}

	private void initEvent() {
		mActCommonActivityTitle.setTitleBtnCallback(new ActCommonActivityTitle.TitleBtnCallback() {
			public void onBtnClick(int id) {
				// Id 257 finishes the screen; any other id is treated as an upload request.
				if (257 == id) {
					finish();
				} else {
					if (ActAuthority.ImageOptRole.hasUploadImgRole(mActivityDetail.getCreator(), mActivityDetail.getApply_status())) {
						// The request code set here is the one onActivityResult matches.
						ActivityConfig config = new ActivityConfig.ActivityConfigBuilder().setRequestCode(ActivityUiConstant.SELECT_IMAGE_REQUEST).setStyle(R.style.ImageChooseDefaultStyle).build();
						LocalAlbumMultiSelect.startLocalAlbumMultiSelect(ActActivityImageListActivity.this, config);
					} else {
						ToastUtil.showSingleToast(mCtx, 0, R.string.act_str_no_auth_upload);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ActivityUiConstant.SELECT_IMAGE_REQUEST == requestCode) {// 活动图片选择
			// Only the presence of the extra is checked; the result code is ignored.
			if (data != null && data.hasExtra("RESULT_SELECTED_IMG")) {
				List<String> sFilePaths = data.getStringArrayListExtra("RESULT_SELECTED_IMG");
				sFilePaths = getScaledImageFimePaths(sFilePaths);
				mActActivityImageListView.uploadSelectedImage(sFilePaths);
			}
		}
	}

	/**
	 * Returns a list of the same size and order as its input. Each entry is the path of the scaled
	 * copy, or the source path when scaling throws. For example, "/a/b/pic.jpg" at index 0 becomes
	 * the cache dir plus "0_pic.jpg".
	 */
	private List<String> getScaledImageFimePaths(List<String> sFilePaths) {
		List<String> mFilePaths = new ArrayList<String> ();
		String sFile;
		String mFile;
		for (int i = 0; i < sFilePaths.size(); i++) {
			try {
				sFile = sFilePaths.get(i);
				// The copy is named by its position and the source file name, so two sources with
				// the same name in different folders get separate cached files.
				mFile = getImageCachepath() + i + "_" + sFile.substring(sFile.lastIndexOf("/") + 1);
				Utils.scaleImageFile(mCtx, sFile, mFile);
				mFilePaths.add(mFile);
			} catch (Exception e) {
				e.printStackTrace();
				// Falling back to the source path keeps one entry per picked image.
				mFilePaths.add(sFilePaths.get(i));
			}
		}
		return mFilePaths;
	}

	/**用户缓存图片 的路径*/
	private String getImageCachepath() {
		try {
			// The SD card cache dir is tried first; null is treated as empty so the internal cache
			// dir is used next.
			String strDir = SdCardUtils.getSDCardCacheDir(mCtx);
			if(strDir==null){
				strDir = "";
			}
			StringBuilder sbDir = new StringBuilder(strDir);
			if (sbDir.length() == 0) {
				sbDir.append(SdCardUtils.getInternalStoreCacheDir(mCtx));
			}
			// Returns null when neither cache dir is available.
			if (sbDir.length() == 0) {
				sbDir = null;
			} else {
				// Files go in a "compress" subfolder, which is created on first use.
				sbDir.append("compress").append(File.separator);
				File fLogDir = new File(sbDir.toString());
				if (!fLogDir.exists()) {
					fLogDir.mkdirs();
				}
			}
			return (sbDir==null)?null:sbDir.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns an empty string, so callers get a relative name.
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActCommonActivityTitle = null;
		// The image list view is told to release before the references are dropped.
		mActActivityImageListView.destroy();
		mActActivityImageListView = null;
		mActivityDetail = null;
	}
}
