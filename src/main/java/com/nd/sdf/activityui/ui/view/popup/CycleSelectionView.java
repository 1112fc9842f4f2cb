/*
 * Shows a two-item popup under a title TextView, where each item's array index is the selection
 * type it reports. Clicking an item dismisses the popup and then passes that index to the
 * listener, if one is set. setCurrentType only marks which item looks selected; it does not fire
 * the listener.
 */
package com.nd.sdf.activityui.ui.view.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.sdf.activityui.R;

/**
 * 标题下方弹出的列表类型选择：0 全部活动，1 我的活动
 */
public class CycleSelectionView {

    private final TextView mAnchor;
    private final PopupWindow mPopupWindow;
    private final View[] mItems;
    private OnCycleItemClickListener mListener;

    public interface OnCycleItemClickListener {
        void onCycleItemClick(int selectType);
    }

    public CycleSelectionView(TextView anchor) {
        mAnchor = anchor;
        // Inflated with a null parent because the PopupWindow, not a view tree, owns this content.
        View content = LayoutInflater.from(anchor.getContext()).inflate(R.layout.act_cycle_selection_popup_view, null);
        // The array order defines the reported numbers: the first view reports 0 and the second
        // reports 1.
        mItems = new View[]{content.findViewById(R.id.public_tweet_selection),
                content.findViewById(R.id.my_tweet_selection)};
        // The trailing true makes the popup focusable. Together with outside-touchable and a
        // background drawable, a touch outside the popup closes it.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(anchor.getResources().getDrawable(R.drawable.act_cycle_selection_popup_bg));
        for (int i = 0; i < mItems.length; i++) {
            // A per-iteration copy of i, so each click listener reports its own index.
            final int type = i;
            mItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the callback, so any registered dismiss
                    // listener has already run when the selection is reported.
                    mPopupWindow.dismiss();
                    if (mListener != null) {
                        mListener.onCycleItemClick(type);
                    }
                }
            });
        }
    }

    /**
     * 当前选中的类型（其项显示为选中）
     */
    public void setCurrentType(int type) {
        // A type outside 0..1 leaves neither item selected.
        for (int i = 0; i < mItems.length; i++) {
            mItems[i].setSelected(i == type);
        }
    }

    public void showLikePopDownSelection() {
        mPopupWindow.showAsDropDown(mAnchor);
    }

    public void setOnCycleItemClickListener(OnCycleItemClickListener listener) {
        mListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }
}
