/*
 * Plays voice messages one after another. The constructor collects the paths of voice messages
 * from other users that are not yet marked played, in list order, and each clip that finishes
 * starts the next path in that queue. The playing path is a static field, so every helper instance
 * shares it, and the static isPlaying and stopPlay check against it. Player callbacks update that
 * path, remove finished or stopped clips from the queue, and notify an optional PlayListener.
 * Played state is stored on each message as a PLAY ext value and saved through its conversation.
 */
package com.nd.module_im.common.helper;

import android.content.Context;
import android.media.MediaPlayer;

import com.nd.android.common.widget.recorder.library.AudioRecordManager;
import com.nd.android.common.widget.recorder.library.player.AudioRecordPlayerConfig;
import com.nd.android.common.widget.recorder.library.player.SensorPlayerCallback;
import com.nd.module_im.IMGlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.AudioMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 语音顺序播放Helper
 * 1，点击任意一条语音消息后，自动播放后续所有未读语音消息。
 * 2，点击正在播放的语音，停止播放。
 *
 * ****Note****
 * 注意：所有消息只保留了一个播放状态（当前播放路径）。
 */
public class MultiAudioPlayerHelper {
    public final static String PLAY = "PLAY";
    public interface PlayListener {
        void onStartPlay();
        void onStopPlay();
        void onCompletePlay();
    }

    /**
     * Only the presence of the PLAY key counts; its value is never read.
     */
    public static boolean checkIsPlayed(SDPMessage pMessage) {
        HashMap<String, String> extValues = pMessage.getExtValues();
        return extValues != null && extValues.containsKey(PLAY);
    }

    public static void setIsPlayed(SDPMessage pMessage) {
        boolean isPlayed = checkIsPlayed(pMessage);
        if (isPlayed) {
            return;
        }
        // Already-marked messages return above, so the store is not updated again. The update is
        // written only when the message's conversation is found.
        pMessage.addExtValue(PLAY, "done");
        Conversation conversation = _IMManager.instance.getConversation(pMessage.getConversationId());
        if (conversation != null) {
            conversation.updateMessage(pMessage);
        }
    }

    private final List<SDPMessage> mMsgList;

    public MultiAudioPlayerHelper(List<SDPMessage> pMsgList) {
        // The list is kept by reference, so later changes to it show up at the next
        // notifyDataChanged call.
        mMsgList = pMsgList;
        notifyDataChanged();
    }

    private List<String> mToPlayList = new ArrayList<>();
    private static String mPlayingPath;
    public PlayListener mPlayListener;

    public String getPlayingPath() {
        return mPlayingPath;
    }

    private boolean isSender(SDPMessage sdpMessage) {
        boolean isSender = false;
        String sendUid = sdpMessage.getSender();
        if (null != sendUid) {
            isSender = sendUid.equals(IMGlobalVariable.getCurrentUri());
        }
        return isSender;
    }

    /**
     * Resets the shared playing path and the queue but does not stop the player.
     */
    public void clear() {
        mPlayingPath = null;
        mToPlayList.clear();
    }

    public void play(final Context context, final String pPlayingPath) {

        AudioRecordPlayerConfig playerConfig = new AudioRecordPlayerConfig.Builder(context)
                .setAudioRecordPlayerCallback(new SensorPlayerCallback(context) {
                    @Override
                    public void onStartPlayer(MediaPlayer pMediaPlayer) {
                        super.onStartPlayer(pMediaPlayer);
                        // The shared path is set only once playback actually starts, not when play
                        // is called.
                        mPlayingPath = pPlayingPath;
                        if (null != mPlayListener) {
                            mPlayListener.onStartPlay();
                        }
                    }

                    @Override
                    public void onStopPlayer() {
                        super.onStopPlayer();
                        // A stopped clip leaves the queue, so it will not be chained to again.
                        int idx = mToPlayList.indexOf(pPlayingPath);
                        if (idx >= 0) {
                            mToPlayList.remove(idx);
                        }
                        mPlayingPath = null;
                        if (null != mPlayListener) {
                            mPlayListener.onStopPlay();
                        }
                    }

                    @Override
                    public void onPlayComplete() {
                        super.onPlayComplete();
                        // Example: with queue [a, b, c] and b finished, b is removed at index 1,
                        // leaving [a, c]. c has shifted to index 1, so it plays next. When c then
                        // finishes at index 1 of [a, c], the queue becomes [a] of size 1, and
                        // nothing follows. A clip that was never queued, such as the user's own
                        // message, gives -1 and ends the chain.
                        int idx = mToPlayList.indexOf(pPlayingPath);
                        if (idx >= 0) {
                            mToPlayList.remove(idx);
                        }

                        String nextPath = null;
                        int size = mToPlayList.size();
                        if (size > idx && idx >= 0) {
                            nextPath = mToPlayList.get(idx);
                            play(context, nextPath);
                        }
                        // This is null when the chain ends. Otherwise it is the next clip's path,
                        // which that clip's own start callback sets again.
                        mPlayingPath = nextPath;
                        if (null != mPlayListener) {
                            mPlayListener.onCompletePlay();
                        }
                    }
                })
                .setFilePath(pPlayingPath)
                .build();

        AudioRecordManager.play(context, playerConfig);
    }

    public void setPlayListener(PlayListener pPlayListener) {
        mPlayListener = pPlayListener;
    }

    /**
     * The comparison ignores case, and a null shared path means nothing counts as playing.
     */
    public static boolean isPlaying(String path) {
        if (mPlayingPath == null) return false;
        boolean result = mPlayingPath.equalsIgnoreCase(path);
        return result;
    }

    /**
     * Stops the player only if the given path is the one playing, and returns whether a stop was
     * requested.
     */
    public static boolean stopPlay(String pPlayingPath) {
        boolean result = false;
        if (isPlaying(pPlayingPath)) {
            AudioRecordManager.stopPlayer();
            result = true;
        }
        return result;
    }

    public static void stopPlay() {
        AudioRecordManager.stopPlayer();
    }

    /**
     * Builds a fresh queue from the message list. It keeps voice messages not sent by the current
     * user and not yet marked played, in message order.
     */
    public void notifyDataChanged() {
        mToPlayList = new ArrayList<>();
        String path ;
        AudioMessage audioMessage;
        boolean isSelf;

        for (SDPMessage item : mMsgList) {
            if (item instanceof AudioMessage) {
                audioMessage = (AudioMessage) item;
                isSelf = isSender(item);
                if (!isSelf && ! checkIsPlayed(item)) {
                    path = audioMessage.getAudioFile().getPath();
                    mToPlayList.add(path);
                }
            }
        }
    }

}
