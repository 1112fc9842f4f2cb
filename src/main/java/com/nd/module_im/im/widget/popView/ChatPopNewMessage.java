/*
 * A text badge that counts how often it is made visible. Each setVisibility(VISIBLE) call adds one
 * and shows the count, and any other visibility resets it to zero.
 */
package com.nd.module_im.im.widget.popView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ChatPopNewMessage extends TextView
{
    private int mCount = 0;
    public ChatPopNewMessage(Context context) {
        super(context);
    }
    public ChatPopNewMessage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public ChatPopNewMessage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    /**
     * The count goes up before super.setVisibility runs, so a VISIBLE call on a badge that is
     * already visible still adds one. The 100th VISIBLE call in a row shows "99+".
     */
    @Override
    public void setVisibility(int visibility) {
        if(visibility == View.VISIBLE)
        {
            mCount++;
            if(mCount > 99)
            {
                this.setText("99+");
            }
            else
            {
                this.setText(""+mCount);
            }
        }
        else
        {
            mCount = 0;
        }
        super.setVisibility(visibility);

    }
    public int getCount()
    {
        return mCount;
    }
}
