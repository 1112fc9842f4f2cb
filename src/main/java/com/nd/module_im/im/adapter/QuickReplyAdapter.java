/*
 * Supplies rows of quick reply texts to an Android list. Each row is a TextView inflated from
 * chat_quick_reply_view and filled with the text of the matching QuickReplyList entry.
 * getFooterView builds one extra row with the same look, an add label and a left icon, and that
 * row is not included in the count. The list given to the constructor or to setData is read
 * directly on every call, so it must not be null.
 */
package com.nd.module_im.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.im.bean.QuickReplyList;

public class QuickReplyAdapter extends BaseAdapter
{
    private QuickReplyList mQuickReplyList;
    private Context mContext;
    public static final int ITEM_HEIGHT = 40;

    public QuickReplyAdapter(Context context,QuickReplyList quickReplyList)
    {
        mQuickReplyList = quickReplyList;
        mContext = context;
    }

    public void setData(QuickReplyList quickReplyList)
    {
        mQuickReplyList = quickReplyList;
    }

    @Override
    public int getCount()
    {
        return mQuickReplyList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mQuickReplyList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        TextView v = (TextView) view;
        // Only newly inflated rows get the end ellipsis and the row height of 40 converted by
        // DisplayUtil.dip2px; recycled rows keep what they were given when they were created.
        if(v == null)
        {
            v = (TextView) LayoutInflater.from(mContext).inflate(R.layout.chat_quick_reply_view, null);
            v.setEllipsize(TextUtils.TruncateAt.END);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(mContext, 40.0F));
            v.setLayoutParams(lp);
        }
        v.setText(mQuickReplyList.get(i).getText());

        return v;
    }

    public View getFooterView()
    {
        TextView v = (TextView) LayoutInflater.from(mContext).inflate(R.layout.chat_quick_reply_view, null);
        v.setText(R.string.chat_quick_add);
        v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_select_btn_pressed,0,0,0);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(mContext, 40.0F));
        v.setLayoutParams(lp);
        return v;
    }

}
