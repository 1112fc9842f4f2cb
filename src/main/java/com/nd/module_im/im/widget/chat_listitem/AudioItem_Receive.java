/*
 * Content of an incoming voice-message bubble: a speaker icon and a duration label, tinted with
 * the incoming duration color. A static icon is shown until startPlay swaps in an animation
 * resource and starts it. stopPlay halts any running animation and puts the static icon back, so
 * each startPlay should be followed by stopPlay to return the bubble to rest.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;

/**
 *
 * < Provide the control of effect of receiving audio messages >
 */
public class AudioItem_Receive extends LinearLayout {
    private TextView mDuration_receive;
    private ImageView mAudio_receive;

    public AudioItem_Receive(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_list_item_audio_receive, this);
        mAudio_receive = (ImageView) findViewById(R.id.iv_voice_receive);
        mDuration_receive = (TextView) findViewById(R.id.tvHeDuration);
        // The same static icon is restored by stopPlay, so the bubble looks the same before and
        // after playback.
        mAudio_receive.setImageResource(R.drawable.chat_chatfrom_voice_playing);
        mDuration_receive.setTextColor(context.getResources().getColor(R.color.chatfrom_duration_color));
    }

    public void setmDuration_receive(String duration) {
        mDuration_receive.setText(duration);
    }

    /**
     * < Start playing > The animation
     */
    public void startPlay() {
        mAudio_receive.setImageResource(R.drawable.audio_record_default_play);
        // The cast holds only while the resource just set is an animation list; getDrawable
        // returns the drawable that setImageResource created.
        AnimationDrawable mAnim = (AnimationDrawable) mAudio_receive.getDrawable();
        mAnim.start();
    }

    /**
     * <end playing> animation
     */
    public void stopPlay() {
        Drawable mAudio_receiveDrawable = mAudio_receive.getDrawable();
        // The type check lets stopPlay run before any startPlay, when the static icon is showing,
        // without a cast failure.
        if (mAudio_receiveDrawable instanceof AnimationDrawable) {
            AnimationDrawable mAnim = (AnimationDrawable) mAudio_receiveDrawable;
            mAnim.stop();
        }
        mAudio_receive.setImageResource(R.drawable.chat_chatfrom_voice_playing);
    }

}
