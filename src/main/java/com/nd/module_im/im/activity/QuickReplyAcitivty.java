/*
 * Shows an editable list of quick-reply texts. The list is loaded from the QuickReplyOperator
 * store, or seeded from a string array when the store is empty. Tapping a row switches the screen
 * from add mode to edit mode, where the text can be modified or deleted; dragging rows reorders
 * them. Adds, deletes and unsorted edits are written to the store at once. After a reorder, every
 * reply is rewritten with its new order in onPause.
 */
package com.nd.module_im.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.adapter.QuickReplyAdapter;
import com.nd.module_im.im.bean.QuickReply;
import com.nd.module_im.im.bean.QuickReplyList;
import com.nd.module_im.im.db.QuickReplyOperator;
import com.nd.module_im.im.widget.DragListViewController;

/**
 * 快捷回复
 */
public class QuickReplyAcitivty extends BaseHeaderActivity {	
	private EditText etText;
	private Button btDel;
	private Button btModify;
	private Button btAdd;
	private ListView lvQuickReply;

	private QuickReplyList mQuickReplyList;
	private QuickReplyAdapter mQuickReplyAdapter;
	private static final int FOOTER_VIEW_ID = 99;
	private View mFooterView;
	/**
	 * Index of the row being edited; -1 means no row is selected, and onDel and onModity then do
	 * nothing.
	 */
	private int mPosition = -1;
	/**
	 * Set once any drag actually moves a row. It makes onPause rewrite every reply, and it makes
	 * onModity skip its single-row update.
	 */
	private boolean mbIsResorted = false;

	private final static int SHOW_ADD = 0;
	private final static int SHOW_DEL = 1;

	private DragListViewController mDragListViewController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_quick_reply);

		// The adapter built in initComponentValue wraps mQuickReplyList, so the list must exist
		// before that call.
		getReplyTexts();// 必须第一个初始化	
		initComponent();
		initComponentValue();	
		initEvent();		
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		btAdd = (Button) findViewById(R.id.btAdd);
		btDel = (Button) findViewById(R.id.btDel);
		btModify = (Button) findViewById(R.id.btModify);
		etText = (EditText) findViewById(R.id.etText);
		lvQuickReply = (ListView) findViewById(R.id.lvQuickReply);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();

		mIvHeaderBack.setVisibility(View.VISIBLE);
		setActivityTitle(R.string.chat_quick_reply);		
		mQuickReplyAdapter = new QuickReplyAdapter(this, mQuickReplyList);
		getFooterView();
		lvQuickReply.addFooterView(mFooterView);
		lvQuickReply.setAdapter(mQuickReplyAdapter);
		
		lvQuickReply.getAdapter();
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		btAdd.setOnClickListener(mOnClickListener);
		btDel.setOnClickListener(mOnClickListener);
		btModify.setOnClickListener(mOnClickListener);

		mDragListViewController = new DragListViewController(QuickReplyAcitivty.this, lvQuickReply);// 搬运工
		mDragListViewController.manageList();// 管理长按
		mDragListViewController.setOnEventListener(listener);// 设置长按事件监听

		mbIsResorted = false;
		// Starts in add mode, which also removes the footer that initComponentValue just added.
		changeLayout(0);
	}

	private DragListViewController.onEventListener listener = new DragListViewController.onEventListener() {

		@Override
		public void onSwitch(int formatPosition, int targetPosition) {
			if(formatPosition != targetPosition) {
				// Only a real move marks the list as resorted; dropping a row back on its own slot
				// changes nothing.
				mbIsResorted = true;

				mQuickReplyList.exchange(formatPosition, targetPosition);
				mQuickReplyAdapter.notifyDataSetChanged();

				// Leaves edit mode, because mPosition may no longer point at the same reply after
				// the swap.
				changeLayout(0);
			}		
		}

		@Override
		public void onClick(int position) {
			// Positions outside the data, such as the footer row, are ignored.
			if(0 <= position && position < mQuickReplyList.size()) {
				String strReply = mQuickReplyList.get(position).getText();				
				etText.setText(strReply);
				// Puts the cursor after the last character so the user can keep typing.
				etText.setSelection(strReply.length());
				changeLayout(1);
				etText.requestFocus();
				mPosition = position;
			}			
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btDel) {
				onDel();
			} else if (id == R.id.btAdd) {
				onAdd();
			} else if (id == R.id.btModify) {
				onModity();
			} else if (id == FOOTER_VIEW_ID) {
				changeLayout(0);
			}
		}
	};

	private void getFooterView() {
		mFooterView = mQuickReplyAdapter.getFooterView();	
		mFooterView.setTag(false);
		mFooterView.setId(FOOTER_VIEW_ID);
		mFooterView.setOnClickListener(mOnClickListener);
	}

	private void removeFooterView() {
		// The adapter is detached around the removal and then set again, so the list rebuilds
		// without the footer row.
		lvQuickReply.setAdapter(null);
		lvQuickReply.removeFooterView(mFooterView);
		lvQuickReply.setAdapter(mQuickReplyAdapter);		
	}
	
	private void getReplyTexts() {
		mQuickReplyList = QuickReplyOperator.getInstance().getReply();
		// Seeds defaults only when the store gives back nothing or an empty list. For example,
		// three strings in the array become replies with resId 0, 1, 2 and order 0, 1, 2.
		if(mQuickReplyList == null || mQuickReplyList.size() == 0) {
			String[] arrReplys = getResources().getStringArray(R.array.default_quick_reply);
			mQuickReplyList = new QuickReplyList();
			for(int i = 0, len = arrReplys.length; i < len; i++) {
				int resId = i;
				String strValue = arrReplys[i];				
				QuickReply reply = new QuickReply();
				reply.setText(strValue);
				reply.setResId(resId);
				reply.setOrder(i);
				mQuickReplyList.add(reply);
				QuickReplyOperator.getInstance().insertReply(reply);
			}
		}
	}
	
	private void onDel() {		
		if(0 <= mPosition && mPosition < mQuickReplyList.size()) {
			QuickReply quickReply = mQuickReplyList.get(mPosition);
			// The in-memory list changes only after the store confirms the delete, so the screen
			// and the store stay in step.
			boolean bRet = QuickReplyOperator.getInstance().deleteReply(quickReply);
			if(bRet) {
				mPosition = -1;
				mQuickReplyList.remove(quickReply);
				mQuickReplyAdapter.notifyDataSetChanged();
				changeLayout(0);
			} else {
				ToastUtils.display(this, R.string.chat_quick_reply_del_fail);
			}
		}		
	}
	
	private void onAdd() {		
		String strReply = etText.getText().toString().trim();
		if(isIllegalText(strReply)) {
			return;
		}
		QuickReply quickReply = new QuickReply();
		quickReply.setText(strReply);
		// The new reply is ordered after the existing ones; with five replies it gets order 5.
		quickReply.setOrder(mQuickReplyList.size());
		boolean bRet = QuickReplyOperator.getInstance().insertReply(quickReply);
		if(!bRet) {
			ToastUtils.display(this, R.string.chat_quick_reply_add_fail);
		} else {
			mQuickReplyList.add(quickReply);
			mQuickReplyAdapter.notifyDataSetChanged();
			hideSoftInput();
			etText.setText("");
			// Scrolls to the end so the reply just added is in view.
			lvQuickReply.setSelection(mQuickReplyList.size());
		}
	}
	
	private void onModity() {
		String strReply = etText.getText().toString().trim();
		// Unchanged text is refused as a duplicate, because the same string is already in the
		// list.
		if(isIllegalText(strReply)) {
			return;
		}
		if(mPosition < 0) {
			return ;
		}
		QuickReply quickReply = mQuickReplyList.get(mPosition);
		quickReply.setText(strReply);
		quickReply.setResId(-1);
		// After a reorder, the edit stays in memory only; the loop in onPause later writes every
		// reply, this one included.
		if(false == mbIsResorted) {
			boolean bRet = QuickReplyOperator.getInstance().updateReply(quickReply);
			if(!bRet) {
				ToastUtils.display(this, R.string.chat_quick_reply_modify_fail);
			} else {
				mQuickReplyAdapter.notifyDataSetChanged();
			}
		}		
		
		hideSoftInput();
	}
	
	private boolean isIllegalText(String str) {
		if(TextUtils.isEmpty(str)) {
			ToastUtils.display(this, R.string.chat_quick_reply_empty);
			return true;
		} else if(mQuickReplyList.isExist(str)) {
			ToastUtils.display(this, R.string.chat_quick_reply_add_repeat);
			return true;
		}
		return false;
	}
	
	/**
	 * nType 1 shows edit mode (Modify and Delete, footer attached); any other value shows add mode
	 * (Add only, input cleared, footer removed).
	 */
	private void changeLayout(int nType) {
		// setAdapter resets the list's scroll position, so the first visible row is saved here and
		// restored at the end.
		int iSelection = lvQuickReply.getFirstVisiblePosition();
		if(nType == 1) {
			btAdd.setVisibility(View.GONE);
			btModify.setVisibility(View.VISIBLE);
			btDel.setVisibility(View.VISIBLE);		
			int iCount = lvQuickReply.getFooterViewsCount();
			// The footer is added only if it is missing, so repeated taps never stack a second
			// footer.
			if(iCount == 0) {
				lvQuickReply.addFooterView(mFooterView);
				lvQuickReply.setAdapter(mQuickReplyAdapter);
			}			
		} else {
			btAdd.setVisibility(View.VISIBLE);
			btModify.setVisibility(View.GONE);
			btDel.setVisibility(View.GONE);		
			etText.setText("");
			removeFooterView();
		}
		lvQuickReply.setSelection(iSelection);
	}

	@Override
	protected void onPause() {	
		super.onPause();		
		if(mbIsResorted) {
			// resort is called before the rows are written, so each row is saved in its current
			// list position. The loop stops at the first failed update and shows one toast.
			mQuickReplyList.resort();
			for (QuickReply quickReply : mQuickReplyList) {
				boolean bRet = QuickReplyOperator.getInstance().updateReply(quickReply);
				if(!bRet) {
					ToastUtils.display(QuickReplyAcitivty.this, R.string.chat_quick_reply_modify_fail);
					break;
				}
			}
		}
	}	

	/**
	 * 隐藏键盘
	 * 
	 */
	public void hideSoftInput() {
		View view = getCurrentFocus();
		// The keyboard is hidden only when the focused view is an EditText.
		if (view != null && view instanceof EditText) {
			hideSoftInput((EditText) view);
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param editText
	 */
	public void hideSoftInput(EditText editText) {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
