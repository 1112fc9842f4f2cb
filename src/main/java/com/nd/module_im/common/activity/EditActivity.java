/*
 * Shows one text field for editing a value and returns the trimmed text as the DATA extra with
 * RESULT_OK when confirmed. Callers pass title, initial text, hint, minimum and maximum length and
 * line count as extras; start passes only title, text and maximum length, so the rest fall back to
 * their defaults. onCreate finds the views first, then applies the extras and last wires the
 * header buttons, since both later steps use those views.
 */
package com.nd.module_im.common.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commonResource.activity.BaseActivity;
import com.nd.module_im.R;

import nd.sdp.android.im.core.utils.NetWorkUtils;

/**
 * 通用的文本编辑界面
 */
public class EditActivity extends BaseActivity {
	/**
	 * Defaults used when the intent lacks the matching extra: five lines, no minimum and at most
	 * 255 characters.
	 */
	public static final int DEFAULT_LINES = 5;
	public static final int DEFAULT_MIN_LENGTH = 0;
	public static final int DEFAULT_MAX_LENGTH = 255;
	public final static String TITLE = "title";
	public final static String DATA = "data";
	public final static String MIN_LENGTH = "min_length";		//最小长度
	public final static String MAX_LENGTH = "max_length";	//最大长度
	public final static String LINES = "lines";				//行数
	public final static String HINT = "hint";
	String title;
	String data;
	int minLength;
	int maxLength;
	int lines;
	String hint;
	private EditText editText;
	private ImageView btnConfirm = null;
	private ImageView btnBack = null;

	public static void start(
			Fragment fragment,
			String title,
			String currentContent,
			int maxLengthCount,
			int requestCode) {
		// Started from a framework Fragment, so the result comes back to that fragment's
		// onActivityResult with requestCode.
		Intent intent = new Intent(fragment.getActivity(), EditActivity.class);
		intent.putExtra(EditActivity.TITLE, title);
		intent.putExtra(EditActivity.DATA, currentContent);
		intent.putExtra(EditActivity.MAX_LENGTH, maxLengthCount);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_edit);
		initView();
		initData();
		initEvent();
	}


	private void initView(){
		btnConfirm = (ImageView) findViewById(R.id.common_iv_header_add);
		btnConfirm.setImageResource(R.drawable.chat_bt_header_determine);
		btnConfirm.setVisibility(View.VISIBLE);

		btnBack = (ImageView) findViewById(R.id.common_iv_header_back);
		btnBack.setVisibility(View.VISIBLE);
		editText = (EditText) findViewById(R.id.edittext);
	}

	private void initData(){
		Bundle data = getIntent().getExtras();
		// With no extras at all none of this setup runs, so the field has no length filter or
		// minimum check.
		if(data != null){
			if(data.containsKey(EditActivity.DATA))	this.data = data.getString(EditActivity.DATA);
			if(data.containsKey(EditActivity.TITLE)) this.title = data.getString(EditActivity.TITLE);
			if(data.containsKey(EditActivity.HINT)) this.hint = data.getString(EditActivity.HINT);

			if(!TextUtils.isEmpty(this.title)){
				TextView view = (TextView) findViewById(R.id.common_tv_header_title);
				view.setText(this.title);
			}

			// The hint is shown only when there is no initial text.
			if(!TextUtils.isEmpty(this.data)){
				editText.setText(this.data);
			}else if(!TextUtils.isEmpty(hint)){
				editText.setHint(hint);
			}

			//从intent中获取限制编辑数量及初始值
			minLength = getIntent().getIntExtra(EditActivity.MIN_LENGTH, DEFAULT_MIN_LENGTH);
			maxLength = getIntent().getIntExtra(EditActivity.MAX_LENGTH, DEFAULT_MAX_LENGTH);
			lines = getIntent().getIntExtra(EditActivity.LINES, DEFAULT_LINES);

			//设置定位光标到后面
			editText.setSelection(editText.length());

			//设置行数
			editText.setMinLines(lines);
			// Equal minimum and maximum lines fix the field at lines rows, 5 by default.
			editText.setMaxLines(lines);
			//设置字数限制
			InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
			// The filter drops input beyond maxLength characters, e.g. with the default 255 a
			// 256th character is refused.
			editText.setFilters(filters);

			//设置最小字数限制
			if(minLength > 0 ){
				// With a positive minimum the confirm button starts hidden and shows only while
				// the text has at least minLength characters, e.g. minLength 2 hides it for "a"
				// and shows it for "ab".
				btnConfirm.setVisibility(View.GONE);
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if(s.length() >= minLength){
							btnConfirm.setVisibility(View.VISIBLE);
						}else{
							btnConfirm.setVisibility(View.GONE);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			}

		}
	}

	private void initEvent(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming needs a network connection; without one a toast is shown and the
				// screen stays open.
				boolean isAvailable = NetWorkUtils.isNetworkAvaiable(EditActivity.this);
				if(isAvailable){
					// Trimming happens only here, so the length checks count leading and trailing
					// spaces that the result drops.
					setResult(RESULT_OK,new Intent().putExtra(DATA, editText.getText().toString().trim()));
					finish();
				}else{
					Toast.makeText(
							EditActivity.this,
							getString(R.string.chat_network_isnot_available),
							Toast.LENGTH_SHORT
					).show();
				}
			}
		});
	}
}
