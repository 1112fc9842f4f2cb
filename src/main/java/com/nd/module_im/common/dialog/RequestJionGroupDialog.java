/*
 * Asks for the id of a group to request joining. On OK with non-blank text, it closes and keeps
 * the trimmed text in mJionGroupId, while cancel just closes. onCreate inflates the layout, finds
 * the views and wires both buttons to onClick.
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
 * 申请加入群对话框
 */
public class RequestJionGroupDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView mTvDialogTitle;
	
	private EditText mEtJionGroupId;

	private TextView mTvDialogOk;
	private TextView mTvDialogCancle;
	private Context context;
	/**
	 * Holds the entered id as a plain string; it is written only on a valid OK and is not parsed
	 * here.
	 */
	public String mJionGroupId;

	public RequestJionGroupDialog(Context context) {
		super(context);
		this.context = context;
	}

	public RequestJionGroupDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_request_jion_group_dialog);

		initComponent();
		initComponentValue();
		initEvent();
	}

	private void initComponent() {
		this.mEtJionGroupId = (EditText) this.findViewById(R.id.et_request_jion_group_id);
		this.mTvDialogOk = (TextView) this.findViewById(R.id.tv_dialog_ok);
		this.mTvDialogCancle = (TextView) this.findViewById(R.id.tv_dialog_cancle);
		this.mTvDialogTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
	}
	
	

	/**
	 * Needs the views found in onCreate, so call it only after the dialog has been shown.
	 */
	public void initTitleAndValue(String titleName, String titleValue) {

		this.mTvDialogTitle.setText(titleName);
		mEtJionGroupId.setHint(titleValue);	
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
			RequestJionGroupDialog.this.dismiss();
		} else if (v.getId() == R.id.tv_dialog_ok) {

			String strGid = mEtJionGroupId.getText().toString().trim();
			
			// Blank input shows the same toast the group-name dialog uses and keeps the dialog
			// open.
			if (TextUtils.isEmpty(strGid)) {
				Toast.makeText(context, context.getString(R.string.chat_friend_group_name_is_null), Toast.LENGTH_SHORT)
				.show();
			} else {

				// Dismissing comes before the id is stored, and both happen within this same
				// click.
				RequestJionGroupDialog.this.dismiss();
				try {
					mJionGroupId = strGid;
					
				} catch (Exception ex) {
					Toast.makeText(context,
					       context.getString(R.string.chat_jion_group_notify) + context.getString(R.string.chat_type_error) + strGid,
					       Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}

}
