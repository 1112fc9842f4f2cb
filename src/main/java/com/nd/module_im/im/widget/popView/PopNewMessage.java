/*
 * Shows a small floating counter in a PopupWindow over the activity's decor view, near the
 * horizontal centre and 40% of the way down. show() adds one to the count and opens the popup when
 * it is not already open; dismiss() closes it and resets the count. The context must be an
 * Activity, since the constructor and show() both cast it.
 */
package com.nd.module_im.im.widget.popView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.DisplayUtil;

public class PopNewMessage
{
    private static final int WH = 20;//数字的背景图的长度、宽度
    private int mViewWH = 40;//View的长度宽度
    private int mLeftOffset;//距左边界的距离
    private int mTopOffset;//距顶边的距离
    private int mCount = 0;//累加的数字
    private LinearLayout mLayout;//背景，onClick监听器定义写在里面
    private TextView mTextView;//显示数字
    private PopupWindow mPopupWindow;//显示数字的View
    private Context mContext;//上下文
    private View mParent;

    public PopNewMessage(Context context)
    {

        mContext = context;

        mViewWH = DisplayUtil.dip2px(mContext, WH);
        mParent = ((Activity) mContext).getWindow().getDecorView();

        // The offsets put the popup's top-left corner one view size left of centre and one view
        // size above the 40% line. For example, a 1080x1920 decor view and a 40 px view give 500
        // and 728.
        mLeftOffset = mParent.getWidth() / 2 - mViewWH;
        mTopOffset = mParent.getHeight() * 4 / 10 - mViewWH;

        initView();

    }

    private void initView()
    {
        mLayout = new LinearLayout(mContext);

        mTextView = new TextView(mContext);
        mTextView.setTextSize(10);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setPadding(5, 0, 5, 4);

        mTextView.setBackgroundResource(R.drawable.chat_msgcount_bg);
        mLayout.addView(mTextView);

        mLayout.setGravity(Gravity.CENTER);

        mPopupWindow = new PopupWindow(mLayout, mViewWH, mViewWH);

    }


    public void setOnTextClickListener(View.OnClickListener pOnclickListener)
    {
        mLayout.setOnClickListener(pOnclickListener);
    }

    /**
     * The count and text change on every call, even while the popup is already showing. The
     * position is recomputed here so that the decor view's current size is used, not the size read
     * in the constructor. Any exception from showAtLocation is swallowed.
     */
    public void show()
    {
        mCount++;
        mTextView.setText(mCount + "");
        if (!this.mPopupWindow.isShowing() && !((Activity) mContext).isFinishing())
        {
            try
            {
                mLeftOffset = mParent.getWidth() / 2 - mViewWH;
                mTopOffset = mParent.getHeight() * 4 / 10 - mViewWH;
                mPopupWindow.showAtLocation(mParent, Gravity.LEFT | Gravity.TOP, mLeftOffset, mTopOffset);
            }
            catch (Exception e)
            {

            }
        }
    }

    public void dismiss()
    {
        mCount = 0;
        if (mPopupWindow != null)
        {
            try
            {
                mPopupWindow.dismiss();
            }
            catch (Exception e)
            {
            }
        }
    }

    public boolean isShowing()
    {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }


    public int getCount()
    {
        return mCount;
    }

}
