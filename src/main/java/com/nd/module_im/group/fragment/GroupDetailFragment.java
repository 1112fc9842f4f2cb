/*
 * Shows a group's detail page and lets the user act on it. The actions are renaming, changing the
 * avatar, notice, introduction and join policy, clearing messages, opening members, shared files
 * or history, starting a chat, and quitting or dismissing the group. onCreate checks the group id
 * from the arguments, looks up the group's conversation, injects the presenter through Dagger and
 * calls fresh, then registers one listener with the name cache and both group observer lists;
 * onDestroy removes those registrations and cancels the presenter's work. The presenter pushes
 * data back through the GroupDetailView setters, and setRole decides which rows react to taps,
 * which show an arrow and what the bottom button says. Edit and picture flows leave through
 * startActivityForResult and return in onActivityResult, which hands each result to the presenter.
 */
package com.nd.module_im.group.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.pickpicture.PickPictureConfig;
import com.nd.android.sdp.im.common.lib.imagechooser.ActivityConfig;
import com.nd.android.sdp.im.common.lib.imagechooser.LocalAlbumMultiSelect;
import com.nd.android.sdp.module_file_explorer.utils.FileUtil;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.activity.EditActivity;
import com.nd.module_im.common.activity.EditGroupBulletinActivity;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.common.widget.NoDisturbView;
import com.nd.module_im.group.activity.FileListActivity;
import com.nd.module_im.group.activity.GroupMemberActivity;
import com.nd.module_im.group.dagger.DaggerGroupDetailComponent;
import com.nd.module_im.group.dagger.GroupDetailModule;
import com.nd.module_im.group.dialog.IosDialog;
import com.nd.module_im.group.presenter.IGroupDetailPresenter;
import com.nd.module_im.group.widget.ActionSheet;
import com.nd.module_im.group.widget.GroupDetailItem;
import com.nd.module_im.im.activity.ChatHistoryWebViewActivity;

import eu.janmuller.android.simplecropimage.CutPicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import nd.sdp.android.im.sdk.HistoryMsgAddrUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts both as the view the presenter drives and as the single click listener for every row;
 * onClick tells rows apart by their view ids.
 */
public class GroupDetailFragment extends Fragment implements IGroupDetailPresenter.GroupDetailView, View.OnClickListener {

    /**
     * Stays null if initConversation finds no conversation or its lookup throws; the share-file
     * click retries the lookup before using it.
     */
    private String mConversationId;
    /**
     * Argument key for whether the page was opened from the chat screen; when true, the start-chat
     * row just finishes the activity instead of opening a new chat.
     */
    private static final String KEY_IS_FROM_CHAT = "IS_FROM_CHAT";
    public static final String GROUP_ID = "group_id";
    private static final String TAG = GroupDetailFragment.class.getSimpleName();
    /**
     * Request codes for startActivityForResult must all differ so onActivityResult can route each
     * result; camera and album picks both lead to a crop step that reports back under
     * REQUEST_CODE_PHOTO_ALBUM.
     */
    private static final int REQUEST_CODE_PHOTO_CAMERA = 10104;
    private static final int REQUEST_CODE_PHOTO_COMMON_ALBUM = 10105;
    private static final int REQUEST_CODE_PHOTO_ALBUM = 10106;
    public static final int REQUEST_CODE_NAME = 10001;
    public static final int REQUEST_CODE_INTRODUCTION = 10103;
    /**
     * Length limit handed to the introduction editor.
     */
    public static final int GROUP_INTRODUCTION_MAX_LENGTH = 255;

    /**
     * 群资料名称
     */
    private GroupDetailItem mGdiName;
    /**
     * "开始聊天"按钮
     */
    private GroupDetailItem mGdiStartingChat;
    /**
     * "清空消息"按钮
     */
    private GroupDetailItem mGdiDeleteAllMessage;
    /**
     * "显示群成员"按钮
     */
    private GroupDetailItem mGdiShowMembers;
    /**
     * "共享文件"按钮
     */
    private GroupDetailItem mGdiShareFile;
    /**
     * 群资料群号
     */
    private GroupDetailItem mGdiNumber;
    /**
     * 群主
     */
    private GroupDetailItem mGdiOwner; // 群主
    /**
     * 群公告
     */
    private GroupDetailItem mGdiNotice; // 群公告
    /**
     * 群介绍
     */
    private GroupDetailItem mGdiIntroduction;
    /**
     * 加群审核方式
     */
    private GroupDetailItem mGdiJoinPolicy;
    /**
     * 退出群或解散群
     */
    private Button mBtnQuit;

    /**
     * 头像
     */
    private LinearLayout mRlAvatar;

    /**
     * 群ID
     */
    private long mGroupId;
    /**
     * 等待对话框
     */
    private CustomLoadingDialog mPendingDialog;

    /**
     * Filled by the Dagger component built in onCreate; nothing may use it before that injection
     * has run.
     */
    @Inject
    IGroupDetailPresenter mPresenter;
    private boolean mIsFromChat;
    /**
     * One instance is registered in onCreate and removed in onDestroy, so both sides must use this
     * same reference.
     */
    private GroupDetailListener mListener;
    /**
     * 查看历史消息按钮
     */
    private GroupDetailItem mGdiViewHistoryMsg;
    /**
     * 消息免打扰(切换按钮)
     */
    private NoDisturbView mTbNoDisturb;

    /**
     * Puts the group id and the from-chat flag in the arguments Bundle; onCreate rejects a group
     * id below 1.
     */
    public static GroupDetailFragment newInstance(long pGroupId, boolean pIsFromChat) {
        GroupDetailFragment pRet = new GroupDetailFragment();
        Bundle pBundle = new Bundle();
        pBundle.putLong(GROUP_ID, pGroupId);
        pBundle.putBoolean(KEY_IS_FROM_CHAT, pIsFromChat);
        pRet.setArguments(pBundle);
        return pRet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or a group id of zero or less stops creation with an exception; getLong
        // yields 0 for an absent key, which also fails here.
        if (getArguments() == null || getArguments().getLong(GROUP_ID) < 1) {
            throw new IllegalArgumentException(getString(R.string.chat_wrong_group_id));
        }
        mGroupId = getArguments().getLong(GROUP_ID);

        // Must run after mGroupId is set, because the conversation is looked up by the group id as
        // text.
        initConversation();
        mIsFromChat = getArguments().getBoolean(KEY_IS_FROM_CHAT, false);
        // Injection has to come before fresh, the first use of mPresenter; the module receives
        // this fragment as its view.
        DaggerGroupDetailComponent.builder()
                .groupDetailModule(new GroupDetailModule(this))
                .build()
                .inject(this);
        mPresenter.fresh();
        mListener = new GroupDetailListener();
        // The same listener is added to the name cache and to both group observer lists.
        NameCache.instance.addNameChangedListener(mListener);
        _IMManager.instance.getMyGroups().addGroupChangedObserver(mListener);
        _IMManager.instance.getMyGroups().addGroupMemberChangedObserver(mListener);
    }

    /**
     * Any exception from the lookup is only printed, leaving mConversationId unchanged.
     */
    private void initConversation() {
        try {
            Conversation conversation = _IMManager.instance.getConversationByGroup(mGroupId+"");
            if (conversation != null) {
                mConversationId = conversation.getConversationId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_fragment_group_detail, container, false);
        mGdiName = (GroupDetailItem) root.findViewById(R.id.gdi_name);
        mTbNoDisturb = (NoDisturbView) root.findViewById(R.id.tbNoDisturbGroup);
        mGdiStartingChat = (GroupDetailItem) root.findViewById(R.id.gdi_start_chatting);
        mGdiDeleteAllMessage = (GroupDetailItem) root.findViewById(R.id.gdi_delete_all_message);
        mGdiShowMembers = (GroupDetailItem) root.findViewById(R.id.gdi_show_members);
        mGdiShareFile = (GroupDetailItem) root.findViewById(R.id.gdi_share_file);
        mGdiNumber = (GroupDetailItem) root.findViewById(R.id.gdi_number);
        mGdiOwner = (GroupDetailItem) root.findViewById(R.id.gdi_owner);
        mGdiNotice = (GroupDetailItem) root.findViewById(R.id.gdi_notice);
        mGdiIntroduction = (GroupDetailItem) root.findViewById(R.id.gdi_introduction);
        mGdiJoinPolicy = (GroupDetailItem) root.findViewById(R.id.gdi_join_policy);
        mGdiViewHistoryMsg = (GroupDetailItem) root.findViewById(R.id.gdi_view_history_msg);
        mBtnQuit = (Button) root.findViewById(R.id.btn_quit);
        mRlAvatar = (LinearLayout) root.findViewById(R.id.rl_avatar);

        // The history row is hidden unless the component flag allows it; setListener still wires
        // its click, but a GONE view cannot be tapped.
        if (!IMComponent.isOld99UMessageEnable()) {
            mGdiViewHistoryMsg.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _IMManager.instance.getMyGroups().removeGroupChangedObserver(mListener);
        _IMManager.instance.getMyGroups().removeGroupMemberChangedObserver(mListener);
        NameCache.instance.removeNameChangedListener(mListener);
        mPresenter.cancelAll();
        mTbNoDisturb.removeObserver();

    }

    /**
     * Wires the rows every member may use to the given listener, and the editable rows (name,
     * avatar, notice, introduction, join policy) only for admins and the owner; other roles get
     * null listeners, so those rows ignore taps. It also hands the current conversation id,
     * possibly null, to the no-disturb toggle.
     */
    private void setListener(View.OnClickListener onClickListener, GroupMemberRole role) {
        mGdiStartingChat.setOnClickListener(onClickListener);
        mGdiDeleteAllMessage.setOnClickListener(onClickListener);
        mGdiShowMembers.setOnClickListener(onClickListener);
        mGdiShareFile.setOnClickListener(onClickListener);
        mBtnQuit.setOnClickListener(onClickListener);
        mGdiViewHistoryMsg.setOnClickListener(onClickListener);
        mTbNoDisturb.setConversationId(mConversationId);

        if (role == GroupMemberRole.GroupMemberRoleAdmin || role == GroupMemberRole.GroupMemberRoleOwner) {
            mGdiName.setOnClickListener(onClickListener);
            mRlAvatar.setOnClickListener(onClickListener);
            mGdiNotice.setOnClickListener(onClickListener);
            mGdiIntroduction.setOnClickListener(onClickListener);
            mGdiJoinPolicy.setOnClickListener(onClickListener);
        } else {
            mGdiName.setOnClickListener(null);
            mRlAvatar.setOnClickListener(null);
            mGdiNotice.setOnClickListener(null);
            mGdiIntroduction.setOnClickListener(null);
            mGdiJoinPolicy.setOnClickListener(null);
        }
    }

    /**
     * Mirrors the permission split in setListener: owner and admin see arrows on the editable rows
     * and the member-management label, others see neither. The avatar arrow is made INVISIBLE
     * rather than GONE, so it keeps its space in the layout.
     */
    private void setItemArrowVisibility(GroupMemberRole role) {
        if (role == GroupMemberRole.GroupMemberRoleOwner || role == GroupMemberRole.GroupMemberRoleAdmin) {
            mGdiName.setNextTo(true);
            mRlAvatar.findViewById(R.id.iv_next_to).setVisibility(View.VISIBLE);
            mGdiNotice.setNextTo(true);
            mGdiIntroduction.setNextTo(true);
            mGdiJoinPolicy.setNextTo(true);
            mGdiShowMembers.setLabelText(getString(R.string.chat_member_management));
        } else {
            mGdiName.setNextTo(false);
            mRlAvatar.findViewById(R.id.iv_next_to).setVisibility(View.INVISIBLE);
            mGdiNotice.setNextTo(false);
            mGdiIntroduction.setNextTo(false);
            mGdiJoinPolicy.setNextTo(false);
            mGdiShowMembers.setLabelText(getString(R.string.chat_show_group_members));
        }
    }

    /**
     * Only the owner gets the dismiss text; admins and members get the quit text.
     * showDismissDialog reads this text back to choose the action, so the two must stay in step.
     */
    private void setButtonText(GroupMemberRole role) {
        if (role == GroupMemberRole.GroupMemberRoleOwner) {
            mBtnQuit.setText(getString(R.string.chat_dismiss_group));
        } else {
            mBtnQuit.setText(getString(R.string.chat_quit_group));
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against the id of a view held in a field, so any new clickable row
        // needs its own branch here.
        int viewId = v.getId();
        if (viewId == mGdiName.getId()) {
            // The edited name comes back in onActivityResult under REQUEST_CODE_NAME.
            EditActivity.start(this, mGdiName.getLabelText(), mGdiName.getContentText(), 18, REQUEST_CODE_NAME);
        } else if (viewId == mRlAvatar.getId()) {
            showImageChooseDialog();
        } else if (viewId == mGdiStartingChat.getId()) {
            // When opened from the chat screen, finishing returns to that chat rather than
            // stacking a second one.
            if (mIsFromChat) {
                getActivity().finish();
            } else {
                ActivityUtil.goChatActivity(getActivity(), String.valueOf(mGroupId), "", "", true);
            }
        } else if (viewId == mGdiDeleteAllMessage.getId()) {
            // Messages are cleared only after the user confirms in the dialog.
            new IosDialog(getActivity(), R.string.chat_confirm_clear, new Action0() {
                @Override
                public void call() {
                    mPresenter.deleteAllMessage();
                }
            }).show();
        } else if (viewId == mGdiShowMembers.getId()) {
            // Passes the group name currently shown on the page along with the id.
            GroupMemberActivity.startGroupMember(getActivity(), mGroupId, mGdiName.getContentText());
        } else if (viewId == mGdiShareFile.getId()) {
            // The file list receives the group id under gid and the conversation id under
            // conversationId.
            Intent intent = new Intent(getActivity(), FileListActivity.class);
            intent.putExtra("gid", mGroupId);
            // Retries the conversation lookup in case it failed or found nothing at creation; the
            // extra can still end up null.
            if (mConversationId == null) {
                initConversation();
            }
            intent.putExtra("conversationId", mConversationId);
            startActivity(intent);
        } else if (viewId == mGdiNotice.getId()) {
            EditGroupBulletinActivity.getUserInput(this.getActivity(), mGroupId, mGdiNotice.getContentText());
        } else if (viewId == mGdiIntroduction.getId()) {
            // The introduction editor is capped at GROUP_INTRODUCTION_MAX_LENGTH, and its result
            // returns under REQUEST_CODE_INTRODUCTION.
            EditActivity.start(this, mGdiIntroduction.getLabelText(), mGdiIntroduction.getContentText(), GROUP_INTRODUCTION_MAX_LENGTH, REQUEST_CODE_INTRODUCTION);
        } else if (viewId == mGdiJoinPolicy.getId()) {
            showJoinPolicyDialog();
        } else if (viewId == mBtnQuit.getId()) {
            showDismissDialog();
        } else if (viewId == mGdiViewHistoryMsg.getId()) {
            gotoWebHistoryMsg();
        }
    }

    /**
     * Uses the group number shown on the page, or the numeric group id when that text is empty,
     * builds the history address from an auth header through HistoryMsgAddrUtils, and opens it in
     * the chat history web view.
     */
    private void gotoWebHistoryMsg() {
        if (mGdiNumber != null) {
            String gno = mGdiNumber.getContentText();
            if (TextUtils.isEmpty(gno)) {
                gno = "" + mGroupId;
            }
            String base64 = HistoryMsgAddrUtils.getAuthHeader("GET", "http://history-msg.example");
            String addr = HistoryMsgAddrUtils.getGroupHistoryMsgAddr(base64, gno, null, null, null, null, "0");
            ChatHistoryWebViewActivity.openChatHistory(getActivity(), addr, null);
        }
    }

    /**
     * Item positions map in order: 0 to automatic grant, 1 to manual grant, 2 to automatic reject,
     * so reordering the addItems labels means changing the switch as well. Cancel or a tap outside
     * the menu changes nothing.
     */
    private void showJoinPolicyDialog() {
        View focusView = getActivity().getCurrentFocus();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.ChatActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(wrapper, focusView);
        menuView.setCancelButtonTitle(getString(R.string.chat_cancel));
        menuView.addItems(getString(R.string.chat_agree_to_join), getString(R.string.chat_administrator_grant),
                getString(R.string.chat_reject_request));
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {

            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        mPresenter.modifyJoinPolicy(GroupJoinRequestPolicy.AUTOMATIC_GRANT);
                        break;
                    case 1:
                        mPresenter.modifyJoinPolicy(GroupJoinRequestPolicy.MANUAL_GRANT);
                        break;
                    case 2:
                        mPresenter.modifyJoinPolicy(GroupJoinRequestPolicy.AUTOMATIC_REJECT);
                        break;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * Position 0 starts the camera with its output set to the shared temp path; position 1 opens
     * the album picker limited to one image. Both results come back to onActivityResult and go
     * through cropping before the avatar is changed.
     */
    private void showImageChooseDialog() {

        View focusView = getActivity().getCurrentFocus();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.ChatActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(wrapper, focusView);
        menuView.setCancelButtonTitle(getString(R.string.chat_cancel));

        menuView.addItems(getString(R.string.chat_attach_take_pic), getString(R.string.chat_choose_from_album));
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {

            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File temp = new File(PickPictureConfig.tempPath);
                        // the camera writes into this folder, so it has to exist
                        temp.getParentFile().mkdirs();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
                        startActivityForResult(intent, REQUEST_CODE_PHOTO_CAMERA);
                        break;
                    case 1:
                        ActivityConfig activityConfig = new ActivityConfig.ActivityConfigBuilder()
                                .setImages(null)
                                .setStyle(R.style.ImageChooseDefaultStyle_Chat)
                                .setLimitCount(1)
                                .setRequestCode(REQUEST_CODE_PHOTO_COMMON_ALBUM)
                                .build();
                        LocalAlbumMultiSelect.startLocalAlbumMultiSelect(GroupDetailFragment.this, activityConfig);
                        break;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * Chooses quit or dismiss by comparing the button's current text with the quit string set by
     * setButtonText, so a non-owner quits and the owner dismisses; the presenter is called only
     * after the user confirms.
     */
    private void showDismissDialog() {

        Action0 determineCallback;
        int titleResource;
        boolean isQuit = mBtnQuit.getText().equals(getString(R.string.chat_quit_group));
        if (isQuit) {
            determineCallback = new Action0() {
                @Override
                public void call() {
                    mPresenter.quit();
                }
            };
            titleResource = R.string.chat_sure_to_quit_group;
        } else {
            determineCallback = new Action0() {
                @Override
                public void call() {
                    mPresenter.dismiss();
                }
            };
            titleResource = R.string.chat_sure_to_dismiss_group;
        }

        new IosDialog(
                getActivity(),
                titleResource,
                determineCallback
        ).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Both edit results read the new text from the extra named data and pass it to the
                // presenter, which performs the change.
                case REQUEST_CODE_NAME:
                    String result = data.getExtras().getString("data");
                    mPresenter.modifyName(result);
                    break;
                case REQUEST_CODE_INTRODUCTION:
                    String result1 = data.getExtras().getString("data");
                    mPresenter.modifyIntroduction(result1);
                    break;
                // The camera wrote the photo to the temp path; it goes to the cropper, whose
                // result arrives under REQUEST_CODE_PHOTO_ALBUM.
                case REQUEST_CODE_PHOTO_CAMERA: {
                    Intent intent = new Intent(getActivity(), CutPicActivity.class);
                    intent.putExtra("bitmappath", PickPictureConfig.tempPath);
                    startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
                    break;
                }
                case REQUEST_CODE_PHOTO_COMMON_ALBUM: {
                    ArrayList<String> images = data.getStringArrayListExtra("RESULT_SELECTED_IMG");
                    // A missing or empty selection ends here without cropping.
                    if (images != null && images.size() > 0) {
                        // 复制第一张选中的图片到缓存文件后再裁剪
                        String path = images.get(0);
                        File src = new File(path);
                        // A random UUID gives each pick a fresh cache file name.
                        String tempFilePath = getActivity().getCacheDir() + UUID.randomUUID().toString();

                        File dst = new File(tempFilePath);
                        FileUtil.getInstance().copy(src, dst);
                        Intent intent = new Intent(getActivity(), CutPicActivity.class);
                        intent.putExtra("bitmappath", tempFilePath);
                        startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
                    }
                    break;
                }
                // Reads the cropped image from the shared pick path and decodes it once only to
                // check that it is a readable image. A file that fails to decode is deleted; a
                // readable one is sent to the presenter by path, and the test bitmap is recycled
                // right away.
                case REQUEST_CODE_PHOTO_ALBUM: {
                    String picPath = PickPictureConfig.pickPath;
                    File file = new File(picPath);
                    if (file.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bm == null) {
                            boolean delete = file.delete();
                            Log.d(TAG, String.valueOf(delete));
                        } else {
                            mPresenter.modifyAvatar(file.getAbsolutePath());
                            bm.recycle();
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void setName(String name) {
        mGdiName.setContentText(name);
    }

    @Override
    public void setNumber(String number) {
        mGdiNumber.setContentText(number);

    }

    @Override
    public void setAvatar() {
        // Loads the group avatar, keyed by the group id, into the image inside the avatar row.
        AvatarManger.instance.displayAvatar(MessageEntity.GROUP, "" + mGroupId, (ImageView) mRlAvatar.findViewById(R.id.iv_avatar), true);
    }

    @Override
    public void setOwner(String urn) {
        // The owner arrives as a urn and is shown as the name the name cache returns for it.
        mGdiOwner.setContentText(NameCache.instance.getName(getActivity(), urn));
    }

    @Override
    public long getGroupId() {
        return mGroupId;
    }

    @Override
    public void pending(String hint) {
        // Dismisses any earlier dialog first, so only one loading dialog shows at a time; the user
        // may cancel it.
        clearPending();
        mPendingDialog = new CustomLoadingDialog(getActivity(), hint);
        mPendingDialog.setText(hint);
        mPendingDialog.setCancelable(true);
        mPendingDialog.show();
    }

    @Override
    public void clearPending() {
        // The field keeps the dismissed dialog until a later pending call replaces it.
        if (mPendingDialog != null) {
            mPendingDialog.dismiss();
        }

    }

    @Override
    public void toast(String error) {
        ToastUtils.display(getActivity(), error);
    }

    @Override
    public void closeView() {
        Activity activity = getActivity();
        // Does nothing when the fragment is detached or the activity is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void setRole(GroupMemberRole role) {
        // Reapplies listeners, arrows and button text together each time the presenter reports a
        // role.
        setListener(this, role);
        setItemArrowVisibility(role);
        setButtonText(role);
    }

    @Override
    public void disableAllClick() {
        // A null listener with the owner role reaches the admin branch of setListener, so the
        // editable rows are cleared as well as the common ones.
        setListener(null, GroupMemberRole.GroupMemberRoleOwner);
    }

    @Override
    public void setNotice(String pNotice) {
        mGdiNotice.setContentText(pNotice);
    }

    @Override
    public void setIntroduction(String pIntroduction) {
        mGdiIntroduction.setContentText(pIntroduction);
    }

    @Override
    public void setRequestJoinPolicy(String pRequestJoinPolicy) {
        mGdiJoinPolicy.setContentText(pRequestJoinPolicy);
    }

    /**
     * Forwards IM and name-cache events to the presenter; group info and role changes are filtered
     * to this page's group id, while removal is forwarded for any gid.
     */
    class GroupDetailListener extends GroupDiscussionDefaultListenerImpl {

        @Override
        public void onRemoveGroup(long pGid) {
            super.onRemoveGroup(pGid);
            mPresenter.onRemoveGroup();
        }

        @Override
        public void onGroupInfoChange(Group pGroup, Map<String, Object> pData) {
            super.onGroupInfoChange(pGroup, pData);
            if (pGroup.getGid() == mGroupId) {
                mPresenter.onGroupInfoChange(pData);
            }
        }

        @Override
        public void onGroupMemberRoleChange(long gid, List<String> uris, GroupMemberRole role) {
            super.onGroupMemberRoleChange(gid, uris, role);
            if (gid == mGroupId) {
                mPresenter.onRoleChange(uris, role);
            }
        }

        @Override
        public void onNameChanged(final String urn, final String name) {
            super.onNameChanged(urn, name);
            if (urn.equals(mGdiOwner.getContentText())) {
                // Delivers the new name on the Android main thread, where the row can be changed;
                // any error goes to the crash report manager instead of being thrown.
                Observable.just(name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String name) {
                                mGdiOwner.setContentText(name);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                CrashReportManager.postException(throwable);
                            }
                        });
            }
        }
    }

}
