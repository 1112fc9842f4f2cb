/*
 * Shows a swipeable, zoomable gallery of an activity's images and lets permitted users delete or
 * save the current one. onCreate hands off to getIntentData, which reads the image list, start
 * position and activity from the intent, then finds views, attaches listeners and fills the pager
 * in that order, since initData needs the pager and delete button found by initComponent. The
 * shared position field is written by the page listener and read by the delete confirmation, so
 * the image deleted is the page last selected. Deletion runs as an ActActivityProcessTask whose
 * result comes back through processOnPostExecute, which reports the outcome and closes the page on
 * success.
 */
package com.nd.sdf.activityui.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.nd.android.sdp.im.common.lib.pictureviewer.PhotoViewPager;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.common.constant.ActAuthority;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;
import com.nd.sdf.activityui.util.ToastUtil;
import com.nd.smartcan.accountclient.UCManager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 进入图片查看页面（可以左右滑动）
 *
 */
public class ActActivityImagePageActivity extends ActBaseActivity implements ActAsyncTaskCallback {

	public static final String TAG = ActActivityImagePageActivity.class.getSimpleName();
	private ActCommonActivityTitle actCommonActivityTitle; // 顶部标题
	private ArrayList<ActActivityImageModule> images; // 图片列表
	private Button mDeleteBtn;
	private PhotoViewPager vpImage; // 图片列表
	private int position = 0; // 当前图片的位置
	/**
	 * Holds the file paths taken from images in the same order, so index i here and in images
	 * refer to the same picture when the pager is first filled.
	 */
	private ArrayList<String> fileUrlPaths = new ArrayList<String>();
	private ActivityModule mActivityModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_image_page_activity);
		getIntentData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// The list arrives as a Serializable extra; the instanceof check keeps a missing or
		// wrongly typed extra from reaching the cast, leaving images null and fileUrlPaths empty.
		Serializable serializable = intent.getSerializableExtra("ACT_IMAGEMODLE_OBJLIST");
		if (serializable != null && serializable instanceof ArrayList) {
			images = (ArrayList<ActActivityImageModule>) serializable;
			getImageArray(images, fileUrlPaths);
		}
		// Defaults to the first page when the caller gives no start index.
		position = intent.getIntExtra("POSITION", 0);
		mActivityModule = intent.getParcelableExtra("activity");

		initComponent();
		initEvent();
		initData();
	}

	/**
	 * Appends each image's file path to imageArray in list order and returns that same list; a
	 * null list leaves it unchanged.
	 */
	private ArrayList<String> getImageArray(ArrayList<ActActivityImageModule> list, ArrayList<String> imageArray){
		if(list != null){
			for(ActActivityImageModule module : list){
				imageArray.add(module.getFilePath());
			}
		}
		return imageArray;
	}

	/**
	 * The button is shown when ActAuthority grants a delete role for the activity creator, the
	 * image uploader and the current user id (turned into a String), or when the activity module
	 * reports the user as admin or creator; otherwise it is GONE and takes no layout space.
	 */
	private void updateDeleteBtn(String imgCreateUid){
		int isShow = View.GONE;
		if(ActAuthority.ImageOptRole.hasDeleteImgRole(mActivityModule.getCreator(),
				imgCreateUid, UCManager.getInstance().getCurrentUser().getUser().getUid()+"")
				|| mActivityModule.isAdmin()
				|| mActivityModule.isCreater()){
			isShow = View.VISIBLE;
		}
		mDeleteBtn.setVisibility(isShow);
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		actCommonActivityTitle = (ActCommonActivityTitle) findViewById(R.id.common_activity_title);
		mDeleteBtn = (Button) findViewById(R.id.btn_act_delete_image);
		vpImage = (PhotoViewPager) findViewById(R.id.vpImage);
		vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				// Keeps position in step with the visible page so the delete dialog and the edge
				// toasts act on it.
				position = i;
				if(images.get(position) != null){
					updateDeleteBtn(images.get(position).getUid());
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				// Once scrolling settles, a toast says the user is on the first or last page; with
				// one page no toast appears. For example, with 3 images, settling at index 0 shows
				// the first-page hint and at index 2 the last-page hint.
				final int count = vpImage.getAdapter().getCount();
				if ((i == ViewPager.SCROLL_STATE_IDLE) && (count > 1)) {
					if (position == 0) {
						ToastUtil.showSingleToast(mCtx, Toast.LENGTH_SHORT, R.string.act_str_isfirstpage);
					} else if (position == (count -1)) {
						ToastUtil.showSingleToast(mCtx, Toast.LENGTH_SHORT, R.string.act_str_islastpage);
					}
				}
			}
		});
		vpImage.setOnPhotoViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// Tapping the photo closes the viewer.
				finish();
			}
		});
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		actCommonActivityTitle.setTitleBtnCallback(new ActCommonActivityTitle.TitleBtnCallback() {

			@Override
			public void onBtnClick(int clickType) {
				finish();
			}
		});
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ActActivityImagePageActivity.this)
					.setMessage("\u662f\u5426\u5220\u9664\u56fe\u7247")
					.setPositiveButton(R.string.act_str_common_dialog_tips_sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Captures the selected index once, so the path removed from
									// the pager and the module removed from images use the same
									// value.
									int deleteindex = position;
									vpImage.removePictureFromView(fileUrlPaths.get(deleteindex));
									ActActivityImageModule deleteImage = images.remove(deleteindex);
									// The server delete is sent by image id with the submit call
									// style; this activity is the callback, so the result arrives
									// in processOnPostExecute.
									new ActActivityProcessTask(mCtx, null,
											ActActivityProcessTask.TASK_CODE_DELETE_IMAGE,
											ActCallStyle.CALL_STYLE_SUBMIT,
											ActActivityImagePageActivity.this)
											.doExecute(deleteImage.getImage_id());
								}
							})
					.setNegativeButton(R.string.act_str_common_dialog_tips_cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create().show();
			}
		});
		findViewById(R.id.btn_act_save_image)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saving is delegated to the pager, which acts on the photo it currently
						// shows.
						vpImage.saveCurrentPhoto();
					}
				});
		vpImage.setOnPhotoLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Fills the pager with the collected paths, opens it at the requested index, then sets the
		// delete button for that starting image.
		vpImage.init(fileUrlPaths, position);
		updateDeleteBtn(images.get(position).getUid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (images != null) {
			images.clear();
		}
		images = null;
		actCommonActivityTitle = null;
		vpImage = null;
	}

	@Override
	public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object resultObj) {
		if(taskCode == ActActivityProcessTask.TASK_CODE_DELETE_IMAGE){
			// A non-null result that is not an Exception counts as success: a toast is shown, a
			// Message whose what is 260 is posted on the default EventBus for its subscribers, and
			// the viewer closes. A null or Exception result only shows the failure toast and keeps
			// the page open.
			if(resultObj != null && !(resultObj instanceof Exception)){
				ToastUtil.showShortToast(mCtx, R.string.act_str_img_delete_success);
				Message msg = new Message();
				msg.what = 260;
				EventBus.getDefault().post(msg);
				finish();
			}else{
				ToastUtil.showShortToast(mCtx, R.string.act_str_img_delete_fail);
			}
		}
	}

}
