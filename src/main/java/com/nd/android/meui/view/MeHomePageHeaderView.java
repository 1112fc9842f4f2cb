/*
 * Renders the profile header: a circular avatar, a display name, a signature and a horizontally
 * scrolling row of counter items. setConfig must run first, because it stores the uid, the handler
 * and the callback, and builds the command that refresh later posts through a PageDelegate. Cached
 * and server results land in headerCmdListener, which stores mHeaderInfo and rebuilds the row.
 * When the request is done, GetUserInfoTask reloads the user in the background, then sets the name
 * and signature and notifies the Callback. Avatar taps either go to the proxy handler as a delayed
 * message or fire the avatar event directly.
 */
package com.nd.android.meui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.meui.R;
import com.nd.android.meui.business.command.MeGetHomePageHeaderCmd;
import com.nd.android.meui.task.MeAsyncTask;
import com.nd.android.meui.util.HeadImageLoader;
import com.nd.android.meui.util.MeUtils;
import com.nd.android.pagesdk.bean.PageHeaderInfo;
import com.nd.android.pagesdk.bean.PageHeaderItem;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.view.PageDelegate;

import java.util.List;
import java.util.Map;

/**
 * 个人中心页面，Header部分
 */
public class MeHomePageHeaderView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "MeHomePageHeaderView";
	private Context mContext;
	// 头像
	private ImageView mIvAvatar;
	// 姓名
	private TextView mTvName;
	// 个人中心页面的Header信息
	private PageHeaderInfo mHeaderInfo;
	// 个性签名
	private TextView mTvSignature;
	// 外部扩展区域
	private HorizontalScrollView mExtContainer;
	/**
	 * Holds the item views built by updateHeaderView and is emptied before each rebuild.
	 */
	private LinearLayout mLlGroup;
	// 当前用户id
	private long mUid;
	/**
	 * Starts as the cached user from setConfig and is replaced by the user loaded in
	 * GetUserInfoTask; showName and the avatar event use it in preference to mUid.
	 */
	private User mUser;
	// 接口命令
	private MeGetHomePageHeaderCmd mMeGetHomePageHeaderCmd;
	/**
	 * Optional; it is returned as the callback looper handler for the header command and receives
	 * avatar taps as message 512.
	 */
	private Handler mProxyHandler;
	private View mViewDivider;
	private Callback mCallback;
	// 每个数字模块view之间的距离，单位dp
	private static final int ITEM_HORIZONAL_MARGIN = 8;
	/**
	 * Pixel value of ITEM_HORIZONAL_MARGIN, computed lazily; 0 means not yet computed.
	 */
	private int itemMarginPxValue;
	// 外部扩展区域，文本区域数字模块最多显示4个
	private static final int MAX_WEIGHT_NUM = 4;
	// 如果需要调试版本，请将该值设置为true
	private boolean isDebug = false;

	/**
	 * Lets the host know when the name and signature have been filled in after the request
	 * finishes.
	 */
	public interface Callback {
		void onLoadHeadFinish();
	}

	public MeHomePageHeaderView(Context context) {
		this(context, null);
	}

	public MeHomePageHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.color.me_item_bg_normal_color);
		LayoutInflater.from(mContext).inflate(R.layout.me_view_homepage_header, this, true);
		mIvAvatar = (ImageView) findViewById(R.id.ivAvatar);
		mTvName = (TextView) findViewById(R.id.tvName);
		mViewDivider = findViewById(R.id.viewDivider);
		mTvSignature = (TextView) findViewById(R.id.tvSignature);
		mExtContainer = (HorizontalScrollView) findViewById(R.id.extContainer);
		mLlGroup = (LinearLayout) findViewById(R.id.llGroup);
		mIvAvatar.setOnClickListener(this);
	}

	/**
	 * Must be called before refresh, because refresh posts the command created here. It shows the
	 * avatar and a cached name at once, and falls back to the numeric uid when no cached user
	 * exists.
	 */
	public void setConfig(long uid, Callback callback, Handler proxyHandler) {
		mUid = uid;
		mProxyHandler = proxyHandler;
		mCallback = callback;
		// 加载头像
		HeadImageLoader.displayCircleHead(mUid, mIvAvatar);
		mUser = User.getUserInfoFromCache(mUid);
		mMeGetHomePageHeaderCmd = new MeGetHomePageHeaderCmd(mUid);
		// 显示姓名
		showName();
	}

	public void refresh(PageDelegate delegate) {
		// 刷新头像
		HeadImageLoader.displayCircleHead(mUid, mIvAvatar);
		// Results arrive in headerCmdListener, delivered through the handler that its
		// getCallBackLooperHandler returns.
		delegate.postCommand(mMeGetHomePageHeaderCmd, headerCmdListener, null, true);
	}

	/** 加载个人中心页面，header部分的回调 */
	private IDataRetrieveListener<PageHeaderInfo> headerCmdListener = new IDataRetrieveListener<PageHeaderInfo>() {

		@Override
		public void onServerDataRetrieve(PageHeaderInfo model) {
			// A null server result is ignored, so a row already built from the cache stays in
			// place.
			if (model != null) {
				mHeaderInfo = model;
				updateHeaderView();
			}
		}

		@Override
		public void onCacheDataRetrieve(PageHeaderInfo model, boolean expire) {
			// Unlike the server path, a null cache result is stored, and updateHeaderView then
			// hides the extension row.
			mHeaderInfo = model;
			updateHeaderView();
		}

		@Override
		public void done() {
			// Runs after the command finishes, so the task reads whatever mHeaderInfo the last
			// callback stored.
			MeAsyncTask.executeOnExecutor(new GetUserInfoTask(mContext));
		}

		@Override
		public Handler getCallBackLooperHandler() {
			return mProxyHandler;
		}

		@Override
		public void onException(Exception exception) {
			Log.d(TAG, " onException ");
			exception.printStackTrace();
		}
	};

	/**
	 * Loads the user and chooses the signature text in the background; both are applied on the UI
	 * thread in onPostExecute.
	 */
	private class GetUserInfoTask extends MeAsyncTask<Void, Void, Void> {
		private String signature;
		private boolean needShowSign = false;

		public GetUserInfoTask(Context context) {
			super(context);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Realm used when no header info has arrived yet.
			String signRealm = "uc.sdp.nd";
			if (mHeaderInfo != null) {
				needShowSign = mHeaderInfo.isShowSign();
				signRealm = mHeaderInfo.getSignRealm();
			}
			User user = MeUtils.getUser(mUid, signRealm);
			if (user != null) {
				mUser = user;
				// 显示签名
				if (needShowSign) {
					try {
						// When the header asks for the signature, it is read from the user's
						// extended info under the "signature" key; a DaoException leaves signature
						// null.
						Map extInfo = mUser.getUserExInfo(signRealm);
						String key = "signature";
						if (extInfo.containsKey(key)) {
							signature = (String) extInfo.get(key);
						}
					} catch (DaoException e) {
						e.printStackTrace();
					}
				} else if (mHeaderInfo != null && !needShowSign) {
					// Reached only when a user was loaded; the header's fixed sign text is shown
					// instead of the user's own signature.
					signature = mHeaderInfo.getSignText();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showName();
			// A null signature clears the text view.
			mTvSignature.setText(signature);
			if (mCallback != null) {
				mCallback.onLoadHeadFinish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// With a handler set, pending 512 messages are removed first, so taps within 200 ms of
		// each other collapse into a single message.
		if (mProxyHandler != null) {
			mProxyHandler.removeMessages(512);
			Message message = Message.obtain();
			message.what = 512;
			// 延时200毫秒发送
			mProxyHandler.sendMessageDelayed(message, 200);
		} else {
			triggerClickAvatar();
		}
	}

	/**
	 * 触发头像点击事件。
	 */
	public void triggerClickAvatar() {
		MapScriptable table = new MapScriptable<String, String>();
		// Uses the loaded user's uid when present, otherwise the configured mUid.
		table.put("uid", mUser != null ? mUser.getUid() : mUid);
		AppFactory.instance().triggerEvent(mContext, "me_onClickPersonAvatar", table);
	}

	private void showName() {
		if (mUser != null) {
			mTvName.setText(MeUtils.getUserName(mUser));
		} else {
			mTvName.setText(mUid + "");
		}
	}

	/**
	 * Requires mUser to be set. It clears the cached default-size avatar so that the reload
	 * fetches the new image, then shows a success toast.
	 */
	public void updateAvatar() {
		long uid = mUser.getUid();
		HeadImageLoader.clearAvatarCache(uid, HeadImageLoader.DEFAULT_HEAD_SIZE);
		HeadImageLoader.displayCircleHead(uid, mIvAvatar);
		Toast.makeText(mContext, R.string.me_change_avatar_success, Toast.LENGTH_LONG).show();
	}

	/**
	 * Rebuilds the extension row from mHeaderInfo and hides the row and the divider when there are
	 * no items.
	 */
	public void updateHeaderView() {
		if (mHeaderInfo == null || mHeaderInfo.getItems() == null || mHeaderInfo.getItems().size() == 0) {
			mExtContainer.setVisibility(View.GONE);
			mViewDivider.setVisibility(View.GONE);
			return;
		} else {
			mExtContainer.setVisibility(View.VISIBLE);
			mViewDivider.setVisibility(View.VISIBLE);
			mLlGroup.removeAllViews();
		}
		// createLocalData runs only when this flag is true.
		if (isDebug) {
			MeUtils.createLocalData(mHeaderInfo);
		}
		List<PageHeaderItem> itemList = mHeaderInfo.getItems();
		PageHeaderItem headerItem = itemList.get(0);
		// 第一项有图标时使用图片模块，否则使用文本数字模块
		boolean isImageModel = !TextUtils.isEmpty(headerItem.getIcon());
		// Text items share the width equally only when there are at most 4 of them; with image
		// items, or 5 or more text items, each keeps its natural width with side margins and the
		// row scrolls. For example, 3 text items get weight 1 each, while 6 text items get 8 dp
		// margins.
		boolean needWeight = !isImageModel && itemList.size() <= MAX_WEIGHT_NUM;
		// This single LayoutParams instance is shared by every child added below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (needWeight) {
			params.weight = 1;
		} else {
			int margin = getItemMarginPxValue();
			params.setMargins(margin, 0, margin, 0);
		}

		// The model chosen from the first item applies to every item, whatever icons the later
		// items carry.
		for (PageHeaderItem item : itemList) {
			if (!isImageModel) {
				// 展示文本数字模块
				MeTextNumberView textNumberView = new MeTextNumberView(mContext);
				textNumberView.setLayoutParams(params);
				textNumberView.setData(item.getName(), "" + item.getValue());
				mLlGroup.addView(textNumberView);
			} else {
				// 显示图片模块
				MeImageTextNumberView imageTextNumberView = new MeImageTextNumberView(mContext);
				imageTextNumberView.setLayoutParams(params);
				imageTextNumberView.setValue(item.getIcon(), item.getName(), item.getValue());
				mLlGroup.addView(imageTextNumberView);
			}
		}
	}

	private int getItemMarginPxValue() {
		// The conversion runs once, and later rebuilds reuse the stored value.
		if (itemMarginPxValue == 0) {
			itemMarginPxValue = MeUtils.convertDipToPx(mContext, ITEM_HORIZONAL_MARGIN);
			Log.e(TAG, "itemMarginPxValue=" + itemMarginPxValue);
		}
		return itemMarginPxValue;
	}

}
