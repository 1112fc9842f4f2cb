/*
 * Shows a list of past versions parsed from a JSON file read through JsonFileUtils. Each entry's
 * description is normalised, and entries with no text are left out. initComponent builds the
 * adapter from this parsed list. The header's left button closes the screen.
 */
package com.nd.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.ui.adapter.VersionResumeAdapter;
import com.nd.ui.bean.VersionResumeInfo;

import java.util.ArrayList;

import lib.dependency.nd.com.new99u.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 版本介绍
 * </p>
 */
public class VersionResumeActivity extends Activity implements
		View.OnClickListener {
	//VersionResumeAdapter 适配器
	private VersionResumeAdapter mVersionResumeAdapter;
	//ListView 控件
	private ListView mListView;
	//头部 功能标题
	private TextView hdTx;
	//左部 按钮
	private Button mHeaderBtnLeft;
	/**
	 * Relative path handed to JsonFileUtils.getJosnFromFile.
	 */
	private static final String VERSION_URL = "ci/version_hist.json";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_version_resume);
		initComponent();
		hdTx.setText(getString(R.string.setting_version_resume));
		//获取版本介绍信息列表
		getVerSionList();
	}
	/**
	 * <p>
	 * 初始化组件部分
	 * </p>
	 */
	protected void initComponent() {
		mListView = (ListView) findViewById(R.id.version_listview);
		mListView.setDividerHeight(0);
		// The adapter receives the parsed list when it is created; the list is not reloaded
		// afterwards.
		mVersionResumeAdapter = new VersionResumeAdapter(this,getVerSionList());
		mListView.setAdapter(mVersionResumeAdapter);
		hdTx = (TextView) findViewById(R.id.head_tx);
		mHeaderBtnLeft = (Button) findViewById(R.id.header_btn_left);
		mHeaderBtnLeft.setOnClickListener(this);
	}

	/**
	 * <p>
	 * 获取本地json文件数据
	 * </p>
	 */
	private ArrayList<VersionResumeInfo> getVerSionList() {
		// Always returns a list, never null. Each entry's version, date and description come from
		// optString, which yields an empty string for a missing key.
		ArrayList<VersionResumeInfo> versionList = new ArrayList<VersionResumeInfo>();
		String source = JsonFileUtils.getJosnFromFile(this, VERSION_URL);
		if(source == null) {
		   return versionList;
		}
		// Surrounding whitespace is trimmed before the text is parsed as a JSON array.
		source = source.trim();
		try {
			// A null source returns an empty list above; invalid JSON makes the JSONArray
			// constructor throw, and the JSONException catch turns that into an empty list.
			JSONArray handlersArr = new JSONArray(source);
			if (handlersArr != null && handlersArr.length() > 0) {
				int hLength = handlersArr.length();
				for (int h = 0; h < hLength; h++) {
					JSONObject hObject = handlersArr.optJSONObject(h);
					String version = hObject.optString("version");
					String date = hObject.optString("date");
					String description = hObject.optString("description");
					VersionResumeInfo versionResumeInfo =  new VersionResumeInfo();
					versionResumeInfo.version_code = version;
					versionResumeInfo.date = date;
					if (!TextUtils.isEmpty(description)) {
						// Lines are split on "\n" and rejoined with "\r\n", with no separator
						// after the last one; for example "a\nb" becomes "a\r\nb".
						String[] spileDesc = description.split("\n");
						int subLength = spileDesc.length;
						StringBuffer bf = new StringBuffer();
						for (int k = 0; k < subLength; k++) {
							if (k == subLength - 1) {
								bf.append(spileDesc[k]);
							} else {
								bf.append(spileDesc[k]);
								bf.append("\r\n");
							}

						}
						versionResumeInfo.version_text = bf.toString();
					} else {
						versionResumeInfo.version_text = "";
					}
					// An entry whose text is blank after trimming, such as a description of only
					// spaces, is not added.
					if(!versionResumeInfo.version_text.trim().isEmpty()) {
						versionList.add(versionResumeInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return versionList;
	}

	@Override
	public void onClick(View v) {
		// The header's left button is the only view wired to this listener.
		if(v == mHeaderBtnLeft) {
			finish();
		}
	}
}
