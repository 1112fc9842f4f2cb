/*
 * Filters the user's existing conversations by a search string on a background task and shows the
 * matches in a list; when nothing matches it shows a "can't find" panel whose button opens
 * SearchUserActivity. onActivityCreated binds the views, creates the adapter and runs the first
 * search, and changeSearchText drives every later one. While a task is running, new text is only
 * stored in mSearchText, and the task's onPostExecute compares it with the text it searched and
 * starts one more search if they differ. mCurSearchType is shared with the task: startSearch
 * resets it, and the task reads and advances it.
 */
package com.nd.module_im.im.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.SearchUserActivity;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.common.widget.XYSearchBarWidget;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.widget.SearchContactItemView;
import com.nd.module_im.viewInterface.recentConversation.conversation.RecentConversationFactory;

import java.util.LinkedList;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 联系人搜索界面
 */
public class SearchContactFragment extends Fragment implements View.OnClickListener{

    /**
     * Argument key under which newInstance stores the initial query.
     */
    private static final String SEARCH_TEXT = "search_text";

    private ListView mListView;
    private SearchAdapter mAdapter;
    private TextView mTvSorryCantFindFriend = null;
    private TextView mTvYouHaventAddFriend = null;
    private Button mBtnAddFriend = null;
    private ProgressBar pbSearching = null;
    private TextView tvSearching = null;
    private LinearLayout llSearching = null;
    private String mSearchText;
    /**
     * startSearch resets this to none_search; the task shows the searching panel and filters only
     * while it is none_search, then sets contact_search.
     */
    private SearchType mCurSearchType;
    /**
     * The latest search task; its running flag decides whether changeSearchText starts a search or
     * only records the text.
     */
    private SearchTask mTask = null;

    /**
     * Set only by newInstance and not kept in the arguments, so a fragment built through the empty
     * constructor has null here and uses the argument text instead.
     */
    private XYSearchBarWidget mSearchBar;

    /**
     * Fragment needs a public no-argument constructor so the framework can re-create it.
     */
    public SearchContactFragment() {

    }

    /**
     * searchText is stored in the arguments; the initial query is read from the search bar in
     * onActivityCreated, or from the arguments when the search bar is not set.
     */
    public static SearchContactFragment newInstance(String searchText,XYSearchBarWidget searchbar) {
        SearchContactFragment fragment = new SearchContactFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_TEXT, searchText);
        fragment.setArguments(args);
        fragment.mSearchBar = searchbar;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pbSearching = (ProgressBar) getView().findViewById(R.id.pb_searching);
        tvSearching = (TextView) getView().findViewById(R.id.tv_searching);
        llSearching = (LinearLayout)getView().findViewById(R.id.ll_searching);
        mListView = (ListView) getView().findViewById(R.id.lv);
        mAdapter = new SearchAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Touching the list hides the search bar's input; returning false lets the list still
        // handle the touch and scroll.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mSearchBar != null){
                    mSearchBar.hideInputStatus();
                }
                return false;
            }
        });
        mTvSorryCantFindFriend = (TextView) getView().findViewById(R.id.tv_sorry_cant_find_friend);
        mTvYouHaventAddFriend = (TextView) getView().findViewById(R.id.tv_havent_add_the_friend);
        mBtnAddFriend = (Button) getView().findViewById(R.id.btn_add_friend);
        mBtnAddFriend.setOnClickListener(this);
        // Search bar text takes precedence over the argument text; either may be null, which leads
        // to the empty-query branch of changeSearchText.
        changeSearchText(mSearchBar != null ? mSearchBar.getSearchText()
                : (getArguments() != null ? getArguments().getString(SEARCH_TEXT) : null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment_search_contact, container, false);
    }

    /**
     * Does nothing until onActivityCreated has created the adapter. Example: typing "a" starts a
     * task; typing "ab" while it runs only stores "ab", and when the "a" task finishes it sees the
     * difference and searches "ab".
     */
    public void changeSearchText(String text){
        if(mAdapter!=null) {
            mSearchText = text;
            if (mTask!=null&&mTask.isTaskRunning()){
                return;
            }
            // An empty or null query clears the list and shows the empty list (hasResult true),
            // not the "can't find" panel.
            if(TextUtils.isEmpty(text)){
                mAdapter.cleanAllSearchResult();
                mAdapter.notifyDataSetChanged();
                showFragmet(true,false);
            }else{
                startSearch(text);
            }
        }
    }

    /**
     * The parameter shadows the field. Scrolls back to the top and runs a replacing (not
     * appending) search with a fresh task, since an AsyncTask can execute only once.
     */
    private void startSearch(String mSearchText) {
        mCurSearchType = SearchType.none_search;
        mListView.setSelection(0);
        mTask = new SearchTask(mSearchText,false);
        mTask.execute();
    }

    public void setSearchKey(String key){
        this.mSearchText = key;
    }

    private void showSearching(boolean isSearching){
        if (isSearching){
            pbSearching.setVisibility(View.VISIBLE);
            tvSearching.setVisibility(View.VISIBLE);
            llSearching.setVisibility(View.VISIBLE);
        }else{
            pbSearching.setVisibility(View.GONE);
            tvSearching.setVisibility(View.GONE);
            llSearching.setVisibility(View.GONE);
        }
    }

    /**
     * hasResult false shows the "can't find" texts and add-friend button and hides the list;
     * hasResult true shows either the searching panel (isSearching) or the list.
     */
    private void showFragmet(boolean hasResult,boolean isSearching){
        pbSearching.setVisibility(View.GONE);
        if(hasResult){
            mTvSorryCantFindFriend.setVisibility(View.GONE);
            mTvYouHaventAddFriend.setVisibility(View.GONE);
            mBtnAddFriend.setVisibility(View.GONE);
            if(isSearching){
                mListView.setVisibility(View.GONE);
                showSearching(true);
            }else{
                mListView.setVisibility(View.VISIBLE);
                showSearching(false);
            }
        }else{
            mTvSorryCantFindFriend.setVisibility(View.VISIBLE);
            mTvYouHaventAddFriend.setVisibility(View.VISIBLE);
            mBtnAddFriend.setVisibility(View.VISIBLE);
            showSearching(false);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the matched conversations; the list is never null because the constructor and setParam
     * both substitute an empty LinkedList.
     */
    private class SearchAdapter extends BaseAdapter {

        private List<Conversation> mSearchResults = null;
        private Activity mActivity;

        SearchAdapter(Activity activity) {
            this.mActivity = activity;
            mSearchResults = new LinkedList<Conversation>();
        }

        public void cleanAllSearchResult() {
            mSearchResults.clear();
        }

        /**
         * Keeps the given list itself as the backing list; null becomes an empty list.
         */
        public void setParam(List<Conversation> results) {
            mSearchResults = results;
            if (mSearchResults == null) {
                mSearchResults = new LinkedList<Conversation>();
            }

        }

        public void AppendData(List<Conversation> results) {
            mSearchResults.addAll(results);
        }

        @Override
        public int getCount() {
            return mSearchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Reuses convertView by casting it, which holds because this adapter only creates
         * SearchContactItemView rows; every call builds a new RecentConversation from the
         * conversation through the factory.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Conversation searchResult = mSearchResults.get(position);
            SearchContactItemView contactItem = null;
            if (convertView == null) {
                contactItem = new SearchContactItemView(getActivity());
            } else {
                contactItem = (SearchContactItemView) convertView;
            }
            RecentConversation resentConversation = RecentConversationFactory.instance.createRecentConversation(searchResult);
            contactItem.updateContent(resentConversation);
            return contactItem;
        }
    }

    /**
     * Captures the query at creation, so later edits do not change a running filter; appendData
     * selects appending to or replacing the adapter's results.
     */
    private class SearchTask extends AsyncTask<Integer, Void, List<Conversation>> {

        private String mSearchText;
        private boolean mAppendData;
        private boolean mIsRunning;
        SearchTask(String searchText,boolean appendData) {
            mSearchText = searchText;
            mAppendData = appendData;
            mIsRunning = false;
        }

        public boolean isTaskRunning(){
            return mIsRunning;
        }
        /**
         * Runs on the main thread before doInBackground, so the running flag is already true once
         * execute() returns.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mIsRunning = true;
            if (mCurSearchType == SearchType.none_search) {
                showFragmet(true, true);
            }
        }

        @Override
        protected List<Conversation> doInBackground(Integer... param) {
            // The running flag is already set in onPreExecute on the main thread, before
            // execute() returns.
            mIsRunning = true;
            List<Conversation> searchResults = new LinkedList<Conversation>();
            searchResults.clear();
            // With any other search type the task returns an empty list, which onPostExecute shows
            // as "can't find".
            if (mCurSearchType == SearchType.none_search) {
                List<Conversation> contacts = ConversationUtils.getAllConversations();
                for (Conversation contact : contacts) {
                    if (matchSearch(contact)) {
                        searchResults.add(contact);
                    }
                }
                mCurSearchType = SearchType.contact_search;
            }
            return searchResults;
        }

        /**
         * Case-sensitive substring match against the chatter URI or the name cached for it; a null
         * cached name leaves only the URI test. Example: query "12" matches URI "1234".
         */
        private boolean matchSearch(Conversation contact) {
            String pinYinName = NameCache.instance.getName(getActivity(), contact.getChatterURI());
            return (contact.getChatterURI().contains(mSearchText) || (pinYinName != null && pinYinName.contains(mSearchText)));
        }

        @Override
        protected void onPostExecute(List<Conversation> contacts) {
            // The fragment may be detached or its activity closing by the time the task completes,
            // so the views are not touched then.
            Activity act = getActivity();
            if (act == null || act.isFinishing()) {
                return;
            }

            if (mAppendData){
                mAdapter.AppendData(contacts);
            }else {
                mAdapter.setParam(contacts);
            }
            mAdapter.notifyDataSetChanged();
            showFragmet(mAdapter.getCount()!=0, false);

            // Cleared before the checks below so that later changeSearchText calls are no longer
            // held back.
            mIsRunning = false;
            // the search text may have changed while this task was running
            String mCurrSearchStr=SearchContactFragment.this.mSearchText;
            // The query was cleared while the task ran, so the results just shown are discarded
            // and the empty list is displayed.
            if(mCurrSearchStr==null||mCurrSearchStr.equals("")){
                mAdapter.cleanAllSearchResult();
                mAdapter.notifyDataSetChanged();
                showFragmet(true,false);
                return ;
            }else if (!mSearchText.equals(mCurrSearchStr)) {
                startSearch(mCurrSearchStr);
            }
        }

    }

    enum SearchType {
        none_search,
        contact_search,
    }

    /**
     * Registered only on the add-friend button, so any click opens SearchUserActivity.
     */
    @Override
    public void onClick(View v) {
        Intent intent=new Intent(getActivity(), SearchUserActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Cancels only once onPreExecute has set the running flag, with interruption allowed.
        if (mTask!=null&&mTask.isTaskRunning()){
            mTask.cancel(true);
        }
        super.onDestroy();
    }
}
