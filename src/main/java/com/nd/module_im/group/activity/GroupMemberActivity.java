/*
 * Shows the members of one group, lets owners and admins manage them, and keeps the list in step
 * with membership changes pushed by the IM SDK. onCreate resolves the group from the gid extra,
 * then builds the views, binds listeners and starts an Rx load that fetches all members on an io
 * thread and shows them on the main thread. SDK observers, worker threads started from the
 * long-press menu and the loader all change the shared mGroupMemberList, mGroupOwner and
 * mCurrUserRole, and list changes are made under mLockGroupMemberList. Each change ends in
 * refreshView posted to the main thread. Observers and the name listener are registered in
 * onCreate and initEvent and removed again in onDestroy.
 */
package com.nd.module_im.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commonResource.activity.BaseActivity;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.SelectFriendsActivity;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ContactSdkUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.action.ActionForAddGroupMember;
import com.nd.module_im.group.adapter.GroupMembersAdapter;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.widget.ActionSheet;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.group.IGroupMemberChangedObserver;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Started through startGroupMember. The gid extra must match a group known to ContactSdkUtil,
 * otherwise the screen closes before any view is set up.
 */
public class GroupMemberActivity extends BaseActivity {

    private static final String TAG = "GroupMemberActivity";

    /**
     * Null until the first load in initData creates it. After that the same instance is cleared
     * and refilled, so the adapter built around it is only notified, never replaced.
     */
    private List<GroupMember> mGroupMemberList;
    private GroupMembersAdapter mGroupMembersAdapter;

    private GroupMember nGroupMember;

    /**
     * The signed-in user's role in this group. It is read in onCreate and updated by group info
     * and role change callbacks. refreshView hides the add button when it is Normal, and the
     * long-press handler switches on it.
     */
    private GroupMemberRole mCurrUserRole;
    /**
     * The member holding the Owner role, found during the load and replaced when a role change
     * makes someone owner. The long-press menu stays closed while this is null.
     */
    private GroupMember mGroupOwner;

    public final static String GROUP = "group";
    private Group mGroup;

    /**
     * Lock for mGroupMemberList and mGroupOwner, shared by the io loader, SDK callback threads and
     * the worker threads started from the member menu.
     */
    Object mLockGroupMemberList = new Object();

    private long mGid;
    /**
     * Outcome of the latest admin, ownership or removal request. Each worker sets it to false
     * before its server call, so an exception leaves it false and the failure toast is shown.
     */
    private boolean mResult;
    private List<String> operationList;

    private ImageView mIvGroupHeadImage;
    private ImageView mIvAdd;
    private ImageView backIv;

    private TextView mTvTitle;
    private TextView mTvGroupName;

    private CustomLoadingDialog mDialog;
    private ListView mLvGroupMember;

    private static final int PAGE_SIZE = 100 ;
    private Subscription pDataSubscription;
    /**
     * 添加群成员的请求码
     */
    public static final int REQUEST_CODE_ADD_MEMBER = 1022;

    /**
     * Extra keys written by startGroupMember and read back in onCreate and initView.
     */
    private static final String PARAM_GROUP_NAME = "group_name";
    private static final String PARAM_GID = "gid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_group_member);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing gid reads as 0. A gid with no matching local group finishes the activity
            // and returns before the views exist.
            mGid = getIntent().getLongExtra(PARAM_GID, 0);
            mGroup = ContactSdkUtil.getGroupByGid(mGid);
            if ( mGroup == null ){
                finish();
                return;
            }
            mCurrUserRole = mGroup.getRole();
            // Order matters: initEvent binds listeners to views that initView looks up, and
            // initData shows the dialog that initView creates.
            initView();
            initEvent();
            initData();

            // Registered only when the group resolved. onDestroy removes both observers.
            _IMManager.instance.getMyGroups().addGroupChangedObserver(observer);
            _IMManager.instance.getMyGroups().addGroupMemberChangedObserver(memberChangedObserver);
        }
    }

    /**
     * Applies membership changes pushed by the SDK. Each handler first compares the gid with
     * mGroup, changes the list, then posts refreshView through runOnUiThread.
     */
    private IGroupMemberChangedObserver memberChangedObserver = new IGroupMemberChangedObserver() {
        @Override
        public void onAddGroupMember(long gId, List<GroupMember> groupMembers) {
            synchronized (mLockGroupMemberList) {
                if (gId == mGroup.getGid()) {
                    // 去掉已在列表中的成员
                    Iterator<GroupMember> iterator = groupMembers.iterator();
                    // De-duplication is by URI and edits the incoming list in place. For example,
                    // incoming [a, b] against the list [b, c] leaves [a], so the list becomes [b,
                    // c, a].
                    while (iterator.hasNext()) {
                        GroupMember item = iterator.next();
                        for (GroupMember member : mGroupMemberList) {
                            if (member.getUri().equals(item.getUri())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    mGroupMemberList.addAll(groupMembers);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                }
            }
        }

        @Override
        public void onRemoveGroupMember(long gId, List<String> uris) {
            // The lock is taken here because removeGroupMember does not lock by itself.
            if (gId == mGroup.getGid()) {
                synchronized (mLockGroupMemberList) {
                    removeGroupMember(gId, uris);
                }
            }
        }

        @Override
        public void onInviteGroupMemberAccept(long gId, GroupMember gb) {
            // Wraps the single accepted member in a list so it goes through the same URI
            // de-duplication as a batch add.
            List<GroupMember> data = new ArrayList<GroupMember>();
            data.add(gb);
            onAddGroupMember(gId, data);
        }

        // For each URI, removes the first list entry with that URI. Callers hold
        // mLockGroupMemberList. When the current user is among the URIs the activity is finished,
        // and the list update and refresh still run after that.
        public void removeGroupMember(long gId, List<String> uris) {
            if (uris.contains(IMSDKGlobalVariable.getCurrentUri())) {
                finish();
            }
            if (mGroupMemberList != null) {
                for (int n = 0; n < uris.size(); n++) {
                    for (int i = 0; i < mGroupMemberList.size(); i++) {
                        if (mGroupMemberList.get(i).getUri().equals(uris.get(n))) {
                            mGroupMemberList.remove(i);
                            break;
                        }
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });
        }

        @Override
        public void onGroupMemberQuit(long gid, String uri) {
            synchronized (mLockGroupMemberList) {
                if (gid == mGroup.getGid()) {
                    // A quitting member is handled as a one-element removal.
                    List<String> data = new ArrayList<String>()
                    ;
                    data.add(uri);
                    removeGroupMember(gid, data);
                }
            }
        }

        @Override
        public void onGroupMemberRoleChange(long gid, List<String> uris, GroupMemberRole role) {
            // Sets the new role on every listed member whose URI is in the list, changing entries
            // in place. For example, uris [u2] with role Owner gives u2 that role and makes u2's
            // entry mGroupOwner.
            if (gid == mGroup.getGid() && uris != null) {
                synchronized (mLockGroupMemberList) {
                    // If the current user's role changed, mCurrUserRole follows, and the refresh
                    // below then shows or hides the add button to match.
                    if (uris.contains(IMSDKGlobalVariable.getCurrentUri())) {
                        mCurrUserRole = role;
                    }
                    if (mGroupMemberList != null) {
                        for (int n = 0; n < uris.size(); n++) {
                            for (int i = 0; i < mGroupMemberList.size(); i++) {
                                if (uris.get(n).equals(mGroupMemberList.get(i).getUri())) {
                                    mGroupMemberList.get(i).setRole(role);
                                    if (role == GroupMemberRole.GroupMemberRoleOwner) {
                                        mGroupOwner = mGroupMemberList.get(i);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                }
            }
        }

    };

    /**
     * Watches group-level events. Removal of this group closes the screen, and so does its absence
     * after the group list is initialised again.
     */
    private IGroupChangedObserver observer = new IGroupChangedObserver() {
        @Override
        public void onGroupListInit() {
            Group g = ContactSdkUtil.getGroupByGid(mGroup.getGid());
            if ( g == null ){
                finish();
            }
        }

        @Override
        public void onCreateGroup(Group group) {

        }

        @Override
        public void onAddGroup(Group group) {
        }

        @Override
        public void onRemoveGroup(long gid) {
            Log.d(getClass().toString() + ", onRemoveGroup gid=", String.valueOf(gid) + " mGroupId:" + mGroup.getGid());
            if (gid == mGroup.getGid()) {
                finish();
            }

        }

        @Override
        public void onJoinGroupAccept(Group group) {
            onAddGroup(group);
        }

        @Override
        public void onGroupInfoChange(Group group, Map<String, Object> map) {
            // Adopts the new Group instance, so later server calls and the shown name use it. The
            // current user's role is read again from it.
            if ( group.getGid() == mGroup.getGid() ){
                mGroup = group;
                mCurrUserRole = mGroup.getRole();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvGroupName.setText(mGroup.getGroupName());
                    }
                });
            }
        }

        @Override
        public void onGroupInitFailed(Throwable e) {

        }
    };

    /**
     * A name change only redraws the existing rows. The member list itself is not touched.
     */
    private NameCache.INameChangerListener nameChangerListener = new NameCache.INameChangerListener() {
        @Override
        public void onNameChanged(String uri, String name) {
            if (mGroupMembersAdapter != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGroupMembersAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * Looks up views and sets their first state. The group name first comes from the intent extra;
     * refreshView later overwrites it with the name held by mGroup.
     */
    private void initView() {
        mLvGroupMember = (ListView) findViewById(R.id.group_member_list_view);
        mTvTitle = (TextView) findViewById(R.id.common_tv_header_title);
        mTvTitle.setText(getString(R.string.chat_group_member));
        mIvGroupHeadImage = (ImageView) findViewById(R.id.group_head_image);
        // The group avatar is looked up by the gid as a string.
        AvatarManger.instance.displayAvatar(MessageEntity.GROUP, String.valueOf(mGroup.getGid()), mIvGroupHeadImage, true);
        mIvAdd = (ImageView) findViewById(R.id.common_iv_header_add);
        mIvAdd.setVisibility(View.VISIBLE);
        mTvGroupName = (TextView) findViewById(R.id.group_name);
        mTvGroupName.setText(getIntent().getStringExtra(PARAM_GROUP_NAME));
        backIv = (ImageView) findViewById(R.id.common_iv_header_back);
        backIv.setVisibility(View.VISIBLE);

        mDialog = new CustomLoadingDialog(this, getString(R.string.chat_loading_group_member_info));
        // The loading dialog can be cancelled, so the user may dismiss it before the load
        // finishes.
        mDialog.setCancelable(true);
    }

    /**
     * Loads every member of the group on Schedulers.io() and delivers the list on the main thread.
     * Any earlier subscription is unsubscribed first, so only the newest load reports back to this
     * screen.
     */
    private void initData() {
        mDialog.setText(getString(R.string.chat_loading_data));
        mDialog.show();
        if (pDataSubscription != null)
            pDataSubscription.unsubscribe();

        pDataSubscription = Observable.create(new Observable.OnSubscribe<List<GroupMember>>() {
            @Override
            public void call(Subscriber<? super List<GroupMember>> subscriber) {//获取群成员
                // Nothing is fetched when the subscriber has already unsubscribed.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                List<GroupMember> members = new ArrayList<>();
                try {
                    // getMembersAll may throw ResourceException. That error goes to onError below,
                    // which dismisses the dialog and shows a toast.
                    members.addAll(mGroup.getMembersAll());
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

                // Clearing and refilling under the lock keeps SDK callbacks from seeing a
                // half-filled list.
                synchronized (mLockGroupMemberList) {
                    if (mGroupMemberList == null) {
                        mGroupMemberList = new ArrayList<>();
                    }

                    mGroupMemberList.clear();
                    mGroupMemberList.addAll(members);

                    // The first member with the Owner role becomes mGroupOwner. If no member has
                    // that role, the earlier value, possibly null, is kept.
                    for (GroupMember owner : mGroupMemberList) {
                        if (owner.getRole() == GroupMemberRole.GroupMemberRoleOwner) {
                            mGroupOwner = owner;
                            break;
                        }
                    }
                }
                //通知数据获取成功
                subscriber.onNext(mGroupMemberList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<GroupMember>>() {
            @Override
            public void onCompleted() {
                mDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {//获取群成员数据失败
                mDialog.dismiss();
                // The message comes from the exception, with the load-failure string as the
                // default.
                String error = GroupExceptionUtil.getExceptionMessage(e, R.string.chat_get_members_in_the_group_failed);
                ToastUtils.display(GroupMemberActivity.this, error);
            }

            @Override
            public void onNext(List<GroupMember> groupMembers) {//刷新列表
                refreshView();

            }
        });
    }

    /**
     * 显示错误提示
     *
     * @param e                   异常
     * @param defaultErrorMessage 错误消息id
     */
    void displayError(final Exception e, final @StringRes int defaultErrorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = GroupExceptionUtil.getExceptionMessage(e, defaultErrorMessage);
                Toast.makeText(GroupMemberActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run on the main thread, and every caller posts it there. The adapter is created on the
     * first non-empty list and only notified afterwards. A null or empty list shows the
     * load-failure toast instead of updating the rows.
     */
    private void refreshView() {
        if (mCurrUserRole == GroupMemberRole.GroupMemberRoleNormal) {
            mIvAdd.setVisibility(View.GONE);
        } else {
            mIvAdd.setVisibility(View.VISIBLE);
        }
        if (mGroupMemberList != null && mGroupMemberList.size() > 0) {
            if (mGroupMembersAdapter == null) {
                mGroupMembersAdapter = new GroupMembersAdapter(GroupMemberActivity.this, mGroupMemberList);
                mLvGroupMember.setAdapter(mGroupMembersAdapter);
            } else {
                mGroupMembersAdapter.notifyDataSetChanged();
            }
            Log.e("member_dbg", "group name;" + mGroup.getGroupName());
            mTvGroupName.setText(mGroup.getGroupName());
        } else {
            Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_get_members_in_the_group_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the name listener, the long-press handler, the add button and the back button. The
     * name listener is removed in onDestroy.
     */
    private void initEvent() {
        NameCache.instance.addNameChangedListener(nameChangerListener);
        mLvGroupMember.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // Returns false, leaving the long press unconsumed, while the list has not been
                // loaded.
                if (mGroupMemberList == null || position > mGroupMemberList.size()) {
                    return false;
                }
                synchronized (mLockGroupMemberList) {
                    // Without a known owner the data counts as not initialised, and only a toast
                    // is shown.
                    if (null != mGroupOwner) {
                        // Owners and admins may act on anyone except themselves and the owner;
                        // normal members get a permission toast. For example, an admin pressing
                        // the owner's row gets the owner toast, while pressing a normal member's
                        // row opens the menu.
                        switch (mCurrUserRole) {
                            case GroupMemberRoleOwner:
                            case GroupMemberRoleAdmin:
                                if (mGroupMemberList.get(position).getUri().equals(IMSDKGlobalVariable.getCurrentUri())) {
                                    Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_can_not_change_setting_self), Toast.LENGTH_SHORT).show();
                                    return true;
                                } else if (mGroupMemberList.get(position).getRole() == GroupMemberRole.GroupMemberRoleOwner) {
                                    Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_can_not_change_setting_of_group_owner), Toast.LENGTH_SHORT).show();
                                    return true;
                                } else {
                                    openGroupMemberSettingListDialog((GroupMember) mGroupMembersAdapter.getItem(position));
                                    return true;
                                }
                            case GroupMemberRoleNormal:
                                Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_authentication_wrong), Toast.LENGTH_SHORT).show();
                                return true;
                        }
                    } else {
                        Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_data_init_failed), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            }
        });
        mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the URI of every listed member and hands them, with the gid, to the
                // friend picker. The picker runs ActionForAddGroupMember and is started for a
                // result with REQUEST_CODE_ADD_MEMBER.
                ArrayList<String> uids = new ArrayList<>();
                if (mGroupMemberList != null && mGroupMemberList.size() > 0) {
                    for (int i = 0; i < mGroupMemberList.size(); i++) {
                        uids.add(mGroupMemberList.get(i).getUri());
                    }
                }
                SelectFriendsActivity.start(GroupMemberActivity.this, mGid, uids, ActionForAddGroupMember.class, REQUEST_CODE_ADD_MEMBER);
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberActivity.this.finish();
            }
        });
    }

    /**
     * Shows an action sheet tied to the focused view, styled through a ContextThemeWrapper. The
     * label and action of the third entry depend on the member's role at the moment the sheet
     * opens.
     */
    private void openGroupMemberSettingListDialog(final GroupMember groupMember) {
        View view = getCurrentFocus();
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.ChatActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(ctw, view);
        menuView.setCancelButtonTitle(getString(R.string.chat_cancel));
        // Menu item order defines the indexes handled below: 0 transfers ownership, 1 removes the
        // member, 2 makes an administrator of the member or takes that role back.
        final boolean isAdmin = groupMember.getRole() == GroupMemberRole.GroupMemberRoleAdmin;
        menuView.addItems(getString(R.string.chat_transfer_group_ownership_to_he),
                getString(R.string.chat_remove_the_member_out_of_group),
                getString(isAdmin ? R.string.chat_revoke_administration : R.string.chat_grant_administration));
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {

            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        transferOwnership(groupMember);
                        break;
                    case 1:
                        removeTheMemberOutOfGroup(groupMember);
                        break;
                    case 2:
                        // isAdmin was captured when the sheet was built, so the action taken
                        // matches the label the user saw.
                        if (isAdmin) {
                            revokeAdministration(groupMember);
                        } else {
                            grantAdministration(groupMember);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * 修改群成员在群里的角色
     */
    private void modiGroupMemberRole(GroupMember groupMember) {
        Map<String, Object> extInfo = groupMember.getMemberExtInfo();
        if (extInfo != null) {
            Integer admin = (Integer) extInfo.get("grade");
            synchronized (mLockGroupMemberList) {
                for (int i = 0; i < mGroupMemberList.size(); i++) {
                    if (mGroupMemberList.get(i).getUri().equals(groupMember.getUri())) {
                        mGroupMemberList.get(i).setRole(GroupMemberRole.getGroupMemberRoleByValue(admin));
                    }
                }
            }
        }
    }

    /**
     * 取消管理员资格
     *
     * @param groupMember
     */
    private void revokeAdministration(final GroupMember groupMember) {
        // Runs removeAdmin on a new thread. The finally block always posts a result toast and a
        // refresh to the main thread, whether the call succeeded, returned false or threw.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResult = false;
                    // The returned boolean chooses the toast. The local role is updated only when
                    // the call returns without throwing.
                    mResult = mGroup.removeAdmin(groupMember.getUri());
                    modiGroupMemberRole(groupMember);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    displayError(e, R.string.chat_revoke_administration_failed);
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mResult) {
                                Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_revoke_administration_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_revoke_administration_failed), Toast.LENGTH_SHORT).show();
                            }
                            refreshView();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * 授予管理员资格
     *
     * @param groupMember
     */
    private void grantAdministration(final GroupMember groupMember) {
        // Same flow as revokeAdministration, calling addAdmins for this member's URI.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResult = false;
                    mResult = mGroup.addAdmins(groupMember.getUri());
                    modiGroupMemberRole(groupMember);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    displayError(e, R.string.chat_grant_administration_failed);
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mResult) {
                                Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_grant_administration_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_grant_administration_failed), Toast.LENGTH_SHORT).show();
                            }
                            refreshView();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * 转让群
     *
     * @param groupMember
     */
    private void transferOwnership(final GroupMember groupMember) {
        // Calls transferGroupOwner on a new thread. If it returns, both the new owner and the
        // previous owner held in mGroupOwner have their roles read again from their extension
        // info.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResult = false;
                    mResult = mGroup.transferGroupOwner(groupMember.getUri());
                    modiGroupMemberRole(groupMember);
                    //原群主的角色也发生了改变
                    modiGroupMemberRole(mGroupOwner);

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    displayError(e, R.string.chat_transfer_group_failed);
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mResult) {
                                Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_transfer_group_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_transfer_group_failed), Toast.LENGTH_SHORT).show();
                            }
                            refreshView();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * 将成员移出群
     *
     * @param groupMember
     */
    private void removeTheMemberOutOfGroup(final GroupMember groupMember) {
        // Calls removeMember on a new thread and reports the outcome from finally. Unlike the
        // admin actions, an exception here is only logged, and the failure toast comes from
        // mResult staying false.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each worker holds the list lock only while changing the list, not during
                    // the network call.
                    mResult = false;
                    // The local entry is removed only when removeMember returns without throwing.
                    // A thrown error leaves the list unchanged.
                    mResult = mGroup.removeMember(groupMember.getUri());
                    synchronized (mLockGroupMemberList) {
                        for (int i = 0; i < mGroupMemberList.size(); i++) {
                            if (mGroupMemberList.get(i).getUri().equals(groupMember.getUri())) {
                                mGroupMemberList.remove(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mResult) {
                                Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_remove_the_member_out_of_group_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.chat_remove_the_member_out_of_group_failed), Toast.LENGTH_SHORT).show();
                            }
                            refreshView();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Stops delivery of the member load and removes every listener and observer registered in
     * onCreate and initEvent, so they no longer refer to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDataSubscription != null) {
            pDataSubscription.unsubscribe();
        }
        NameCache.instance.removeNameChangedListener(nameChangerListener);

        _IMManager.instance.getMyGroups().removeGroupChangedObserver(observer);
        _IMManager.instance.getMyGroups().removeGroupMemberChangedObserver(memberChangedObserver);
    }

    /**
     * 打开群成员列表
     * @param pContext
     * @param pGroupId
     * @param pGroupName 群名称
     */
    public static void startGroupMember(Context pContext, long pGroupId, String pGroupName){
        // Only the gid and the display name are passed. onCreate looks the group up again by gid.
        Intent lIntent = new Intent(pContext, GroupMemberActivity.class);
        lIntent.putExtra(PARAM_GID, pGroupId);
        lIntent.putExtra(PARAM_GROUP_NAME, pGroupName);
        pContext.startActivity(lIntent);
    }

}
