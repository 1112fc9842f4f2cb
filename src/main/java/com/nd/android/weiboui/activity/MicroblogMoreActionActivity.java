/*
 * Offers report and cancel actions for one post, whose id comes from the "tweet_id" extra. Report
 * sends the request on a background thread and shows a toast with the outcome on the UI thread.
 * Both actions finish the screen at once, without waiting for the reply.
 */
package com.nd.android.weiboui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nd.android.weibo.bean.microblog.MicroblogReportInfo;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.commonResource.activity.BaseActivity;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 举报
 */
public class MicroblogMoreActionActivity extends BaseActivity implements View.OnClickListener {
    private String microblogId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before content is set; here it is requested even
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.weibo_activity_more_action);
        
        microblogId=getIntent().getStringExtra("tweet_id") ;
        findViewById(R.id.report).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
    }

    public void onClick(View v) {
        
        int id = v.getId();
        if(id == R.id.report){
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Success means a non-null reply. A DaoException leaves reportInfo null,
                        // so it also counts as failure.
                        boolean flag=true;
                        MicroblogReportInfo reportInfo=null;
                        try {
                            reportInfo = MicroblogServiceFactory.INSTANCE.getMicroblogService().
                                    reportMicroblog(microblogId, 1,
                                            MicroblogMoreActionActivity.this.getResources().getString(R.string.weibo_report_weibo_content));
                        } catch (DaoException e) {
                            e.printStackTrace();
                        }
                        if(reportInfo==null){
                            flag=false;
                        }else{
                            flag = true;
                        }
                        final boolean success = flag;
                        // Toasts are shown on the UI thread with the application context, because
                        // finish() has already run by the time the reply arrives.
                        MicroblogMoreActionActivity.this.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                if(success){
                                    ToastUtils.display(MicroblogMoreActionActivity.this.getApplicationContext(), R.string.weibo_report_success);
                                }else{
                                    ToastUtils.display(MicroblogMoreActionActivity.this.getApplicationContext(), R.string.weibo_report_fail);
                                }
                            }
                        });
                        
                    }
                }).start();
                // Runs right after the thread starts, not after the reply.
                finish();
           
        }else if(id == R.id.cancle){
            finish();
        }
    }

}
