/*
 * Shows a dialog asking for a group or remark name. When OK is pressed with non-blank text, it
 * keeps the trimmed text in mFriendGroupName and closes. onCreate inflates the layout, finds the
 * views and wires both buttons to onClick.
 */
package com.nd.module_im.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.module_im.R;

/**
 * 添加分组、备注名称Dialog
 */
public class AddPersonDigitalDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView mTvDialogTitle;
	
	private EditText mEtFriendGroupName;

	private TextView mTvDialogOk;
	private TextView mTvDialogCancle;
	private Context context;
	/**
	 * Holds the result. It is only written on a valid OK, so after cancel it keeps its old value.
	 */
	public String mFriendGroupName;

	public AddPersonDigitalDialog(Context context) {
		super(context);
		this.context = context;
	}

	public AddPersonDigitalDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_add_friend_group_dialog);

		initComponent();
		initComponentValue();
		initEvent();
	}

	private void initComponent() {
		this.mEtFriendGroupName = (EditText) this.findViewById(R.id.et_friend_group_name);
		
		this.mTvDialogOk = (TextView) this.findViewById(R.id.tv_dialog_ok);
		this.mTvDialogCancle = (TextView) this.findViewById(R.id.tv_dialog_cancle);
		this.mTvDialogTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
	}
	
	

	/**
	 * Uses views found in onCreate, so it must be called after the dialog has been shown; before
	 * that the title view is still null.
	 */
	public void initTitleAndValue(String titleName, String titleValue) {

		this.mTvDialogTitle.setText(titleName);
		mEtFriendGroupName.setHint(titleValue);
		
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
			AddPersonDigitalDialog.this.dismiss();
		} else if (v.getId() == R.id.tv_dialog_ok) {

			String friendGroupName = mEtFriendGroupName.getText().toString().trim();
			
			// Blank or whitespace-only input shows a toast and leaves the dialog open.
			if (TextUtils.isEmpty(friendGroupName)) {
				Toast.makeText(context, context.getString(R.string.chat_friend_group_name_is_null), Toast.LENGTH_SHORT)
				.show();
			} else {

				AddPersonDigitalDialog.this.dismiss();
				mFriendGroupName = friendGroupName;
				
			}
		}
	}

}
