/*
 * The phone-number version of the number popup. Its title includes the number, and its actions are
 * call, copy and add contact. The listener array uses the same order as the label array, so each
 * row index pairs a label with its action.
 */
package com.nd.module_im.im.widget.msg_num_click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextPaint;
import android.view.View;

import com.nd.module_im.R;

/**
 * IM电话添加功能处理类
 */
public class MsgNumClick_Phone extends AbstractMsgNumClick {

	public MsgNumClick_Phone(Context context, String item) {
		super(context, item);
	}

	@Override
	public void setTextStyle(TextPaint ds) {
		// An opaque blue in ARGB, drawn without an underline.
		int phoneTextColor = 0xff0000ff;
		ds.setColor(phoneTextColor);
		ds.setUnderlineText(false);
	}

	/**
	 * 每个条目的标题
	 */
	@Override
	public String getTitle(String numText) {
		String title = context.getResources().getString(R.string.chat_like_phone_title, numText);
		return title;
	}

	/**
	 * 每个条目的项目
	 */
	@Override
	public String[] getItems() {
		String[] items = new String[]{context.getResources().getString(R.string.chat_like_phone_call_text),
				context.getResources().getString(R.string.chat_copy),
				context.getResources().getString(R.string.chat_like_phone_add_text)};
		return items;
	}

	/**
	 * 每个条目中项目的监听
	 */
	@Override
	public View.OnClickListener[] getListners() {
		View.OnClickListener addContactListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addContact();
			}
		};

		View.OnClickListener copyListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the raw number text to the clipboard.
				cm.setText(text);
			}
		};

		View.OnClickListener callListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL starts the call directly rather than opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text));
				context.startActivity(intent);
			}
		};
		// Index 0 is call, 1 is copy and 2 is add contact, the same order as getItems.
		return new View.OnClickListener[]{callListener, copyListener, addContactListener};
	}

	/**
	 * 新建联系人
	 */
	private void addContact() {
		// Opens the system's new-contact screen with the number filled in through the "phone"
		// extra.
		Intent it = new Intent(Intent.ACTION_INSERT);
		it.setType("vnd.android.cursor.dir/contact");
		it.putExtra("phone", text);
		context.startActivity(it);
	}
}
