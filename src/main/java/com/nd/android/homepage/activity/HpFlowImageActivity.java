/*
 * Shows a swipeable image viewer. onCreate sets the layout and takes the pager and bottom bar. It
 * then lets initValue fill the image list, start position and local flag, and hands the derived
 * URL strings to the pager. The same three values are written to the saved state and read back on
 * recreation.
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

/**
 *  图片查看只能使用PhotoViewPager
 */
public class HpFlowImageActivity extends BaseActivity  {
    public static final String IMAGE_LIST = "ImageList";    //图片列表(MicroblogImage List )
    public static final String IS_LOCAL_URI = "isLocalUri";    //imgList 是本地路径(不用分辩率，调用ImageUri的时候拼上前缀)
    /**
     * A subclass may fill this before super.onCreate. A non-null list with no saved state stops
     * initValue from reading the intent.
     */
    protected ArrayList<MicroblogImage> imageList = null;
    protected ArrayList<String> mRealImgList;       //由imageList 、isLocalUri变化而来
    protected int position = 0;
    protected boolean isLocalUri = false;
    protected PhotoViewPager viewPager = null;
    protected RelativeLayout rel_image_bottom = null;
    protected DisplayImageOptions displayImageOpt =  null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hp_flow_image_activity);
        viewPager = (PhotoViewPager)findViewById(R.id.photo_pager);
        rel_image_bottom = (RelativeLayout)findViewById(R.id.rel_image_bottom);
        initValue(savedInstanceState);

        viewPager.init(mRealImgList, position);
    }

    protected void initValue(Bundle savedState) {
        // There are three cases. A fresh start with no list yet reads the intent, and recreation
        // reads the bundle. A fresh start with a list already set keeps the fields as they are.
        if(savedState == null && imageList == null) {
            imageList = (ArrayList<MicroblogImage>) getIntent().getSerializableExtra(IMAGE_LIST);
            position = getIntent().getIntExtra("position", 0);
            isLocalUri = getIntent().getBooleanExtra(IS_LOCAL_URI,false);
        }else if(savedState != null){
            imageList = (ArrayList<MicroblogImage>) savedState.getSerializable(IMAGE_LIST);
            position = savedState.getInt("position");
            isLocalUri = savedState.getBoolean(IS_LOCAL_URI);

        }
        mRealImgList = new ArrayList<String>();
        if(imageList != null){
            for(MicroblogImage img : imageList){
                if(isLocalUri){
                    mRealImgList.add("file://"+img.getImageOriginal());
                }else{
                    mRealImgList.add(img.getImageOriginal());
                }
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in initValue's restore branch, so the list, the page and
        // the local flag survive recreation.
        outState.putInt("position",position);
        outState.putSerializable(IMAGE_LIST,imageList);
        outState.putBoolean(IS_LOCAL_URI, isLocalUri);
    }

}
