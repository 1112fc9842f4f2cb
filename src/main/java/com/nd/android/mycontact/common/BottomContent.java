/*
 * Keeps a single process-wide strip of avatar thumbnails for users, placed inside a horizontal
 * scroll view. init must run first with the context, the container and the scroll view, since
 * addView and createView use them and scrollToRight uses the handler it creates. addView builds a
 * sized ImageView per user id, records it in viewCache, appends it to the container, loads the
 * avatar and then scrolls to the end. removeView only detaches a view from the container, and
 * clear only empties viewCache, so the map holds an entry for each id added since the last clear.
 */
package com.nd.android.mycontact.common;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.mycontact.R;
import com.nd.smartcan.accountclient.UCManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class BottomContent {
	/**
	 * Created lazily on the first getInstance call and shared by all callers afterwards.
	 */
	private static BottomContent instance;
	
	private ViewGroup parentView;
	private Context context;
	private Handler handler;
	private HorizontalScrollView scrollView;
	
	private HashMap<Long,ImageView> viewCache = new HashMap<Long, ImageView>();
	
	public static BottomContent getInstance(){
		if(instance == null){
			instance = new BottomContent();
		}
		return instance;
	}
	
	public void init(Context context,ViewGroup parent,HorizontalScrollView scrollView){
		this.context = context;
		this.parentView = parent;
		this.scrollView = scrollView;
		// new Handler() binds to the calling thread's Looper, so init must run on a thread that
		// has one, typically the main thread.
		handler = new Handler();
	}
	
	public void addView(long userId,View.OnClickListener onClickListener){
		ImageView imgView = this.createView();
		// Adding an id already in the map replaces its entry, but the earlier view stays in the
		// container.
		viewCache.put(userId, imgView);
		parentView.addView(imgView);
		
		String photoUrl = UCManager.getInstance().getAvatarWithUid(userId,null,120);
		ImageLoader.getInstance().displayImage(photoUrl, imgView, ImageLoaderConst.getDisplayOption(R.drawable.org_tree_default_face), 
				null, ImageLoaderConst.getHttpHashMap());
		
		imgView.setOnClickListener(onClickListener);
		this.scrollToRight();
	}
	
	/**
	 * Looks up the view by id and detaches it; the map entry remains, and any exception is only
	 * printed.
	 */
	public void removeView(long userId){
		try{
			ImageView imgView = viewCache.get(userId);
			if(imgView != null){
				parentView.removeView(imgView);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private ImageView createView(){
		ImageView imgView = new ImageView(context);
		// The thumbnail is a square of the head-size dimension with 1 dp margins and vertical
		// centering; the LinearLayout params assume the container is a LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.org_tree_img_head_size),
				(int)context.getResources().getDimension(R.dimen.org_tree_img_head_size));
		lp.leftMargin = CommonUtil.dip2px(context, 1);
		lp.rightMargin = CommonUtil.dip2px(context, 1);
		lp.gravity = Gravity.CENTER_VERTICAL;
		imgView.setLayoutParams(lp);
		return imgView;
	}
	
	public void scrollToRight(){
		// Scrolls only once the map holds more than 3 entries; the 200 ms delay lets the scroll
		// run after the new child has been laid out.
		if(scrollView != null && viewCache.size() > 3){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			}, 200);
			
		}
	}
	
	/**
	 * Empties only the id map; views already in the container stay there.
	 */
	public void clear(){
		viewCache.clear();
	}
}
