/*
 * Draws a plain ring, 6 pixels thick and white, centred in the view and sized to its smaller side;
 * it shows no progress value.
 */
package com.nd.android.weiboui.widget.imageHolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring shown while a full-size image loads.
 */
public class CircleProgress extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(6);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke width is taken off so the whole stroke stays inside the view. In a 100×80
		// view the radius is 40 − 6 = 34, and half the stroke reaches out to 37.
		float radius = Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
	}
}
