/*
 * An ImageView that starts with a loading drawable as its background and loads an animation
 * resource into a field when constructed. setLoadingIcon swaps the background drawable, and
 * setVisibility only passes through to the superclass.
 */
package com.nd.sdf.activityui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nd.sdf.activityui.R;

public class ActLoadingImageView extends ImageView {

	private Animation mAnimation;

	public ActLoadingImageView(Context context) {
		super(context);
		init(context);
	}

	public ActLoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActLoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor routes here, so each instance gets the same default background and
	 * animation.
	 */
	private void init(Context context) {
		setBackgroundResource(R.drawable.act_loading_status2);

		mAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);

	}

	public void setLoadingIcon(int resid) {
		setBackgroundResource(resid);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
