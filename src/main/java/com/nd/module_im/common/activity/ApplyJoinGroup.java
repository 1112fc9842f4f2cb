/*
 * Shows a join-group request screen. onCreate inflates the layout, looks up the header and body
 * views, and fills them from fixed string resources. It then routes both header buttons to this
 * activity's onClick, where the left button closes the screen and the right button reads the typed
 * appeal text.
 */
package com.nd.module_im.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.module_im.R;

public class ApplyJoinGroup extends BaseIMActivity implements View.OnClickListener{

	private TextView mTvGroupName;
	private TextView mTvGroupIntroduction;
	private EditText mEtAppealContent;
	private TextView mTvTitle;
	private Button mBtnSend;
	private Button mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_apply_join_group);
		// The views must be looked up first, because initComponentValue and initEvent dereference
		// the fields that initComponent assigns.
		initComponent();
		initComponentValue();
		initEvent() ;
		initData();
	}	


	private void initData() {
		
	}


	private void initEvent() {
		mBtnSend.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
	}	

	private void initComponentValue() {
		mTvTitle.setText(R.string.chat_apply_join_group);
		mBtnSend.setText(R.string.chat_send_appeal_info);
		// The group name and introduction come from fixed resources, not from any intent data.
		mTvGroupName.setText(R.string.chat_demo_group_name);
		mTvGroupIntroduction.setText(R.string.chat_demo_group_introduction);
	}


	private void initComponent() {
		mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
		mTvGroupIntroduction = (TextView) findViewById(R.id.tv_group_introduction);
		
		mEtAppealContent = (EditText) findViewById(R.id.et_appeal_info);

		
		//初始化头部组件
		mTvTitle = (TextView) findViewById(R.id.header_text_title);
		mBtnSend = (Button) findViewById(R.id.header_btn_right);
		mBtnBack = (Button) findViewById(R.id.header_btn_left);
		
	}


	@Override
	public void onClick(View v) {
		// One listener serves both header buttons, so it branches on the clicked view's id.
		int id = v.getId();
		if (id == R.id.header_btn_left) {
			finish();
		} else if (id == R.id.header_btn_right) {
			mEtAppealContent.getText().toString();
			//TODO: 发申诉消息
		}
	}



}
