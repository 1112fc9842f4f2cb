/*
 * Screen with a title bar whose click type 257 closes it. onCreate sets the layout, reads the
 * activity module and uid from the intent, then finds the title view and attaches the callback.
 * initView runs a fragment transaction with no operations and leaves mFragment null, and onDestroy
 * forwards destruction to mFragment only when it is non-null.
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.ui.fragment.ActActivityDetailFragment;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;

public class ActPartakeActivity extends ActBaseActivity{
    private ActCommonActivityTitle mTitle;
    private long mUid;
    private ActivityModule mIActModule;
    private ActActivityDetailFragment mFragment;
    
    private ActCommonActivityTitle.TitleBtnCallback mTitleBtnCallback=new ActCommonActivityTitle.TitleBtnCallback() {
        public void onBtnClick(int clickType) {
            // Only click type 257 finishes this screen.
            if(257==clickType){
                ActPartakeActivity.this.finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Guard needed because initView sets mFragment to null.
    	if (mFragment != null) {
            mFragment.onDestroy();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the title view.
        setContentView(R.layout.act_detail);
        getIntentData();
        initView();
        initEvent();
    }
    
    public void initView(){
        mTitle=(ActCommonActivityTitle)findViewById(R.id.act_detail_title);
        if(mFragment == null){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mFragment = null;
            ft.commit();
        }
    }
    
    public void initEvent(){
        // initView must run first, since mTitle is assigned there.
        mTitle.setTitleBtnCallback(mTitleBtnCallback);
    }
    private void getIntentData(){
        Intent intent=getIntent();
        // Without extras, mIActModule stays null and mUid stays 0; with extras but no uid entry,
        // mUid becomes -1.
        if (intent.getExtras()!=null) {
            mIActModule = (ActivityModule)intent.getParcelableExtra("activity");
            mUid =intent.getLongExtra("uid",-1);
        }
    }
}
