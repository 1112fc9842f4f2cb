/*
 * Lists the users the current user follows so one can be picked for an @ mention, and returns the
 * pick as a mention tag. Pages of PAGE_SIZE are fetched by GetFollowUserTask, first with
 * Long.MAX_VALUE as the cursor and later from the fid of the last loaded entry once the end of the
 * list is shown. After each successful page, AsyncGetHandler is asked to fetch user details, and
 * onGetInfoResult copies them into the loaded entries. Picking a row puts the tag in the name
 * extra, sets RESULT_OK and closes the screen.
 */
package com.nd.android.weiboui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.adapter.SelectAtListAdapter;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExt;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExtList;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.android.weiboui.task.AsyncGetHandler;
import com.nd.android.weiboui.task.ListAsyncGetInfoTask;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.InputMethodUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.wbAtUtils.WbAtView;
import com.nd.android.homepage.activity.HeaderActivity;

/**
 *
 * 选择@的人。当前只是选择自己的关注。
 *
 */
public class SelectAtActivity extends HeaderActivity implements AdapterView.OnItemClickListener, ListAsyncGetInfoTask.IGetInfoResult{

    /**
     * Also the threshold for loading more: paging starts only once the loaded list holds at least
     * this many entries.
     */
    private static final int PAGE_SIZE = 50;
    private PullToRefreshListView mlistView;
    private EditText mEtKeyword;
    private SelectAtListAdapter mAdapter;
    private GetFollowUserTask searchTask;
    private TextView mtvNoFriendTip; //没有好友提示
    /**
     * Grows across pages and is the same list instance the adapter is given.
     */
    private List<MicroblogFriendshipUserExt> mMicroblogFriendshipUserList = new ArrayList<MicroblogFriendshipUserExt>();
    /**
     * Loading footer, attached to the list only while a task that is not a refresh runs.
     */
    private View footView;
    //获取用户信息的Handler
    private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_at_search_list);
        initHeadComponent(R.id.stub_tweet_header);
        setHeadTitle(R.string.weibo_at_who);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);


        mlistView = (PullToRefreshListView)findViewById(R.id.people_search_result_list);
        // Pull gestures are off; more rows come only from the last-item listener below.
        mlistView.setMode(PullToRefreshBase.Mode.DISABLED);

        mtvNoFriendTip= (TextView)findViewById(R.id.tv_no_friend_tip);
        //上拉更多
        mlistView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The check is on the total loaded so far, and the next page starts from the fid
                // of the last entry: with 50 loaded, item 49's fid is the cursor.
                if(mMicroblogFriendshipUserList!=null&&mMicroblogFriendshipUserList.size()>=PAGE_SIZE)
                {
                    long fid = mMicroblogFriendshipUserList.get(mMicroblogFriendshipUserList.size()-1).getFid();
                    getMentionUserList(fid);
                }
            }
        });

        footView = inflater.inflate(R.layout.weibo_list_view_footer,null);
        footView.setSelected(false);
        footView.setVisibility(View.VISIBLE);

        mAdapter = new SelectAtListAdapter(SelectAtActivity.this);


        mlistView.setAdapter(mAdapter);
        mlistView.setOnItemClickListener(this);
        mEtKeyword = (EditText) findViewById(R.id.keyword);
        // The keyword box is hidden but still used as the target when hiding the soft keyboard.
        mEtKeyword.setVisibility(View.GONE);
        getMentionUserList(Long.MAX_VALUE); //从新消息开始查询
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        InputMethodUtils.hideSoftInput(this, mEtKeyword);
        // intent用来传输所选用户的@标签
        MicroblogFriendshipUserExt microblogFriendshipUser = (MicroblogFriendshipUserExt) parent.getAdapter().getItem(position);
        // A null row is ignored and the screen stays open.
        if(microblogFriendshipUser != null) {
            Intent intent = new Intent();
            // The result tag is built from the nickname of the row's user and the row's uid.
            intent.putExtra("name", WbAtView.getMTagString(microblogFriendshipUser.getUser().getNickname(), microblogFriendshipUser.getUid()));
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    protected void handleBackButtonClick()
    {
        InputMethodUtils.hideSoftInput(this, mEtKeyword);
        this.finish();
    }

    /*
     * 获取用户信息回调
     */
    @Override
    public void onGetInfoResult(ListAsyncGetInfoTask task) {
        // Results that arrive after the screen starts closing are dropped.
        if(!isFinishing())
        {
            HashMap<Long, MicroblogUser> result = task.userMap;
            // Nothing changes when no users came back or the adapter holds no rows yet.
            if(result.size() == 0)
            {
                return;
            }
            List<MicroblogFriendshipUserExt> oldCommentList = mAdapter.getData();
            if(oldCommentList == null || oldCommentList.size() == 0)
            {
                return;
            }
            long uid;
            // Entries are updated in place by uid, so rows without a fetched user keep their old
            // user object, and duplicate uids all receive the same object.
            for(MicroblogFriendshipUserExt temp : oldCommentList)
            {
                uid = temp.getUid();
                if(result.containsKey(uid))
                {
                    temp.setUser(result.get(uid));
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getMentionUserList(long maxId)
    {
        // A running load is cancelled before the new one starts; a cancelled AsyncTask does not
        // run onPostExecute, so its page is not appended.
        if(searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            searchTask.cancel(true);
        }

        searchTask = new GetFollowUserTask(this,R.string.weibo_wait,maxId);

        WbAsyncTask.executeOnExecutor(searchTask);
    }

    private class GetFollowUserTask extends WbAsyncTask<Void,Void,List<MicroblogFriendshipUserExt> >
    {
        /**
         * Fixed when the task is built, after mMaxId is set; it decides both the footer handling
         * and whether the list is replaced or appended to.
         */
        private boolean isPullToRefresh = false;
        public GetFollowUserTask(Context context,int msgId,long maxId)
        {
            super(context,msgId);
            this.mMaxId = maxId;

            isPullToRefresh = isPullToRefresh();

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if(!isPullToRefresh)
            {
                // Paired with the removal in onPostExecute, which checks the same flag, so the
                // footer is never left attached.
                mlistView.getRefreshableView().addFooterView(footView,null,false);
            }
        }

        @Override
        protected List<MicroblogFriendshipUserExt> doInBackground(Void... params) {
            List<MicroblogFriendshipUserExt> users = null;

            ObjectExtProxy.MicroblogExtOption option = ObjectExtProxy.MicroblogExtOption.buildRelationUserListOption();

            try {
                // The page size here is PAGE_SIZE, the same as in the "full page"
                // test for loading more.
                MicroblogFriendshipUserExtList usersList = MicroblogManager.INSTANCE.getMicroblogFriendshipService().getFollowingList(GlobalSetting.getUid(),mMaxId,PAGE_SIZE,option);
                users = usersList.getItems();
            } catch (DaoException e) {
                e.printStackTrace();
                // Kept for onPostExecute, which then sees null users and shows the message for
                // this exception.
                mDaoException = e;
            }

            if(users != null)
            {
                // User details are requested only after a successful fetch, using the same option
                // as the list call.
                mAsyncGetUserHandler.sendMessageToGetUser(option);
            }

            return users;
        }

        @Override
        protected void onPostExecute(List<MicroblogFriendshipUserExt> microblogFriendshipUserExts) {
            super.onPostExecute(microblogFriendshipUserExts);

            if(!isPullToRefresh)
            {
                mlistView.getRefreshableView().removeFooterView(footView);
            }

            if(microblogFriendshipUserExts != null)
            {
                // An empty refresh shows the no-friends tip instead of the list; an empty later
                // page appends nothing and keeps the list shown.
                if(microblogFriendshipUserExts.size() == 0 && isPullToRefresh)
                {
                    /*没有好友并且是刷新*/
                    mtvNoFriendTip.setVisibility(View.VISIBLE);
                    mlistView.setVisibility(View.GONE);
                }
                else
                {
                    mtvNoFriendTip.setVisibility(View.GONE);
                    mlistView.setVisibility(View.VISIBLE);
                    if(isPullToRefresh)
                    {
                        // A refresh replaces the list contents; other loads append, so the adapter
                        // keeps one growing list.
                        mMicroblogFriendshipUserList.clear();
                    }
                    mMicroblogFriendshipUserList.addAll(microblogFriendshipUserExts);
                    mAdapter.setData(mMicroblogFriendshipUserList);
                    mAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                // Reached whenever users is null, which includes a DaoException during the fetch.
                ToastUtils.display(mContext,ErrMsgHelper.getDaoExceptionErrMsg(mContext,mDaoException));
            }


            OptimizeUtil.log("关注列表", mBeginTime);
        }
    }



}
