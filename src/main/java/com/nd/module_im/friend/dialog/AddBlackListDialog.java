/*
 * A plain dialog that collects one typed value. onCreate loads the layout and sends both buttons
 * to onClick. onClick stores either the trimmed text or an empty string, then always dismisses, so
 * the caller should read mBlackListUid only after the dialog has closed.
 */
package com.nd.module_im.friend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.module_im.R;

/**
 * 添加黑名单对话框: the uid typed is left in mBlackListUid when ok closes the dialog; it stays
 * empty after cancel.
 */
public class AddBlackListDialog extends Dialog implements View.OnClickListener {

	/**
	 * Starts empty and changes only in onClick, so a dismissal that bypasses both buttons (back
	 * key, outside touch) leaves whatever value it held before.
	 */
	public String mBlackListUid = "";

	private EditText mEtBlackListName;

	public AddBlackListDialog(Context context) {
		super(context);
	}

	public AddBlackListDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_add_blacklist_dialog);
		mEtBlackListName = (EditText) findViewById(R.id.et_blacklist_name);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.blacklist_add);
		findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
		findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dialog_ok) {
			// Because of trim, input made only of whitespace also ends up as an empty string.
			mBlackListUid = mEtBlackListName.getText().toString().trim();
		} else {
			// Any view other than ok lands here; only the cancel button is registered besides ok.
			mBlackListUid = "";
		}
		dismiss();
	}
}
