/*
 * Displays one titled group of setting rows. Each item becomes a SettingItem, with separator
 * images between consecutive rows. The title's font size and color come from the shared
 * ConfigManager properties. ConfigManager must therefore hold a parsed config before setData is
 * called.
 */
package com.nd.component.Setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.component.R;

import java.util.List;

public class SettingGroup extends LinearLayout {

    private TextView mTVTitle;
    private LinearLayout mBody;

    public SettingGroup(Context context) {
        super(context);
        init();
    }

    public SettingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout this view's child, so the findViewById
        // calls below resolve inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.maincomponent_setting_group, this, true);
        mTVTitle = (TextView) findViewById(R.id.txt_title);
        mBody = (LinearLayout) findViewById(R.id.body);
    }

    /**
     * 设置数据
     */
    public void setData(String groupName, List<ConfigSettingItem> list) {
        // A null or empty list leaves the group untouched: no title and no rows.
        if (list != null && list.size() != 0) {
            mTVTitle.setText(groupName);
            // getConfigInfo() is dereferenced directly; only the properties object is
            // null-checked.
            ConfigProperty configProperty = ConfigManager.getInstance().getConfigInfo().properties;
            if (configProperty != null) {
                mTVTitle.setTextSize(configProperty.getGroupFontSize());
                mTVTitle.setTextColor(configProperty.getGroupFontColor());
            }
            int nNum = list.size();
            int nIndex = 0;

            for (ConfigSettingItem item : list) {
                SettingItem sgi = new SettingItem(getContext());
                sgi.setData(item);
                mBody.addView(sgi);
                nIndex = nIndex + 1;
                // Separators go only between rows: for three items, nIndex reaches 1 and 2 with a
                // separator added each time, and at 3 none is added, giving two lines.
                if (nIndex < nNum) {
                    ImageView image = new ImageView(getContext());
                    image.setBackgroundResource(R.drawable.maincomponent_setting_separateline_horizontal);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    params.setMargins(1, 0, 1, 0);
                    image.setLayoutParams(params);
                    mBody.addView(image);
                }
            }

        }
    }
}
