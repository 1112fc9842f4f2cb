/*
 * Tip dialog fragment configured through setters before it is shown. onCreateView reads the fields
 * once. A null title or content hides that text. The show type decides which buttons appear and
 * which listener each gets, and the optional customizer runs last.
 */
package com.nd.sdf.activityui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.sdf.activityui.R;

/**
 * 提示对话框：标题、内容，无按钮、一个按钮或两个按钮；可由调用方定制内容区和按钮
 */
public class ActTipsDialog extends DialogFragment {

    /**
     * Button layout: none (the whole dialog view is then clickable), a single button, or left and
     * right buttons.
     */
    public enum TYPE_SHOW {
        BTN_NO, BTN_ONE, BTN_TWO
    }

    /**
     * 定制对话框：内容区及左右按钮
     */
    public interface CustomeDialogInterface {
        /**
         * Receives the content LinearLayout and both button TextViews, including any hidden for
         * the show type.
         */
        void customeDialogStyle(LinearLayout content, TextView leftBtn, TextView rightBtn);
    }

    /**
     * Defaults to no buttons when setShowType is never called.
     */
    private TYPE_SHOW mShowType = TYPE_SHOW.BTN_NO;
    private String mTitle;
    private String mContent;
    private String mLeftBtnText;
    private String mRightBtnText;
    /**
     * Shared listener, used for the whole view with no buttons and for the single button; with two
     * buttons it is the fallback for either side.
     */
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mLeftOnClickListener;
    private View.OnClickListener mRightOnClickListener;
    private CustomeDialogInterface mCustomeDialogInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the dialog's own title bar; the title is a TextView in the layout instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.act_common_dialog_tips, container, false);
        TextView title = (TextView) view.findViewById(R.id.tv_common_tips_title);
        TextView content = (TextView) view.findViewById(R.id.tv_common_tips_content);
        TextView left = (TextView) view.findViewById(R.id.tv_common_tips_left);
        TextView right = (TextView) view.findViewById(R.id.tv_common_tips_right);
        title.setText(mTitle);
        // Only null hides the title; any non-null text keeps it visible.
        title.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
        content.setText(mContent);
        content.setVisibility(mContent == null ? View.GONE : View.VISIBLE);
        // Without text set, the buttons keep whatever text the layout gives them.
        if (mLeftBtnText != null) {
            left.setText(mLeftBtnText);
        }
        if (mRightBtnText != null) {
            right.setText(mRightBtnText);
        }
        if (mShowType == TYPE_SHOW.BTN_NO) {
            view.findViewById(R.id.ll_common_tips_btns).setVisibility(View.GONE);
            view.setOnClickListener(mOnClickListener);
        } else if (mShowType == TYPE_SHOW.BTN_ONE) {
            // 只显示设置了文字的那个按钮
            boolean useLeft = mLeftBtnText != null;
            (useLeft ? right : left).setVisibility(View.GONE);
            // With one button there is nothing to separate, so the vertical divider is hidden too;
            // e.g. with only right text set, left is hidden and right gets mOnClickListener.
            view.findViewById(R.id.view_common_tips_btn_divider_v).setVisibility(View.GONE);
            (useLeft ? left : right).setOnClickListener(mOnClickListener);
        } else {
            // Side-specific listeners take precedence; a null one falls back to the shared
            // listener.
            left.setOnClickListener(mLeftOnClickListener != null ? mLeftOnClickListener : mOnClickListener);
            right.setOnClickListener(mRightOnClickListener != null ? mRightOnClickListener : mOnClickListener);
        }
        // Runs last, so its changes override the defaults set above.
        if (mCustomeDialogInterface != null) {
            mCustomeDialogInterface.customeDialogStyle(
                    (LinearLayout) view.findViewById(R.id.llayout_common_tips_content), left, right);
        }
        return view;
    }

    public void setShowType(TYPE_SHOW showType) {
        mShowType = showType;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setLeftBtnText(String text) {
        mLeftBtnText = text;
    }

    public void setRightBtnText(String text) {
        mRightBtnText = text;
    }

    /**
     * 无按钮时点击对话框、一个按钮时点击该按钮的监听
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeftOnClickListener = listener;
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        mRightOnClickListener = listener;
    }

    public void setCustomeDialogInterface(CustomeDialogInterface custom) {
        mCustomeDialogInterface = custom;
    }
}
