/*
 * Shows the custom tab page: it displays the stored count of new tags and, when the tag-settings
 * row is tapped, opens the tab-settings page for a result and clears the badge. The clear goes out
 * as a badge event, which MainComponent passes on to its registered badge listener.
 */
package com.nd.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.component.utils.MainComponentTagsUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainSelfTabActivity extends Activity {

	private TextView mTvTagCountMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincomponent_self_tab);

		mTvTagCountMsg = (TextView) findViewById(R.id.tv_tag_count_msg);

		// showNewCount
		int newcount = MainComponentTagsUtils.getNewCountFromMore(this);
		if (newcount > 0) {
			mTvTagCountMsg.setText(String.valueOf(newcount));
			mTvTagCountMsg.setVisibility(View.VISIBLE);
		} else {
			mTvTagCountMsg.setVisibility(View.INVISIBLE);
		}

		initEvent();

	}

	private void initEvent() {
		findViewById(R.id.rl_set_tags).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stays empty only if the encoding call throws, which cannot happen for
						// UTF-8 because every Java platform must support it.
						String param_uri = "";

						try {
							// The source URI is percent-encoded so it survives as a single query
							// value; for example, ":" becomes "%3A" and "/" becomes "%2F".
							param_uri = MainComponent.URI_MAIN_SET_TAB
									+ "?source_uri="
									+ URLEncoder.encode(
											MainComponent.URI_MAIN_SELf_TAB,
											"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						AppFactory.instance().goPageForResult(new PageUri(param_uri), new ICallBackListener() {
							@Override
							public int getRequestCode() {
								// GET_TABS_CODE is the only request code that MainComponent.goPageForResult
								// acts on.
								return MainComponentTagsUtils.GET_TABS_CODE;
							}

							@Override
							public Activity getActivityContext() {
								return MainSelfTabActivity.this;
							}
						});
						// After launch the local count is hidden at once, and a HAVE_MSG status
						// with visibility false is sent for SELF_TAB so the tab badge elsewhere is
						// hidden too. No message text is set because the badge is not shown.
						mTvTagCountMsg.setVisibility(View.INVISIBLE);

						BadgetStatus badgetStatus = new BadgetStatus();
						badgetStatus.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
						badgetStatus.setIsVisible(false);

						MapScriptable param = new MapScriptable<String, Object>();
						param.put(
								MainContainerConstant.KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM,
								badgetStatus);
						param.put(
								MainContainerConstant.KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME,
								MainComponent.SELF_TAB);
						AppFactory.instance().triggerEvent(
								MainSelfTabActivity.this,
								MainContainerConstant.HANDLER_BADGET_CHANGE_EVENT,
								param);
					}
				});
	}
}
