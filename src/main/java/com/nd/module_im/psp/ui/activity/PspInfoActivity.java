/*
 * Shows an official account's profile and lets the user subscribe or unsubscribe. The screen holds
 * no data of its own at start: PspInfoPresenterImpl gets the intent extras in init and calls back
 * through IPspInfoView. setSubscribed must come before setPspInfoData, which uses the flag to pick
 * the subscribed or unsubscribed layout. The follow button opens a confirm dialog, and its confirm
 * button sends the request to the presenter. A successful subscribe opens the chat and closes this
 * screen. A successful unsubscribe returns RESULT_CODE_UNSUBSCRIBE, which ChatFragment_Psp uses to
 * close itself.
 */
package com.nd.module_im.psp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.activity.BaseIMHeaderActivity;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.widget.NoDisturbView;
import com.nd.module_im.psp.ui.dialog.PspConfirmDialog;
import com.nd.module_im.psp.ui.presenter.IPspInfoPresenter;
import com.nd.module_im.psp.ui.presenter.impl.PspInfoPresenterImpl;
import com.nd.module_im.psp.ui.presenterView.IPspInfoView;
import com.nd.module_im.psp.ui.tool.PspUtils;
import com.nd.module_im.psp.ui.widget.PspPopMore;

import java.text.DecimalFormat;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 公共号资料页
 */
public class PspInfoActivity extends BaseIMHeaderActivity implements View.OnClickListener, IPspInfoView {
    /**
     * 传过来的参数
     */
    public static final String PSP_URI = "PSP_URI";
    public static final String PSP_INFO_DATA = "psp_info_data";


    /**
     * Threshold for the subscriber count: counts above 999 are shown with thousands grouping,
     * smaller ones as plain numbers.
     */
    private static final int DEVICE = 999;


    /**
     * Values of mOpType, chosen from the follow button's label in onClick and read by
     * confirmOperation.
     */
    public static final int OPTYPE_UNSUBSCRIBE = 0;// 取消关注
    public static final int OPTYPE_SUBSCRIBE = 1;// 关注

    /**
     * Set by the presenter through setSubscribed and by onSubscribe; setPspInfoData reads it to
     * choose the layout, so it has to be set before the data arrives.
     */
    private boolean mSubscribed = false;

    private RelativeLayout mfindHistoryrl;
    private RelativeLayout mpspIntoducerl;
    private RelativeLayout mremindMsgrl;
    private NoDisturbView mremindcb;
    private RelativeLayout mfindMsgrl;
    private Button mfollowbtn;
    private TextView minterestTitle;
    private TextView tvDesc;
    private TextView mfollowNum;
    private ImageView mlogoImgv;
    private PspPopMore mPopMore;
    private OfficialAccountDetail mInfo;

    /**
     * Operation, tip text and confirm label are all filled in by the follow-button click before
     * showConfirmDialog builds the dialog from them.
     */
    private int mOpType = OPTYPE_SUBSCRIBE;
    private String mTipMsg = "";
    private PspConfirmDialog mConfirmDlg = null;

    /**
     * ChatFragment_Psp.onActivityResult finishes the chat when it receives this code.
     */
    public static final int RESULT_CODE_UNSUBSCRIBE = 121; //取消关注后聊天界面会finish掉
    private String strConfirmText = "";

    private IPspInfoPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psp_info);
        initComponent();
        initEvent();
        Bundle data = getIntent().getExtras();

        // The presenter keeps this view and later delivers data and results through the
        // IPspInfoView callbacks below.
        mPresenter = new PspInfoPresenterImpl(this);

        // Missing extras, or any exception thrown by init, close the screen at once.
        try {
            if (data != null) {
                mPresenter.init(data);
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mIvHeaderBack.setVisibility(View.VISIBLE);
        mIvHeaderAdd.setVisibility(View.VISIBLE);
        mIvHeaderAdd.setImageResource(R.drawable.psp_top_button_setting_selector);

        mfindHistoryrl = (RelativeLayout) findViewById(R.id.find_history_rl);
        mpspIntoducerl = (RelativeLayout) findViewById(R.id.psp_intoduce);
        mremindMsgrl = (RelativeLayout) findViewById(R.id.remind_msg_rl);
        mremindcb = (NoDisturbView) findViewById(R.id.switch_remind_cb);
        mfindMsgrl = (RelativeLayout) findViewById(R.id.find_msg_rl);
        mfollowbtn = (Button) findViewById(R.id.follow_btn);
        minterestTitle = (TextView) findViewById(R.id.name_tv);
        minterestTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mfollowNum = (TextView) findViewById(R.id.num_follow_tv);
        mlogoImgv = (ImageView) findViewById(R.id.iv_officialaccount_avatar);
        tvDesc = (TextView) findViewById(R.id.psp_desc_value_tv);

        // Stays hidden until the account data shows a sub_way other than 2.
        mfollowbtn.setVisibility(View.GONE);
    }

    private void displayOfficialAvatar(){
        if (mInfo != null) {
            AvatarManger.instance.displayAvatar(
                    MessageEntity.PUBLIC_NUMBER,
                    mInfo.getUri(),
                    mlogoImgv, true);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setActivityTitle(R.string.psp_info_title);

        mremindMsgrl.setOnClickListener(this);
        mfindMsgrl.setOnClickListener(this);
        mfindHistoryrl.setOnClickListener(this);
        mfollowbtn.setOnClickListener(this);
    }

    /**
     * 当前是关注状态,显示关注的状态
     */
    private void showSubcribeView() {
        // Header settings icon, message entry and reminder row are shown here; showUnSubcribeView
        // hides the same views.
        mfollowbtn.setText(R.string.psp_unfollow);
        mfollowbtn.setBackgroundResource(R.drawable.psp_btn_orange);
        mfollowbtn.setEnabled(true);
        mpspIntoducerl.setBackgroundResource(R.drawable.chat_preference_first_item);// 关注的显示样式
        mfindMsgrl.setVisibility(View.VISIBLE);
        mremindMsgrl.setVisibility(View.VISIBLE);
        mIvHeaderAdd.setVisibility(View.VISIBLE);


        // The description is set even when empty here, whereas the unsubscribed layout keeps the
        // earlier text when the new value is empty.
        if (mInfo != null) {
            tvDesc.setText(mInfo.getDescription());
            showSubCount();

            minterestTitle.setText(mInfo.getPsp_name());
            // is_auth of 1 puts the verified badge at the title's right; any other value clears
            // the drawables so a badge left from earlier data disappears.
            if (mInfo.getIs_auth() == 1) {
                minterestTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psp_auth_public, 0);
            } else {
                minterestTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // With sub_way 2 the button stays hidden as set in initComponent; any other value
            // shows it.
            if (mInfo.getSub_way() != 2){
                mfollowbtn.setVisibility(View.VISIBLE);
            }

            // Binds the do-not-disturb switch to this account's conversation; onDestroy detaches
            // it with removeObserver.
            mremindcb.setConversationId(mInfo.getConv_id());

        }

        //Avatar
        displayOfficialAvatar();
    }

    /**
     * 当前是未关注状态,显示未关注的状态
     */
    private void showUnSubcribeView() {
        // The whole unsubscribed layout depends on mInfo, so null data leaves every view as it
        // was.
        if (mInfo != null) {
            if (mInfo.getSub_way() != 2){
                mfollowbtn.setText(R.string.psp_follow);
                mfollowbtn.setBackgroundResource(R.drawable.psp_btn_green);// 未关注显示绿色
                mfollowbtn.setVisibility(View.VISIBLE);
                mfollowbtn.setEnabled(true);
            }

            mIvHeaderAdd.setVisibility(View.GONE);

            mpspIntoducerl.setBackgroundResource(R.drawable.psp_preference_one_item);
            mfindMsgrl.setVisibility(View.GONE);
            mremindMsgrl.setVisibility(View.GONE);


            if (!TextUtils.isEmpty(mInfo.getDescription())) {
                tvDesc.setText(mInfo.getDescription());
            }

            showSubCount();
            if (!TextUtils.isEmpty(mInfo.getPsp_name())) {
                minterestTitle.setText(mInfo.getPsp_name());
            }

            if (mInfo.getIs_auth() == 1) {
                minterestTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psp_auth_public, 0);
            } else {
                minterestTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            //Avatar
            displayOfficialAvatar();
        }
    }

    private void showSubCount(){
        if (mInfo != null){
            // Example: 12345 with pattern "0,000" gives "12,345", and 1000 gives "1,000"; if
            // formatting throws, the raw number is shown instead.
            if (mInfo.getSub_count() > DEVICE){
                DecimalFormat df = new DecimalFormat();
                String patter = "0,000";
                df.applyPattern(patter);
                try {
                    String counts = df.format(mInfo.getSub_count());
                    mfollowNum.setText(getString(R.string.psp_follow_num, counts));
                } catch (Exception e){
                    mfollowNum.setText(getString(R.string.psp_follow_num, mInfo.getSub_count()));
                }
            } else {
                mfollowNum.setText(getString(R.string.psp_follow_num, mInfo.getSub_count()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.follow_btn) {
            if (mInfo != null) {
                // The operation follows the button's current label: the follow string means
                // subscribe, any other label means unsubscribe.
                if (mfollowbtn.getText().equals(getString(R.string.psp_follow))) { // 关注哪个公共号
                    mOpType = OPTYPE_SUBSCRIBE;
                    mTipMsg = getResources().getString(R.string.psp_confirm_follow, PspUtils.getProperName(mInfo.getPsp_name()));
                    strConfirmText = getResources().getString(R.string.psp_yes_i_want_to_subscribe);
                } else { // 取消关注哪个公共号
                    mOpType = OPTYPE_UNSUBSCRIBE;
                    mTipMsg = getResources().getString(R.string.psp_confirm_unfollow, PspUtils.getProperName(mInfo.getPsp_name()));
                    strConfirmText = getResources().getString(R.string.psp_psp_yes_i_want_to_unsubscribe);
                }
                showConfirmDialog();
            }
        } else if (id == R.id.common_iv_header_add) {
            if (mInfo != null) {
                // The popup is built once from the account id as text, the conversation id and the
                // header icon's parent as anchor; later clicks reuse it as built.
                if (mPopMore == null) {
                    mPopMore = new PspPopMore(this, mInfo.getPsp_id() + "",
                            mInfo.getConv_id(), (View) mIvHeaderAdd.getParent());
                }
                mPopMore.show();
            }
        } else if (id == R.id.common_iv_header_back) {
            onBackPressed();
        } else if (id == R.id.tv_clickable_left) {
            // Confirm: the request goes to the presenter and the follow button is disabled until
            // onRequestComplete turns it back on, which blocks repeated requests.
            confirmOperation();
            mfollowbtn.setEnabled(false);
            if (mConfirmDlg != null) {
                mConfirmDlg.dismiss();
                mConfirmDlg = null;
            }
        } else if (id == R.id.tv_clickable_right) {
            // The other dialog button only dismisses the dialog and changes nothing.
            if (mConfirmDlg != null) {
                mConfirmDlg.dismiss();
                mConfirmDlg = null;
            }
        } else if (id == R.id.find_msg_rl) {
            gotoChatActivity();
        }
    }

    private void gotoChatActivity() {
        if (mInfo != null) {
            // CLEAR_TOP together with NEW_TASK closes activities above an existing chat activity
            // in its task instead of stacking a new one.
            Intent intent = ActivityUtil.getChatIntent(this, mInfo.getUri(), mInfo.getConv_id(), mInfo.getPsp_name(),
                    ChatFragment_Psp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // The presenter is released before the screen finishes, since this screen hands over
            // to the chat.
            mPresenter.release();
            finish();
        }
    }

    /**
     * 确认订阅或取消
     */
    private void confirmOperation() {
        // Both branches clear the cached avatar for this account's URI before sending the request
        // to the presenter.
        if (mOpType == OPTYPE_SUBSCRIBE) {//关注
            if (mInfo != null) {
                AvatarManger.instance.removeCache(MessageEntity.PUBLIC_NUMBER, mInfo.getUri());
                mPresenter.subscribePsp(mInfo.getPsp_id());
            }
        } else {     //取消关注
            if (mInfo != null) {
                AvatarManger.instance.removeCache(MessageEntity.PUBLIC_NUMBER, mInfo.getUri());
                mPresenter.unSubscribePsp(mInfo.getPsp_id(), mInfo.getConv_id());
            }
        }
    }

    private void showConfirmDialog() {
        // Each call builds a new dialog with the current tip and confirm text, dismissing any
        // earlier one first; both buttons send their clicks back to onClick.
        if (mConfirmDlg == null) {
            mConfirmDlg = new PspConfirmDialog(this);
            mConfirmDlg.setTitle(R.string.psp_tip);
            mConfirmDlg.setValue(mTipMsg);
            mConfirmDlg.setNegativeButton(strConfirmText, this);
            mConfirmDlg.setPositiveButton(getResources().getString(R.string.psp_psp_no_let_me_think), this);
        } else {
            mConfirmDlg.dismiss();
            mConfirmDlg = new PspConfirmDialog(this);
            mConfirmDlg.setTitle(R.string.psp_tip);
            mConfirmDlg.setValue(mTipMsg);
            mConfirmDlg.setNegativeButton(strConfirmText, this);
            mConfirmDlg.setPositiveButton(getResources().getString(R.string.psp_psp_no_let_me_think), this);
        }
    }


    private void setAllowRecvMsgFlag(int state) {
        mPresenter.setAllowRecvMsgFlag(mInfo, state);
    }

    @Override
    public void setPspInfoData(OfficialAccountDetail data) {
        //更新数据
        this.mInfo = data;
        // mInfo is replaced first because both layout methods read it.
        if (mSubscribed) {
            showSubcribeView();
        } else {
            showUnSubcribeView();
        }
    }

    @Override
    public void onSubscribe(OfficialAccountDetail data) {
        // Subscribing leads straight into the chat for this account and closes this screen.
        this.mSubscribed = true;
        this.mInfo = data;
        gotoChatActivity();
    }

    @Override
    public void onUnSubscribe(OfficialAccountDetail data) {
        this.mSubscribed = true;
        this.mInfo = data;

        // When ChatFragment_Psp started this screen, it receives this code and finishes itself.
        setResult(RESULT_CODE_UNSUBSCRIBE);
        finish();
    }

    @Override
    public void onRequestComplete() {
        // Turns the follow button back on after it was disabled on confirm.
        mfollowbtn.setEnabled(true);
    }

    @Override
    public void setSubscribed(boolean subscribed) {
        this.mSubscribed = subscribed;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null){
            mPresenter.release();
        }
        mremindcb.removeObserver();
    }
}
