/*
 * Chat list row for file messages, built on the shared ChatListItemView frame. The same file card
 * layout is inflated twice, once into the sent column and once into the received column, and the
 * base class shows only the column that matches the sender. Base setData calls makeContent to fill
 * the name, size and hint text, then calls setFileStatus and setMessageStatus, which this class
 * overrides to show transfer progress and send state inside the card. Tapping a card opens the
 * group file list in group chats; in other chats it downloads the file or opens the local copy.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.sdp.module_file_explorer.utils.FileType;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.common.utils.Util;
import com.nd.module_im.group.activity.FileListActivity;
import com.nd.module_im.group.exception.GroupExceptionUtil;

import java.io.File;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.FileMessage;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class ChatListItemVIew_File extends ChatListItemView {
    /**
     * Each widget exists once per card: the send-side fields live in sendRootView and the
     * receive-side fields live in receiveRootView.
     */
    private ProgressBar pb_send_file_progress, pb_receive_file_progress;
    private ImageView iv_send_file_icon, iv_receive_file_icon;
    private TextView tv_receive_file_name, tv_receive_file_size,
            tv_receive_file_state;
    private TextView tv_send_file_name, tv_send_file_size, tv_send_file_state;
    private RelativeLayout sendRootView, receiveRootView;

    /**
     * One listener serves both cards. Group messages always go to the shared file list. For other
     * messages, a missing local file is downloaded and an existing one is opened, so a tap after
     * the download finishes opens the file.
     */
    private OnClickListener fileOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (isGroup()) {
                gotoShareFileActivity();
            }
            else {
                if (!getSDPFile().isFileExists()) {
                    downFile();
                }
                else {
                    showFile();
                }
            }
        }
    };

    public ChatListItemVIew_File(Context context) {
        super(context);
        // This runs after the base constructor has inflated the frame, so mLSend, mLReceive and
        // the percent labels are already assigned.
        addView(context);
    }

    /**
     * Adds a view.
     *
     * @param context the context
     */
    private void addView(Context context) {
        // Each card is inflated without a parent and then attached to its column with addView at
        // the end of this method.
        receiveRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.chat_list_item_file, null);
        iv_receive_file_icon = (ImageView) receiveRootView.findViewById(R.id.iv_file_icon);
        tv_receive_file_name = (TextView) receiveRootView.findViewById(R.id.tv_file_name);
        tv_receive_file_size = (TextView) receiveRootView.findViewById(R.id.tv_file_size);
        tv_receive_file_state = (TextView) receiveRootView.findViewById(R.id.tv_file_state);
        pb_receive_file_progress = (ProgressBar) receiveRootView.findViewById(R.id.pb_file_progress);

        sendRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.chat_list_item_file, null);
        iv_send_file_icon = (ImageView) sendRootView.findViewById(R.id.iv_file_icon);
        tv_send_file_name = (TextView) sendRootView.findViewById(R.id.tv_file_name);
        tv_send_file_size = (TextView) sendRootView.findViewById(R.id.tv_file_size);
        tv_send_file_state = (TextView) sendRootView.findViewById(R.id.tv_file_state);
        pb_send_file_progress = (ProgressBar) sendRootView.findViewById(R.id.pb_file_progress);

        // The base percent labels are hidden and cleared because this class shows file progress
        // with the cards' own progress bars.
        mProgressSend.setVisibility(View.GONE);
        mProgressReceive.setVisibility(View.GONE);

        mProgressSend.setText("");

        mLSend.addView(sendRootView);
        mLReceive.addView(receiveRootView);
    }

    @Override
    void makeContent() {

        // Any failure, such as mMessage not being a FileMessage, is only logged. The card then
        // keeps its previous text, and no click listener is set on this call.
        try {
            String fileName = ((FileMessage)mMessage).getFile().getName();
            // A null name becomes an empty string, so the label shows nothing instead of stale
            // text.
            if (TextUtils.isEmpty(fileName)) {
                fileName = "";
            }
            // Sent cards get only name and size here; their state text comes from setFileStatus
            // and setMessageStatus, which base setData calls afterwards.
            if (mIsFromSelf) {
                tv_send_file_size.setText(Util.getSize(((FileMessage)mMessage).getFile().getFilesize()));
                tv_send_file_name.setText(fileName);
            }
            else {
                tv_receive_file_name.setText(fileName);
                tv_receive_file_size.setText(Util.getSize(((FileMessage)mMessage).getFile().getFilesize()));
                pb_receive_file_progress.setVisibility(View.GONE);
                // Group files are read through the shared file list, so the hint asks for a tap
                // instead of reporting local download state.
                if (isGroup()) {
                    tv_receive_file_state.setText(R.string.chat_file_click_to_read);
                }
                else {
                    if (fileIsExist()) {
                        tv_receive_file_state.setText(R.string.chat_file_has_down);
                    }
                    else {
                        tv_receive_file_state.setText(R.string.chat_file_click_down);
                    }
                }
            }
            postInvalidate();

            // Both cards get the listener; only the card on the visible side can actually be
            // tapped.
            sendRootView.setOnClickListener(fileOnClickListener);
            receiveRootView.setOnClickListener(fileOnClickListener);
        } catch (Exception e) {
            Log.e("ChatListItemVIew_File", "makeContent error : " + e.toString());
        }

    }

    @Override
    public void setFileStatus(SDPFile file) {
        if (null == file || null == file.getStatus())
            return;
        // The receive bar is hidden first, so it is visible afterwards only for a receive in
        // TRANSMITTING.
        pb_receive_file_progress.setVisibility(View.GONE);
        switch (file.getStatus()) {
            case TRANSMITTING: {
                if (mIsFromSelf) {
                    // Example: a transmit fraction of 0.456 gives getProgress 45.0, cast to 45 for
                    // the log and for setProgress.
                    Log.e("HYK", " mIsFromSelf : true , Progress = " + (int) getProgress(file));
                    pb_send_file_progress.setVisibility(View.VISIBLE);
                    tv_send_file_state.setText(R.string.chat_file_sending);
                    pb_send_file_progress.setProgress((int) getProgress(file));
                }
                else {
                    Log.e("HYK", " mIsFromSelf : false , Progress = " + (int) getProgress(file));
                    pb_receive_file_progress.setVisibility(View.VISIBLE);
                    tv_receive_file_state.setText(R.string.chat_file_downloading);
                    pb_receive_file_progress.setProgress((int) getProgress(file));
                }
            }
            break;
            case TRANSMIT_FAIL: {
                // The error is only logged. The card shows generic failure text plus the base fail
                // icon, whose click handler retries the send or the download.
                Log.e("chatLog", GroupExceptionUtil.getExceptionMessage(file.getErrorMsg(), R.string.chat_file_transmit_failed));
                if (mIsFromSelf) {
                    pb_send_file_progress.setVisibility(View.GONE);
                    mFailSend.setVisibility(View.VISIBLE);
                    tv_send_file_state.setText(R.string.chat_file_send_fail);
                }
                else {
                    pb_receive_file_progress.setVisibility(View.GONE);
                    mFailReceive.setVisibility(View.VISIBLE);
                    tv_receive_file_state.setText(R.string.chat_file_down_fail);
                }
            }
            break;
            case TRANSMIT_SUCCESS: {
                if (mIsFromSelf) {
                    pb_send_file_progress.setVisibility(View.GONE);
                    // INVISIBLE keeps the send-side icon's space reserved, the same as the reset
                    // in base setData.
                    mFailSend.setVisibility(View.INVISIBLE);
                    tv_send_file_state.setText(R.string.chat_file_has_send);
                }
                else {
                    pb_receive_file_progress.setVisibility(View.GONE);
                    mFailReceive.setVisibility(View.GONE);
                    // A successful receive status does not guarantee a local copy, so the hint is
                    // chosen by checking the disk.
                    if (fileIsExist()) {
                        tv_receive_file_state.setText(R.string.chat_file_has_down);
                    }
                    else {
                        tv_receive_file_state.setText(R.string.chat_file_click_down);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void setMessageStatus(SDPMessage message) {
        // Does not call super; the sending state is shown through this item's own bar, not the
        // base spinner. A message with no status shows no send state, since a switch on a null
        // enum would throw.
        if (message.getStatus() == null) {
            return;
        }
        // Base setData calls this after setFileStatus, so on sent cards the text chosen here
        // replaces the file-status text whenever both apply.
        switch (message.getStatus()) {
            case SEND_SENDING: {
                tv_send_file_state.setText(R.string.chat_file_sending);
                pb_send_file_progress.setVisibility(VISIBLE);
            }
            break;
            case SEND_FAIL:
            case SEND_FORBIDDEN: {
                tv_send_file_state.setText(R.string.chat_file_send_fail);
                pb_send_file_progress.setVisibility(View.GONE);
                mFailSend.setVisibility(VISIBLE);
            }
            break;
            case SEND_SUCCESS: {
                pb_send_file_progress.setVisibility(View.GONE);
                // Group sends switch to the tap-to-read hint, matching what makeContent shows on
                // the receive side for groups.
                if (isGroup()) {
                    tv_send_file_state.setText(R.string.chat_file_click_to_read);
                }
                else {
                    tv_send_file_state.setText(R.string.chat_file_has_send);
                }

            }
            break;
            case RECEIVED: {
                // RECEIVED only updates sent cards; an incoming card keeps the text set by
                // makeContent and setFileStatus.
                if (mIsFromSelf) {
                    pb_send_file_progress.setVisibility(View.GONE);
                    mFailSend.setVisibility(View.INVISIBLE);
                    tv_send_file_state.setText(R.string.chat_file_has_send);
                }
            }
            break;
        }
    }

    @Override
    public void setLongClickListener(OnLongClickListener listener) {
        // Long clicks are bound on both cards and on the row itself. Each card is tagged with this
        // row, so a listener handed the card can reach the row and its message.
        sendRootView.setOnLongClickListener(listener);
        receiveRootView.setOnLongClickListener(listener);
        sendRootView.setTag(this);
        receiveRootView.setTag(this);
        this.setOnLongClickListener(listener);
    }

    @Override
    SDPFile getSDPFile() {
        // The cast assumes mMessage is a FileMessage; any other message type throws
        // ClassCastException here.
        return ((FileMessage)mMessage).getFile();
    }

    private boolean isGroup() {
        // Only the GROUP entity type counts, so a null type returns false and is treated as a
        // non-group chat.
        return EntityGroupType.GROUP.equals(MessageOperator.getEntityGroupType(getData()));
    }

    private long getGid() {
        // The value stays -1 when no group in the local group list matches the conversation, and
        // -1 is passed to the file list unchanged.
        long gid = -1;
        Group group = _IMManager.instance.getMyGroups().getGroupByConversationId(getData().getConversationId());
        if (group != null) {
            gid = group.getGid();
        }
        return gid;
    }

    private void gotoShareFileActivity() {
        Intent i = new Intent(getContext(), FileListActivity.class);
        // The file list receives the group id and the conversation id as extras named gid and
        // conversationId.
        i.putExtra("gid", getGid());
        i.putExtra("conversationId", getData().getConversationId());
        getContext().startActivity(i);
    }

    private void downFile() {
        try {
            // A failed start is only printed; the user sees no message from this path.
            getSDPFile().download();
        } catch (IMException e) {
            e.printStackTrace();
        }
    }

    private boolean fileIsExist() {
        boolean exist = false;
        try {
            // Any exception, including a cast failure or a null file, counts as the file not
            // existing.
            exist = ((FileMessage)mMessage).getFile().isFileExists();
        } catch (Exception e) {
        }
        return exist;
    }

    private void showFile() {
        try {
            // Existence is checked again here, so a file removed since the tap is silently
            // skipped.
            if (fileIsExist()) {
                Intent intent = FileType.getOpenFileIntent(new File(((FileMessage)mMessage).getFile().getPath()));
                // A null intent means the file's type has no known opener, which is reported with
                // a toast.
                if (intent != null) {
                    getContext().startActivity(intent);
                }
                else {
                    ToastUtils.display(getContext(), R.string.chat_unknow_file_type);
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
            ToastUtils.display(getContext(), R.string.chat_unknow_file_type);
        }
    }
}
