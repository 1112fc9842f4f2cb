/*
 * When the activity is not embedded in a parent activity, makes its window background transparent
 * once the superclass onCreate has run.
 */
package com.nd.module_im.common.activity;

import android.os.Bundle;

import com.nd.commonResource.activity.BaseActivity;

public class BaseIMActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		if(getParent()==null){
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
	}
	
}
