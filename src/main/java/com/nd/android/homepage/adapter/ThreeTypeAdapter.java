/*
 * Backs a list that shows one of three kinds of entries for a post (reposts, comments or likes),
 * chosen by mType, with each kind kept in its own list. getCount, getItem and getView all switch
 * on mType, so it must be set before the list is drawn; a null mType makes those switches throw
 * NullPointerException. When the chosen list is null or empty, the adapter still reports one row.
 * That row shows a progress bar until stopProgress is called, and a per-type placeholder image
 * after that. Callers change the lists through the add, update and delete methods, and among those
 * only modifyPraiseUser refreshes the list itself.
 */
package com.nd.android.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.homepage.R;
import com.nd.android.homepage.activity.MicroblogDetailActivity;
import com.nd.android.homepage.bean.MicroblogCommentExt;
import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.bean.MicroblogInterActionExt;
import com.nd.android.homepage.utils.common.HeadImageLoader;
import com.nd.android.homepage.utils.common.NetWorkUtils;
import com.nd.android.homepage.utils.homepage.WeiboActivityUtils;
import com.nd.android.homepage.utils.weibo.WeiboUtil;
import com.nd.android.homepage.widget.ProTextView;

import java.util.ArrayList;
import java.util.List;

public class ThreeTypeAdapter extends BaseAdapter{
	//数据类型
	public enum ListViewDataType
	{
		COMMENT,//评论
		LIKE,//赞
		RETWEET,//转发
		;
	}
	//数据的转发，评论，赞
	public ListViewDataType mType;
	public List<MicroblogInfoExt> 			mRetweetList;//转发列表
	public List<MicroblogInterActionExt> 				mUserList;//赞的列表
	public List<MicroblogCommentExt> 			mReplyList;//评论列表
	private Context 			mContext;
	private LayoutInflater  	mInflater;
	/**是否显示进度条*/
	private boolean 			mIsProgress=true;
	private OnClickAvatarListener   mClickAvatar;
	public ThreeTypeAdapter(Context mContext){
		this.mContext=mContext;
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	};
	/**
	 * Reports 1 rather than 0 for an empty list, so that a single placeholder row is drawn. Use
	 * getListSize for the true count.
	 */
	@Override
	public int getCount() {
		int iRet=0;
		if(isAdapterContentEmpty())
		{
			iRet=1;
		}else
		{
			switch(mType)
			{
			case RETWEET:
				iRet=mRetweetList.size();
				break;
			case COMMENT:
				iRet=mReplyList.size();
				break;
			case LIKE:
				iRet=mUserList.size();
				break;
			}
		}
		return iRet;
	}

	/**
	 * Returns null for the empty placeholder and for a position beyond the current list, so
	 * callers must handle null.
	 */
	@Override
	public Object getItem(int arg0) {
		Object iRet=null;
		if(isAdapterContentEmpty())
		{
			iRet=null;
		}else
		{
			switch(mType)
			{
			case RETWEET:
				if(mRetweetList.size()>arg0)
				{
					iRet=mRetweetList.get(arg0);
				}
				break;
			case COMMENT:
				if(mReplyList.size()>arg0)
				{
					iRet=mReplyList.get(arg0);
				}
				break;
			case LIKE:
				if(mUserList.size()>arg0)
				{
					iRet=mUserList.get(arg0);
				}
				break;
			}
		}
		return iRet;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**列表的大小*/
	public int getListSize(){
		// Unlike getCount, this gives 0 when the selected list is empty or null.
		int iRet=0;
		if(!isAdapterContentEmpty())
		{
			switch(mType)
			{
			case RETWEET:
				iRet=mRetweetList.size();
				break;
			case COMMENT:
				iRet=mReplyList.size();
				break;
			case LIKE:
				iRet=mUserList.size();
				break;
			}
		}
		return iRet;
	}
	
	/**
	 * Rows are inflated once and reused. The holder in the tag is restyled on every call, because
	 * a recycled row may still be in the progress state, the placeholder state, or another type's
	 * layout.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.hp_comment_list_item, null);
			ItemViewHolder viewHolder=new ItemViewHolder(convertView);
	        convertView.setTag(viewHolder);
		}
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		// The last row gets the bottom card background and all others get the middle one. With
		// three items, position 2 matches getCount() 3. The lone placeholder row at position 0
		// also counts as the last row.
		if(getCount()==position+1)
		{
			convertView.setBackgroundResource(R.drawable.hp_card_down_selected_bg);
		}else{
			convertView.setBackgroundResource(R.drawable.hp_card_mid_selected_bg);
		}

		if (isAdapterContentEmpty())// 显示没有评论的时候
        {
    		if(mIsProgress){
    			//开始进行显示
    			holder.showProgress();
    		}else{
    			//取出对应的图片
    			int iRes=0;
    			switch(mType)
    			{
    			case RETWEET:
    				iRes=R.drawable.hp_void_retweet;
    				break;
    			case COMMENT:
    				iRes=R.drawable.hp_void_reply;
    				break;
    			case LIKE:
    				iRes=R.drawable.hp_void_like;
    				break;
    			}
    			// Resource ids are positive, so iRes stays 0 only if none of the cases matched,
    			// and the row is then left as it was.
    			if(iRes>0)
    			{
    				holder.setVoidImg(iRes);
    			}
    		}
        } else{
        	// reSetView must run before binding, so that views hidden by a placeholder state are
        	// shown again. processData then hides whatever each type does not use.
        	holder.reSetView();
        	processData(position,holder);
        }

		return convertView;
	}

	/**数据是否为空*/
	public boolean isAdapterContentEmpty(){
		// Each type checks only its own list, so changing mType can make a full adapter report
		// empty without any list changing.
		boolean bRet=false;
		switch(mType)
		{
		case RETWEET:
			if(mRetweetList==null||mRetweetList.isEmpty())
			{
				bRet=true;
			}
			break;
		case COMMENT:
			if(mReplyList==null||mReplyList.isEmpty())
			{
				bRet=true;
			}
			break;
		case LIKE:
			if(mUserList==null||mUserList.isEmpty())
			{
				bRet=true;
			}
			break;
		default:
			bRet=true;
		}
		return bRet;
	}
	
	/** 绑定数据<br>
	 */
	private void processData(int position,ItemViewHolder holder){
		// Binds by the runtime class of the item rather than by mType. isOnlySina is never set to
		// true here, and uid stays 0 if the item matches none of the three classes.
		String name="";
		boolean isOnlySina=false;
		long    uid=0;
		Object obj=getItem(position);
		if(obj instanceof MicroblogInfoExt){
			MicroblogInfoExt r=(MicroblogInfoExt)obj;
			uid=r.getUser().getUid();
			name=r.getUser().getNickname();
			r.getUser().getSysAvatarID();
			holder.txtTime.setText(WeiboUtil.format2HumanTime(mContext, r.getLTimestamp()));
			holder.txtContent.setText(r.getContentSS());
			holder.txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());

			holder.btnCommentMe.setVisibility(View.GONE);
		}
		if(obj instanceof MicroblogCommentExt){
			MicroblogCommentExt item=(MicroblogCommentExt)obj;
			uid=item.getUser().getUid();
			name=item.getUser().getNickname();
			item.getUser().getSysAvatarID();
			// Clickable is reset first because the row may be recycled from a failed comment. Only
			// the failed branch below turns it back on.
			holder.llRepost.setClickable(false);
			holder.btnCommentMe.setVisibility(View.GONE);
			// A positive cmtId marks a comment already saved on the server, so its real time is
			// shown. Zero or less means a locally created comment that is still pending or has
			// failed.
			if(item.getCmtId() > 0){
				holder.txtTime.setText(WeiboUtil.format2HumanTime(mContext, item.getLTimestamp()));
			}else {
				// 如果发布的评论时间为-1 则显示点击重新发送 否则显示正在评论
				if(item.getLTimestamp()==-1){
					holder.txtTime.setText(mContext.getResources().getString(R.string.weibo_click_to_repost));
					holder.llRepost.setClickable(true);
					// The listener captures this row's holder and item. The row is reused, so the
					// listener is replaced whenever another failed comment is bound here.
					holder.llRepost.setOnClickListener(new View.OnClickListener() {
																					
						/**重新发布的对象*/
						@Override
						public void onClick(View v)
						{
							// 如果网络连接不可用 给予做出提示
							if(!NetWorkUtils.JudgeNetWorkStatus(mContext)){
								Toast.makeText(mContext, R.string.weibo_net_warn_no_network , Toast.LENGTH_SHORT).show();
								return;
							}
							// 重新发送数据 修改listview的当前item数据
							holder.txtTime.setText(mContext.getResources()
									.getString(R.string.weibo_is_posing_tweet));
							// Resending goes through MicroblogDetailActivity.send. With any other
							// context, only the label changes.
							if(mContext instanceof MicroblogDetailActivity){
								// 重新发送这条评论
								((MicroblogDetailActivity)mContext).send(item);
							}
							
						}
					});
				}else{
					holder.txtTime.setText(mContext.getResources().getString(R.string.weibo_is_posing_tweet));
				}
			}
			holder.txtContent.setText(item.getContentSS());
			holder.txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
		}
		
		// Reposts and comments put the name at the top beside the avatar, which leaves room for
		// the time and content below it.
		if(obj instanceof MicroblogInfoExt||obj instanceof MicroblogCommentExt){
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			/**toptype*/
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);//父类属性，置于容器顶部
			params.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);//子类属性，本人置于容器右侧
			holder.txtName.setLayoutParams(params);
		}
		
		// Like rows show only the avatar and the name, centred vertically, and hide the time,
		// content and comment button.
		if(obj instanceof MicroblogInterActionExt){
			MicroblogInterActionExt p=(MicroblogInterActionExt)obj;
			uid=p.getUser().getUid();
			name=p.getUser().getNickname();
			p.getUser().getSysAvatarID();
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			/**bottomType*/
			params.addRule(RelativeLayout.CENTER_VERTICAL);//子类属性，垂直居中
			params.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);//子类属性，本人置于容器右侧
			holder.txtName.setLayoutParams(params);
			holder.txtTime.setVisibility(View.GONE);
			holder.txtContent.setVisibility(View.GONE);
			holder.btnCommentMe.setVisibility(View.GONE);
		}
		
		// A single shared click listener is created lazily, and each avatar carries its own uid in
		// its tag.
		HeadImageLoader.displayCircleHead(uid, holder.imgAvatar);
		if(mClickAvatar==null)
		{
			mClickAvatar=new OnClickAvatarListener();
		}
		// A recycled avatar's tag object is reused and overwritten, rather than a new one being
		// allocated on every bind.
		Object tag = holder.imgAvatar.getTag();
		ClickAvatarObj clickAvatarObj;
		if(tag != null && tag instanceof ClickAvatarObj){
			clickAvatarObj = (ClickAvatarObj) tag;
		}else{
			clickAvatarObj = new ClickAvatarObj();
		}
		clickAvatarObj.isOnlySina=isOnlySina;
		clickAvatarObj.uid=uid;
		holder.imgAvatar.setTag(clickAvatarObj);
		holder.imgAvatar.setOnClickListener(mClickAvatar);
		holder.txtName.setText(name);
	}
	
	class OnClickAvatarListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Opens the profile for the uid stored on the tapped avatar; views without that tag
			// are ignored.
			Object obj= v.getTag();
			if(obj!=null&&obj instanceof ClickAvatarObj)
			{
				long uid=((ClickAvatarObj) obj).uid;
				WeiboActivityUtils.toTweetProfileActivity(mContext, uid);
			}
		}
		
	}

	/** 停止进度条显示<br>
	 */
	public void stopProgress() {
		// After this call, an empty list shows the per-type placeholder image instead of the
		// progress bar. Nothing sets the flag back to true.
		mIsProgress=false;
		notifyDataSetChanged();
	}
	
	/** 删除数据<br>
	 */
	public void deleteItem(String id, ListViewDataType type) {
		// Removes the first entry with a matching id from the repost or comment list; LIKE leaves
		// all lists unchanged. Returning right after remove stops the for-each loop from touching
		// the modified list, which would throw ConcurrentModificationException. The view is not
		// refreshed here.
		switch(type)
		{
		case RETWEET:
			if(mRetweetList!=null&&!mRetweetList.isEmpty())
			{
				for(MicroblogInfoExt retweet:mRetweetList)
				{
					if(retweet.getId().equals(id))
					{
						mRetweetList.remove(retweet);
						return;
					}
				}
			}
			break;
		case COMMENT:
			if(mReplyList!=null&&!mReplyList.isEmpty())
			{
				for(MicroblogCommentExt comment:mReplyList)
				{
					if(comment.getId().equals(id))
					{
						mReplyList.remove(comment);
						return;
					}
				}
			}
			break;
		}
	}
	/** 添加转发数据<br>
	 */
	public void addRetweet(MicroblogInfoExt retweet) {
		// Inserts at index 0, so the latest addition shows as the first row.
		if(mRetweetList==null)
		{
			mRetweetList=new ArrayList<MicroblogInfoExt>();
		}
		mRetweetList.add(0,retweet);
	}

	/** 批量添加转发数据<br>
	 */
	public void addRetweetList(List<MicroblogInfoExt> retweetList) {
		// When no list exists yet, the passed list itself is kept, so later adds also change the
		// caller's list. Otherwise the entries are appended with no duplicate check.
		if(mRetweetList==null)
		{
			mRetweetList=retweetList;
		}else
		{
			mRetweetList.addAll(retweetList);
		}
	}
	
	/** 添加评论<br>
	 */
	public void addComment(MicroblogCommentExt comment) {
		if(mReplyList==null)
		{
			mReplyList=new ArrayList<MicroblogCommentExt>();
		}
		mReplyList.add(0,comment);
	}
	
	/** 批量添加评论<br>
	 */
	public void addCommentList(List<MicroblogCommentExt> commentList) {
		// Works like addRetweetList: adopts the caller's list when none exists, and otherwise
		// appends to the end.
		if(mReplyList==null)
		{
			mReplyList=commentList;
		}else
		{
			mReplyList.addAll(commentList);
		}
	}
	
	/** 更新本地评论的服务器id<br>
	 */
	public void updateLocalComment(MicroblogCommentExt comment,long localCreatAt) {
		// Swaps in the server's version of a pending comment. The first entry with a timestamp of
		// 0 or less and a local creation time equal to localCreatAt is replaced at the same index,
		// which keeps the row order. If nothing matches, the list is unchanged.
		if(mReplyList!=null&&!mReplyList.isEmpty())
		{
			for(int i=0;i<mReplyList.size();i++)
			{
				MicroblogCommentExt temp=mReplyList.get(i);
				if(temp.getLTimestamp()<=0&&temp.getLocalCreateAt()==localCreatAt)
				{
					mReplyList.remove(i);
					mReplyList.add(i,comment);
					break;
				}
			}
		}
	}
	/** 更新本地评论<br>
	 */
	public void updateLocalComment(long localCreatAt,long serverCreatAt) {
		// Only stamps the server time on the matching pending entry. That entry then no longer
		// matches timestamp <= 0 on later calls.
		if(mReplyList!=null&&!mReplyList.isEmpty())
		{
			for(MicroblogCommentExt ri:mReplyList)
			{
				if(ri.getLTimestamp()<=0&&ri.getLocalCreateAt()==localCreatAt)
				{
					ri.setLTimestamp(serverCreatAt);
					break;
				}
			}
		}
	}

	/** 添加赞的用户<br>
	 */
	public void addPraiseUser(MicroblogInterActionExt praisor) {
		// Adds a liker at the front unless an entry with the same uid is already listed, so a
		// repeated like does not create a duplicate row.
		if(mUserList==null)
		{
			mUserList=new ArrayList<MicroblogInterActionExt>();
		}
		if(!isItemExist(mUserList,praisor.getUid()))
		{
			mUserList.add(0,praisor);
		}
	}

	/** 批量添加赞的用户<br>
	 */
	public void addPraiseUserList(List<MicroblogInterActionExt> userList) {
		// When no list exists yet, the passed list is adopted as it is, with no duplicate check.
		// Otherwise only users not yet present are appended at the end, at the cost of one linear
		// scan per incoming user.
		if(mUserList==null)
		{
			mUserList=userList;
		}else
		{
			for(MicroblogInterActionExt puser:userList)
			{
				if(!isItemExist(mUserList,puser.getUid()))
				{
					mUserList.add(puser);
				}
			}
		}
	}

	/** 判断列表中是否有参数对应的赞的人<br>
	 */
	public static boolean isItemExist(List<MicroblogInterActionExt> listPraiseUser,long uid) {
		// Does a linear scan comparing each entry's getUid with uid; a null or empty list gives
		// false.
		if(listPraiseUser!=null&&!listPraiseUser.isEmpty()){
			int size=listPraiseUser.size();
			for(int i=0;i<size;i++){
				MicroblogInterActionExt praiseorObj=listPraiseUser.get(i);
				if(praiseorObj.getUid()==uid){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param op true:加 false:减
	 * @param uid
	 *            取消赞的用户id
	 * @param puser
	 *            加赞用户
	 */
	public void modifyPraiseUser(boolean op, long uid,
			MicroblogInterActionExt puser) {
		//false 减
		if(op==false)
		{
			// With op false, removes the first liker whose nested user has this uid. Breaking
			// right after remove stops the loop from touching the modified list. A null list means
			// there is nothing to remove.
			if(mUserList==null){
				return;
			}
			for(MicroblogInterActionExt praiseor:mUserList)
			{
				// 赞之后取消赞
				if(praiseor.getUser().getUid() == uid) {
					mUserList.remove(praiseor);
					break;
				}
			}		
		}
		else if(op==true)
		{
			// With op true, creates the list if needed and adds puser at the front unless its uid
			// is already present.
			if(mUserList==null){
				mUserList = new ArrayList<MicroblogInterActionExt>();
			}
			if(!isItemExist(mUserList,puser.getUid()))
			{
				mUserList.add(0,puser);
			}
		}
		// Refreshes the list on both branches, including when nothing was added or removed.
		notifyDataSetChanged();
	}
	
	/**
	 * A nested copy of the row holder. Inside this adapter, the name resolves to this class, not
	 * to the package-level ItemViewHolder.
	 */
	private class ItemViewHolder
	{
		TextView 		rxtName;
		LinearLayout 	llRepost;//转发微博
		ImageView 		imgAvatar;//微博用户头像图标
		TextView 		txtName;//微博用户姓名显示
		ProTextView 	txtContent;//微博内容显示
		TextView 		txtTime;//评论时间
		ImageButton 	btnCommentMe;//评论图标
		ImageView	 	voidImg;//空评论
		ProgressBar 	progress;//进度条

		public ItemViewHolder(View convertView){
			llRepost=(LinearLayout)convertView.findViewById(R.id.click_repost);
			imgAvatar = (ImageView) convertView.findViewById(R.id.avatar);
			txtName = (TextView) convertView.findViewById(R.id.name);
			txtContent = (ProTextView) convertView.findViewById(R.id.content);
			txtTime = (TextView) convertView.findViewById(R.id.time);
			btnCommentMe = (ImageButton) convertView.findViewById(R.id.comment_me);
			voidImg = (ImageView) convertView.findViewById(R.id.void_img);
			progress = (ProgressBar) convertView.findViewById(R.id.progress);
		}

		/**
		 * 评论列表为空的样式
		 */
		public void setVoidImg(int resId)
		{
			this.imgAvatar.setVisibility(View.GONE);
			this.txtName.setVisibility(View.GONE);
			this.txtContent.setVisibility(View.GONE);
			this.txtTime.setVisibility(View.GONE);
			this.btnCommentMe.setVisibility(View.GONE);
			this.progress.setVisibility(View.GONE);
			this.voidImg.setVisibility(View.VISIBLE);
			this.voidImg.setImageResource(resId);
		}

		/**
		 * 重新设置样式
		 */
		public void reSetView()
		{
			this.imgAvatar.setVisibility(View.VISIBLE);
			this.txtName.setVisibility(View.VISIBLE);
			this.txtContent.setVisibility(View.VISIBLE);
			this.txtTime.setVisibility(View.VISIBLE);
			this.btnCommentMe.setVisibility(View.VISIBLE);
			this.progress.setVisibility(View.GONE);
			this.voidImg.setVisibility(View.GONE);
		}

		/**
		 * 显示进度条样式
		 */
		public void showProgress()
		{
			this.imgAvatar.setVisibility(View.GONE);
			this.txtName.setVisibility(View.GONE);
			this.txtContent.setVisibility(View.GONE);
			this.txtTime.setVisibility(View.GONE);
			this.btnCommentMe.setVisibility(View.GONE);
			this.progress.setVisibility(View.VISIBLE);
			this.voidImg.setVisibility(View.GONE);
		}
	}

	/**
	 * The payload for the avatar tag. The casts in processData and OnClickAvatarListener refer to
	 * this nested class, which shadows the package-level class of the same name.
	 */
	private class ClickAvatarObj
	{
		boolean isOnlySina;//是否为只有新浪微博
		long uid;//用户id
	}
	/***
	 * 增加转发数据
	 * @param data
	 * @return 转发数据的增加情况：true-增加成功,false-已经存在
	 */
	public boolean updateRetweet(MicroblogInfoExt data){
		// Inserts a repost in timestamp order unless its mid is already listed. For example, with
		// timestamps [50, 40, 30] and a new one of 35, the entries 50 and 40 are larger, index
		// ends at 2, and the insert gives [50, 40, 35, 30]. A matching mid returns false before
		// any insert, and a null or empty list just takes the item.
		if(null==mRetweetList){
			mRetweetList = new ArrayList<MicroblogInfoExt>();
			mRetweetList.add(data);
		}else if(mRetweetList.isEmpty()){
			mRetweetList.add(data);
		}else{
			int index = 0;
			int length=mRetweetList.size();
			for (int i = 0; i < length; i++) {
				MicroblogInfoExt repost=mRetweetList.get(i);
				if(repost.getMid()==data.getMid()){
					//刷新出的第一页数据中存在该数据是为增加数据
					return false;
				}
				if(repost.getLTimestamp() > data.getLTimestamp()){
					//若条目的创建时间大于该转发条目的创建时间,插入位置移到该条目之后
					index = i + 1;
				}
				// The insert happens inside the loop on its final pass, after every entry has been
				// checked for a duplicate mid. length was fixed before the loop, so the grown list
				// is not scanned again.
				if(i==(length-1)){
					mRetweetList.add(index, data);
				}
			}
		}
		return true;

	}
}
