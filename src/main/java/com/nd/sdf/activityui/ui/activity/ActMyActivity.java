/*
 * Lists one user's activities in an ActMyActivityListView below a title bar. onCreate must call
 * getIntentData first, because initData needs mUid and mItemView. initComponent must come before
 * initEvent and initData, which use the views it finds. The title shows one of two strings
 * depending on whether mUid equals ActUICfg.getUid().
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdf.activityui.ActUICfg;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.ui.view.ActMyActivityListView;
import com.nd.sdf.activityui.ui.view.impl.NormalActivityItemViewImp;
import com.nd.sdf.activityui.ui.view.interf.ICreateActivityItemView;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;

/**
 * <p>Description:活动宝 我的活动Act</p>
 *
 */
public class ActMyActivity extends ActBaseActivity {

	/**标题栏*/
	private ActCommonActivityTitle mActCommonActivityTitle;
	/**活动ListView*/
	private ActMyActivityListView mListView;
	
    /**
     * 标题栏点击事件
     */
    private ActCommonActivityTitle.TitleBtnCallback mTitleBtnCallback = new ActCommonActivityTitle.TitleBtnCallback() {
        @Override
        public void onBtnClick(int clickType) {
            // Only click type 257 closes the page.
            if(257 == clickType){
                finish();
            } 
        }
    };
    

    /**
     * Item view handed to the list. It comes from the ACTIVITY_ITEM parcelable extra, or is a
     * NormalActivityItemViewImp when that extra is absent.
     */
    private ICreateActivityItemView mItemView;
    /**
     * User whose activities are listed; it falls back to ActUICfg.getUid() when there is no intent
     * or no uid extra.
     */
    private long mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_activity);
		getIntentData();
        initComponent();
        initEvent();
        initData();
    }

	private void getIntentData() {
        Intent intent = getIntent();
        if(intent != null){
        	if(intent.hasExtra("ACTIVITY_ITEM")){
        		mItemView = intent.getParcelableExtra("ACTIVITY_ITEM");
			}
			if (intent.hasExtra("uid")) {
				// goPage passes the uid as a long, getPage (a PageWrapper's string params) as text.
				mUid = Long.parseLong(String.valueOf(intent.getExtras().get("uid")));
			} else {
				mUid = ActUICfg.getUid();
			}
        }else {
			mUid = ActUICfg.getUid();
		}
		// Catches both the no-intent case and an intent without the ACTIVITY_ITEM extra.
		if (mItemView == null) {
			// 默认的活动项视图
			mItemView = new NormalActivityItemViewImp();
		}
    }

	private void initComponent() {
        mActCommonActivityTitle = (ActCommonActivityTitle) findViewById(R.id.common_activity_title);
        mActCommonActivityTitle.showLeftBtn();
        mActCommonActivityTitle.hideRightBtn();
        mListView = (ActMyActivityListView) findViewById(R.id.act_view_activity_list);
    }
   
    
    private void initData() {
    	if(mUid == ActUICfg.getUid()){
    		mActCommonActivityTitle.setTitleText(R.string.act_my_activity_title);
    	}else{
    		mActCommonActivityTitle.setTitleText(R.string.act_ta_activity_title);
    	}
        // Both setters run before doGetCacheActivityListTask, the only load this screen starts.
        mListView.setData(this,mItemView);
        mListView.setUid(mUid);
		mListView.doGetCacheActivityListTask();
    }
    
    private void initEvent() {
        mActCommonActivityTitle.setTitleBtnCallback(mTitleBtnCallback);
        mActCommonActivityTitle.setLeftBtnEnabel(true);
    }




}
