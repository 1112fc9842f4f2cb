/*
 * Shows a bottom sheet dialog built from the added item labels and a cancel button, and reports
 * which item the user tapped. Callers set the items, listener, cancel title and outside-touch
 * behaviour first, then call showMenu, which builds a new Dialog from those settings each time.
 * onClick, shared by every row and the cancel button, closes that dialog.
 */
package com.nd.module_im.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出菜单: a list of items and a cancel button at the bottom of the screen; a tap on an item
 * closes the menu and reports the item's position.
 */
public class ActionSheet implements View.OnClickListener {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private final Context mContext;
    private final View mFocusView;
    private final List<String> mItems = new ArrayList<>();
    private String mCancelTitle;
    /**
     * Defaults to true, so a touch outside the sheet closes it unless
     * setCancelableOnTouchMenuOutside(false) is called before showMenu.
     */
    private boolean mCancelableOnTouchOutside = true;
    private MenuItemClickListener mItemClickListener;
    private Dialog mDialog;

    /**
     * @param focusView the view holding the input focus; its soft keyboard is hidden when the menu
     *                  shows. May be null.
     */
    public ActionSheet(Context context, View focusView) {
        mContext = context;
        mFocusView = focusView;
    }

    public void setCancelButtonTitle(String title) {
        mCancelTitle = title;
    }

    public void addItems(String... items) {
        for (String item : items) {
            mItems.add(item);
        }
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
    }

    public void showMenu() {
        // Hiding the keyboard first keeps it from covering the sheet; with no focus view this step
        // is skipped.
        if (mFocusView != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mFocusView.getWindowToken(), 0);
        }
        LinearLayout root = (LinearLayout) View.inflate(mContext, R.layout.chat_action_sheet, null);
        LinearLayout items = (LinearLayout) root.findViewById(R.id.llMenu);
        for (int i = 0; i < mItems.size(); i++) {
            TextView item = (TextView) View.inflate(mContext, R.layout.chat_action_sheet_item, null);
            item.setText(mItems.get(i));
            // The row's position is its tag, and onClick reports that number; with items A and B,
            // tapping B reports 1.
            item.setTag(i);
            item.setOnClickListener(this);
            items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView cancel = (TextView) root.findViewById(R.id.tv_cancel);
        // Without a title the cancel button keeps the text from the chat_action_sheet layout.
        if (mCancelTitle != null) {
            cancel.setText(mCancelTitle);
        }
        // The cancel button has no tag, so tapping it only closes the menu and never calls the
        // listener.
        cancel.setOnClickListener(this);

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrapped height places the sheet along the bottom
            // edge of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every tap, item or cancel, before the listener is called.
        mDialog.dismiss();
        Object tag = v.getTag();
        if (tag instanceof Integer && mItemClickListener != null) {
            mItemClickListener.onItemClick((Integer) tag);
        }
    }
}
