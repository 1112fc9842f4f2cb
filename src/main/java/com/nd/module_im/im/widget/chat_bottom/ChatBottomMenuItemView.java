/*
 * A centered menu cell for the chat bottom bar. The constructor inflates a label and an icon into
 * this LinearLayout, and setData fills both for one menu entry.
 */
package com.nd.module_im.im.widget.chat_bottom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;

public class ChatBottomMenuItemView extends LinearLayout {

    private TextView tvText;
    private ImageView imgLogo;

    public ChatBottomMenuItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_bottom_item_view, this);
        tvText = (TextView) findViewById(R.id.tvText);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        setGravity(Gravity.CENTER);
    }

    public void setData(String text, int imgRes) {
        tvText.setText(text);
        // The icon is applied as a background, so it is stretched to the view's bounds rather than
        // scaled as an image source.
        imgLogo.setBackgroundResource(imgRes);
    }
}
