/*
 * Shows friends as an expandable list of groups and their members, with an empty-state tip held as
 * a list footer. onCreate builds the presenter and a debounced name-change pipeline. onCreateView
 * inflates the list and asks the presenter for data, and onActivityCreated attaches the tip and
 * wraps the adapter. The presenter's callback getFriendListSuccess then feeds mAdapter and shows
 * or hides the tip. Tapping a friend opens a chat, and long-pressing a group row can show a popup
 * leading to group management; onDestroyView undoes the listeners, subscription and presenter
 * registration.
 */
package com.nd.module_im.friend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.friend.activity.FriendGroupManagerActivity;
import com.nd.module_im.friend.adapter.FriendGroupAdapter;
import com.nd.module_im.friend.presenter.IFriendsPresenter;
import com.nd.module_im.friend.presenter.impl.FriendsPresenter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.sdk.friend.Friend;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class FriendsFragment extends Fragment implements IFriendsPresenter.View, NameCache.INameChangerListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = FriendsFragment.class.getSimpleName();
    protected ExpandableListView listView;
    protected IFriendsPresenter mPresenter;
    protected FriendGroupAdapter mAdapter;
    protected View tvTips;
    protected View fragmentview;

    /**
     * When false, long-pressing a group row does nothing and the press is left unconsumed; it is
     * set through setShowMenuAction.
     */
    private boolean mActionPopMenu = true;
    /**
     * Replaced by each showPopMenu call, so only the most recent popup is dismissed in onPause.
     */
    private PopupWindow mPopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument comes from isLisenterFriendChanged, so a subclass returning false
        // keeps the presenter from registering as a friend-change observer.
        mPresenter = new FriendsPresenter(this, getResources(), isLisenterFriendChanged());
        // Name changes arrive through onNameChanged, and debounce collapses a burst: ten changes
        // 50 ms apart emit once, 300 ms after the last one. The filter skips the refresh once the
        // fragment is no longer added to its activity.
        mSubscribe = mNameCachePublishSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<NameCache.NameCacheModel, Boolean>() {
                    @Override
                    public Boolean call(NameCache.NameCacheModel nameCacheModel) {
                        return isAdded();
                    }
                })
                .subscribe(new Action1<NameCache.NameCacheModel>() {
                    @Override
                    public void call(NameCache.NameCacheModel model) {
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends this subscription, so no later name change refreshes the
                        // list; the error is reported rather than rethrown.
                        CrashReportManager.postException(throwable);
                    }
                });
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the popup from outliving the visible fragment.
        dismissPopUpwindow();
        super.onPause();
    }

    /**
     * Read once in onCreate when the presenter is built; the value it returns later has no effect.
     */
    protected boolean isLisenterFriendChanged() {
        return true;
    }

    public void setShowMenuAction(boolean bAction) {
        mActionPopMenu = bAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentview = inflater.inflate(R.layout.chat_fragment_friend, container, false);
        listView = (ExpandableListView) fragmentview.findViewById(R.id.friendlist_friend_list);
        // The list is passed as parent only so the tip gets list layout params; it is attached
        // later as a non-selectable footer.
        tvTips = inflater.inflate(R.layout.chat_friend_empty_tip, listView, false);

        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Paired with removeNameChangedListener in onDestroyView.
        NameCache.instance.addNameChangedListener(this);
        // Assigned before getFriendList, so a presenter callback finds an adapter to refresh.
        mAdapter = getFriendListAdapter();

        mPresenter.getFriendList();
        // The attach-state and layout-change listeners are registered only above API level 11;
        // below that, the tip keeps its inflated padding.
        if (Build.VERSION.SDK_INT > 11) {
            mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    culTips();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    culTips();
                }
            };
            tvTips.addOnAttachStateChangeListener(mOnAttachStateChangeListener);
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    culTips();
                }
            };
            tvTips.addOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        return fragmentview;
    }

    private View.OnAttachStateChangeListener mOnAttachStateChangeListener;
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    /**
     * Centers the tip vertically in the space between its top and the list's bottom by setting a
     * top padding. Example: list height 800, tip top 200 and tip height 100 give hg 600 and tp
     * (600 - 100) / 2 = 250. If the tip has no parent or hg is not positive, nothing changes; if
     * the tip is taller than the space, its padding is reset to 0.
     */
    private void culTips() {
        if (tvTips.getParent() != null) {
            int hg = listView.getHeight() - tvTips.getTop();
            if (hg > 0) {
                tvTips.setPadding(0, 0, 0, 0);
                int tp = (hg - tvTips.getHeight()) / 2;
                if (tp > 0) {
                    tvTips.setPadding(0, tp, 0, 0);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is added before setAdapter because on older platforms ListView rejects
        // addFooterView once an adapter is set.
        addFootView();
        // The wrapper sits between the list and mAdapter, but data updates still go through
        // mAdapter.refresh and notifyDataSetChanged.
        listView.setAdapter(new WrapperExpandableListAdapter(mAdapter));
    }

    private void addFootView() {
        // The count check keeps the tip from being added twice, since getFriendListSuccess calls
        // this again whenever the data is empty.
        if (listView.getFooterViewsCount() == 0)
            listView.addFooterView(tvTips, null, false);
    }

    private Subscription mSubscribe;
    /**
     * Fed by onNameChanged and consumed by the pipeline built in onCreate.
     */
    private PublishSubject<NameCache.NameCacheModel> mNameCachePublishSubject = PublishSubject.create();


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(null != mOnLayoutChangeListener) {
            tvTips.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }

        if(null != mOnAttachStateChangeListener) {
            tvTips.removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
        }

        // Unsubscribing stops pending debounced refreshes from reaching an adapter whose view is
        // gone.
        if(null != mSubscribe) {
            mSubscribe.unsubscribe();
        }

        NameCache.instance.removeNameChangedListener(this);
        // Lets the presenter drop its own registrations, including the friend-change observer.
        mPresenter.release();
    }

    public void refresh(){
        mPresenter.getFriendList();
    }

    @Override
    public void getFriendListSuccess(List<FriendGroup> mFriendGroupList, LongSparseArray<List<Friend>> mFriendsList) {
        // Results that arrive after the activity is gone or finishing are dropped.
        Activity activity= getActivity();
        if(null==activity || activity.isFinishing())
            return;
        // Data counts as present if either the group list or the per-group friend map has entries;
        // the tip is shown only when both are null or empty.
        if ((mFriendGroupList != null && mFriendGroupList.size() != 0)
                || (mFriendsList != null && mFriendsList.size() != 0)) {
            listView.removeFooterView(tvTips);
        } else {
            addFootView();
        }
        // The adapter is refreshed in both cases, even with null or empty data.
        mAdapter.refresh(mFriendGroupList, mFriendsList);
    }

    /**
     * Override point for a different adapter; it is called from onCreateView, when getActivity is
     * available.
     */
    protected FriendGroupAdapter getFriendListAdapter() {
        return new FriendGroupAdapter(getActivity());
    }

    public ListView getFriendListView() {
        return listView;
    }

    /**
     * Replaces this fragment as the child listener, so the chat launch in onChildClick no longer
     * runs.
     */
    public void setListOnChildClickListener(ExpandableListView.OnChildClickListener onChildClickListener) {
        listView.setOnChildClickListener(onChildClickListener);
    }

    @Override
    public void onNameChanged(String id, String name) {
        // Before onCreateView there is no adapter, so changes are ignored rather than queued.
        if (mAdapter != null)
            mNameCachePublishSubject.onNext(new NameCache.NameCacheModel(id, name));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Child rows are expected to carry their Friend as the view tag.
        Object tag = v.getTag();
        if (tag != null && tag instanceof Friend) {
            // Opens a chat with the friend's user id and conversation id; the empty string and
            // false are passed as they stand.
            ActivityUtil.goChatActivity(getActivity(), ((Friend) tag).getUserId(),((Friend) tag).getConvId(), "",false);
        } else {
            Log.e("chat", "friend tag set error");
        }

        // The click is consumed even when the tag is wrong, so the list does no default handling.
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mActionPopMenu) {
            Object tag = view.getTag();
            // Only group rows tagged with a FriendGroup open the popup; other rows return false
            // and leave the press to default handling.
            if (tag != null && tag instanceof FriendGroup) {
                showPopMenu(view);
                return true;
            }

        }
        return false;
    }

    private void showPopMenu(View view) {
        //气泡的View
        View popView = View.inflate(getActivity(),
                R.layout.chat_layout_friend_group_popup_menu, null);

        // The popup is not focusable but is outside-touchable, and it has a background drawable
        // set, which PopupWindow needs on older platforms to close on outside touches.
        mPopupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Grows from 20% to full size around its own center over 150 ms.
        ScaleAnimation sa = new ScaleAnimation(0.2f,1,0.2f,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        sa.setDuration(150);
        int [] location = new int[2];
        view.getLocationInWindow(location);
        // x follows the row's window x, and y sits half a row height above the row's top: a 96 px
        // row at y 400 places the popup at y 352.
        mPopupWindow.showAtLocation(view,Gravity.TOP|Gravity.CENTER, location[0], location[1] - (view.getHeight()/2));
        popView.startAnimation(sa);

        // Any tap on the popup opens the group management screen; the popup is left to onPause or
        // an outside touch to close.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendGroupManagerActivity.class);
                startActivity(intent);
            }
        });
    }

    private void dismissPopUpwindow(){
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }


}
