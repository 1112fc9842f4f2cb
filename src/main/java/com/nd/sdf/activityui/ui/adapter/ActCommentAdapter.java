/*
 * Adapter for a paged comment list. Each row, built with a ViewHolder, shows the commenter's
 * nickname or uid, the text, a relative time and an avatar. A delete button appears only on the
 * current user's comments. Rows are cached in mHolderMap by comment id. The constructor registers
 * the adapter on the default EventBus, and onEventMainThread renames cached rows when a User is
 * posted. Tapping the avatar opens a page for the uid stored in its tag. Tapping delete hands the
 * tagged comment to the listener. destory unregisters the adapter and drops the cache.
 */
package com.nd.sdf.activityui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activityui.ActUICfg;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.widget.pagination.ActComPageCtrlAdapter;
import com.nd.sdf.activityui.base.widget.pagination.IActPageInfo;
import com.nd.sdf.activityui.common.util.ActCalendarUtil;
import com.nd.sdf.activityui.common.util.AppFacotryHelper;
import com.nd.sdf.activityui.ui.uiInterface.IDeleteCommentListener;
import com.nd.sdf.activityui.ui.utils.ActImageLoaderUtils;
import com.nd.smartcan.accountclient.core.User;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActCommentAdapter extends ActComPageCtrlAdapter<CmtIrtComment>{

	/**
	 * Holds the child views of one inflated row. It is stored as the row's tag so both recycling
	 * and onEventMainThread can reach the views.
	 */
	public class ViewHolder{
		ImageView ivHead;
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		Button delBtn;		
	}
	private IDeleteCommentListener mListener;
	/**
	 * Only onEventMainThread reads the rows stored here.
	 */
	private HashMap<String,View> mHolderMap = new HashMap<String, View>();

	public ActCommentAdapter(Context ctx, IActPageInfo iActPageInfo) {
		super(ctx, iActPageInfo);
		// Registration is undone only in destory.
		EventBus.getDefault().register(this);
	}
	public void setDeleteListener(IDeleteCommentListener listener){
		mListener = listener;
	}
	public List<CmtIrtComment> getData(){
		return getList();
	}
	@Override
	public int getCount() {
		return getList() != null ? getList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < getCount() && getList() != null ? getList().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected boolean isDuplicate(CmtIrtComment A, CmtIrtComment B) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base list is read directly rather than through getItem, so position must be in
		// range.
		CmtIrtComment module = getList().get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.act_comment_list_item, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_act_comment_list_item);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_act_comment_list_item_name);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_act_comment_list_item_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_act_comment_list_item_time);
			holder.delBtn = (Button) convertView.findViewById(R.id.btn_act_activity_delete_comment);
			// Both listeners are attached once per inflated view. They read tags when the tap
			// happens, so they act on whatever comment the view shows at that moment.
			final ViewHolder finalHolder = holder;
			holder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object bean = finalHolder.ivHead.getTag();
					//供外部获取话题回复人的信息
					if(bean == null || TextUtils.isEmpty(bean.toString())){
						return;
					}
					AppFacotryHelper.goPage4OnClickAvata(mCtx, (String)bean);
				}
			});
			holder.delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object object = v.getTag();
					// The listener is optional. Without one, the tap does nothing.
					if(object != null && object instanceof CmtIrtComment){
						CmtIrtComment module = (CmtIrtComment) object;
						if(mListener != null){
							mListener.onDeleteComment(module);
						}
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows are cached by comment id, so every row on screen is kept; a recycled view may be
		// cached under several ids.
		mHolderMap.put(module.getId(), convertView);
		//主要是为了实时获取数据
		User user =ActivitySdkFactory.getInstance().getUserById(module.getUid()+"");
		// Example: uid 10023 with no nickname shows the text "10023".
		if(user != null&&!TextUtils.isEmpty(user.getNickName())){
			holder.tvName.setText(user.getNickName());
		}else{
			holder.tvName.setText(module.getUid()+"");
		}
		holder.tvContent.setText(module.getContent());
		Date time = module.getOpTime();
		if(time != null){
			holder.tvTime.setText(ActCalendarUtil.getFriendTime(mCtx, time.getTime()));
		}
		
		// The avatar is loaded only when its tag holds a different uid. A recycled row already
		// showing the same user skips the load. This comparison must come before the tag is
		// overwritten below.
		Object avTag = holder.ivHead.getTag();
		if (avTag == null || (avTag != null && !String.valueOf(module.getUid()).equals(avTag.toString()))) {
			ActImageLoaderUtils
					.getInstance()
					.getImageLoaderUtilInstance(mCtx, null)
					.diplayAvatar(mCtx, holder.ivHead, module.getUid());
		}
		// The uid tag is also what the avatar click and onEventMainThread read.
		holder.ivHead.setTag(String.valueOf(module.getUid()));
		// The delete tag always carries this row's current comment, so a tap deletes what is
		// shown.
		holder.delBtn.setTag(module);
		if(ActUICfg.getUid() == module.getUid()){
			holder.delBtn.setVisibility(View.VISIBLE);
		}else{
			holder.delBtn.setVisibility(View.GONE);
		}
		return convertView;

	}
	
	/**
	 * EventBus calls this on the main thread for each posted User while the adapter is registered.
	 * The key uses the same uid text format as the avatar tags.
	 */
	public void onEventMainThread(User user){
		String key = user.getUid()+"";
		
		// Cached rows are matched by the uid now bound to their avatar, so every row of this user
		// is renamed and a recycled row showing another user is left alone.
		for(View view : mHolderMap.values()){
			// Every cached view carries a ViewHolder, because views are tagged before they are put
			// into the map.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if(!key.equals(viewHolder.ivHead.getTag())){
				continue;
			}
			if(user != null && !TextUtils.isEmpty(user.getNickName())){
				viewHolder.tvName.setText(user.getNickName());
			}else{
				viewHolder.tvName.setText(key);
			}
		}
	}
	
	/**
	 * Unregistering stops EventBus from calling onEventMainThread once mHolderMap has become null.
	 */
	public void destory(){
		if(getList() != null)
			getList().clear();
		mHolderMap.clear();
		mHolderMap = null;
		
		EventBus.getDefault().unregister(this);
	}
}
