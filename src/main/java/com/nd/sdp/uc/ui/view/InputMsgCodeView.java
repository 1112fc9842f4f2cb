/*
 * An SMS code field whose send link and countdown label take turns in one slot. Tapping the link
 * only asks the listener; the caller must call resetTimer once the code has actually been sent.
 * resetTimer swaps the link for a 60-second countdown and brings the link back, relabelled as
 * resend, when the countdown ends. Detaching cancels the timer so it stops updating the views.
 */
package com.nd.sdp.uc.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.sdp.uc.R;

/**
 * 短信验证码输入框：点击"获取验证码"请求发送；发送成功后倒计时，结束后可重新获取.
 */
public class InputMsgCodeView extends LinearLayout {
    /**
     * Sixty seconds, ticking once per 1000 ms.
     */
    private static final long COUNT_DOWN_MS = 60 * 1000;

    /** 请求（重新）发送验证码. */
    public interface IDoResendCodeListener {
        void doResend();
    }

    private EditText mEtCode;
    private TextView mTvSendCode;
    private TextView mTvCountDown;
    private IDoResendCodeListener mResendListener;
    private CountDownTimer mTimer;

    public InputMsgCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uc_component_view_input_msg_code, this, true);
        mEtCode = (EditText) findViewById(R.id.et_mobile_code);
        mTvSendCode = (TextView) findViewById(R.id.tvSendCode);
        mTvCountDown = (TextView) findViewById(R.id.tvCountDown);
        mTvSendCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is not started here; without a listener, the tap does nothing.
                if (mResendListener != null) {
                    mResendListener.doResend();
                }
            }
        });
    }

    public String getMsgCode() {
        return mEtCode.getText().toString().trim();
    }

    public void setTextWatcher(TextWatcher watcher) {
        mEtCode.addTextChangedListener(watcher);
    }

    public void setResendListener(IDoResendCodeListener listener) {
        mResendListener = listener;
    }

    /**
     * 验证码已发出：开始倒计时，其间不能再次获取.
     */
    public void resetTimer() {
        // Cancelling first keeps two timers from updating the label at once.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTvSendCode.setVisibility(GONE);
        mTvCountDown.setVisibility(VISIBLE);
        mTimer = new CountDownTimer(COUNT_DOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds, rounded down; for example 45300 ms shows 45.
                mTvCountDown.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mTvCountDown.setVisibility(GONE);
                mTvSendCode.setText(R.string.uc_component_resend_msg_code);
                mTvSendCode.setVisibility(VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mTimer is still null if resetTimer was never called.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
