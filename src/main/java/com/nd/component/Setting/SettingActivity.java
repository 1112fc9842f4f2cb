/*
 * Builds the settings screen from the configuration that ConfigManager loads. The activity
 * re-reads the JSON on each creation and refills the SettingManager registry from its items. It
 * then adds one SettingGroup per entry of the registry's grouped map, and styles the body and
 * title from the config properties. When logout display is enabled, it adds a header and a footer
 * from the registered ISetHeaderFooter provider. Without a provider, or when the provider gives no
 * footer, the footer is the built-in logout button.
 */
package com.nd.component.Setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.component.R;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.List;
import java.util.Map;

/**
 * setting 界面
 *
 */
public class SettingActivity extends FragmentActivity {
    private static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Container that receives one SettingGroup per group of items.
     */
    private LinearLayout mBody;
    /**
     * Header and footer containers are only filled when the config enables logout display.
     */
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private TextView mTVTilte;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maincomponent_setting_activity);
        mBody = (LinearLayout) findViewById(R.id.body);
        mHeaderLayout = (LinearLayout) findViewById(R.id.header_layout);
        mFooterLayout = (LinearLayout) findViewById(R.id.footer_layout);
        mTVTilte = (TextView) findViewById(R.id.txt_title);
        View activity_body = findViewById(R.id.activity_body);

        // The result of init is ignored; a failed parse is detected through a null ConfigInfo
        // below, or an earlier config remains in use.
        ConfigManager.getInstance().init();
        ConfigManager.ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        // On a missing config, only a log is written and the page stays as the layout defines it.
        if (configInfo == null) {
            LogHandler.e(TAG, "读取配置文件错误");
        } else {
            // The registry is cleared before items are registered, so the grouped map below
            // reflects only this config's items.
            SettingManager.instance().clear();
            List<ConfigSettingItem> list = configInfo.items;
            for (ConfigSettingItem item : list) {
                SettingManager.instance().registerItem(item);
            }
            // properties is dereferenced without a null check, so the config must supply it.
            activity_body.setBackgroundColor(configInfo.properties.getBodyBackgroundColor());

            mTVTilte.setText(configInfo.properties.getTitle());
            mTVTilte.setBackgroundColor(configInfo.properties.getTitleBGColor());
            mTVTilte.setTextSize(configInfo.properties.getTitleFontSize());
            mTVTilte.setTextColor(configInfo.properties.getTitleFontColor());

            // Each map key becomes a group title and its list the rows; groups are added in the
            // map's iteration order.
            Map<String, List<ConfigSettingItem>> map = SettingManager.instance().getItemMap();
            for (Map.Entry<String, List<ConfigSettingItem>> entry : map.entrySet()) {
                List<ConfigSettingItem> groupList = entry.getValue();
                SettingGroup group = new SettingGroup(this);
                group.setData(entry.getKey(), groupList);
                mBody.addView(group);
            }

            if (configInfo.properties.isDisplayLogout()) {
                SettingManager.ISetHeaderFooter iSetHeaderFooter = SettingManager.instance().getISetHeaderFooter();
                if (iSetHeaderFooter != null) {
                    // The provider's header view is added as returned.
                    mHeaderLayout.addView(iSetHeaderFooter.getHeaderView(this));
                    View view = iSetHeaderFooter.getFooterView(this);
                    // A provider may return null for the footer to fall back to the default logout
                    // button.
                    if(view== null) {
                        mFooterLayout.addView(getLogoutButton());
                    } else {
                        mFooterLayout.addView(view);
                    }
                } else {
                    mFooterLayout.addView(getLogoutButton());
                }
            }
        }
    }

    /**
     * Builds a full-width button with 10dp margins and a 40dp minimum size. A tap opens the account
     * component's logout page, as the app settings page's log out does.
     */
    private View getLogoutButton() {
        Button btn = new Button(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Tools.dipToPx(this, 10), Tools.dipToPx(this, 10), Tools.dipToPx(this, 10), Tools.dipToPx(this, 10));
        btn.setLayoutParams(params);
        // Sizes are converted from dp through Tools.dipToPx, so margins and minimum sizes scale
        // with screen density.
        btn.setBackgroundResource(R.drawable.maincomponent_setting_exit_normal_selected);
        btn.setText(getString(R.string.maincomponent_exist_app));
        btn.setTextSize(18);
        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setMinWidth(Tools.dipToPx(this, 40));
        btn.setMinHeight(Tools.dipToPx(this, 40));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppFactory.instance().goPage(SettingActivity.this, "cmp://com.nd.sdp.uc_component/logout");
            }
        });
        return btn;
    }
}
