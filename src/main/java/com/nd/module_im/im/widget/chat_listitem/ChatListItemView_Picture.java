/*
 * Shows a picture message as a thumbnail in the send or receive container of the shared item frame
 * and opens a full photo viewer on tap. makeContent first clears sizes left over from a recycled
 * row. It then shows either the original GIF (local, or remote when small enough) or a still
 * thumbnail. The thumbnail is local for own messages whose thumb file exists, and a server URL
 * otherwise. The image view is sized from the original's stored dimensions when known, or from the
 * loaded bitmap through a loading listener otherwise; resetImageParam holds all sizing rules.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.sdp.im.common.lib.Utils;
import com.nd.android.sdp.im.common.lib.pictureviewer.PhotoViewPagerActivity;
import com.nd.module_im.IMConst;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.orm.messageDb.PictureKeyTableOperator;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.PictureMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 图片消息
 */
public class ChatListItemView_Picture  extends ChatListItemView_Picture_Base implements IChatListItem {

	private ImageView mPicture_receive_img;
	private ImageView mPicture_send_img;
	
    /**
     * 51200 bytes. A remote GIF original larger than this is not loaded, and the still thumbnail
     * is shown in its place.
     */
    private int mMaxThumbFileSize = 50*1024;


	private View.OnClickListener showImage= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PictureFile file = getOriPicture();
			
			List<String> list = new ArrayList<String>();
			
			// The list is filled with the conversation's picture entries, and the returned index
			// is passed to the viewer as the starting page.
			int position = PictureKeyTableOperator.getPictureKeyList(file,list, mMessage.getConversationId());
			
			ArrayList<String> decodeList = new ArrayList<String>();
			
			for(String item:list){
				if(!item.startsWith("file://")){
					decodeList.add(IMStringUtils.getFullImageUrl(item, IMConst.DEFAULT_BIG_SIZE));
				} else {
					decodeList.add(item);
				}
			}
			
			PhotoViewPagerActivity.startPhotoViewer(getContext(), decodeList, position, true);
		}
	}; 
	
	private ImageLoadingListener mImageLoadingListener =  new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String uri, View pView) {

		}
		
		@Override
		public void onLoadingFailed(String uri, View pView, FailReason pFailReason) {
			
		}
		
		@Override
		public void onLoadingComplete(String uri, View pView, Bitmap pBitmap) {
			// A null bitmap leaves the view at the WRAP_CONTENT size set in makeContent.
			if (pBitmap == null) {
				return;
			}
			if (pView instanceof ImageView) {
				// Reached only when the original has no stored size, so the decoded thumbnail's
				// pixels decide the box, with no small-GIF exception.
				resetImageParam((ImageView)pView,pBitmap.getWidth(),pBitmap.getHeight(),false);
			}
		}
		
		@Override
		public void onLoadingCancelled(String uri, View pView) {
		}

		@Override
		public void onLoadingProgress(long current, long total) {

		}
	};


	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener gifImageloadingListener = new com.nostra13.universalimageloader.core.assist.ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String uri, View view) {

        }

        @Override
        public void onLoadingFailed(String uri, View view, FailReason failReason) {

        }
				
		@Override
        public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			if (view instanceof ImageView) {
				// Passes true so a GIF no wider than the thumb width keeps its own pixel size.
				resetImageParam((ImageView)view,bitmap.getWidth(),bitmap.getHeight(),true);
			}
        }

        @Override
        public void onLoadingCancelled(String uri, View view) {

        }

        @Override
        public void onLoadingProgress(long current, long total) {

        }
    };

	private int mScreenWidth;
	private int mThumbWidth;
	private int mThumbHeight;

	
	public ChatListItemView_Picture(Context context) {
		super(context);
		addView();
		mPicture_receive_img.setOnClickListener(showImage);
		mPicture_send_img.setOnClickListener(showImage);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Example: on a 1080-pixel-wide screen the thumbnail box is 270 pixels wide; mThumbHeight
		// is the minimum box height.
		mThumbWidth = mScreenWidth / 4;//default display width 1/4 total width
		mThumbHeight = DisplayUtil.dip2px(context, 50);
	}
	
	
	private PictureFile getOriPicture(){
		return ((PictureMessage)mMessage).getOriPicture();
	}
	
	private PictureFile getThumb(){
		return ((PictureMessage)mMessage).getThumb();
	}
	
	public void startPhotoViewer(Context ctx,String url){
		ArrayList<String> list = new ArrayList<String>();
		list.add(url);
		PhotoViewPagerActivity.startPhotoViewer(ctx, list, 0);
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
		mPicture_receive_img.setOnLongClickListener(listener);
		mPicture_send_img.setOnLongClickListener(listener);
		mPicture_receive_img.setTag(this);
		mPicture_send_img.setTag(this);
		setOnLongClickListener(listener);
	}

	@Override
	SDPFile getSDPFile() {
		return getOriPicture();
	}


	private void addView() {
		mPicture_send_img = generateImageView(getContext());
		mPicture_receive_img = generateImageView(getContext());
		
		mLSend.addView(mPicture_send_img);
		mLReceive.addView(mPicture_receive_img);
	}
	
	@Override
	void makeContent() {
		
		// 为了处理图片复用时出现的错乱
		LinearLayout.LayoutParams lpSend = (android.widget.LinearLayout.LayoutParams) mPicture_send_img.getLayoutParams();
		if (lpSend != null) {
			lpSend.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			lpSend.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			mPicture_send_img.setLayoutParams(lpSend);
		}

		LinearLayout.LayoutParams lpReceive = (android.widget.LinearLayout.LayoutParams) mPicture_receive_img.getLayoutParams();
		if (lpReceive != null) {
			lpReceive.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			lpReceive.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			mPicture_receive_img.setLayoutParams(lpReceive);
		}
		
		
		ImageView displayView;
		if (mIsFromSelf) {
			displayView = mPicture_send_img;
		} else {
			displayView = mPicture_receive_img;
		}
		PictureFile ori = getOriPicture();
		if (ori == null) {
			IMErrorLogger.log("chatLog", "invalid picture message:" + mMessage.toString()
					+ ",conversationId" + mMessage.getConversationId()
					+ ",currentUri:" + IMGlobalVariable.getCurrentUri());
		}else {
			boolean isGif = ori.getMimeType() != null && ori.getMimeType().contains("gif");
			if (isGif && showGif(displayView)) {
				if (ori.getWidth() != 0 && ori.getHeight() != 0) {
					resetImageParam(displayView, ori.getWidth(), ori.getHeight(), true);
				}
			}else {
				PictureFile file = getThumb();
				String path = file.getPath(); 
				String uri;
				// Local thumbs are only used for messages this user sent; received pictures always
				// load from the server even if a path is set.
				if (!TextUtils.isEmpty(path) && mIsFromSelf && new File(path).exists()) {
					uri = "file://" + file.getPath();
					Log.d("chatLog", "show thumb(local):" + uri);
				}else {
					uri = IMStringUtils.getFullImageUrl(file.getUrl(), IMConst.DEFAULT_THUMB_SIZE);
                    if (isGif) {
                        // A GIF too big to show animated is requested as a PNG still and marked
                        // with the GIF badge.
                        uri += "&ext=png";
                        mImgGifIcon.setVisibility(VISIBLE);
                    }
				}
                // With known original dimensions the box is sized before loading so the row does
                // not jump; otherwise the listener sizes it once the bitmap arrives.
                if (ori.getWidth() != 0 && ori.getHeight() != 0) {
                    resetImageParam(displayView, ori.getWidth(), ori.getHeight(), false);
                    ImageLoader.getInstance().displayImage(uri, uri,displayView, IMGlobalVariable.chatDisplayOptions);
		        } else {
                    ImageLoader.getInstance().displayImage(uri, uri,displayView,
                            IMGlobalVariable.chatDisplayOptions, mImageLoadingListener);
		        }
			}
		}
	}
	
	/***
	 * display gif image, return false if it's too big to display
	 * @param pImageView
	 * @return false if it's too big to display
	 */
	private boolean showGif(ImageView pImageView){
		boolean shown = true;

		PictureFile file = getOriPicture();
		String path = file.getPath();
		// A local original is always shown animated, whatever its size.
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			String uri = "file://" + path;
			Utils.displayImage(pImageView, uri, IMGlobalVariable.chatDisplayOptions);
		} else {
            long size = file.getFilesize();
            // Example: a 40960-byte remote GIF is loaded at thumb size, while a 61440-byte one
            // makes this method return false.
            if (size <= mMaxThumbFileSize) {
                String uri = IMStringUtils.getFullImageUrl(file.getUrl(),
                        IMConst.DEFAULT_THUMB_SIZE);
                Utils.displayImage(pImageView, uri, IMGlobalVariable.chatDisplayOptions,
                        gifImageloadingListener, null);
            } else {
                shown = false;
            }
		}
		
		return shown;
	}



	private void resetImageParam(ImageView pView,int curWidth,int curHeight,boolean isSmallGif){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pView.getLayoutParams();

		// Zero dimensions fall back to the default thumb box, which also keeps the division below
		// from dividing by zero.
		if(curWidth == 0){
			curWidth = mThumbWidth;
		}

		if(curHeight == 0){
			curHeight = mThumbHeight;
		}
		int hopeWidth = curWidth;
		int hopeHeight = curHeight;

		// 如果是小GIF图片，应该按原图大小进行显示
		if (isSmallGif && hopeWidth <= mThumbWidth) {
			params.width = hopeWidth;
			params.height = hopeHeight;
			pView.setLayoutParams(params);
			postInvalidate();
			return;
		}


		//need resize
		if(curWidth != mThumbWidth){
			hopeWidth = mThumbWidth;
			hopeHeight = mThumbWidth * curHeight / curWidth;
			//need further resize
			if(curWidth < mThumbWidth && hopeHeight > mScreenWidth){
				hopeHeight = mScreenWidth;
			}

		}
		// Very wide images are still raised to the minimum height, so the box may not match the
		// aspect ratio and CENTER_CROP trims the sides.
		if(hopeHeight < mThumbHeight){
			hopeHeight = mThumbHeight;
		}


		// Skipping equal sizes avoids a needless relayout when a row is rebound to the same
		// picture.
		if(params.width != hopeWidth || params.height != hopeHeight){
			params.width = hopeWidth;
			params.height = hopeHeight;
			pView.setLayoutParams(params);
			postInvalidate();
		}

	}



	
	private ImageView generateImageView(Context pContext){
		ImageView imageView = new ImageView(pContext);
		// CENTER_CROP fills the computed box and crops any overflow instead of letterboxing.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		
		return imageView;
	}

	

}
