/*
 * Runs the first step of password recovery: it collects a mobile number and opens
 * UcFindPasswordActivity with that number attached. onCreate inflates the layout, then binds views
 * in initComponent, then attaches listeners in initEvent. This order is required because initEvent
 * uses the fields that initComponent assigns. mMobileWatch enables the Next button only while the
 * input holds exactly 11 characters. Pressing Next closes the soft keyboard and passes the number
 * under INTENT_MOBILE.
 */
package com.nd.sdp.uc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.view.InputMobileView;
import com.nd.sdp.uc.utils.UcActivityTitle;

public class UcFindPWStepOneActivity extends FragmentActivity {
	/**
	 * Extra key under which the entered mobile number goes to UcFindPasswordActivity.
	 */
	public static final String INTENT_MOBILE = "intent_mobile";
	
	private UcActivityTitle mTitle;
	private InputMobileView mInputMobile;
	private Button mBtnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_component_activity_find_pw1);
		initComponent();
        initEvent();
        // Puts the cursor in the mobile field so the user can start typing at once.
        mInputMobile.requestFocus();
	}

	private void initEvent() {
		mTitle.setTitleBtnCallback(mTitleBtnCallback);
		// Only this watcher enables or disables the Next button on this screen.
		mInputMobile.setTextWatcher(mMobileWatch);
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(UcFindPWStepOneActivity.this.getCurrentFocus().getWindowToken(), 0);
				// The number is read at click time, so any edit made after the button was enabled
				// is carried along.
				UcFindPWStepOneActivity.this.startActivity(new Intent(UcFindPWStepOneActivity.this, UcFindPasswordActivity.class)
				.putExtra(INTENT_MOBILE, mInputMobile.getMobilePhone()));
			}
		});
	}

	private void initComponent() {
		mTitle = (UcActivityTitle) findViewById(R.id.common_title);
		mInputMobile = (InputMobileView) this.findViewById(R.id.input_mobile);
        mInputMobile.setHint(R.string.uc_component_mobile);
        mInputMobile.showClearButton();
        mBtnNext = (Button) findViewById(R.id.btn_next);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() can return null once the window is torn down, so it is checked
        // before use.
        View focus = UcFindPWStepOneActivity.this.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // Only the references are cleared here. mMobileWatch checks mBtnNext for null, so a text
        // event that arrives late changes nothing.
        mTitle = null;
        mInputMobile = null;
        mBtnNext = null;
	}

	protected UcActivityTitle.TitleBtnCallback mTitleBtnCallback = new UcActivityTitle.TitleBtnCallback() {

		@Override
		public void onBtnClick(int clickType) {
			// 257: back button of the title bar
			if(257 == clickType) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(UcFindPWStepOneActivity.this.getCurrentFocus().getWindowToken(), 0);
				UcFindPWStepOneActivity.this.finish();
			}
		}
	};
	
	private TextWatcher mMobileWatch = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            boolean state = false;
            // Only the length is tested, not the characters. An 11-character entry enables Next,
            // while 10 or 12 characters disable it.
            if(s.length() == 11){
                state = true;
            }
            
            // Guards against text events that fire after onDestroy has cleared the button.
            if(null != mBtnNext){
                mBtnNext.setEnabled(state);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
