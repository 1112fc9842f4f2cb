/*
 * Shows a post's images in a grid that measures to its full content height under wrap_content,
 * using one, two or three columns. bindImageData gathers source and thumbnail URLs per image and
 * sizes them through resizeTweetImage's 240/70 box. For a single local image it reads the size
 * from the file, then initData sets up the adapter and the layout width. Tapping an item opens
 * MicroblogViewImageActivity with the source URLs, the tapped position and per-image scale
 * factors.
 */
package com.nd.android.homepage.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nd.android.homepage.R;
import com.nd.android.homepage.activity.MicroblogViewImageActivity;
import com.nd.android.homepage.adapter.MicroblogViewImageAdapter;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.constant.RequestCode;
import com.nd.android.homepage.utils.homepage.UiBusinessHelper;
import com.nd.android.homepage.utils.homepage.WeiboActivityUtils;
import com.nd.android.homepage.utils.weibo.WeiboUtil;

import java.util.ArrayList;

public class WrapContentGridView extends GridView {

	public WrapContentGridView(Context context) {
		super(context);
	}

	public WrapContentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec;
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// let the grid grow to show all rows
			expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

	/**
	 * Returns null and changes nothing when there are no images; otherwise returns the source URL
	 * list. Layout params must already be set, because initData writes their width.
	 */
	public ArrayList<String> bindImageData(final Activity activity, final MicroblogInfoExt ti, boolean isFromDetail, int level) {
		ArrayList<String> urls = null;
		ArrayList<MicroblogImage> images = ti.getMicroblogImages();

		if (images == null || images.isEmpty())
			return null;

		final ArrayList<String> thumbImageUrls = new ArrayList<String>();
		final ArrayList<String> sourceImageUrls = new ArrayList<String>();

		ArrayList<String> imageExts = new ArrayList<String>();

		int origialWidth = 0;
		int origialHeight = 0;
		int imgCount = images.size();
		// Each entry is the original width divided by the fitted box width: 480x320 fits to
		// 240x160, giving 2.0. Entries stay 0 for local posts, except index 0 of a single image.
		final float[] scales = new float[imgCount];
		float scale = 1.0f;
		boolean isLocalTopic = WeiboUtil.isLocalTopic(ti);

		for (int i = 0; i < imgCount; i++) {
			MicroblogImage item = images.get(i);
			imageExts.add(item.getImageExt());

			String sourceUrlTemp = item.getImageOriginal();
			// Empty strings keep each list index aligned with its image, so a grid position maps
			// straight back to it.
			sourceImageUrls.add(TextUtils.isEmpty(sourceUrlTemp) ? "" : sourceUrlTemp);

			// Local posts use the original path for both lists.
			if (isLocalTopic) {
				String thumbUrlTemp = item.getImageOriginal();
				thumbImageUrls.add(TextUtils.isEmpty(thumbUrlTemp) ? "" : thumbUrlTemp);
			} else {
				origialWidth = item.getImageWidth();
				origialHeight = item.getImageHeight();
				int[] result = resizeTweetImage(origialWidth, origialHeight);

				scales[i] = (float) origialWidth / result[2];
				// After the loop the sizes and scale come from the last image; they are clamped
				// only for the first image in list view, so clamping matters only when there is a
				// single image.
				if (!isFromDetail && i == 0) {
					origialWidth = result[0];
					origialHeight = result[1];
				}
				scale = (float) origialHeight / (float) origialWidth;

				// Images with an unknown (0) side or a side of 240 or more use the thumbnail,
				// falling back to the source if it is empty; smaller ones show the source.
				if ((origialWidth == 0 || origialWidth >= 240) || (origialHeight == 0 || origialHeight >= 240)) {
					String thumbUrlTemp = item.getImageThumb();
					thumbImageUrls.add(TextUtils.isEmpty(thumbUrlTemp) ? sourceUrlTemp : thumbUrlTemp);
				} else {
					thumbImageUrls.add(sourceUrlTemp);
				}
			}

		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		if (isLocalTopic && 1 == imgCount) {
			String thumbnail = thumbImageUrls.get(0);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// inJustDecodeBounds reads only the dimensions from the local file, without loading
			// pixels.
			BitmapFactory.decodeFile(thumbnail, options);
			origialWidth = options.outWidth;
			origialHeight = options.outHeight;
			scale = (float) origialHeight / (float) origialWidth;

			int[] result = resizeTweetImage(origialWidth, origialHeight);
			scales[0] = (float) origialWidth / result[2];
			origialWidth = result[0];
			origialHeight = result[1];
		}

		if (isFromDetail) {
			// The cast binds first, so this is screen width minus margin x 5 x level: 1080 minus
			// 10 x 5 x 1 gives 1030.
			int width = displayMetrics.widthPixels - (int) activity.getResources().getDimension(R.dimen.hp_ui_margin) * 5
					* level;
			if (imgCount == 1) {
				// A single image narrower than half the available width keeps its own width, and
				// its height follows from scale.
				if (origialWidth > 0 && origialWidth < width >> 1)
					width = origialWidth;

				int height = (int) (width * scale);
				initData(activity, sourceImageUrls, imageExts, width, height, isLocalTopic, isFromDetail);
			} else {
				initData(activity, thumbImageUrls, imageExts, width, origialHeight, isLocalTopic, isFromDetail);
			}
		} else {
			initData(activity, thumbImageUrls, imageExts, origialWidth, origialHeight, isLocalTopic, isFromDetail);
		}
		urls = sourceImageUrls;
		setVisibility(View.VISIBLE);

		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same index selects the image in every list, since each image added one entry
				// to each.
				startTweetFlowImageActivity(activity, ti, sourceImageUrls, thumbImageUrls, position, scales);
			}
		});
		return urls;
	}

	protected void startTweetFlowImageActivity(Activity activity, MicroblogInfoExt ti, ArrayList<String> urls,
			ArrayList<String> thumbnailUrls, int position, float[] scales) {
		if (ti != null && (urls != null || UiBusinessHelper.checkHasMicroblogImage(ti))) {

			Intent intent = new Intent();
			// The spannable contents are taken off the post, and its root post, while it sits in
			// the intent. They are put back only after startActivityForResult, which has already
			// taken the extras, so they are not sent along.
			SpannableString[] orignal = WeiboActivityUtils.removeSpannableValue(ti);
			intent.putExtra("topicinfo", ti);
			intent.setClass(activity, MicroblogViewImageActivity.class);
			intent.putExtra("position", position);

			if (urls != null)
				intent.putStringArrayListExtra("urls", urls);

			if (scales != null)
				intent.putExtra("scales", scales);

			activity.startActivityForResult(intent, RequestCode.DETAIL_PICTURE_SHOW);
			if (ti != null) {
				ti.setContentSS(orignal[0]);
				if (ti.getRootStatus() == 1 && ti.getMicroblogRootExt() != null) {
					ti.getMicroblogRootExt().setContentSS(orignal[1]);
				}
			}
		}
	}

	/**
	 * Reuses an existing adapter. A width of 0 or less falls back to the thumbnail dimension. One
	 * image gives one column, four give a 2x2 grid (two thirds of the width in detail mode), and
	 * any other count gives three columns.
	 */
	public void initData(Context context, ArrayList<String> thumbUrls, ArrayList<String> imageExts, int width,
			int height, boolean isLocalTopic, boolean isFromDetail) {

		MicroblogViewImageAdapter adapter = (MicroblogViewImageAdapter) getAdapter();
		if (adapter == null) {
			adapter = new MicroblogViewImageAdapter(context);
		}

		adapter.setData(thumbUrls, imageExts);
		adapter.setIsLocalImg(isLocalTopic);

		int thumbnailWidth = isFromDetail ? (int) context.getResources().getDimension(R.dimen.hp_thumbnail_high)
				: (int) context.getResources().getDimension(R.dimen.hp_thumbnail_width);

		if (width > 0)
			this.getLayoutParams().width = width;
		else
			this.getLayoutParams().width = thumbnailWidth;

		if (thumbUrls.size() == 1) {
			if (width > 0 && height > 0)
				adapter.setImgSize(width, height);
			else
				adapter.setImgSize(thumbnailWidth, thumbnailWidth);

			setNumColumns(1);
		} else if (thumbUrls.size() == 4) {
			adapter.setImgSize(thumbnailWidth, thumbnailWidth);
			setNumColumns(2);

			if (isFromDetail)
				this.getLayoutParams().width = width / 3 * 2;
			else
				this.getLayoutParams().width = (int) (2 * thumbnailWidth + context.getResources().getDimension(
						R.dimen.hp_thumbnail_spacing));
		} else {
			adapter.setImgSize(thumbnailWidth, thumbnailWidth);
			setNumColumns(3);

			if (!isFromDetail)
				this.getLayoutParams().width = (int) (3 * thumbnailWidth + 2 * context
						.getResources().getDimension(R.dimen.hp_thumbnail_spacing));
		}
		this.setAdapter(adapter);
	}

	/**
	 * Returns [clamped width, clamped height, box width, box height], with each side clamped to
	 * the box from resizeImageSize; 60x800 has a box of 70x240 and clamps to 60x240.
	 */
	public static int[] resizeTweetImage(int width, int height) {
		int[] size = new int[4];
		int[] result = resizeImageSize(width, height);
		size[2] = result[0];
		size[3] = result[1];
		width = width > result[0] ? result[0] : width;
		height = height > result[1] ? result[1] : height;
		size[0] = width;
		size[1] = height;
		return size;
	}

	public static int[] resizeImageSize(int width, int height) {

		final int MAX_IMAGESIZE = 240;
		final int MIN_IMAGESIZE = 70;
		float flag = 0;
		// A ratio of about 3.43 separates proportional scaling from the fixed 70x240 or 240x70
		// strip.
		float scale = (float) MAX_IMAGESIZE / (float) MIN_IMAGESIZE;

		// Images with both sides at 240 or less come back unchanged. Integer division truncates:
		// 300x250 becomes 240x200, and 300x1200 (ratio 4) becomes 70x240.
		if (width > MAX_IMAGESIZE || height > MAX_IMAGESIZE) {// 大于最大值
			if (height > width) {
				flag = ((float) height * 1.f) / (float) width;
				if (flag < scale) { // 按比例缩放
					width = MAX_IMAGESIZE * width / height;
					height = MAX_IMAGESIZE;
				} else { // 比例过大，取固定尺寸
					width = MIN_IMAGESIZE;
					height = MAX_IMAGESIZE;
				}
			} else {
				flag = (float) width * 1f / (float) height;
				if (flag < scale) { // 按比例缩放
					height = MAX_IMAGESIZE * height / width;
					width = MAX_IMAGESIZE;
				} else { // 比例过大，取固定尺寸
					width = MAX_IMAGESIZE;
					height = MIN_IMAGESIZE;
				}
			}
		}
		return new int[] { width, height };
	}

}
