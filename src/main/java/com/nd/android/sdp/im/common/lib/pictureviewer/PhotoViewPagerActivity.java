/*
 * A full-screen Activity that hosts a PhotoViewPager. The URL list and starting position come from
 * the Intent extras that startPhotoViewer sets, and an optional flag enables opening HTTP images
 * externally on a long click. Tapping a loaded image closes the viewer.
 */
package com.nd.android.sdp.im.common.lib.pictureviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.sdp.im.common.lib.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPagerActivity extends Activity implements PhotoViewAttacher.OnViewTapListener{
    public static final String PARAM_URLS = "urls";
    public static final String PARAM_POSITION = "position";
    /**
     * Kept private, so only startPhotoViewer sets this flag; other callers get the default false.
     */
    private static final String PARAM_NEED_LONG_CLICK_JUMP = "need_long_click_jump";

    PhotoViewPager mVpImage;

    /**
     * Starts the viewer with the long-click jump turned off.
     */
    public static void startPhotoViewer(Context pContext, ArrayList<String> pStrings, int position) {
        startPhotoViewer(pContext, pStrings, position, false);
    }

    public static void startPhotoViewer(Context pContext, ArrayList<String> pStrings, int position, boolean pNeedLongClickJump) {
        Intent intent = new Intent(pContext, PhotoViewPagerActivity.class);
        intent.putExtra(PARAM_URLS, pStrings);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_NEED_LONG_CLICK_JUMP, pNeedLongClickJump);
        pContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imcommon_activity_photoviewpager);

        mVpImage = (PhotoViewPager) findViewById(R.id.vpImage);

        Intent intent = getIntent();

        ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra(PARAM_URLS);
        // A missing position extra starts at the first image.
        mVpImage.init(stringArrayListExtra, intent.getIntExtra(PARAM_POSITION, 0));
        mVpImage.setOnPhotoViewTapListener(this);

        boolean needLongClickJump = intent.getBooleanExtra(PARAM_NEED_LONG_CLICK_JUMP, false);

        // The long-click listener is attached to each page when its image finishes loading or
        // fails, so it must be set before those callbacks run.
        if (needLongClickJump) {
            mVpImage.setOnPhotoLongClickListener(PhotoViewPager.getJumpWebViewLongClickListener(mVpImage));
        }
    }

    /**
     * Set as the PhotoViewAttacher tap listener in onCreate, so a single tap on a loaded image
     * closes the viewer.
     */
    @Override
    public void onViewTap(View pView, float pX, float pY) {

        finish();
    }
}
