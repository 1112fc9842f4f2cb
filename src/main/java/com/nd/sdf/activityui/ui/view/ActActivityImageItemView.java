/*
 * Displays one activity image cell with a loading spinner and an upload pie progress. setData
 * stores the model and calls initByState, which picks a local file or content-service URL from the
 * model's data state and sets the pie. The image loader is started only when the model differs
 * from the previous one by equals. Its listener hides the spinner once loading ends. setEmptyData
 * hides every child for a placeholder cell, and destroy drops references.
 */
package com.nd.sdf.activityui.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nd.sdf.activity.manage.ActImageManage;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.ui.utils.ActImageLoaderUtils;
import com.nd.sdf.activityui.ui.widget.ActPieProgress;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ActActivityImageItemView extends RelativeLayout {

    private Context mContext;

	private ImageView iv_act_image;
	private ProgressBar pb_loading;
    private ActPieProgress pp_upload;
    private View v_click_frame;

    private ActActivityImageModule mActActivityImageModule;

    /**
     * Failure, completion and cancellation all hide the spinner, so it never stays visible after a
     * load ends; start and progress events are ignored.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {
            //do nothing
        }
        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            setLiv_loadingVisibility(View.GONE);
        }
        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            setLiv_loadingVisibility(View.GONE);
        }
        @Override
        public void onLoadingCancelled(String s, View view) {
            setLiv_loadingVisibility(View.GONE);
        }
        @Override
        public void onLoadingProgress(long currentFileLoadProgress, long fileTotalSize) {
            //do nothing
        }
    };

	public ActActivityImageItemView(Context context) {
		super(context);
        this.mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.act_activity_image_item_view, this, true);
		iv_act_image = (ImageView) findViewById(R.id.iv_act_image);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        pp_upload = (ActPieProgress) findViewById(R.id.pp_upload);
        v_click_frame = findViewById(R.id.v_click_frame);
	}

	/**
	 * activityImageModule must not be null, since equals is called on it.
	 */
	public void setData(ActActivityImageModule activityImageModule) {
        //数据发生变化，则重新加载图片
        boolean isNeedLoadImage = !activityImageModule.equals(mActActivityImageModule);
		this.mActActivityImageModule = activityImageModule;
        initByState(isNeedLoadImage);
	}

    /**
     * Passing false does not show pb_loading again; the spinner keeps whatever state the last load
     * left it in.
     */
    public void setEmptyData(boolean bEmptyData) {
        if (bEmptyData) {
            iv_act_image.setVisibility(View.GONE);
            pb_loading.setVisibility(View.GONE);
            pp_upload.setVisibility(View.GONE);
            v_click_frame.setVisibility(View.GONE);
        } else {
            iv_act_image.setVisibility(View.VISIBLE);
            pp_upload.setVisibility(View.VISIBLE);
            v_click_frame.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Updates the pie for the current state on every call, while the image itself is loaded only
	 * when isNeedLoadImage is true.
	 */
	private void initByState(boolean isNeedLoadImage) {
        String url = null;
		switch (this.mActActivityImageModule.getDataState()) {
            // local images still being uploaded; 273 reports upload progress
            case 273 :
            case 274 :
                url = "file://" + this.mActActivityImageModule.getImage_id();
                if (pp_upload.getVisibility() != View.VISIBLE) {
                    pp_upload.setVisibility(View.VISIBLE);
                }
                // State 274 keeps the pie visible but resets it to 0; only 273 shows the model's
                // progress value.
                if (this.mActActivityImageModule.getDataState() == 273) {
                    pp_upload.setProgress(this.mActActivityImageModule.getProgress());
                } else {
                    pp_upload.setProgress(0);
                }
                break;
            case 275 :
                if (pp_upload.getVisibility() != View.GONE) {
                    pp_upload.setVisibility(View.GONE);
                }
                //未提交成功的图片情况
                if (TextUtils.isEmpty(this.mActActivityImageModule.getUid()) &&
                    TextUtils.isEmpty(this.mActActivityImageModule.getActivity_id()) &&
                    this.mActActivityImageModule.getCreated_at() == null) {
                    // With no uid, activity id or creation time, the image is read from the local
                    // path named by image_id.
                    url = "file://" + this.mActActivityImageModule.getImage_id();
                } else {
                    // Otherwise the image is fetched from the content service by image_id at
                    // SIZE_160.
                    url = CsManager.getDownCsUrlByRangeDen(this.mActActivityImageModule.getImage_id(),
                            CsManager.CS_FILE_SIZE.SIZE_160);
                }
                break;
			// Other states leave url null and the pie as it was.
			default:
                break;
		}

        // When the model equals the previous one, no reload happens and only the pie updates above
        // take effect.
        if (isNeedLoadImage) {
            ActImageLoaderUtils.getInstance()
                               .getImageLoaderUtilInstance(mContext, null)
                               .displayImage(url, new ImageViewAware(iv_act_image),
                                       ActImageLoaderUtils.getInstance().getDefaultImageOptions(R.color.act_common_dark_gray, true), imageLoadingListener, ActImageManage.getHttpHashMap());
        }
	}

    /**
     * The null check keeps a loader callback arriving after destroy from touching the released
     * spinner.
     */
    private void setLiv_loadingVisibility(int visibility) {
        if (null != pb_loading) {
            pb_loading.setVisibility(visibility);
        }
    }

    /**
     * Clears references for release. Further setData or setEmptyData calls would fail on the nulled
     * views.
     */
    public void destroy() {
        mContext = null;
        iv_act_image = null;
        pb_loading = null;
        mActActivityImageModule = null;
    }
}
