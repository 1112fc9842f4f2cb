/*
 * Creates or modifies a group notice. The launching intent carries a group id under GROUP_ID and
 * can also carry a notice under NOTICE_DATA. onCreate closes the screen when the extras are
 * missing or the id is not positive, and whether a notice was passed decides between the modify
 * and create titles. Pressing confirm validates the trimmed text, disables the button and runs the
 * server call on a worker thread, which reports back through mHandler with one of the REQ_ codes.
 * On success the handler returns the saved notice as the "notice" extra with RESULT_OK and closes
 * the screen; on failure it shows a toast and re-enables confirm.
 */
package com.nd.module_im.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.adapter.BulletinAdapter;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.utils.ContactSdkUtil;
import com.nd.module_im.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.contact.group.GroupNotice;
import nd.sdp.android.im.contact.group.PostGroupNotice;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;

/**
 * 发布群公告
 */
public class EditGroupBulletinActivity extends BaseIMActivity implements View.OnClickListener{

    /**
     * Intent extra key for the group id. It is read with a default of 0, which onCreate treats as
     * missing.
     */
    public static final String GROUP_ID = "groupId";
    /**
     * Intent extra key for a serialized GroupNotice. GroupBulletinActivity's add button leaves it
     * out, so noticeEdit is null and the create title is shown.
     */
    public static final String NOTICE_DATA = "noticeData";

    private Group mGroup = null;
    private long lGid = 0;
    /**
     * Notice being edited. When its id is positive, saving modifies it on the server and updates
     * its content in place before returning it.
     */
    private GroupNotice noticeEdit = null;

    private List<GroupNotice> mList = new ArrayList<GroupNotice>();
    private BulletinAdapter mAdapter = null;
    private CustomLoadingDialog mDialog = null;
    private GroupMember mMember = null;
    private int nRemainNum = 0;

    private ImageView btnConfirm = null;
    private ImageView btnBack = null;
    private TextView tvTitle = null;
    private TextView tvContent = null;
    private TextView tvCount = null;

    private TextWatcher twContent = null;

    /**
     * Message.what codes sent from the worker thread to mHandler. They are final ints with
     * constant values, so they can serve as case labels in handleMessage.
     */
    public final int REQ_CREATE_BULLTIN_OK = 10001;
    public final int REQ_CREATE_BULLTIN_FAILED = 10002;
    public final int REQ_MODIFY_BULLTIN_OK = 10003;
    public final int REQ_MODIFY_BULLTIN_FAILED = 10004;
    public final int REQ_GET_GROUP_FAILED = 10005;

    /**
     * Created during construction on the main thread, so handleMessage runs there and can touch
     * views, show toasts and finish the activity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mDialog != null) {
                mDialog.dismiss();
            }
            // Re-enabled for every code so the user can retry after a failure. Codes with no case
            // below, such as REQ_GET_GROUP_FAILED, only dismiss the dialog and re-enable the
            // button.
            btnConfirm.setEnabled(true);

            switch(msg.what){
                case REQ_CREATE_BULLTIN_OK:
                    showAlert(getString(R.string.chat_group_notice_create_ok));
                    GroupNotice notice = (GroupNotice) msg.obj;
                    Intent in = new Intent();
                    Bundle bundle = new Bundle();
                    // The "notice" key is the one GroupBulletinActivity.onActivityResult reads
                    // back.
                    bundle.putSerializable("notice", notice);
                    in.putExtras(bundle);
                    setResult(Activity.RESULT_OK, in);
                    finish();
                    break;
                case REQ_CREATE_BULLTIN_FAILED:
                    showAlert(getString(R.string.chat_group_notice_create_failed));
                    break;
                case REQ_MODIFY_BULLTIN_OK:
                    showAlert(getString(R.string.chat_group_notice_modify_ok));
                    // For a modify this is noticeEdit itself, carrying the new text but its
                    // earlier release time.
                    notice = (GroupNotice) msg.obj;
                    in = new Intent();
                    bundle = new Bundle();
                    bundle.putSerializable("notice", notice);
                    in.putExtras(bundle);
                    setResult(Activity.RESULT_OK, in);
                    finish();
                    break;
                case REQ_MODIFY_BULLTIN_FAILED:
                    showAlert(getString(R.string.chat_group_notice_modify_failed));
                    break;
            }
        }
    };

    /**
     * 获取用户在公告设置界面的输入
     * @param activity
     */
    public static void getUserInput(Activity activity, long groupId, String currentContent)
    {
        // Started with startActivity, so the caller gets no onActivityResult callback from this
        // screen.
        Intent intent = new Intent(activity, EditGroupBulletinActivity.class);
        intent.putExtra(GROUP_ID,groupId);

        // Only the content is set. It pre-fills the editor, and because noticeEdit is then not
        // null, initData shows the modify title.
        GroupNotice notice = new GroupNotice();
        notice.setContent(currentContent);
        intent.putExtra(NOTICE_DATA , notice);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle == null){
            finish();
        }else{
            // getLong falls back to 0 when the key is absent, and the next check rejects that
            // value.
            lGid = bundle.getLong(GROUP_ID, 0);
            noticeEdit = (GroupNotice)bundle.getSerializable(NOTICE_DATA);
            if(lGid <= 0){
                finish();
            }else{
                // The layout and views are set up only for a valid id. initView must run first
                // because initEvent and initData use the views it looks up.
                this.setContentView(R.layout.chat_activity_create_bulletin);
                initView();
                initEvent();
                initData();
            }
        }
    }

    private void initView(){
        btnConfirm = (ImageView) findViewById(R.id.common_iv_header_add);
        btnConfirm.setImageResource(R.drawable.chat_bt_header_determine);
        btnConfirm.setVisibility(View.VISIBLE);
        btnBack = (ImageView) findViewById(R.id.common_iv_header_back);
        btnBack.setVisibility(View.VISIBLE);

        tvTitle = (TextView) findViewById(R.id.common_tv_header_title);

        tvContent = (TextView) findViewById(R.id.et_content);
        tvCount = (TextView) findViewById(R.id.tv_input_num);
        tvCount.setText("0");
    }

    private void initEvent(){
        btnConfirm.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        twContent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw length, spaces included, while checkArgument measures the trimmed
                // text: "  abc  " shows 7 but validates as 3.
                tvCount.setText(s.length()+"");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        tvContent.addTextChangedListener(twContent);
    }

    private void initData(){
        // Runs after initEvent, so setText fires the watcher and the counter starts at the length
        // of the pre-filled text instead of 0. A non-null noticeEdit picks the modify title even
        // when its id is not positive, because createBulletin chooses the save branch separately.
        if(noticeEdit != null){
            tvContent.setText(noticeEdit.getContent().trim());
            tvTitle.setText(getString(R.string.chat_group_notice_modify_title));
        }else{
            tvTitle.setText(getString(R.string.chat_group_notice_create_title));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.common_iv_header_add){
            createBulletin();
        }else if(v.getId() == R.id.common_iv_header_back){
            finish();
        }
    }

    private void showAlert(String alert){
        Toast.makeText(this,alert,Toast.LENGTH_SHORT).show();
    }

    private boolean checkArgument(){
        boolean valid = false;
        // Length bounds apply to the trimmed text: 0 is empty, 1 to 14 is too short, 15 to 255
        // passes, and 256 or more is too long. Each failure shows one toast and returns false.
        String content = tvContent.getText().toString().trim();
        if(content.length() <= 0){
            showAlert(getString(R.string.chat_group_notice_cannot_be_empty));
        }else if(content.length() < 15){
            showAlert(getString(R.string.chat_group_notice_must_morethan_15));
        }else if(content.length() > 255){
            showAlert(getString(R.string.chat_group_notice_must_lessthan_255));
        }else{
           valid = true;
        }
        return valid;
    }

    /**
     * Runs on the main thread from the confirm button. It returns at once, and the outcome arrives
     * later as a message to mHandler.
     */
    private void createBulletin(){

        if(lGid <= 0){
            finish();
        }else{
            // Validation and the network check come before confirm is disabled, so a rejected
            // attempt leaves the button usable.
            boolean bOk = checkArgument();
            if(bOk){
                if(!NetWorkUtils.isNetworkAvaiable(this)){
                    ToastUtils.display(this,R.string.chat_network_isnot_available);
                }else{
                    // Confirm stays disabled until mHandler receives a result, which stops a
                    // second tap from starting a parallel save.
                    btnConfirm.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The group lookup runs on this worker thread together with the server
                            // calls.
                            mGroup = ContactSdkUtil.getGroupByGid(lGid);
                            if(mGroup == null){
                                mHandler.sendEmptyMessage(REQ_GET_GROUP_FAILED);
                                finish();
                            }else{
                                try{
                                    GroupNotice notice;
                                    Message msg = new Message();
                                    // A listed notice is modified in place; one without an id (the
                                    // group detail passes only its text) is posted as a new notice.
                                    if(noticeEdit != null && noticeEdit.getNoticeId() > 0){
                                        GroupFactory.getGroupOperator(EditGroupBulletinActivity.this, IMGlobalVariable.getCurrentUri())
                                                .modifyGroupNotice(lGid, noticeEdit.getNoticeId(), new PostGroupNotice(tvContent.getText().toString().trim()));
                                        // Only the local copy's content is updated, so the object
                                        // handed back to the caller holds the text just sent.
                                        noticeEdit.setContent(tvContent.getText().toString().trim());
                                        notice = noticeEdit;
                                        msg.what = REQ_MODIFY_BULLTIN_OK;
                                    }else{
                                        // postNotice returns the created notice, and that notice
                                        // is what the caller receives.
                                        notice = mGroup.postNotice(tvContent.getText().toString().trim());
                                        msg.what = REQ_CREATE_BULLTIN_OK;
                                    }
                                    msg.obj = notice;
                                    mHandler.sendMessage(msg);
                                }catch(Exception e){
                                    // The failure code depends only on whether noticeEdit is null,
                                    // not on which branch ran. Any launch that passed a notice
                                    // therefore reports a modify failure.
                                    if(noticeEdit == null){
                                        mHandler.sendEmptyMessage(REQ_CREATE_BULLTIN_FAILED);
                                    }else{
                                        mHandler.sendEmptyMessage(REQ_MODIFY_BULLTIN_FAILED);
                                     }
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }
}
