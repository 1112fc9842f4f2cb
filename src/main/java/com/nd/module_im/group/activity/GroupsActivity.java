/*
 * Shows the user's groups in a pinned-section list and filters it from a search bar. Tapping a row
 * opens that group's chat, or forwards a message when the activity was started with extras. Group
 * changes reported by the SDK observer are pushed into PublishSubjects, and each is observed on
 * the main thread before it touches the adapter. The header setting button reads the global
 * group-invitation privacy on an IO thread and then offers an action sheet to change it. onCreate
 * builds views, then the adapter and subjects, then listeners, loads data, and only then registers
 * the observer, which onDestroy removes.
 */
package com.nd.module_im.group.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.views.PinnedSectionListView;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.BaseIMHeaderActivity;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.common.widget.XYSearchBarWidget;
import com.nd.module_im.group.adapter.GroupsAdapter;
import com.nd.module_im.group.dialog.TransmitMsgDialog;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.widget.ActionSheet;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.contact.group.GroupInnerUtil;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.group.enumConst.GroupPrivacy;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import widgets.MaskLayer;

/**
 * 群聊列表
 */
public class GroupsActivity extends BaseIMHeaderActivity implements XYSearchBarWidget.OnSearchListener
        , XYSearchBarWidget.OnStateListener, DialogInterface.OnDismissListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Holds the rows on screen; it is replaced whole by setData or changed by
     * addGroup/removeGroup, and each change is followed by notifyDataSetChanged.
     */
    private GroupsAdapter mGroupsAdapter;
    private PinnedSectionListView mLvGroup;
    /**
     * Empty view of the list; its text switches between the no-groups, no-search-result and
     * load-failed messages, and after a failed load it doubles as a retry button.
     */
    private TextView mTvEmpty;
    private ProgressBar mPb;
    /**
     * Covers the content below the search bar while editing; whether it is showing decides how
     * back presses and outside touches behave.
     */
    private MaskLayer mMaskLayer;
    private XYSearchBarWidget mSearchBarWidget;

    /**
     * Unsubscribed from onDismiss, so closing the loading dialog drops a pending fetch result.
     */
    private Subscription mGettingPrivacySubscription; //获取群privacy的Observeable
    private Subscription mSettingGroupPrivacySubscription; //用于设置privacy的Observeable

    /**
     * Computed lazily on the first dispatched touch, once layout has placed the search bar, and
     * never recomputed.
     */
    private Rect mSearchBarRect; //searchBar的位置

    /**
     * Each subject is subscribed in initSubject with observeOn(mainThread), so adapter and view
     * updates run on the UI thread whichever thread the observer callback came from.
     */
    private PublishSubject<Void> mInitGroupSubject;
    private PublishSubject<Group> mAddGroupSubject;
    private PublishSubject<Long> mRemoveGroupSubject;
    private PublishSubject<Throwable> mInitGroupFailedSubject;
    private PublishSubject<Group> mGroupInfoSubject;


    //群组变化的观察者
    private IGroupChangedObserver mObserver = new IGroupChangedObserver() {
        @Override
        public void onGroupListInit() {
            mInitGroupSubject.onNext(null);
        }
        @Override
        public void onCreateGroup(@NonNull Group group) {
            mAddGroupSubject.onNext(group);
        }

        @Override
        public void onAddGroup(@NonNull Group group) {
            mAddGroupSubject.onNext(group);
        }

        @Override
        public void onRemoveGroup(long gid) {
            mRemoveGroupSubject.onNext(gid);
        }

        @Override
        public void onJoinGroupAccept(Group group) {
            mAddGroupSubject.onNext(group);
        }

        // The change map is not used; only the group is forwarded, and its subscriber reloads the
        // whole list.
        @Override
        public void onGroupInfoChange(Group group, Map<String, Object> data) {
            mGroupInfoSubject.onNext(group);
        }

        @Override
        public void onGroupInitFailed(Throwable e) {
            mInitGroupFailedSubject.onNext(e);
        }
    };

    /**
     * Order matters: initComponent finds the views that initComponentValue configures, and
     * initSubject (called from initComponentValue) must create the subjects before the observer
     * can call onNext on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_groups);
        initComponent();
        initComponentValue();
        initEvent();
        initData();
        // Registered last so callbacks only arrive once the adapter and subjects exist; onDestroy
        // removes it.
        _IMManager.instance.getMyGroups().addGroupChangedObserver(mObserver);
    }

    /**
     * 加载群组列表
     */
    private void initData() {
        // Three states: a load in progress shows the spinner and waits for onGroupListInit or
        // onGroupInitFailed; a failed load shows the spinner and starts loading again; otherwise
        // the list is read at once. Clearing the click listener stops retry taps while loading.
        if (GroupInnerUtil.INSTANCE.isLoad()) {
            mPb.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
            mTvEmpty.setOnClickListener(null);
        } else if (GroupInnerUtil.INSTANCE.isLoadFailed()) {
            mPb.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
            mTvEmpty.setOnClickListener(null);
            GroupInnerUtil.INSTANCE.loadGroupList();
        } else {
            initDataFromDb();
        }
    }

    /**
     * Reads the current group list from the SDK and shows it; also used to restore the full list
     * after a search.
     */
    private void initDataFromDb() {
        List<Group> pGroupList = _IMManager.instance.getMyGroups().getGroupList();
        initDataFromList(pGroupList);
    }

    /**
     * Replaces the adapter data and hides the spinner; whether the empty text shows is then left
     * to the list's empty view.
     */
    private void initDataFromList(List<Group> pPGroupList) {
        mGroupsAdapter.setData(pPGroupList);
        mGroupsAdapter.notifyDataSetChanged();
        mPb.setVisibility(View.GONE);
        mTvEmpty.setOnClickListener(null);
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mMaskLayer = new MaskLayer(this);
        mLvGroup = (PinnedSectionListView) findViewById(R.id.lvGroup);
        mTvEmpty = (TextView) findViewById(R.id.tvEmpty);
        mPb = (ProgressBar) findViewById(R.id.pb);
        mSearchBarWidget = (XYSearchBarWidget) findViewById(R.id.search_bar);
        // The list shows mTvEmpty by itself whenever the adapter is empty.
        mLvGroup.setEmptyView(mTvEmpty);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        setActivityTitle(getString(R.string.chat_my_groups));
        mIvHeaderBack.setVisibility(View.VISIBLE);
        mIvHeaderSetting.setVisibility(View.VISIBLE);
        // Created before initSubject, because every subject subscriber writes to this adapter.
        mGroupsAdapter = new GroupsAdapter(this);
        mLvGroup.setAdapter(mGroupsAdapter);
        initSubject();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mSearchBarWidget.setOnSearchListener(this);
        mSearchBarWidget.setOnStateListener(this);
        mSearchBarWidget.setHint(getString(R.string.chat_search_group_or_discussion));
        mLvGroup.setOnItemClickListener(this);
        mLvGroup.setOnTouchListener(this);
        // Tapping the darkened area ends search editing.
        mMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchBarWidget != null) {
                    mSearchBarWidget.stop();
                }
            }
        });
    }

    @Override
    public void onSearchChange(String search) {

        // Trimmed and lowercased so filterGroup matches case-insensitively, e.g. "  Team " becomes
        // "team"; a blank query restores the full list.
        String s = search.trim().toLowerCase();
        if (s.length() == 0) {
            initDataFromDb();
        } else {//有搜索内容

            List<Group> filterGroups = filterGroup(s);
            // Set before the data so that an empty filter result shows this text through the empty
            // view.
            mTvEmpty.setText(R.string.chat_find_no_groups);
            mGroupsAdapter.setData(filterGroups);
            mGroupsAdapter.notifyDataSetChanged();

            //有数据时，隐藏MaskLayout
            if (filterGroups.size() > 0) {
                // With matches the mask is removed so rows can be tapped; with none it stays over
                // the empty result.
                mMaskLayer.hideLayer();
            }
        }
    }

    @Override
    public void onSearchCancel() {
        // Restores the default empty text that onSearchChange replaced.
        mTvEmpty.setText(R.string.chat_current_user_do_not_has_any_groups);
        initDataFromDb();
        mMaskLayer.hideLayer();
    }

    @Override
    public void onEditClick() {
        // Shows the mask when the field is tapped; dispatchTouchEvent and onBackPressed treat it
        // as the editing flag.
        mMaskLayer.maskLayoutBelow(mSearchBarWidget, 6);
    }

    @Override
    public void onCancel() {
        initDataFromDb();
        mMaskLayer.hideLayer();
    }

    /**
     * 过滤群和讨论组
     *
     * @param filter 过滤
     * @return 过滤好的数据
     */
    private List<Group> filterGroup(String filter) {
        List<Group> tempList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        String strTemp;
        List<Group> origGroupsData = _IMManager.instance.getMyGroups().getGroupList();
        for (Group group: origGroupsData) {
            // One builder is reused for every group and cleared at the start of each pass.
            sb.delete(0, sb.length());
            sb.append(group.getGid());
            sb.append(group.getGroupName());
            sb.append(group.getFullSequencer());
            sb.append(group.getSequencer());
            strTemp = sb.toString();
            if (strTemp.toLowerCase().indexOf(filter) != -1) {
                tempList.add(group);
            }
        }
        return tempList;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels the search, so it returns with the full list and no mask.
        mSearchBarWidget.performClickCancel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean retValue;
        // Built here rather than in onCreate because the search bar's position is only known after
        // layout.
        if(mSearchBarRect == null) {
            mSearchBarRect = new Rect();
            mSearchBarRect.set(mSearchBarWidget.getLeft(), mSearchBarWidget.getTop(), (mSearchBarWidget.getLeft() + mSearchBarWidget.getRight()), (mSearchBarWidget.getTop() + mSearchBarWidget.getBottom()));
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // While the mask shows, any touch outside the search bar cancels the search and is
        // consumed, so it reaches neither the list nor the mask; otherwise the event is dispatched
        // normally.
        if (!mSearchBarRect.contains(x, y) && mMaskLayer.isLayerShowing()) {
            mSearchBarWidget.performClickCancel();
            retValue = true;
        } else {
            retValue = super.dispatchTouchEvent(ev);
        }

        return retValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        //不处理searchbar上的点击事件
        if (mSearchBarRect.contains(x, y)) {
            return super.onTouchEvent(event);
        }
        //searchbar 外面的点击事件不处理
        return true;
    }

    @Override
    public void onBackPressed() {
        //如果正在输入，退出输入状态
        if (mMaskLayer.isLayerShowing() || mSearchBarWidget.getSearchText().length() > 0) {
            mSearchBarWidget.performClickCancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int viewId = v.getId();

        // Only the header setting button is handled here; other views are left to the base class.
        if (viewId == R.id.common_iv_header_setting) {
            // Cancelable, so backing out closes it; any dismissal calls onDismiss, which
            // unsubscribes the fetch.
            final CustomLoadingDialog dialog = new CustomLoadingDialog(this, getString(R.string.chat_getting_group_procy));
            dialog.setCancelable(true);
            dialog.setOnDismissListener(this);
            dialog.show();
            mGettingPrivacySubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    // Runs on an IO thread. A null privacy or a value of zero or less is reported
                    // as an error with a localized message, shown as a toast on the main thread.
                    GroupPrivacy myGroupsPrivacy = _IMManager.instance.getMyGroups().getMyGroupsPrivacy();
                    if (myGroupsPrivacy != null && myGroupsPrivacy.getIntValue() > 0) {
                        subscriber.onNext(myGroupsPrivacy.getIntValue());
                    } else {
                        subscriber.onError(new Throwable(GroupsActivity.this.getString((R.string.chat_getting_group_procy_error))));
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer value) {
                            // Dismissing calls onDismiss and unsubscribes, but the rest of this
                            // callback still runs and opens the sheet.
                            dialog.dismiss();
                            openGlobalGroupMessageSettingListDialog(value);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            dialog.dismiss();
                            Toast.makeText(GroupsActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    //设置加群邀请全局处理方式的对话框
    private void openGlobalGroupMessageSettingListDialog(int value) {
        // The three items are added in a fixed order (auto approve, manual approve, reject) that
        // the click listener's positions 0 to 2 map back to, so both lists must change together.
        View focusedView = this.getCurrentFocus();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.ChatActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(wrapper, focusedView);
        menuView.setCancelButtonTitle(getString(R.string.chat_cancel));

        String autoGrant = getString(R.string.chat_approve_invitation_of_group_automatically);
        String manualGrant = getString(R.string.chat_approve_invitation_of_group_manually);
        String autoDeny = getString(R.string.chat_reject_invitation_of_group);

        // The current value marks its item with a tick, e.g. ManualApprove appends it to the
        // second label; an unknown value hits default and ticks nothing.
        switch (GroupPrivacy.getGroupPrivacyByValue(value)) {
            case AllApprove:
                autoGrant += getString(R.string.chat_tick);
                break;
            case ManualApprove:
                manualGrant += getString(R.string.chat_tick);
                break;
            case AllReject:
                autoDeny += getString(R.string.chat_tick);
                break;
            default:
                break;
        }

        menuView.addItems(autoGrant, manualGrant, autoDeny);
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                //判断网络状态
                if (!NetWorkUtils.isNetworkAvaiable(GroupsActivity.this)) {
                    ToastUtils.display(GroupsActivity.this, R.string.chat_network_isnot_available_mod_privacy);
                    return;
                }
                switch (itemPosition) {
                    case 0:
                        settingGroupPrivacy(GroupPrivacy.AllApprove);
                        break;
                    case 1:
                        settingGroupPrivacy(GroupPrivacy.ManualApprove);
                        break;
                    case 2:
                        settingGroupPrivacy(GroupPrivacy.AllReject);
                        break;
                }
            }
        });
        // Tapping outside the sheet closes it with no change.
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    //更改群privacy的设置
    private void settingGroupPrivacy(final GroupPrivacy privacy) {
        // Calls setMyGroupsPrivacy on an IO thread. A success toast shows only when the SDK
        // returns a non-null privacy with a positive value, and a ResourceException becomes an
        // error toast. The returned value is kept nowhere, and the next opening fetches it again.
        // Each call overwrites the field, so onDestroy unsubscribes only the latest request.
        mSettingGroupPrivacySubscription = Observable.create(new Observable.OnSubscribe<GroupPrivacy>() {
            @Override
            public void call(Subscriber<? super GroupPrivacy> subscriber) {
                try {
                    GroupPrivacy groupPrivacy = _IMManager.instance.getMyGroups().setMyGroupsPrivacy(privacy);
                    if ((groupPrivacy != null) &&
                            groupPrivacy.getIntValue() > 0) {
                        subscriber.onNext(groupPrivacy);
                    }
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GroupPrivacy>() {
            @Override
            public void call(GroupPrivacy groupPrivacy) {
                ToastUtils.display(GroupsActivity.this, getString(R.string.chat_group_join_policy_set_successful));
            }
        }, new Action1<Throwable>() {
           @Override
           public void call(Throwable throwable) {
               // Uses a message taken from the exception, or the set-failed string as the default.
               String message = GroupExceptionUtil.getExceptionMessage(throwable,R.string.chat_group_join_policy_set_failed);
               ToastUtils.display(GroupsActivity.this,message);
           }
       });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The loading dialog is the only dialog that registers this listener.
        if (mGettingPrivacySubscription != null) {
            mGettingPrivacySubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending privacy change so its toast cannot run after the activity is gone.
        if (mSettingGroupPrivacySubscription != null) {
            mSettingGroupPrivacySubscription.unsubscribe();
        }

        // Stops the SDK from posting into this activity's subjects.
        _IMManager.instance.getMyGroups().removeGroupChangedObserver(mObserver);
    }

    /**
     * Returns true when the tap was handled as a forward: any intent extras put the activity in
     * forward mode. A file forward ("repost_file" true) to a group whose tag is not GROUP only
     * shows a toast; otherwise a TransmitMsgDialog asks for confirmation. Without extras it
     * returns false and the caller opens the chat.
     */
    private boolean doForward(final Group group) {
        boolean rtn = false;
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null && group != null) {
            if (this.getIntent().getExtras().getBoolean("repost_file") && (group.getTag() != GroupTag.GROUP.getValue())) {
                ToastUtils.display(this, R.string.chat_forward_discussion);
                rtn = true;
            } else {
                TransmitMsgDialog dialog = new TransmitMsgDialog(this, extras,
                        "" + group.getGid(), group.getConvid(), EntityGroupType.GROUP,
                        new TransmitMsgDialog.Callback() {
                            @Override
                            public void onResult(boolean bDoForward) {
                                // On confirm the group and the original extras go back as the
                                // result and the activity finishes; on cancel the list stays open.
                                if (bDoForward) {
                                    Intent data = new Intent();
                                    data.putExtra("group", group);
                                    data.putExtras(extras);
                                    GroupsActivity.this.setResult(RESULT_OK, data);
                                    GroupsActivity.this.finish();
                                }
                            }
                        });
                dialog.show();
                rtn = true;
            }
        }
        return rtn;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = mGroupsAdapter.getItem(position);
        // Rows that are not Group instances are ignored.
        if (obj != null && obj instanceof Group) {
            Group group = (Group) obj;
            if (!doForward(group)) {
                ActivityUtil.goChatActivity(GroupsActivity.this, String.valueOf(group.getGid()),
                        group.getConvid(), group.getGroupName(), true);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on any list touch; returning false lets the list still scroll and
        // handle clicks.
        ActivityUtil.hideSoftInput(GroupsActivity.this);
        return false;
    }

    /**
     * Every subscription reports errors to CrashReportManager instead of letting them reach the
     * UI.
     */
    private void initSubject() {
        //群数据库初始化完成事件
        mInitGroupSubject = PublishSubject.create();
        mInitGroupSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                initDataFromDb();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CrashReportManager.postException(throwable);
            }
        });

        //添加群动作事件
        mAddGroupSubject = PublishSubject.create();
        mAddGroupSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Group>() {
            @Override
            public void call(Group group) {
                mGroupsAdapter.addGroup(group);
                mGroupsAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CrashReportManager.postException(throwable);
            }
        });

        //删除群动作事件
        mRemoveGroupSubject = PublishSubject.create();
        mRemoveGroupSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                mGroupsAdapter.removeGroup(aLong);
                mGroupsAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CrashReportManager.postException(throwable);
            }
        });

        //群数据初始化失败事件
        mInitGroupFailedSubject = PublishSubject.create();
        mInitGroupFailedSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                //假如早已经加载有群组了，则无需进行以下异常操作
                List<Group> pGroupList = _IMManager.instance.getMyGroups().getGroupList();
                if (pGroupList != null && !pGroupList.isEmpty()) {
                    initDataFromList(pGroupList);
                } else {
                    mTvEmpty.setText(R.string.chat_get_group_list_failed);
                    mLvGroup.setVisibility(View.GONE);
                    mPb.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mTvEmpty.setOnClickListener(mOnInitFailedClickListener);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CrashReportManager.postException(throwable);
            }
        });

        //群信息改变事件
        mGroupInfoSubject = PublishSubject.create();
        mGroupInfoSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Group>() {
            @Override
            public void call(Group group) {
                // Updates before the adapter has data are ignored; otherwise the whole list is
                // reloaded from the group database rather than patching the one changed group.
                if (group != null && mGroupsAdapter.getOrigGroupsData() != null) {

                    List<Group> groups = GroupFactory
                            .getGroupOperator(IMGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri())
                            .dbGetGroupList(0, 200);
                    mGroupsAdapter.setData(groups);
                    mGroupsAdapter.notifyDataSetChanged();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CrashReportManager.postException(throwable);
            }
        });
    }

    /**
     * Retry starts a new load, then initData shows the state that matches the new load status.
     */
    private View.OnClickListener mOnInitFailedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GroupInnerUtil.INSTANCE.loadGroupList();
            initData();
        }
    };
}
