package com.nd.module_im.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.fragment.BaseIMHeaderFragment;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.im.presenter.IRecentContactPresenter;
import com.nd.module_im.im.presenter.impl.RecentContactPresenter;
import com.nd.smartcan.accountclient.core.User;

import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * The conversations page: a header with the unread count, a line when IM or the network is not
 * connected, and the conversations list, kept up to date with what the IM SDK tells.
 */
public class RecentContactFragment extends BaseIMHeaderFragment implements IRecentContactPresenter.IView {

    /** The activity showing the page gets its header, e.g. to place it in its own title bar. */
    public interface RecentContactUIInterface {
        void setTitleView(View pTitleView);
    }

    private static final String TAG_LIST = "recent_list";

    private IRecentContactPresenter mPresenter;
    private RecentContactListFragment mListFragment;
    private TextView mTvStatus;
    private boolean mNetworkConnected = true;
    private boolean mImConnected = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment_recent_contact, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initComponent();
        initComponentValue();
        initEvent();
        mListFragment = (RecentContactListFragment) getChildFragmentManager().findFragmentByTag(TAG_LIST);
        if (mListFragment == null) {
            mListFragment = new RecentContactListFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.container, mListFragment, TAG_LIST).commit();
        }
        if (getActivity() instanceof RecentContactUIInterface) {
            ((RecentContactUIInterface) getActivity()).setTitleView(findViewById(R.id.llHeader));
        }
        mPresenter = new RecentContactPresenter(this);
        mPresenter.registerImObserver();
        mPresenter.addNameChangeListener();
        mPresenter.addUserChangeListener();
        mPresenter.registerNetworkChangeListener();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mTvStatus = (TextView) findViewById(R.id.tvTip);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        setActivityTitle(R.string.chat_recent_conversation_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        resetUnreadCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unregisterImObserver();
            mPresenter.removeNameChangeListener();
            mPresenter.removeUserChangeListener();
            mPresenter.unregisterNetworkChangeListener();
        }
    }

    /** The header shows how many messages are unread, and so does the conversations tab. */
    public void resetUnreadCount() {
        if (getView() == null) {
            return;
        }
        int unread = ConversationUtils.getUnreadMessageCount();
        String title = getString(R.string.chat_recent_conversation_title);
        setActivityTitle(unread > 0 ? title + " (" + unread + ")" : title);
        IMComponent.notifyBadge();
    }

    /** The conversations tab was tapped again: back to the top of the list. */
    public void itemOnClick(boolean isChange) {
        if (!isChange && mListFragment != null) {
            mListFragment.scrollToTop();
        }
    }

    /** An item of a conversation's long-press menu was done: the list is read again. */
    public void onClick(Object o) {
        refresh();
    }

    private void refresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mListFragment != null) {
                    mListFragment.refresh();
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    private void showStatus() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mTvStatus == null) {
                    return;
                }
                if (!mNetworkConnected) {
                    mTvStatus.setText(R.string.chat_network_isnot_available);
                } else if (!mImConnected) {
                    mTvStatus.setText(R.string.chat_connect_failuer_toast);
                }
                mTvStatus.setVisibility(mNetworkConnected && mImConnected ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onIMConnectionStatusChanged(IMConnectionStatus imConnectionStatus) {
        mImConnected = imConnectionStatus != IMConnectionStatus.DISCONNECT;
        showStatus();
    }

    @Override
    public void onForceOffLine() {
        mImConnected = false;
        showStatus();
    }

    @Override
    public void onFileTransmitStatusChanged(SDPMessage msg, SDPFile file) {
    }

    @Override
    public void onMessageReceived(SDPMessage msg) {
        refresh();
    }

    @Override
    public void onMessageSend(SDPMessage msg) {
        refresh();
    }

    @Override
    public void onMessageDeleted(SDPMessage msg, String taskID) {
        refresh();
    }

    @Override
    public void onNameChanged(String id, String nickName) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mListFragment != null) {
                    mListFragment.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void OnUserInfoChange(String uid, User user) {
        onNameChanged(uid, null);
    }

    @Override
    public void onNetworkChanged(boolean isConnect) {
        mNetworkConnected = isConnect;
        showStatus();
    }
}
