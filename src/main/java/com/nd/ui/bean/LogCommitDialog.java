/*
 * Presents the choices for a pending log upload (upload only the latest log, continue the
 * unfinished upload, or cancel) and forwards each tap to a ClickListenerInterface. The content
 * view is built in onCreate through init, which also sizes the window to the full screen width,
 * centres it and makes its background transparent. A listener must be set through setClicklistener
 * before any option is tapped, because each click handler calls it directly.
 */
package com.nd.ui.bean;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import lib.dependency.nd.com.new99u.R;

public class LogCommitDialog extends Dialog {
    private Context mContext;
    TextView mTVNotFinish;
    TextView mTVUploadLatest;
    TextView mTVContinue;
    TextView mTVCancelUpload;

    /**
     * Keeps the context so init can inflate the layout and read the display width later, when
     * onCreate runs.
     */
    public LogCommitDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    
    /**
     * Runs from onCreate, so the views and handlers exist only after the dialog is first shown; it
     * replaces the content view each time it is called.
     */
    public void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.setting_layout_log_dialog, null);
        setContentView(view);
        mTVNotFinish = (TextView) view.findViewById(R.id.tv_not_finish);
        mTVUploadLatest = (TextView) view.findViewById(R.id.tv_only_latest);
        mTVContinue = (TextView) view.findViewById(R.id.tv_continue_upload);
        mTVCancelUpload = (TextView) view.findViewById(R.id.tv_cancel_upload);

        // Each option maps to exactly one callback of the interface; the dialog itself takes no
        // action on upload state.
        mTVUploadLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    clickListenerInterface.doUploadLatestLog();
            }
        });
        mTVContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    clickListenerInterface.doContinueUploadLog();
            }
        });

        mTVCancelUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancelUploadLog();
            }
        });
        
        // Window attributes are changed after setContentView, so the width set here overrides the
        // default dialog width.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // Stretches the dialog to the screen's pixel width as read from the context's display
        // metrics.
        lp.width = d.widthPixels;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        
        // A fully transparent background removes the default dialog frame, so only the layout's
        // own drawing is visible.
        Drawable drawable = new ColorDrawable();
        drawable.setAlpha(0);
        getWindow().setBackgroundDrawable(drawable);
    }
    
    /**
     * Implemented by the caller to act on the three upload choices offered by the dialog.
     */
    public interface ClickListenerInterface {
        void doUploadLatestLog();
        void doContinueUploadLog();
        void doCancelUploadLog();
    }

    /**
     * Read by all three click handlers; set through setClicklistener.
     */
    private ClickListenerInterface clickListenerInterface;

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
