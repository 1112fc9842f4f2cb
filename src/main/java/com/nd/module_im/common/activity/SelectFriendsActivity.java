/*
 * Runs a contact picker screen where the user checks people in a friends list and, when enabled,
 * an organization tree, then hands the chosen user ids to a pluggable Action. Callers go through
 * start(), which packs a group id, a list of unchanged ids and the Action class into the intent.
 * onCreate then builds the Action by reflection and sets up data, views and listeners in that
 * order. A check made in either view is mirrored into the other and recorded in ImageAdapter,
 * whose list is the live selection shown as a row of avatars at the bottom. Before each new check
 * the Action's onSelect decides whether the pick is allowed, and the Finish button passes the
 * selected ids to finishSelect.
 */
package com.nd.module_im.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.mycontact.inter.OnOrgTreeDataChangeListener;
import com.nd.android.mycontact.view.OrgTreeView;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.widget.NestInListGridView;
import com.nd.module_im.common.widget.contact.FriendViewPager;
import com.nd.module_im.common.widget.contact.SelectFriendsView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 选人控制器
 * 限制选人数量上限 isNumberLimit
 * 结束选择，完成
 *
 */
public class SelectFriendsActivity extends BaseIMActivity {

    /**
     * Extra keys shared by start() and initData; both sides must use the same key for a value to
     * round-trip through the intent.
     */
    public static final String KEY_ACTION = "key_action";
    public static final String KEY_GROUP_GID = "key_group_id";
    public static final String KEY_UNCHANGED_URIS = "key_unchanged_uris";

    /**
     * Strategy the caller plugs in to set the selection limit and decide what finishing does. It
     * is created by reflection, so it needs a public no-argument constructor.
     */
    public interface Action {
        /**
         * Used when no group is given; start() rejects only negative ids, so 0 passes validation.
         */
        final long DEFAULT_GROUP_ID = 0L;
        /**
         * 创建时，初始化
         */
        void set(SelectFriendsActivity pActivity, final long pGroupId, List<String> pUnchangedUris);

        /**
         * 是否符合选人数量上限
         */
        boolean onSelect(List<String> pSelectedFriends, String pAdded);

        /**
         * 点击完成，结束页面
         */
        void finishSelect(List<String> pSelectedFriends);

        /**
         * 结束页面
         */
        void onActivityDestroy();
    }

    /**
     * Starts with no unchanged ids by passing a new empty list, which satisfies the non-null check
     * below.
     */
    public static void start(Activity pActivity, long pGroupId, Class<? extends Action> pAction, int pRequestCode){
        start(pActivity, pGroupId, new ArrayList<String>(), pAction, pRequestCode);
    }

    /**
     * Starts without a group by passing DEFAULT_GROUP_ID.
     */
    public static void start(Activity pActivity, ArrayList<String> pUnchangedUris, Class<? extends Action> pAction, int pRequestCode){
        start(pActivity, Action.DEFAULT_GROUP_ID, pUnchangedUris, pAction, pRequestCode);
    }

    public static void start(Activity pActivity, long pGroupId, ArrayList<String> pUnchangedUris, Class<? extends Action> pAction, int pRequestCode){
        // Fails fast on the caller's side instead of failing later inside onCreate of the new
        // activity.
        if(pActivity == null || pGroupId < 0 || pUnchangedUris == null || pAction == null){
            throw new IllegalArgumentException();
        }

        // Accepts the class only when it has exactly one public constructor and that constructor
        // declares no type variables. initData relies on constructor index 0 being the one to
        // invoke.
        if(pAction.getConstructors() == null || pAction.getConstructors().length != 1 || pAction.getConstructors()[0].getTypeParameters().length != 0){
            throw new IllegalArgumentException("Action should have one and only one constructor and it should be public and with empty params. Action can't be a nested class too.");
        }

        Intent starter = new Intent(pActivity, SelectFriendsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_GROUP_GID, pGroupId);
        bundle.putSerializable(KEY_UNCHANGED_URIS, pUnchangedUris);
        // The Class object itself is stored as a Serializable, and initData reads it back and
        // instantiates it.
        bundle.putSerializable(KEY_ACTION, pAction);
        starter.putExtras(bundle);
        // Uses startActivityForResult so the Action can return a result to the caller under
        // pRequestCode.
        pActivity.startActivityForResult(starter, pRequestCode);
    }

    private ImageView mIvBack;
    private SelectFriendsView mSelectFriendsView;
    private OrgTreeView mOrgTreeView;
    private FriendViewPager mFriendViewPager;

    private GridView mGvSelectedFriends;
    private ImageAdapter mImageAdapter;
    private HorizontalScrollView mHSVLayout;
    private Button mBtnFinish;

    /**
     * Set only in initData; it is non-null after onCreate, because initData throws otherwise.
     */
    private Action mAction;

    /**
     * 屏幕宽度
     */
    private int mScreenWidth;

    /**
     * Starts empty and seeds both the adapter and the friends view. setList copies the entries
     * with addAll, so later changes made through the adapter are not written back to this list.
     */
    private ArrayList<Friend> mSelectedFriend = new ArrayList<>();
    /**
     * Replaced in initData by the list from the intent. These ids are passed to both pickers as
     * fixed, already-present members.
     */
    private ArrayList<String> mUnchangedUris = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_select_friends_activity);
        // Must run first, because initView converts mUnchangedUris and the listeners call mAction.
        initData(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mOrgTreeView != null){
            mOrgTreeView.clear();
        }
        // Lets the Action release whatever it set up in set().
        mAction.onActivityDestroy();
    }

    public void initData(Bundle savedInstanceState) {
        // getExtras() is assumed non-null, which holds whenever the activity was launched through
        // start().
        long groupId = getIntent().getExtras().getLong(KEY_GROUP_GID, Action.DEFAULT_GROUP_ID);
        mUnchangedUris = (ArrayList<String>) getIntent().getExtras().getSerializable(KEY_UNCHANGED_URIS);

        try {
            Class<? extends Action> action = (Class<? extends Action>) getIntent().getExtras().getSerializable(KEY_ACTION);
            // Invokes the single public constructor that start() verified. A null Class makes this
            // throw a NullPointerException, which is caught below.
            mAction = (Action) action.getConstructors()[0].newInstance();
            // Runs before initView, so the Action receives the activity while its views do not
            // exist yet.
            mAction.set(this, groupId, mUnchangedUris);
        } catch (InstantiationException | IllegalAccessException | NullPointerException | InvocationTargetException e) {
            e.printStackTrace();
        }

        // Any reflection failure above leaves mAction null, so the screen refuses to open instead
        // of running without an Action.
        if(mAction == null){
            throw new IllegalArgumentException();
        }
    }

    public void initView() {
        // Cached because the selected-avatar row and its cells are sized as fractions of this
        // width.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        TextView mTvTitle = (TextView) findViewById(R.id.common_tv_header_title);
        mTvTitle.setText(getString(R.string.chat_add_friend_member));

        mSelectFriendsView = new SelectFriendsView(this);
        mOrgTreeView = new OrgTreeView(this);
        mOrgTreeView.setBackgroundResource(R.drawable.chat_activity_bg);
        // Every unchanged id must be numeric, since strToLongArray applies Long.valueOf with no
        // catch.
        mOrgTreeView.initCheck(friendToLongArray(mSelectedFriend), strToLongArray(mUnchangedUris));
        mOrgTreeView.setMultiSelect(true);
        mFriendViewPager = (FriendViewPager) findViewById(R.id.friend_view_pager);
        // The org tree view is always created and wired, but it becomes a tab only when the
        // component enables it.
        if(IMComponent.isOrgTreeVisable()){
            mFriendViewPager.setTabTitle(getString(R.string.chat_friend), getString(R.string.tree_app_name));
            mFriendViewPager.setPagerView(mSelectFriendsView, mOrgTreeView);
        }else {
            mFriendViewPager.setTabTitle(getString(R.string.chat_friend));
            mFriendViewPager.setPagerView(mSelectFriendsView);
        }
        mGvSelectedFriends = (NestInListGridView) findViewById(R.id.gallery);
        mBtnFinish = (Button) findViewById(R.id.btn_finish_select);
        mIvBack = (ImageView) findViewById(R.id.common_iv_header_back);
        mIvBack.setVisibility(View.VISIBLE);
        mHSVLayout = (HorizontalScrollView) findViewById(R.id.hsv_bottom_layout);
        mImageAdapter = new ImageAdapter();
        // Fills the adapter from the initial selection before setGridViewWidth and
        // setFinishBtnText read its count.
        mImageAdapter.setList(mSelectedFriend);
        mGvSelectedFriends.setAdapter(mImageAdapter);
        setGridViewWidth();
        setFinishBtnText();
    }

    public void initEvent() {
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's list is the selection record, so it is the source of the ids sent
                // to finishSelect. Closing the page is left to the Action.
                List<Friend> friends = mImageAdapter.getFriendList();
                List<String> uris = new ArrayList<>();
                for(Friend f : friends){
                    uris.add(f.getUserId());
                }

                mAction.finishSelect(uris);
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mGvSelectedFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is set per row in ImageAdapter.getView, so a click on a cell identifies
                // its friend without using position.
                Object tag = view.getTag(R.id.tag_friend);
                if (tag != null && tag instanceof Friend) {
                    Friend friend = (Friend) tag;
                    // Removes the friend from the bottom row and then unchecks it in both pickers
                    // so the three stay in agreement.
                    removeFriendFromSelected(friend.getUserId());
                    mSelectFriendsView.setCheck(friend.getUserId(), false);
                    // A user id that is not numeric is not in the org tree, so it is skipped there.
                    try {
                        mOrgTreeView.setCheck(Long.valueOf(friend.getUserId()), false);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mSelectFriendsView.initFriendsView(getSupportFragmentManager(), mUnchangedUris, mSelectedFriend, onFriendDataChangeListener);
        mOrgTreeView.setOnOrgTreeDataChangeListener(onOrgTreeDataChangeListener);
        mFriendViewPager.setOnViewPagerChangeListener(onViewPagerChangeListener);
    }

    private FriendViewPager.OnViewPagerChangeListener onViewPagerChangeListener = new FriendViewPager.OnViewPagerChangeListener() {
        @Override
        public void onPageSelected(int currentPager) {
            // Page 0 is the friends view, so leaving it for the tree closes the tree's marker, and
            // any other page closes the friends view's marker. The keyboard is then hidden on
            // every page change.
            if (currentPager == 0) {
                mOrgTreeView.closeMarker();
            } else {
                mSelectFriendsView.closeMarker();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mFriendViewPager.getWindowToken(), 0);
        }
    };

    private OnOrgTreeDataChangeListener onOrgTreeDataChangeListener = new OnOrgTreeDataChangeListener() {
        @Override
        public void onSingleClick(long userId) {

        }

        @Override
        public void onUserClickCheckChange(long userId, boolean isCheck) {
            // true makes setCheck mirror the change into the friends view rather than back into
            // the tree.
            setCheck(String.valueOf(userId), isCheck, true);
        }

        /**
         * 根据选人数量上限，选人时是否提示信息
         */
        @Override
        public boolean isNumberLimit(List<Long> list, long userId) {
            // onSelect returns true when the pick is allowed, so the negation reports true when
            // the limit is reached. The current selection comes from the adapter, not from the
            // list argument.
            return !mAction.onSelect(getUriList(mImageAdapter.getFriendList()), String.valueOf(userId));
        }
    };

    private SelectFriendsView.OnFriendDataChangeListener onFriendDataChangeListener = new SelectFriendsView.OnFriendDataChangeListener() {
        @Override
        public void onUserClickCheckChange(String userId, boolean isCheck) {
            // false makes setCheck mirror the change into the org tree.
            setCheck(userId, isCheck, false);
        }

        @Override
        public boolean isNumberLimit(Collection<Friend> list, Friend friend) {
            return !mAction.onSelect(getUriList(mImageAdapter.getFriendList()), friend.getUserId());
        }
    };

    /**
     * Builds a Friend that carries only the user id and updates the other picker, chosen by
     * isOragTree, so the source view is not set again. It then adds or removes the id in the
     * adapter. For example, a tree check of 1001 checks "1001" in the friends view and adds it to
     * the bottom row.
     */
    private void setCheck(String user, boolean ischeck, boolean isOragTree) {
        Friend friend = new Friend();
        friend.setUserId(user);
        if (isOragTree) {
            mSelectFriendsView.setCheck(user, ischeck);
        } else {
            try {
                // A non-numeric id cannot exist in the org tree, so the parse failure just skips
                // the tree update.
                Long aLong = Long.valueOf(user);
                mOrgTreeView.setCheck(aLong, ischeck);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (ischeck) {
            addFriendToSelected(friend);
        } else {
            removeFriendFromSelected(user);
        }
    }

    private void addFriendToSelected(Friend addedFriend) {
        // Null before initView, so a callback that arrives earlier leaves the selection untouched.
        if (mImageAdapter != null) {
            mImageAdapter.addFriend(addedFriend);
            setFinishBtnText();
            setGridViewWidth();
        }
    }

    private void removeFriendFromSelected(String uid) {
        if (mImageAdapter != null) {
            mImageAdapter.removeFriend(uid);
            setFinishBtnText();
            setGridViewWidth();
        }
    }

    /**
     * Sizes the grid to one column per selected friend plus one spare, each a sixth of the screen
     * wide, then scrolls the bottom row to its end. For example, a 1080 px screen with 3 selected
     * gives 1080 / 6 * 4 = 720 px.
     */
    public void setGridViewWidth() {
        if (mImageAdapter != null) {
            mGvSelectedFriends.setColumnWidth(mImageAdapter.getCount()+1);
            // Integer division happens before the multiply, so any remainder of screenWidth / 6 is
            // dropped for each column.
            int width = mScreenWidth / 6 * (mImageAdapter.getCount() + 1);

            mGvSelectedFriends.setNumColumns(mImageAdapter.getCount()+1);
            ViewGroup.LayoutParams layoutParams;
            if (mGvSelectedFriends.getLayoutParams() != null) {
                layoutParams = mGvSelectedFriends.getLayoutParams();
                layoutParams.width = width;
            } else {
                layoutParams = new  ViewGroup.LayoutParams(width,  ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mGvSelectedFriends.setLayoutParams(layoutParams);
            // Scrolls to the new width so that the most recently added avatar is visible.
            mHSVLayout.smoothScrollTo(width, layoutParams.height);
        }
    }

    /**
     * 编辑"完成"按钮上的文字，选中人数
     */
    public void setFinishBtnText() {
        // Shows the count in brackets, for example "Finish(3)". The button is enabled once at
        // least one friend is selected.
        if (mImageAdapter != null && mImageAdapter.getFriendList().size() > 0) {
            mBtnFinish.setText(getString(R.string.chat_finish) + "(" + mImageAdapter.getFriendList().size() + ")");
            mBtnFinish.setEnabled(true);
        } else {
            mBtnFinish.setText(getString(R.string.chat_finish));
        }
    }

    /**
     * View holder stored under tag_holder so recycled cells skip findViewById.
     */
    class Holder {
        ImageView img;
    }

    /**
     * Holds the current selection in insertion order and renders each entry as an avatar cell in
     * the bottom grid.
     */
    public class ImageAdapter extends BaseAdapter {

        private List<Friend> mData = new ArrayList<Friend>();

        /**
         * Ignores null and any user id already present (exact string match), so checking the same
         * person twice adds one avatar.
         */
        public void addFriend(Friend friend) {
            if (friend != null) {
                boolean isInData = false;
                for (Friend f : mData) {
                    if (f.getUserId().equals(friend.getUserId())) {
                        isInData = true;
                        break;
                    }
                }
                if (!isInData) {
                    mData.add(friend);
                    mImageAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Copies the entries instead of keeping the caller's list, so later changes to either list
         * do not affect the other.
         */
        public void setList(List<Friend> list) {
            mData.clear();
            if (list != null && list.size() > 0) {
                mData.addAll(list);
            }
            mImageAdapter.notifyDataSetChanged();
        }

        public List<Friend> getFriendList() {
            return mData;
        }

        /**
         * Matches ids ignoring case and removes every match, using the iterator so removal during
         * the loop is allowed. The adapter is notified even when nothing was removed.
         */
        public void removeFriend(String uid) {
            if (uid != null) {
                Iterator<Friend> iterator = mData.iterator();
                while (iterator.hasNext()) {
                    Friend next = iterator.next();
                    if (uid.equalsIgnoreCase(next.getUserId())) {
                        iterator.remove();
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position past the end instead of throwing.
            return mData.size() > position ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectFriendsActivity.this).inflate(R.layout.chat_detail_gallery_item, parent, false);
                holder = new Holder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                // Each cell is a square one eighth of the screen wide, for example 135 px on a
                // 1080 px screen.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(mScreenWidth / 8, mScreenWidth / 8);
                convertView.setLayoutParams(lp);
                convertView.setTag(R.id.tag_holder, holder);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
                // Shrinks an image wider than the cell to 2 px less than the cell, for example 133
                // px, so it fits inside it.
                if (param.width > lp.width) {
                    param.width = lp.width - 2;
                    param.height = lp.height - 2;
                    holder.img.setLayoutParams(param);
                }
            } else {
                holder = (Holder) convertView.getTag(R.id.tag_holder);
            }
            Friend friend = mData.get(position);
            // Re-tagged on every bind, because a recycled view may now show a different friend.
            convertView.setTag(R.id.tag_friend, friend);
            AvatarManger.instance.displayAvatar(MessageEntity.PERSON, friend.getUserId(), holder.img, true);
            return convertView;
        }
    }

    /**
     * Parses each id with Long.valueOf. Null or empty input gives an empty list.
     */
    private List<Long> strToLongArray(List<String> ids) {
        List<Long> list = new ArrayList<>();
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                list.add(Long.valueOf(ids.get(i)));
            }
        }
        return list;
    }

    /**
     * Same conversion as strToLongArray, taken from each Friend's user id.
     */
    private List<Long> friendToLongArray(List<Friend> friends) {
        List<Long> list = new ArrayList<>();
        if (friends != null && friends.size() > 0) {
            for (int i = 0; i < friends.size(); i++) {
                list.add(Long.valueOf(friends.get(i).getUserId()));
            }
        }
        return list;
    }

    /**
     * Keeps order and duplicates. The argument must be non-null, since it is iterated directly.
     */
    private List<String> getUriList(List<Friend> pFriends){
        ArrayList<String> uris = new ArrayList<>();
        for(Friend f : pFriends){
            uris.add(f.getUserId());
        }
        return uris;
    }
}
