/*
 * A base class for the popup menu shown when a number in a message is tapped. Subclasses supply
 * the title, the item labels and the item listeners. doNumClick passes them to showMenuDialog,
 * which builds a screen-wide dialog with three action rows and a cancel row. Each action row runs
 * its listener and then closes the shared dialog field. getLayout's rows also close that field, so
 * they work only after showMenuDialog has created a dialog.
 */
package com.nd.module_im.im.widget.msg_num_click;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;

public abstract class AbstractMsgNumClick implements IMsgNumClick {
	protected String text;
	protected Context context;

	public AbstractMsgNumClick(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public void doNumClick() {
		showMenuDialog(context, getTitle(text), getItems(), getListners());
	}

	/**
	 * 获取点击号码后弹出菜单框的标题
	 */
	public abstract String getTitle(String numText);

	/**
	 * 获取弹出菜单框中得项目名称
	 */
	public abstract String[] getItems();

	/**
	 * 获取弹出菜单框项的点击监听事件
	 */
	public abstract View.OnClickListener[] getListners();

	/**
	 * 此处的dialog使用的是自定义的view
	 */
	private Dialog dialog;
	private TextView mTvNotifyTitle;
	private TextView mTvCallAndCopy;
	private TextView mTvCopyAndSearchFriends;
	private TextView mTvAddContactAndFriend;
	private TextView mTvCancel;

	/**
	 * Shows nothing if items is null or empty, or if listeners are given but their count differs
	 * from the item count. Indexes 0 to 2 are read, so items needs at least three entries. A null
	 * listener array leaves the rows only closing the dialog.
	 */
	protected void showMenuDialog(Context context, String title, final String[] items, final View.OnClickListener[] listners) {
		if (items == null || items.length == 0 || (listners != null && items.length != listners.length)) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.chat_num_click_pop_bottom_menu, null);
		mTvNotifyTitle = (TextView) view.findViewById(R.id.tv_notify_title);
		mTvCallAndCopy = (TextView) view.findViewById(R.id.tv_call_and_copy);
		mTvCopyAndSearchFriends = (TextView) view.findViewById(R.id.tv_copy_and_search_friends);
		mTvAddContactAndFriend = (TextView) view.findViewById(R.id.tv_add_contact_and_add_friend);
		mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		mTvNotifyTitle.setText(title);

		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The window width is set to the default display's width so the menu spans the whole
		// screen.
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // get default screen
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // get current interface parameters
		p.width = d.getWidth(); // interface width become the default screen width;
		dialog.getWindow().setAttributes(p); // set interface parameters
		dialog.setContentView(view);
		mTvCallAndCopy.setText(items[0]);
		mTvCopyAndSearchFriends.setText(items[1]);

		// The third row is hidden when its label equals the chat_like_person_add_text string.
		// Otherwise it is shown with that label. Visibility is set in both cases.
		if(items[2].equals(context.getResources().getString(R.string.chat_like_person_add_text))){
			mTvAddContactAndFriend.setVisibility(View.GONE);
		}else{
			mTvAddContactAndFriend.setVisibility(View.VISIBLE);
			mTvAddContactAndFriend.setText(items[2]);
		}

		mTvCallAndCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the whole inflated menu view, not the row that was tapped.
				View.OnClickListener listener = listners == null ? null : listners[0];
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});
		mTvCopyAndSearchFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View.OnClickListener listener = listners == null ? null : listners[1];
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});
		mTvAddContactAndFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View.OnClickListener listener = listners == null ? null : listners[2];
				if (listener != null)
					listener.onClick(view);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds one centered row with a text label. Tapping it runs the listener with the row, then
	 * closes the dialog field created by showMenuDialog.
	 */
	protected View getLayout(Context context, String text, final View.OnClickListener listener) {
		LinearLayout menuLayout = new LinearLayout(context);
		LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.chat_like_account_item_height));
		menuLayoutParams.gravity = Gravity.CENTER;
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		TextView tVtext = new TextView(context);
		tVtext.setText(text);
		tVtext.setTextColor(context.getResources().getColor(R.color.chat_like_account_btn_text_color));
		tVtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.chat_like_account_btn_text_size));
		tVtext.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams tVtextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tVtextLayoutParams.gravity = Gravity.CENTER;

		menuLayout.addView(tVtext, tVtextLayoutParams);

		menuLayout.setLayoutParams(menuLayoutParams);
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});
		return menuLayout;
	}
}
