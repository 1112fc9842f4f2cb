/*
 * Renders a voice message bubble inside the shared chat item frame. The constructor puts one audio
 * widget in each of the send and receive containers. makeContent sizes the visible widget by clip
 * length and starts a download when the message has no local file path. setData syncs the playing
 * animation and the unread dot with MultiAudioPlayerHelper. Taps on either container pass the
 * local path to the registered OnAudioClick, but only once that file exists on disk.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.module_im.R;
import com.nd.module_im.common.helper.MultiAudioPlayerHelper;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;

import java.io.File;

import nd.sdp.android.im.sdk.im.enumConst.FileTransmitStatus;
import nd.sdp.android.im.sdk.im.file.AudioFile;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.AudioMessage;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/***
 * 语音消息
 */
public class ChatListItemView_Audio extends ChatListItemView implements IChatListItem {
	/**
	 * Base width, in mStep units, added to every clip's seconds so even a zero-second clip gets a
	 * visible bubble.
	 */
	private static final int MIN_AUDIO_LENGTH  = 60;
	/**
	 * Divisor that turns the AudioFile duration into seconds, so that duration is read as
	 * milliseconds.
	 */
	public static final float DURA = 1000f;
	private ImageView mImgUnread;
	private AudioItem_Receive mAudioItem_Receive;
	private AudioItem_send mAudioItem_Send;
	private Context mContext;
	
	//the in pixel width length of every second
	private int mStep;
	

	
	private OnAudioClick mOnAudioClick;
	
	/**
	 * Shared by both containers. An empty path does nothing, a path whose file is missing shows a
	 * toast, and the listener is only called with a file that is on disk.
	 */
	private OnClickListener audioOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String path = getSDPFile().getPath();
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (!file.exists()) {
					ToastUtils.display(getContext(), R.string.chat_audio_not_download_finished);
				}else if(mOnAudioClick != null) {
					mOnAudioClick.onAudioClick(path);
				}
			}
		}
	};
	
	public ChatListItemView_Audio(Context context) {
		super(context);
		mContext = context;
		addView();
		mLSend.setOnClickListener(audioOnClickListener);
		mLReceive.setOnClickListener(audioOnClickListener);
		mImgUnread = (ImageView) findViewById(R.id.imgAudioRead);

		// Pixel width per second of audio, taken from 0.8 dp so bubble length scales with screen
		// density.
		mStep = DisplayUtil.dip2px(getContext(), 0.8f);
	}
	
	/***
	 * get the file duration in whole seconds (rounded down), 2 if the file is not an audio file
	 * @return
	 */
	private int getDuration() {
		SDPFile file = getSDPFile();
		return file instanceof AudioFile ? (int) Math.floor(((AudioFile)file).getDuration() / DURA) : 2;
	}



	@Override
	public SDPMessage getData() {
		return mMessage;
	}

	@Override
	public View getView() {
		return this;
	}


	public void setLongClickListener(OnLongClickListener listener) {
		mLSend.setOnLongClickListener(listener);
		mLReceive.setOnLongClickListener(listener);
		mLSend.setTag(this);
		mLReceive.setTag(this);
		setOnLongClickListener(listener);
	}

	@Override
	SDPFile getSDPFile() {
		return ((AudioMessage)mMessage).getAudioFile();
	}
	
	@Override
	void makeContent() {
		//handle ui setting, then download
		int duration = getDuration();		
		// Only the container matching the sender is sized and labelled; the other one keeps its
		// previous width and text.
		if (mIsFromSelf) {
			resetWidgetWidth(mAudioItem_Send,duration);
			mAudioItem_Send.setmDuration_send(getDuration()+"\"");
		}else {
			resetWidgetWidth(mAudioItem_Receive,duration);
			mAudioItem_Receive.setmDuration_receive(getDuration()+"\"");
		}
		// Runs after sizing so the bubble shows its length even while the file is still
		// downloading.
		doDownload();
	}
	
	/***
	 * add the receive and send audio items to their containers
	 */
	private void addView(){
		mAudioItem_Receive = new AudioItem_Receive(mContext);
		mAudioItem_Send = new AudioItem_send(mContext);
		mLReceive.addView(mAudioItem_Receive);
		mLSend.addView(mAudioItem_Send);
	}
	
	void doDownload() {
		SDPFile file = getSDPFile();
		if (file != null) {
			// A failed transfer is not retried here, and a message that already resolves to a file
			// path is not downloaded again.
			if (FileTransmitStatus.TRANSMIT_FAIL != file.getStatus()) {
				String path = MessageOperator.getFilePath(mMessage);
				if (TextUtils.isEmpty(path)) {
					/*
					 * 尝试下载，不判断返回值
					 */
					downloadAction(file);
				}
			}
		}

	}

	/**
	 * 开始动画
	 */
	private void startPlay() {
		// The widget to animate is chosen by whether mRecevieRl is shown, not by mIsFromSelf.
		if (mRecevieRl.getVisibility() != View.GONE) {
			mAudioItem_Receive.startPlay();
		}else {
			mAudioItem_Send.startPlay();
		}
		// Playing a received clip marks it played in the helper, so later setData calls keep the
		// unread dot hidden.
		if (!mIsFromSelf) {//收的，设定已经读取
			MultiAudioPlayerHelper.setIsPlayed(mMessage);       //设置此id的声音播放了
			mImgUnread.setVisibility(View.GONE);
		}
	}
	
	/***
	 * stop play animation
	 */
	private void stopPlay() {
		if (mRecevieRl.getVisibility() != View.GONE) {
			mAudioItem_Receive.stopPlay();
		}else {
			mAudioItem_Send.stopPlay();
		}
	}

	@Override
	public void setData(SDPMessage message) {
		// super.setData runs first so mMessage and mIsFromSelf are current before the playing
		// state is read.
		super.setData(message);
		
		// A recycled row must stop an animation left over from a previous message, hence the
		// explicit stop branch.
		if (MultiAudioPlayerHelper.isPlaying(getSDPFile().getPath())) {
			startPlay();
		}else {
			stopPlay();
		}
		
		if (!mIsFromSelf) {
			if (MultiAudioPlayerHelper.checkIsPlayed(mMessage)) {
				mImgUnread.setVisibility(View.GONE);
			}else {
				mImgUnread.setVisibility(View.VISIBLE);
			}
		}
	}
	

	public void setOnAudioClick(OnAudioClick pOnAudioClick) {
		mOnAudioClick = pOnAudioClick;
	}
	
	private void resetWidgetWidth(View view,int duration) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Example: a 5-second clip is mStep * (5 + 60) = 65 steps wide; width grows linearly with
		// no upper cap.
		params.width = mStep*(duration + MIN_AUDIO_LENGTH);
		view.setLayoutParams(params);
	}

	public interface OnAudioClick {
		void onAudioClick(String path);
	}
}
