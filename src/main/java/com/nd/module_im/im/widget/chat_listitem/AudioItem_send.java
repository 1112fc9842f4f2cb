/*
 * Content of an outgoing voice-message bubble: a speaker icon and a duration label, tinted with
 * the outgoing duration color. startPlay replaces the static icon with the sender animation
 * resource and starts it. stopPlay stops whatever animation is showing and restores the static
 * icon, so calls should come in start and stop pairs.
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
 * < Provide control Click sending audio message effect >
 */
public class AudioItem_send extends LinearLayout {
    private TextView mDuration_send;
    private ImageView mAudio_send;

    public AudioItem_send(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_list_item_audio_send, this);
        mAudio_send = (ImageView) findViewById(R.id.iv_voice_send);
        mDuration_send = (TextView) findViewById(R.id.tvMyDuration);
        // This static icon is also what stopPlay restores, keeping the idle look consistent.
        mAudio_send.setImageResource(R.drawable.chat_chatto_voice_playing);
        mDuration_send.setTextColor(context.getResources().getColor(R.color.chatto_duration_color));
    }

    public void setmDuration_send(String duration) {
        mDuration_send.setText(duration);
    }

    /**
     * < To start playing > The animation
     */
    public void startPlay() {
        mAudio_send.setImageResource(R.drawable.chat_audio_record_sender_play);
        // The cast relies on the resource set above being an animation list; any other drawable
        // type would throw here.
        AnimationDrawable mAnim = (AnimationDrawable) mAudio_send.getDrawable();
        mAnim.start();
    }

    /**
     * < Ends playing > The animation
     */
    public void stopPlay() {
        Drawable mAudio_sendDrawable = mAudio_send.getDrawable();
        // The check lets stopPlay be called while the static icon is showing, for example when
        // playback never started.
        if (mAudio_sendDrawable instanceof AnimationDrawable) {
            AnimationDrawable mAnim = (AnimationDrawable) mAudio_sendDrawable;
            mAnim.stop();
        }
        mAudio_send.setImageResource(R.drawable.chat_chatto_voice_playing);
    }

}
