/*
 * Inflates its row layout into itself and shows the title of the item passed to setData. It
 * handles its own clicks by asking AppFactory to open that item's page.
 */
package com.nd.component.Setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.component.R;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * One row of the setting screen: its text, and a tap opens its page.
 */
public class SettingItem extends LinearLayout implements View.OnClickListener {

    private TextView mTVTitle;
    private ConfigSettingItem mItem;

    public SettingItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.maincomponent_setting_item, this, true);
        mTVTitle = (TextView) findViewById(R.id.txt_title);
        setOnClickListener(this);
    }

    public void setData(ConfigSettingItem item) {
        mItem = item;
        mTVTitle.setText(item.title);
    }

    @Override
    public void onClick(View v) {
        // A row without data or with an empty page does nothing when tapped.
        if (mItem != null && !TextUtils.isEmpty(mItem.page)) {
            AppFactory.instance().goPage(getContext(), mItem.page);
        }
    }
}
