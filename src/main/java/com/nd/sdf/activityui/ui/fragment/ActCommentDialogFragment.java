/*
 * Dialog for writing a comment of at most 140 characters. A live counter below the input is
 * coloured orange up to the limit and red beyond it. The send button rejects blank or over-long
 * text with a toast; otherwise it hands the text to the listener set through setListener and
 * closes. Initial text comes from the PARAM_CONTENT argument, and typed text survives recreation
 * under SAVE_PARAM_CONTENT, which takes precedence over the argument.
 */
package com.nd.sdf.activityui.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.util.ToastUtil;

@SuppressWarnings("deprecation")
public class ActCommentDialogFragment extends DialogFragment implements
        View.OnClickListener {

    public static final String PARAM_CONTENT = "ActCommentDialogFragment.param.content";
    public static final String SAVE_PARAM_CONTENT = "ActCommentDialogFragment.content";
    private TextView mTvSend;
    private EditText mTvContent;
    private TextView mTvShow;
    /**
     * The limit is compared against String/CharSequence length, i.e. UTF-16 units.
     */
    private static final int countTotal = 140;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // A window feature must be requested before the dialog's content is set, so this runs
        // before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mView = inflater.inflate(R.layout.act_comment_dialog_send,
                container, false);

        // initView must come first because initEvent uses mTvSend, which initView looks up.
        initView();
        initEvent();

        Bundle bundle = getArguments();
        if (null != bundle) {
            mTvContent.setText(bundle.getString(PARAM_CONTENT, ""));
        }

        // Saved text is applied after the argument so that it wins. An empty saved value leaves
        // the argument text in place.
        if (null != savedInstanceState) {
            String content = savedInstanceState.getString(SAVE_PARAM_CONTENT, "");
            if (!TextUtils.isEmpty(content)) {
                mTvContent.setText(content);
            }
        }

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mTvSend = (TextView) mView
                .findViewById(R.id.tv_act_comment_dialog_send);
        mTvContent = (EditText) mView
                .findViewById(R.id.tv_act_comment_dialog_send_content);

        mTvShow = (TextView) mView.findViewById(R.id.tv_act_comment_dialog_show_counts);

        // The span covers as many leading characters as the count has digits, one for 0, matching
        // what afterTextChanged does.
        SpannableString ss = new SpannableString(String.format(
                getActivity().getString(R.string.act_str_comment_count_show), 0));
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().
                        getColor(R.color.holo_orange_light)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvShow.setText(ss);

        mTvContent.addTextChangedListener(new TextWatcher() {
            // Holds the sequence passed to beforeTextChanged; afterTextChanged reads its length as
            // the count.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void afterTextChanged(Editable s) {
                // The count as text, so its length is the digit count: 141 gives "141", and the
                // span covers 3 characters.
                String length = temp.length() + "";
                SpannableString ss = new SpannableString(String.format(
                        getActivity().getString(R.string.act_str_comment_count_show),
                        temp.length()));
                // 140 characters stays orange; 141 turns red.
                if (temp.length() <= countTotal) {
                    ss.setSpan(new ForegroundColorSpan(getActivity()
                                    .getResources().getColor(
                                            R.color.holo_orange_light)), 0, length.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ForegroundColorSpan(getActivity()
                                    .getResources().getColor(
                                            R.color.holo_red_dark)), 0, length.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mTvShow.setText(ss);
            }
        });
    }

    private void initEvent() {
        mTvSend.setOnClickListener(this);
    }

    /**
     * Not kept in saved state, so after recreation it stays null until setListener is called
     * again.
     */
    private OnMyDialogClickListener mListener;

    public interface OnMyDialogClickListener {

        void onClickSend(String string);

    }

    public void setListener(OnMyDialogClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_act_comment_dialog_send == v.getId()) {
            String commentContent = mTvContent.getText().toString();
            // The checks use trimmed text: "   " becomes empty and shows the empty toast, while
            // 145 characters that trim down to 140 pass.
            commentContent = commentContent.trim();
            if (commentContent.length() > countTotal) {
                ToastUtil.showSingleToast(getActivity(), Gravity.NO_GRAVITY, R.string.act_str_send_comment_is_over);
            } else {
                if (TextUtils.isEmpty(commentContent)) {
                    ToastUtil.showSingleToast(getActivity(), Gravity.NO_GRAVITY, R.string.act_str_send_comment_is_empty);
                } else {

                    if (mListener != null) {
                        // The listener receives the untrimmed text, not commentContent.
                        mListener.onClickSend(mTvContent.getText().toString());
                    }
                    // The dialog closes after valid input even when no listener is set.
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mTvContent is null if the view was never created. Empty text is not saved, so the
        // argument text is used again on recreation.
        if (null != mTvContent) {
            if (!TextUtils.isEmpty(mTvContent.getText())) {
                outState.putString(SAVE_PARAM_CONTENT, mTvContent.getText().toString());
            }
        }
        super.onSaveInstanceState(outState);
    }


}
