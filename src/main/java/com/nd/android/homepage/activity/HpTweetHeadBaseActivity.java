/*
 * Provides the same title bar support as HeaderActivity for activities that extend it, such as
 * HpRelationshipActivity. initHeadComponent replaces a ViewStub with hp_tweet_header and styles
 * it, and the setters adjust the title and buttons. Clicks reach two overridable hooks; the back
 * hook closes the activity unless overridden.
 */
package com.nd.android.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.homepage.R;
import com.nd.commonResource.activity.BaseActivity;

public class HpTweetHeadBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are assigned only in initHeadComponent; calling a setter before it fails on a
     * null view.
     */
    private RelativeLayout rlHeaderBar;
    private Button btnBack;
    private Button btnRight;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @param tweetHeaderViewId 头布局id
     */
    protected void initHeadComponent(int tweetHeaderViewId){
        // The stub must come from the current content view. inflate replaces it, so this method
        // runs once per activity.
        ViewStub stubTweetHeader = (ViewStub)findViewById(tweetHeaderViewId);
        stubTweetHeader.setLayoutResource(R.layout.hp_tweet_header);
        stubTweetHeader.inflate();

        rlHeaderBar = (RelativeLayout) findViewById(R.id.rl_header_bar);
        btnBack = (Button)findViewById(R.id.back);
        btnRight = (Button)findViewById(R.id.right_btn);
        tvTitle = (TextView)findViewById(R.id.actionbar_title);

        rlHeaderBar.setBackgroundResource(R.drawable.hp_xy_bg_header);
        btnBack.setBackgroundResource(R.drawable.hp_xy_btn_header_back_bg);
        tvTitle.setTextColor(getResources().getColor(R.color.hp_xy_title_color));

        // Both buttons report to this activity, which routes them in onClick.
        btnBack.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    protected void initView(){

    }

    protected void initEvent(){

    }

    protected void setHeadTitle(int resId){
        tvTitle.setText(getResources().getString(resId));
    }

    protected void setHeadTitle(String text){
        tvTitle.setText(text);
    }

    protected void setRightButtonBackground(int resId) {
        btnRight.setBackgroundResource(resId);
    }

    protected void setRightButtonText(int resId){
        btnRight.setText(resId);
    }

    protected void setRightButtonText(String res){
        btnRight.setText(res);
    }

    protected void setRightButtonVisibility(int visibility){
        btnRight.setVisibility(visibility);
    }

    protected void setLeftButtonVisibility(int visibility){
        btnBack.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; other ids are ignored.
        int id = v.getId();
        if (id == R.id.back) {
            handleBackButtonClick();
        } else if (id == R.id.right_btn) {
            handleRightButtonClick();
        }
    }

    /**
     * HpRelationshipActivity overrides this to set RESULT_OK before closing.
     */
    protected void handleBackButtonClick(){
        this.finish();
    }

    /**
     * Empty by default; subclasses that use the right button override it.
     */
    protected void handleRightButtonClick(){

    }
}
