/*
 * Lists notices about the user's related groups and lets a long press delete one after a
 * confirmation dialog. The base fragment drives loading through load, loadItems and getItemText,
 * and this class only adds the long-press listener once super.load has run. Each notice becomes
 * one line of text chosen by its RelatedGroupFlag. A delete calls the SDK on an io thread, then
 * reports back on the main thread with a toast.
 */
package com.nd.module_im.group.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.dialog.IosDialog;
import com.nd.module_im.group.exception.GroupExceptionUtil;

import java.util.List;

import nd.sdp.android.im.contact.group.local_model.RelatedGroup;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupFlag;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群助手-通知: what happened to the user's groups (joined, quit, removed, dismissed); a long press
 * deletes an item.
 */
public class GroupAssistanceNoticeFragment extends GroupAssistanceBaseFragment implements AdapterView.OnItemLongClickListener {

    public static GroupAssistanceNoticeFragment newInstance() {
        return new GroupAssistanceNoticeFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_group_assistance_notice;
    }

    @Override
    protected void load() {
        super.load();
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    protected List<RelatedGroup> loadItems() throws Exception {
        // Only the first page is read: offset 0 and PAGE_SIZE items, where PAGE_SIZE comes from
        // the base class.
        return _IMManager.instance.getMyGroups().getRelatedGroups(0, PAGE_SIZE);
    }

    @Override
    protected String getItemText(RelatedGroup pRelatedGroup) {
        RelatedGroupFlag flag = pRelatedGroup.getRelatedGroupFlag();
        String name = pRelatedGroup.getGroupName();
        // Any flag other than these five falls through to the bare group name. In the invite case
        // the name is appended to the string rather than formatted into it, so that string takes
        // no argument.
        if (flag == RelatedGroupFlag.GroupQuit) {
            return getString(R.string.chat_group_assistance_group_quit, name);
        } else if (flag == RelatedGroupFlag.GroupRemoved) {
            return getString(R.string.chat_group_assistance_group_removed, name);
        } else if (flag == RelatedGroupFlag.GroupDismissed) {
            return getString(R.string.chat_group_assistance_group_dismissed, name);
        } else if (flag == RelatedGroupFlag.JoinRequest) {
            return getString(R.string.chat_group_assistance_join_request, name);
        } else if (flag == RelatedGroupFlag.GroupInvited) {
            return getString(R.string.chat_group_assistance_invite_to_join) + name;
        }
        return name;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is captured as final so the dialog callback can read it later, and its id is
        // read only when the user confirms.
        final RelatedGroup item = (RelatedGroup) parent.getItemAtPosition(position);
        new IosDialog(getActivity(), R.string.chat_group_assistance_sure_to_delete, new Action0() {
            @Override
            public void call() {
                delete(item.getGroupId());
            }
        }).show();
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    private void delete(long pGroupId) {
        Observable.just(pGroupId).map(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long gid) {
                try {
                    // The SDK call blocks, so it runs on the io scheduler set below.
                    return _IMManager.instance.getMyGroups().deleteRelatedGroup(gid);
                } catch (Exception e) {
                    // Checked exceptions are wrapped so they can leave the map function; the error
                    // handler below unwraps them again.
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // This toast shows whatever Boolean comes back, and the list is not
                        // reloaded here.
                        ToastUtils.display(getActivity(), R.string.chat_group_assistance_deleted);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The cause is taken to undo the RuntimeException wrapping, and a
                        // throwable with no cause is used as it is.
                        Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;
                        ToastUtils.display(getActivity(), GroupExceptionUtil.getExceptionMessage(cause,
                                R.string.chat_group_assistance_delete_failed));
                    }
                });
    }
}
