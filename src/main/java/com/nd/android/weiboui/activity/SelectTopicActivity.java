/*
 * Lets the user pick a microblog topic from one list that mixes recently used topics with hot
 * topics. The recent topics are kept per user in SharedPreferences as a JSON array of names, and
 * the hot topics are fetched page by page from the microblog service. Both sections share
 * mMicroblogTopicsList: a row with tid -1 heads the recent topics (which carry tid 0), and a row
 * with tid -2 heads the hot topics appended after them. Typing a new topic or tapping a real row
 * records it as the newest recent entry, and tapping also returns it as "#name#" with RESULT_OK
 * and closes the activity.
 */
package com.nd.android.weiboui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.weibo.bean.microblog.MicroblogTopic;
import com.nd.android.weibo.bean.microblog.MicroblogTopicList;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.utils.InputMethodUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import utils.StringUtils;
import com.nd.android.homepage.activity.HeaderActivity;

public class SelectTopicActivity extends HeaderActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener{
	/**
	 * Marker tids for the two non-selectable header rows; saved local topics use tid 0, so rows
	 * are told apart by tid alone.
	 */
	private static long LOCAL_TOPIC_TAG_ID = -1;
	private static long HOT_TOPIC_TAG_ID = -2;
	private static String TOPIC_LOCAL_SPLIT = ",";
	/**
	 * Number of hot topics requested per page.
	 */
	private static int SIZE = 20;
	private EditText mEtNewTopic;
	private PullToRefreshListView mTopicListview;
	private LayoutInflater mInflater;
	private TopicItemAdapter mAdapter;
	/**
	 * Used both as the preferences file name and as the key inside it, so each user id gets its
	 * own saved list.
	 */
	private String SP_NAME = "FAVORITE_TOPIC" + GlobalSetting.getUid();
	private List<MicroblogTopic> mMicroblogTopicsList;
	/**
	 * Saved topic names in insertion order, with the newest as the last element, which is why
	 * getLocalTopic walks it backwards.
	 */
	private JSONArray mLocalTopics;
	private List<MicroblogTopic> mLocalTopicsList;
	/**
	 * Index of the last hot page loaded; -1 means none, so the first request asks for page 0.
	 */
	private int mPage = -1;
	protected View mFootView;
	/**
	 * Gate for onLastItemVisible, set true only after a page returned items or a request failed,
	 * so a scroll starts at most one pending load.
	 */
	private boolean mHasMoreData = false;
	private View mFooterProgressBar;
	private TextView mFooterText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_topic_activity);
		initView();
		initEvent();
		// initView must run first because initEvent and initData use the list view and inflater it
		// sets up.
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		initHeadComponent(R.id.stub_tweet_header);
		setHeadTitle(R.string.weibo_favorite_topics);
		setRightButtonVisibility(View.GONE);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mEtNewTopic = (EditText) this.findViewById(R.id.et_new_topic);
		mTopicListview = (PullToRefreshListView) this.findViewById(R.id.listview_local_topic);
		
		//加载中footer视图
		mFootView = (LinearLayout) mInflater.inflate(R.layout.weibo_list_view_footer, null);
		// The footer is added as non-selectable, so it is not offered to onItemClick as a topic
		// row.
		mTopicListview.getRefreshableView().addFooterView(mFootView, null, false);
		mFooterProgressBar = mFootView.findViewById(R.id.progressBar_footer);
		mFooterText = (TextView)mFootView.findViewById(R.id.text_footer);
		
	}
	
	@Override
	protected void handleBackButtonClick() {
		InputMethodUtils.hideSoftInput(SelectTopicActivity.this, mEtNewTopic);
		super.handleBackButtonClick();
	}
	
	private void initData() {
		getLocalTopic();
		mAdapter = new TopicItemAdapter();
		mTopicListview.setAdapter(mAdapter);
		//本地话题完了，加载热门话题
		GetHotTopicTask getHotTopics = new GetHotTopicTask();
		getHotTopics.execute();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		this.findViewById(R.id.btn_add_new_topic).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = mEtNewTopic.getText().toString().trim();
				if(StringUtils.isEmpty(content)){
					ToastUtils.display(R.string.weibo_topic_not_null);
				}else{
					addToLocalTopic(content);
					InputMethodUtils.hideSoftInput(SelectTopicActivity.this, mEtNewTopic);
				}
				// The input is cleared even when it was blank.
				mEtNewTopic.setText("");
			}
				
		});
		mTopicListview.setOnItemClickListener(this);
		mTopicListview.setPullToRefreshEnabled(false);
		mTopicListview.setOnLastItemVisibleListener(this);
	}
	
	/**
	 * 加本地话题到列表头部
	 */
	private void initLocalTopicTag() {
		if(mMicroblogTopicsList == null) {
			mMicroblogTopicsList = new ArrayList<MicroblogTopic>();
		}
		// Inserting at index 0 keeps the local header above everything, even if hot topics were
		// appended first.
		if(!isContainsTopicTag(LOCAL_TOPIC_TAG_ID)) {
			MicroblogTopic topicTag = new MicroblogTopic();
			topicTag.setId(String.valueOf(LOCAL_TOPIC_TAG_ID));
			topicTag.setName(getString(R.string.weibo_local_topic));
			topicTag.setTid(LOCAL_TOPIC_TAG_ID);
			mMicroblogTopicsList.add(0, topicTag);
		}
	}
	
	/**
	 * 判断是否包含话题头部栏
	 */
	private boolean isContainsTopicTag(long tid) {
		boolean value = false;
		if(mMicroblogTopicsList != null) {
			for(MicroblogTopic tpoic : mMicroblogTopicsList) {
				if(tpoic.getTid() ==  tid) {
					value = true;
					break;
				}
			}
		}
		return value;
	}
	
	/**
	 * 根据名称创建本地话题
	 */
	private MicroblogTopic initLocalTopic(String name) {
		MicroblogTopic localTopic = new MicroblogTopic();
	    // Id "0" and tid 0 mark a saved local topic; addToLocalTopic matches on tid 0 when
	    // removing duplicates.
	    localTopic.setId("0");
	    localTopic.setName(name);
	    localTopic.setTid(0);
	    return localTopic;
	}
	
	/**
	 * 判断本话题是否有效
	 */
	private boolean isTopicAvailable(MicroblogTopic mTopic) {
		// Only null and header rows are rejected; local topics (tid 0) and hot topics both count
		// as selectable.
		return  (mTopic != null 
				&& mTopic.getTid() != LOCAL_TOPIC_TAG_ID
				&& mTopic.getTid() != HOT_TOPIC_TAG_ID);
	}
	/**
	 * 获取本地话题
	 */
	private void getLocalTopic() {
		SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		try {
			// When nothing valid is stored the parse throws, the exception is caught, and the null
			// check below falls back to an empty array.
			mLocalTopics = new JSONArray(sp.getString(SP_NAME, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mLocalTopics == null) {
			mLocalTopics = new JSONArray();
		}
		int length = mLocalTopics.length();
		if(length != 0) {
			initLocalTopicTag();
			// The reverse walk puts the newest name first; for example, stored [a, b, c] yields
			// rows header, c, b, a.
			for(int i = length - 1; i >= 0; i--) {
				mMicroblogTopicsList.add(initLocalTopic(mLocalTopics.optString(i)));
			}
			if(mLocalTopicsList == null) {
				mLocalTopicsList = new ArrayList<MicroblogTopic>();
			}
			// The copy is taken from the whole shared list at this point, so it includes the
			// header row.
			mLocalTopicsList.addAll(mMicroblogTopicsList);//备份原始的本地话题
		} 
	}
	

	/**
	 * 保存话题到本地，并显示在本地话题的最前面
	 */
	private void addToLocalTopic(String name) {
		// Choosing the topic that is already newest changes nothing, neither the saved array nor
		// the list.
		if (!mLocalTopics.optString(mLocalTopics.length()-1, "").equals(name)) {
			JSONArray mLocalTopicsTemp = new JSONArray() ;
			// Rebuilding without the name moves an existing entry to the end instead of
			// duplicating it; for example, [a, b, c] plus a gives [b, c, a].
			for (int i = 0; i < mLocalTopics.length(); i++ ) {
				if (!mLocalTopics.optString(i).equals(name)) {
					mLocalTopicsTemp.put(mLocalTopics.optString(i));
				}
			}
			mLocalTopics = mLocalTopicsTemp;
			mLocalTopics.put(name);
			
			// Only tid 0 rows are matched, so a hot topic with the same name stays in the hot
			// section while its local twin is dropped before being re-added at the top.
			if(mLocalTopicsList != null && mLocalTopicsList.size() > 0) {
				for(Iterator<MicroblogTopic> it = mLocalTopicsList.iterator(); it.hasNext();) {  
					MicroblogTopic topic = it.next();
					if(topic.getTid() == 0 && name.equals(topic.getName())) {
						it.remove();
						break;
					}
				} 			
				
				for(Iterator<MicroblogTopic> it = mMicroblogTopicsList.iterator(); it.hasNext();) {  
					MicroblogTopic topic = it.next();
					if(topic.getTid() == 0 && name.equals(topic.getName())) {
						it.remove();
						break;
					}
				} 			
			}

			if(mLocalTopicsList == null) {
				mLocalTopicsList = new ArrayList<MicroblogTopic>();
			}
			mLocalTopicsList.add(0, initLocalTopic(name));
			SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(SP_NAME, mLocalTopics.toString());
			// commit writes synchronously, so the list is stored before onItemClick finishes the
			// activity.
			editor.commit();
			if(mAdapter == null) {
				mAdapter = new TopicItemAdapter();
			}
			// The header must exist before addData, which inserts at index 1 directly below it.
			if(!isContainsTopicTag(LOCAL_TOPIC_TAG_ID)) {
				initLocalTopicTag();
			}
			mAdapter.addData(initLocalTopic(name));
		} 
			
	}
	
	class TopicItemAdapter extends BaseAdapter{
		public void addData(MicroblogTopic topic) {
			// Index 1 assumes the local header sits at index 0; addToLocalTopic ensures it before
			// calling.
			mMicroblogTopicsList.add(1, topic);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return (mMicroblogTopicsList == null) ? 0 : mMicroblogTopicsList.size();
		}

		@Override
		public MicroblogTopic getItem(int position) {
			return (mMicroblogTopicsList == null || mMicroblogTopicsList.size() < 1) ? null : mMicroblogTopicsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks look rows up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mTvTopicName;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.select_topic_item, null);
				mTvTopicName = (TextView) convertView.findViewById(R.id.tv_topic_name);
				// The TextView is cached as the view tag so recycled rows skip findViewById.
				convertView.setTag(mTvTopicName);
			} else {
				mTvTopicName = (TextView) convertView.getTag();
			}
			MicroblogTopic mTopic = getItem(position);
			String topicName = mTopic.getName();
			// A row with an empty name is returned unchanged, so a recycled view keeps its
			// previous text and colours.
			if (StringUtils.isEmpty(topicName)) {
				return convertView;
			}
	        // Real topics are shown wrapped in '#' on the item colour, while header rows show
	        // their plain label in grey on the tag colour.
	        if(isTopicAvailable(mTopic)) {
	        	mTvTopicName.setBackgroundColor(getResources().getColor(R.color.weibo_topic_item));
	        	mTvTopicName.setText("#" + topicName + "#");
	        	mTvTopicName.setTextColor(SelectTopicActivity.this.getResources().getColor(R.color.black));
	        }else {
	        	mTvTopicName.setTextColor(SelectTopicActivity.this.getResources().getColor(R.color.weibo_xy_gray_color));
	        	mTvTopicName.setBackgroundColor(SelectTopicActivity.this.getResources().getColor(R.color.weibo_topic_tag));
	        	mTvTopicName.setText(topicName);
	        }
	        return convertView;
		}
		
	}

	private class GetHotTopicTask extends AsyncTask<Void, Void, List<MicroblogTopic>> {

		/**
		 * Set on the worker thread and read in onPostExecute to choose the error toast.
		 */
		DaoException daoException;

		@Override
		protected List<MicroblogTopic> doInBackground(Void... params) {
			MicroblogTopicList microblogTopicList = null;
			// Cleared here as well, so no second load starts while this one runs.
			mHasMoreData = false;
			try {
				// mPage is advanced only on success in onPostExecute, so a failed page is
				// requested again next time.
				microblogTopicList = MicroblogManager.INSTANCE.getMicroBlogService().getHotTopicList(mPage + 1, SIZE, false);
			} catch (DaoException e) {
				daoException = e;
				e.printStackTrace();
			}
			return microblogTopicList != null ? microblogTopicList.getItems() : null;
		}

		@Override
		protected void onPostExecute(List<MicroblogTopic> microblogTopicsList) {
			super.onPostExecute(microblogTopicsList);
			if (null == microblogTopicsList) {
				if (daoException != null) {
					ToastUtils.display(ErrMsgHelper.getDaoExceptionErrMsg(SelectTopicActivity.this, daoException));
				}
				// A null result leaves mHasMoreData true, so the next scroll to the bottom retries
				// the same page.
				mHasMoreData = true;
				mFootView.setVisibility(View.GONE);
				return;
			}
			
			mPage++;
			// An empty page ends paging: on the first page the footer is simply hidden, and on
			// later pages it shows the no-more-data text without the spinner.
			if(microblogTopicsList.size() == 0){
				mHasMoreData = false;
				if(mPage == 0){
					mFootView.setVisibility(View.GONE);
				}else{
					mFootView.setVisibility(View.VISIBLE);
					mFooterProgressBar.setVisibility(View.GONE);
					mFooterText.setText(R.string.weibo_foot_no_more_data);
				}
			}else{						
				mHasMoreData = true;
				mFootView.setVisibility(View.GONE);
				if(mMicroblogTopicsList == null) {
					mMicroblogTopicsList = new ArrayList<MicroblogTopic>();
				} 
				// The hot header is added once, on the first non-empty page; later pages just
				// append their items.
				if(!isContainsTopicTag(HOT_TOPIC_TAG_ID)) {
					MicroblogTopic hotTag = new MicroblogTopic();
					hotTag.setId(String.valueOf(HOT_TOPIC_TAG_ID));
					hotTag.setName(getString(R.string.weibo_hot_topic));
					hotTag.setTid(HOT_TOPIC_TAG_ID);
					mMicroblogTopicsList.add(hotTag);
				}
				mMicroblogTopicsList.addAll(microblogTopicsList);
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onLastItemVisible() {
		if(mHasMoreData){
			// Cleared before starting the task so repeated last-item callbacks do not launch
			// parallel loads.
			mHasMoreData = false;
			mFootView.setVisibility(View.VISIBLE);
			new GetHotTopicTask().execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		MicroblogTopic topicContent = (MicroblogTopic) parent.getAdapter().getItem(pos);
		// Header rows and null items are ignored, so tapping a section title does nothing.
		if(isTopicAvailable(topicContent)) {
	    	String topicFinal = topicContent.getName();
	        // The chosen topic, hot or local, is also saved as the newest recent topic before the
	        // result is returned.
	        addToLocalTopic(topicFinal);
	    	Intent data = new Intent();
	        data.putExtra("content", "#" + topicFinal + "#");
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
		
}
