/*
 * Lets the user edit a name in a dialog and leaves the outcome in mEditedName: null after cancel,
 * the trimmed text after OK. By default OK refuses blank input with a toast, and
 * setInputEmpty(true) lets an empty string through. The setters that touch the text field rely on
 * views found in onCreate, so they work only once the dialog has been shown.
 */
package com.nd.module_im.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.module_im.R;

/**
 * 名称编辑Dialog
 */
public class EditNameDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView mTvDialogTitle;

	private EditText mEtName;

	private TextView mTvDialogOk;
	private TextView mTvDialogCancle;
	private Context context;
	public String mEditedName;
    private boolean mbEmpty = false;

	public EditNameDialog(Context c) {
		super(c);
		context = c;
	}

	public EditNameDialog(Context c, int theme) {
		super(c, theme);
		context = c;
	}

    // whether to allow the name is blank
    public void setInputEmpty(boolean bEmpty) {
        mbEmpty = bEmpty;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_add_name_dialog);

		initComponent();
		initComponentValue();
		initEvent();
	}

	private void initComponent() {
		this.mEtName = (EditText) this.findViewById(R.id.et_friend_group_name);

		this.mTvDialogOk = (TextView) this.findViewById(R.id.tv_dialog_ok);
		this.mTvDialogCancle = (TextView) this.findViewById(R.id.tv_dialog_cancle);
		this.mTvDialogTitle = (TextView) this.findViewById(R.id.tv_dialog_title);

	}

	public void initTitleAndValue(String titleName, String titleValue, String nameValue) {

		this.mTvDialogTitle.setText(titleName);
		// With no current name the prompt is shown as a hint. Otherwise the name is filled in and
		// the cursor moved to its end, so typing continues after it.
		if (TextUtils.isEmpty(nameValue)) {
			mEtName.setHint(titleValue);
		} else {
			mEtName.setText(nameValue);
			mEtName.setSelection(mEtName.getText().length());
		}
	}

	public void setDefaultName(String sDefault) {
		mEtName.setText(sDefault);

	}

	public void setMaxLength(int length) {
		// Replaces any filters the field had with a single length cap.
		mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});

	}

	private void initComponentValue() {

	}

	private void initEvent() {

		this.mTvDialogOk.setOnClickListener(this);
		this.mTvDialogCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dialog_cancle) {
			// Clearing the field lets a caller tell a cancel apart from an accepted name, which is
			// never null.
			this.mEditedName = null;
			this.dismiss();
		} else if (v.getId() == R.id.tv_dialog_ok) {

			String friendGroupName = this.mEtName.getText().toString().trim();

			// With mbEmpty true, input of only spaces is accepted as an empty string.
			if (!mbEmpty && TextUtils.isEmpty(friendGroupName)) {
				Toast.makeText(this.context, this.context.getString(R.string.chat_friend_group_name_is_null), Toast.LENGTH_SHORT)
						.show();
			} else {

				this.mEditedName = friendGroupName;
				this.dismiss();
			}
		}
	}

}
