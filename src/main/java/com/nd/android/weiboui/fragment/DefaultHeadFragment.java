/*
 * Profile header fragment that shows a user's avatar, nickname, following and fan counts, and, for
 * someone other than the current user, a follow or unfollow button. onCreateView inflates the
 * views, shows zero counts and resolves which user to show. The host then calls
 * getUserCounterInfo, whose task publishes the account user first so the name and avatar appear
 * before the counter request finishes. The counter result is kept in mMicroblogUserPage and shared
 * with the follow button's task, which flips the followed flag and fan count locally instead of
 * reloading.
 */
package com.nd.android.weiboui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.weibo.bean.relation.MicroblogIdol;
import com.nd.android.weibo.bean.user.MicroblogUserCounterInfo;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.RequestCode;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.HeadImageLoader;
import com.nd.android.weiboui.utils.NetWorkUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.frame.exception.DaoException;

public class DefaultHeadFragment extends Fragment implements View.OnClickListener {

    /**
     * This is the user shown. A zero uid argument, or the current user's own id, resolves to the
     * current user. With no arguments Bundle at all it stays 0.
     */
    private long mUid;
    private ImageView mIvAvatar;
    private TextView mTvFollowing;
    private TextView mTvFollower;
    private TextView mName;
    private Button mFollow;
    private View mHeaderView;
    private Activity mActivity;
    /**
     * Set when a follow or unfollow task starts and cleared in its onPostExecute, so taps in
     * between are ignored.
     */
    private boolean isQuickClick = false;
    /**
     * Null until the counter task succeeds; the follow button treats null as not followed.
     */
    private MicroblogUserCounterInfo mMicroblogUserPage;
    /**
     * When true, the follow button stays hidden, because it is only made visible for other users.
     */
    private boolean isMy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHeaderView = inflater.inflate(R.layout.weibo_tweet_profile_header_view, container, false);
        mIvAvatar = (ImageView) mHeaderView.findViewById(R.id.my_avatar);
        mTvFollowing = (TextView) mHeaderView.findViewById(R.id.tvFollowing);
        mTvFollower = (TextView) mHeaderView.findViewById(R.id.tvFollower);
        mName = (TextView) mHeaderView.findViewById(R.id.name);
        mFollow = (Button)mHeaderView.findViewById(R.id.follow_me);

        // 默认关注数和粉丝数
        setRelationInfo(0, 0);

        mActivity = getActivity();
        Bundle arg = getArguments();
        if (arg != null) {
            mUid = arg.getLong("uid", 0);
            // A uid equal to the current user's, or 0, both mean the own profile. A 0 is replaced
            // with the real uid so later requests use it.
            if (mUid != GlobalSetting.getUid() && mUid != 0) {
                isMy = false;
            }else {
                isMy = true;
                mUid = GlobalSetting.getUid();
            }
        }

        mTvFollowing.setOnClickListener(this);
        mTvFollower.setOnClickListener(this);
        mFollow.setOnClickListener(this);

        return mHeaderView;
    }

    /**
     * Must run after onCreateView, since the task uses mActivity, mUid and the inflated views.
     */
    public  void getUserCounterInfo (){
        WbAsyncTask.executeOnExecutor(new GetUserCounterInfo());
    }

    private class GetUserCounterInfo extends WbAsyncTask<Void, User, MicroblogUserCounterInfo>{

        public GetUserCounterInfo() {
            super(mActivity);
        }

        @Override
        protected MicroblogUserCounterInfo doInBackground(Void... params) {
            // The account-side user is published as progress so onProgressUpdate can set the name
            // and avatar while the counter request is still running.
            publishProgress(ObjectExtProxy.getUserFromUcById(mUid));
            MicroblogUserCounterInfo userPage = null;
            try {
            	userPage = MicroblogServiceFactory.INSTANCE.getMicroblogUserService()
                    .getUserPageInfo(mUid);
            } catch (DaoException e) {
            	e.printStackTrace();
            	// On failure userPage stays null, and the stored exception supplies the toast text
            	// in onPostExecute.
            	mDaoException = e;
            }
            return userPage;
        }

        @Override
        protected void onProgressUpdate(User... values) {
            super.onProgressUpdate(values);
            // Guards against updating views after the activity has gone away or is finishing.
            if (getActivity() != null && !getActivity().isFinishing()){
                if (values != null){
                    User user = values[0];
                    if (user != null){
                        mName.setText(user.getNickName());
                    }else {
                        // Without a user record, the numeric uid is shown as the name.
                        mName.setText(mUid+ "");
                    }
                }else {
                    mName.setText(mUid+"");
                }
                HeadImageLoader.displayCircleHead(mUid,mIvAvatar,
                        CsManager.CS_FILE_SIZE.SIZE_120.getSize());
            }
        }

        @Override
        protected void onPostExecute(MicroblogUserCounterInfo microblogUserPage) {
            super.onPostExecute(microblogUserPage);
            if (getActivity() != null && !getActivity().isFinishing()){
                if (microblogUserPage != null){
                    mMicroblogUserPage = microblogUserPage;

                    // getIdosNum feeds the following label and getFansNum the fan label.
                    setRelationInfo(mMicroblogUserPage.getIdosNum(),mMicroblogUserPage.getFansNum());

                    if (!isMy){
                        mFollow.setVisibility(View.VISIBLE);
                        if (!microblogUserPage.isFollowed()){
                            mFollow.setText(R.string.weibo_add_follow);
                        }else {
                            mFollow.setText(R.string.weibo_cancel_follow);
                        }
                    }
                }else {
                    // When the counter load fails, another user's page still gets a usable button,
                    // defaulting to follow since the followed state is unknown.
                    if (!isMy){
                        mFollow.setVisibility(View.VISIBLE);
                        mFollow.setText(R.string.weibo_add_follow);
                    }
                    ToastUtils.display(mActivity,
                            ErrMsgHelper.getDaoExceptionErrMsg(mActivity, mDaoException));
                }
                OptimizeUtil.log("个人主页信息", mBeginTime);
            }
        }
    }
    private void setRelationInfo(int idoNum, int fansNum) {
        // Each format string takes the count as its argument, so idoNum 5 fills the following
        // label with 5.
        mTvFollowing.setText(String.format(getString(R.string.weibo_follow_num), idoNum));
        mTvFollower.setText(String.format(getString(R.string.weibo_fans_num), fansNum));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvFollowing) { // 关注
            // 0/PROFILE_TO_FOLLOWING open the following list and 1/PROFILE_TO_FOLLOWER the fans list; the values are passed as they
            // are.
            WeiboActivityUtils.toRelationShipActivity(mActivity, 0, mUid, RequestCode.PROFILE_TO_FOLLOWING);
        } else if (viewId == R.id.tvFollower) { // 粉丝
            WeiboActivityUtils.toRelationShipActivity(mActivity, 1, mUid, RequestCode.PROFILE_TO_FOLLOWER);
        }else if (viewId == R.id.follow_me) { // 添加、取消关注
            if (isQuickClick){
                return;
            }
            isQuickClick = true;
            int type;
            // The action comes from the last loaded counter info; with none loaded it falls back
            // to follow.
            if (mMicroblogUserPage != null && mMicroblogUserPage.isFollowed()){
                type = MoreActionTask.ACTION_UNFOLLOW;
            }else {
                type = MoreActionTask.ACTION_FOLLOW;
            }
            WbAsyncTask.executeOnExecutor(new MoreActionTask(type));
        }
    }

    private class MoreActionTask extends WbAsyncTask<Void, Void, Boolean>{

        // 关注
        public static final int ACTION_FOLLOW = 1;

        // 取消关注
        public static final int ACTION_UNFOLLOW = 0;

        /**
         * Defaults to follow, and the constructor overwrites it with the type chosen in onClick.
         */
        private int mActionType = ACTION_FOLLOW;


        public MoreActionTask(int type) {
            super(getActivity());
            this.mActionType = type;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean result = false;

            if (mActionType == ACTION_UNFOLLOW){
                try {
                    MicroblogIdol microblogIdol = MicroblogManager.INSTANCE.getMicroblogFriendshipService()
                        .unFollowUser(mUid);

                    if (microblogIdol != null){
                        result = true;
                    }
                } catch (DaoException e) {
                    // The service reporting that the user is already not followed counts as
                    // success, because the wanted state already holds. The follow branch treats an
                    // already-followed error the same way.
                    if (ErrMsgHelper.getDaoExceptionErrCode(e).equals("MBLOG_USER_NOT_FOLLOWED")){
                        result = true;
                    }else {
                        mDaoException = e;
                    }
                }
            }else if (mActionType == ACTION_FOLLOW){
                try {
                    MicroblogIdol microblogIdol = MicroblogManager.INSTANCE.getMicroblogFriendshipService()
                        .followUser(mUid);

                    if (microblogIdol != null){
                        result = true;
                    }
                } catch (DaoException e) {
                    if (ErrMsgHelper.getDaoExceptionErrCode(e).equals("MBLOG_USER_FOLLOWED")){
                        result = true;
                    }else {
                        mDaoException = e;
                    }
                }
            }

            // The result is also false when the service returns no idol object without throwing.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (getActivity() != null){
                if (result){
                    mMsg = new StringBuilder();
                    if (mActionType == ACTION_UNFOLLOW){
                        mMicroblogUserPage.setFollowed(false);
                        // The fan count is lowered only when it is above zero, so it never goes
                        // negative on screen.
                        if (mMicroblogUserPage.getFansNum() > 0){
                            mMicroblogUserPage.setFansNum(mMicroblogUserPage.getFansNum() - 1);

                            mTvFollower.setText(String.format(getString(R.string.weibo_fans_num), mMicroblogUserPage
                                    .getFansNum()));
                        }
                        mFollow.setText(mActivity.getString(R.string.weibo_following_ta));
                        mMsg.append(getString(R.string.weibo_unfollow_success));
                    }else if (mActionType == ACTION_FOLLOW){
                        // 主页信息加载失败时没有计数信息可更新
                        if (mMicroblogUserPage != null){
                            mMicroblogUserPage.setFollowed(true);
                        }
                        mFollow.setText(mActivity.getString(R.string.weibo_unfollow));
                        if (mMicroblogUserPage != null){
                            // The count is incremented locally by one rather than refetched, so 12
                            // fans becomes 13.
                            mMicroblogUserPage.setFansNum(mMicroblogUserPage.getFansNum() + 1);
                            mTvFollower.setText(String.format(getString(R.string.weibo_fans_num), mMicroblogUserPage
                                    .getFansNum()));
                        }
                        mMsg.append(getString(R.string.weibo_follow_success));
                    }

                    ToastUtils.display(mActivity, mMsg.toString());
                }else {
                    if (!NetWorkUtils.JudgeNetWorkStatus(mActivity)){
                        ToastUtils.display(mActivity,R.string.weibo_net_warn_no_network);
                    }else {
                        ToastUtils.display(mActivity,
                                ErrMsgHelper.getDaoExceptionErrMsg(mActivity, mDaoException));
                    }
                }
                // Re-enables the follow button once the request has finished and its result has
                // been shown.
                isQuickClick = false;
                // The label names which action this timing log entry belongs to.
                OptimizeUtil.log(mActionType == ACTION_UNFOLLOW ? "取消关注" : "关注",
                        mBeginTime);
            }
        }
    }
}
