/*
 * Wraps one inflated contact-entry row whose icon, tip text and click action all come from an
 * IContactDisplayItem passed to setData. The constructor inflates the row and attaches the click
 * listener, so getView can be added to a parent at once, but clicks do nothing until an item has
 * been set.
 */
package com.nd.module_im.common.widget.contact;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.viewInterface.contact.IContactDisplayItem;

/**
 * 联系人页入口项组件
 */

public class ContactDisplayItemView {

    private View mView;
    private TextView tvTip;
    private ImageView imgLogo;
    private IContactDisplayItem mItem;

    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(mItem != null)
                mItem.onClick((Activity)v.getContext());
        }
    };

    public ContactDisplayItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_contact_display, parent, false);
        tvTip = (TextView)mView.findViewById(R.id.tvTip);
        imgLogo = (ImageView)mView.findViewById(R.id.imgLogo);
        mView.setOnClickListener(clickListener);
    }

    public View getView() {
        return mView;
    }

    public void setData(IContactDisplayItem item){
        // A null item is ignored, so the previous item's icon, tip and click action stay in place.
        if(item != null){
            mItem = item;
            item.showIcon(imgLogo);
            item.showTip(tvTip);
        }
    }
}
