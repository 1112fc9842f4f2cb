/*
 * A one-entry popup that offers delete next to an anchor view. The constructor inflates the entry,
 * labels it and wraps it in a focusable PopupWindow. setDelClickListener wires the entry's click,
 * and show drops the popup below the anchor.
 */
package com.nd.module_im.psp.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.module_im.R;

/**
 * 删除气泡: a small popup with one delete entry over an item.
 */
public class PspPopDel {

    private final PopupWindow mPopupWindow;
    private final TextView mTvDel;

    public PspPopDel(Context context) {
        mTvDel = (TextView) View.inflate(context, R.layout.psp_info_more_item, null);
        mTvDel.setText(R.string.chat_delete);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is shown.
        mPopupWindow = new PopupWindow(mTvDel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // A transparent background drawable is set together with outside-touchable so that a touch
        // outside the popup dismisses it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * The listener is told first, then the popup closes.
     */
    public void setDelClickListener(final View.OnClickListener listener) {
        mTvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs even when listener is null, so tapping the entry always closes the popup.
                mPopupWindow.dismiss();
            }
        });
    }

    public void show(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }
}
