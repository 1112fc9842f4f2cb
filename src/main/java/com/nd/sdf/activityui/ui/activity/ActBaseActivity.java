/*
 * Base class for the module's screens: on create it registers with ActStackManager, keeps itself
 * as mCtx and records the display size in pixels, and on destroy it unregisters. It also builds
 * confirmation dialogs as ActTipsDialog fragments. The public showConfirmDialog and
 * showCustConfirmDialog overloads both funnel into the private showCustConfirmDialog, which picks
 * zero, one or two buttons from the listeners given. The last dialog shown is kept in
 * mTipsConfirmDialog so dismissConfirmDialog can remove it later.
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.nd.commonResource.activity.BaseActivity;
import com.nd.sdf.activityui.ui.fragment.ActTipsDialog;
import com.nd.sdf.activityui.ui.utils.ActStackManager;

/**
 * 所有界面都继承该类（便于处理基础功能）
 *
 */
public class ActBaseActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate, for subclasses and listeners that need a Context.
     */
    protected Context mCtx;
    /**
     * Screen Width
     */
    protected int width;

    /**
     * Screen Height
     */
    protected int height;

    /**
     * The most recently added dialog; each new one replaces the reference, so dismissConfirmDialog
     * removes only the latest.
     */
    private ActTipsDialog mTipsConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActStackManager.putFragmentActivity(this);
        mCtx = this;
        int[] wh = this.getWidthAndHeight();
        // Width and height stay 0 unless a two-element array comes back.
        if ((wh != null) && (wh.length == 2)) {
            this.width = wh[0];
            this.height = wh[1];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActStackManager.pullFragmentActivity(this);
    }

    /**
     * 获得当前显示的界面的宽高
     */
    private int[] getWidthAndHeight() {
        // Reads the default display's metrics for this window.
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;

        return new int[]{screenWidth, screenHeigh};
    }

    /**
     * 带按钮的弹出框
     */
    public void showConfirmDialog(String titleStr, String contentStr, String leftBtnText,
            String rightBtnText, View.OnClickListener leftBtnClick,
            View.OnClickListener rightBtnClick, boolean cancelable) {
        // Passes no custom dialog interface, so the button layout depends only on which click
        // listeners are non-null.
        showCustConfirmDialog(titleStr, contentStr, leftBtnText, rightBtnText, leftBtnClick,
                rightBtnClick, null, cancelable);
    }


    /**
     * 关闭弹出的confirmDialog.
     */
    public void dismissConfirmDialog() {
        try {
            // Skipped while finishing or if no dialog was ever shown; commitAllowingStateLoss lets
            // removal go ahead after state has been saved, and any exception is only logged.
            if (!isFinishing() && (mTipsConfirmDialog != null)) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(mTipsConfirmDialog).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有内容的， 且是自定义内容的提示框
     */
    public void showCustConfirmDialog(String titleStr, String contentStr,
            ActTipsDialog.CustomeDialogInterface custDialogInter, boolean cancelable) {
        // No button texts or listeners are passed, so the custom interface alone drives the dialog
        // and forces the two-button type.
        showCustConfirmDialog(titleStr, contentStr, null, null, null, null, custDialogInter,
                cancelable);
    }

    private void showCustConfirmDialog(String titleStr, String contentStr, String leftBtnText,
            String rightBtnText, View.OnClickListener leftBtnClick,
            View.OnClickListener rightBtnClick, ActTipsDialog.CustomeDialogInterface custDialogInter,
            boolean cancelable) {
        try {
            // Nothing is shown while finishing, or when no listener and no custom interface is
            // given.
            if (!isFinishing() && ((leftBtnClick != null) || (rightBtnClick != null)
                    || (custDialogInter != null))) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                mTipsConfirmDialog = new ActTipsDialog();

                mTipsConfirmDialog.setCancelable(cancelable);
                // Default handler that removes the dialog; in the single-button cases it is
                // replaced by the caller's listener.
                mTipsConfirmDialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.remove(mTipsConfirmDialog).commit();
                    }

                });
                // Starts with no buttons; the branches below raise the type.
                mTipsConfirmDialog.setShowType(ActTipsDialog.TYPE_SHOW.BTN_NO);
                if (!TextUtils.isEmpty(contentStr)) {
                    mTipsConfirmDialog.setContent(contentStr);
                }
                if (!TextUtils.isEmpty(titleStr)) {
                    mTipsConfirmDialog.setTitle(titleStr);
                }
                // With only a left listener the dialog gets one button using the left text,
                // falling back to a built-in default label when that text is null or blank.
                if ((leftBtnClick != null) && (rightBtnClick == null)) {

                    mTipsConfirmDialog.setShowType(ActTipsDialog.TYPE_SHOW.BTN_ONE);
                    mTipsConfirmDialog.setOnClickListener(leftBtnClick);
                    String leftText = ((leftBtnText == null) || "".equals(leftBtnText.trim()))
                            ? "\u786e\u8ba4" : leftBtnText;
                    mTipsConfirmDialog.setLeftBtnText(leftText);

                } else if ((leftBtnClick == null) && (rightBtnClick != null)) {

                    // With only a right listener the single button uses the right text, or its own
                    // built-in default when blank.
                    mTipsConfirmDialog.setShowType(ActTipsDialog.TYPE_SHOW.BTN_ONE);
                    mTipsConfirmDialog.setOnClickListener(rightBtnClick);
                    String rightText = ((rightBtnText == null) || "".equals(rightBtnText.trim()))
                            ? "\u53d6\u6d88" : rightBtnText;
                    mTipsConfirmDialog.setRightBtnText(rightText);

                } else if ((leftBtnClick != null) && (rightBtnClick != null)) {

                    // With both listeners each button gets its own listener and text, with blanks
                    // falling back to the same defaults as above; for example, a left text of " "
                    // and a right text of "OK" gives the default on the left and OK on the right.
                    mTipsConfirmDialog.setShowType(ActTipsDialog.TYPE_SHOW.BTN_TWO);
                    mTipsConfirmDialog.setLeftOnClickListener(leftBtnClick);
                    mTipsConfirmDialog.setRightOnClickListener(rightBtnClick);
                    String leftText = ((leftBtnText == null) || "".equals(leftBtnText.trim()))
                            ? "\u786e\u8ba4" : leftBtnText;
                    mTipsConfirmDialog.setLeftBtnText(leftText);

                    String rightText = ((rightBtnText == null) || "".equals(rightBtnText.trim()))
                            ? "\u53d6\u6d88" : rightBtnText;
                    mTipsConfirmDialog.setRightBtnText(rightText);
                }
                // A custom interface forces the two-button type, overriding what the listener
                // branches chose.
                if (custDialogInter != null) {
                    mTipsConfirmDialog.setShowType(ActTipsDialog.TYPE_SHOW.BTN_TWO);
                    mTipsConfirmDialog.setCustomeDialogInterface(custDialogInter);
                }
                // Added under the tag "confrim" with commitAllowingStateLoss, so showing after
                // state save does not throw.
                ft.add(mTipsConfirmDialog, "confrim").commitAllowingStateLoss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
