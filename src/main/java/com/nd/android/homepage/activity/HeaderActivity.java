/*
 * Gives subclass activities a shared title bar. initHeadComponent replaces a ViewStub with the
 * hp_tweet_header layout, styles it and keeps the bar, both buttons and the title. The setters
 * then change the title and buttons. Clicks go through onClick to two hooks that subclasses may
 * override; the back hook closes the activity by default.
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

public class HeaderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These four views stay null until initHeadComponent runs, so every setter below needs that
     * call first.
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
        // The stub id must be in the layout already set with setContentView. After inflate the
        // stub is replaced in the hierarchy, so a second call would not find it.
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

        // Both buttons share this activity as listener, and onClick tells them apart by view id.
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
        int id = v.getId();
        if (id == R.id.back) {
            handleBackButtonClick();
        } else if (id == R.id.right_btn) {
            handleRightButtonClick();
        }
    }

    /**
     * By default the back action only closes the activity; override it to set a result or do other
     * work first.
     */
    protected void handleBackButtonClick(){
        this.finish();
    }

    /**
     * Empty by default, so the right button does nothing until a subclass overrides this.
     */
    protected void handleRightButtonClick(){

    }
}
