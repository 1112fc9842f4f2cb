/*
 * Shows one group's details, choosing a fragment by whether the current user already belongs to
 * the group passed in the intent under GROUP. onCreate checks the extras and builds the layout,
 * then starts an RxJava chain on an io thread. The chain compares the group's gid with each of the
 * user's own groups. The result is delivered on the main thread, where the loading indicator is
 * hidden and one of two fragments is placed in the container. mSubscription holds the running
 * chain so onDestroy can cancel it; onCompleted clears it when the chain finishes.
 */
package com.nd.module_im.group.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.fragment.GroupDetailFragment;
import com.nd.module_im.group.fragment.GroupDetailFragmentForSearch;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *搜索到简单群信息
 *
 */
public class SearchGroupDetailActivity extends BaseHeaderActivity {
    private static final String TAG = SearchGroupDetailActivity.class.getSimpleName();
    public static final String GROUP = "group_id";
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 先处理数据问题
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // A missing extras bundle or a missing GROUP key makes the activity fail at start-up
        // instead of showing an empty screen.
        if (extras == null || !extras.containsKey(GROUP)) {
            throw new IllegalArgumentException();
        }
        Parcelable parcelableExtra = extras.getParcelable(GROUP);
        setContentView(R.layout.chat_activity_search_group_detail);
        initComponent();
        initComponentValue();
        initEvent();

		// The extra is cast to Group, so it must have been stored as a Group. Callbacks are posted
		// to the main thread, which is busy running onCreate, so this assignment always happens
		// before onCompleted can reset the field to null.
		mSubscription = getSubscription((Group)parcelableExtra);
    }

    private Subscription getSubscription(final Group pGroup){
        return Observable.create(new Observable.OnSubscribe<SubscriptionModel>() {
            @Override
            public void call(Subscriber<? super SubscriptionModel> pSubscribe) {
                try {
                    SubscriptionModel model = new SubscriptionModel(false, pGroup);
                    // This runs on the io thread. Any exception from fetching the group list is
                    // reported through onError, and then onNext is never called.
                    List<Group> myGroups = _IMManager.instance.getMyGroups().getGroupList();
                    for (Group gp: myGroups){
                        // Membership means a gid match, and the first match ends the loop. For
                        // example, if the passed group has gid 5 and the list holds gids 3, 5 and
                        // 9, the loop stops at 5 and the flag is true.
                        if (gp.getGid() ==pGroup.getGid()) {
                            model.mIsMyGroup = true;
                            break;
                        }
                    }
                    pSubscribe.onNext(model);
                } catch (Exception e){
                    e.printStackTrace();
                    pSubscribe.onError(e);
                } finally {
                    pSubscribe.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubscriptionModel>() {
                    @Override
                    public void onCompleted() {
                        // Clearing the field means onDestroy will not try to cancel a chain that
                        // has already finished.
                        mSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to chat_unknown_error when the exception carries no usable
                        // message. The loading indicator stays visible on this path, because only
                        // onNext hides it.
                        String errorMessage = GroupExceptionUtil.getExceptionMessage(e, R.string.chat_unknown_error);
                        Toast.makeText(SearchGroupDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SubscriptionModel model) {
                        findViewById(R.id.pb_loading).setVisibility(View.GONE);
                        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);

                        if (model.mIsMyGroup) {
                            showDetail(model.mGroup);
                        } else {
                            showSearchDetail(model.mGroup);
                        }
                    }
                });
    }
    /**
     * Carries the group and a membership flag from the io thread to the main thread. The flag
     * starts false and is set only when a gid match is found.
     */
    class SubscriptionModel {
        boolean mIsMyGroup;
        Group mGroup;

        public SubscriptionModel(boolean pIsMyGroup, Group pGroup) {
            mIsMyGroup = pIsMyGroup;
            mGroup = pGroup;
        }
    }

    /**
     * Member view: the detail fragment is built from the gid alone, with false as its second
     * argument.
     */
    private void showDetail(Group pGroup) {
// 通过Fragment管理器开始一个Fragment事务，用于后续操作
        FragmentManager fragmentManager =
                this.getFragmentManager();
// 开始一个Fragment事务，添加一个Fragment到Activity中
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        // replace rather than add; a fragment restored after re-creation is swapped out, so the
        // container holds at most one fragment.
        fragmentTransaction
                .replace(R.id.fragment_container, GroupDetailFragment.newInstance(pGroup.getGid(), false));
// 提交Fragment事务.
        fragmentTransaction.commit();
    }

    /**
     * Non-member view: the search fragment receives the whole Group object, not just its gid.
     */
    private void showSearchDetail(Group pGroup) {
// 通过Fragment管理器开始一个Fragment事务，用于后续操作
        FragmentManager fragmentManager =
                this.getFragmentManager();
// 开始一个Fragment事务，添加一个Fragment到Activity中
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.fragment_container, GroupDetailFragmentForSearch.newInstance(pGroup));
// 提交Fragment事务.
        fragmentTransaction.commit();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        setActivityTitle(R.string.chat_group_detail_info);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // mIvHeaderBack comes from the base header activity; making it visible shows a back button
        // in the header.
        mIvHeaderBack.setVisibility(View.VISIBLE);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Cancelling here stops a pending lookup from touching the views of a destroyed activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
	}

	
}
