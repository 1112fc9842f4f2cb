package com.nd.module_im.viewInterface.contact;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通讯录展示接口
 */
public interface IContactDisplayItem {
    /**
     * 显示图标<Br>
     * 设置展示图标
     * 
     * @param view
     */
    void showIcon(ImageView view);

    /**
     * 显示文字<Br>
     * 设置展示的文字
     * 
     * @param view
     */
    void showTip(TextView view);

    /**
     * 点击后处理 <Br>
     * 
     * @param context
     */
    void onClick(Activity context);

    /**
     * 当前模式下是否开放 <Br>
     * 
     * @param type
     * @return
     */
    boolean isEnable(ContactDisplayType type);
}
