/*
 * Hosts a bottom tab bar whose pages run as embedded activities through a LocalActivityManager,
 * swapping each page's window into one frame container. Tabs are read from a stored JSON array,
 * resolved to page classes, and turned into footer items whose tags carry the tab index that
 * onClick uses to start a page. Badge components implementing IBadget are queried and subscribed
 * per tab; their callbacks pass through a Handler before badge views change. Lifecycle calls are
 * forwarded to the embedded activities, local broadcasts can finish the activity or the whole app,
 * and each resume starts an update check.
 */
package com.nd.component;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.component.defaultBusiness.CallForKeyCodeBackIsHomeImp;
import com.nd.component.update.AppUpdate;
import com.nd.component.utils.MainComponentTagsUtils;
import com.nd.component.utils.MainComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.ItemOnClickListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class MainContainerActivity extends FragmentActivity implements
		View.OnClickListener, IBadgetChangeListener {
	
	private final static String preUrl = "http://portal.example/client";
	
	public static final String PARAM_INDEX = "index";
	/**
	 * Key under which the LocalActivityManager's saved states are stored in onSaveInstanceState
	 * and read back in onCreate.
	 */
	private static final String STATES_KEY = "android:states";
	private static final int INDEX_0 = 0;
	private final static String TAG = "MainContainerActivity";

	private static final int DEFAULT_ICON_SIZE = 32;


	private static final float FINE_TUNE_ICON_SIZE = 0.5f;

	/**
	 * Index into mTabItemInfoList of the selected tab; restored from PARAM_INDEX, and
	 * startTargetActivity falls back to 0 when it is past the end.
	 */
	private int mCurrentIndex = INDEX_0;
	private int mPressColor;
	private ColorStateList mNormalColorStateList;
	private LocalActivityManager mLocalActivityManager;
	private LinearLayout mContainer;
	private int mIconSize;
	/**
	 * Position i here matches position i in mTabViewList and child i of the footer, because
	 * initComponent builds all three in one loop; clearAll must empty them together.
	 */
	private List<TabItemInfo> mTabItemInfoList = new ArrayList<TabItemInfo>();
	private List<TextView> mTabViewList = new ArrayList<TextView>();
	/**
	 * Badge count view of each footer item, keyed by the tab's page name; dealWithIcon finds
	 * badges through it.
	 */
	private Map<String, TextView> msgCountMap = new HashMap<String, TextView>();
	private LinearLayout mfootContainer;
	/**
	 * Screen width divided by tab count, e.g. 1080 px with 4 tabs gives 270; setTipBackground
	 * positions badges against it.
	 */
	private int mTabItemWidth;
	private String mComPonentId = null ;
	/**
	 * Last update task from checkUpdate, kept so it can be cancelled on the next resume or on
	 * destroy.
	 */
	private AsyncTask mUpdateAsyncTask;
	
	public final static String ACTION_FINISH_MAINCONTAINERACTIVITY = "com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY";
	public final static String ACTION_EXIT_APPLICATION = "com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION";
	private LocalBroadcastManager mLocalBroadcastManager;
	BroadcastReceiver mReceiver;
	
	/**
	 * Overlay view added to the window manager; it is shown on resume and hidden on pause.
	 */
	private View mFloatView;
	
	/**
	 * Message code that onChange posts and the handler matches; onDestroy removes pending ones.
	 */
	private static final int BADGE_CHANGE = 41734 ;
	private AppUpdate mAppUpdate = AppUpdate.instance();
	
	/**
	 * Gets every key event first in dispatchKeyEvent.
	 */
	private ICallForKeyCodeBack mCallKeyBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincomponent_activity_main_container);
		Intent intent = getIntent();
		if(intent != null){
			mComPonentId = intent.getStringExtra("key_maincomponent_id");
		}
		// With the second argument true, the manager keeps only one embedded activity resumed at a
		// time.
		mLocalActivityManager = new LocalActivityManager(this, true);
		try {
			// Restores the embedded activities' states from a previous save; a failure is logged
			// and startup goes on.
			mLocalActivityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null);
		} catch (Exception e) {
			LogHandler.e(TAG, "当前系统处于异常状况下面会出现这个问题，不影响" + e.getMessage());
		}
		MainComponentTagsUtils.getNewTabCount(this);
		// Default selection; replaced below by the saved index when one exists.
		setMainItem(0);
		initailizeTabItem(this);
		mTabItemWidth = getScreenWidth();
		if (mTabItemInfoList.size() > 0) {
			mTabItemWidth = getScreenWidth() / mTabItemInfoList.size();
		}
		if (checkConfig()) {
			initComponent();
			// The saved index must be set before initComponentValue, because that call starts the
			// page at mCurrentIndex.
			if (savedInstanceState != null) {
				mCurrentIndex = savedInstanceState.getInt(PARAM_INDEX);
			}
			initComponentValue();
		}
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FINISH_MAINCONTAINERACTIVITY);
		filter.addAction(ACTION_EXIT_APPLICATION);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// FINISH only closes this activity; EXIT closes it and then asks the framework to
				// exit the whole app.
				if (intent.getAction().equals(
						ACTION_FINISH_MAINCONTAINERACTIVITY)) {
					finish();
				} else if (intent.getAction().equals(
						ACTION_EXIT_APPLICATION)) {
					finish();
					ProtocolUtils.doExitApplication();
				}

			}
		};
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
		
		// Default back-key behaviour, replaced when MainComManager has one registered.
		mCallKeyBack = new CallForKeyCodeBackIsHomeImp();
		
		ICallForKeyCodeBack haveRegiester = MainComManager.instance().getCallForKeyCodeBack();
		if(haveRegiester != null){
			mCallKeyBack = haveRegiester;
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle state = mLocalActivityManager.saveInstanceState();
		if (state != null) {
			outState.putBundle(STATES_KEY, state);
		}
		outState.putInt(PARAM_INDEX, mCurrentIndex);
	}

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * Builds tab entries from the JSON array stored under "show_items"; each object needs "page",
	 * "text", "image" and "image_selected", and both image names get the config prefix path plus
	 * "/". A missing or unparsable string leaves the list empty without error. A JSONException
	 * mid-array keeps the tabs added so far. A parsed array that yields no tabs throws
	 * IllegalArgumentException.
	 */
	public void initailizeTabItem(Context context) {
		JSONArray items = null;
		
		String itemsString = null;
		itemsString =  MainComponentUtils.getStringFromStorage(context, "show_items");
		
		String currentEnv = ProtocolUtils.getLocalConfig();
		String prePath = ProtocolUtils.getConfigPrePath(context, currentEnv);
		if(!TextUtils.isEmpty(itemsString))
			try {
				items = new JSONArray(itemsString);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		if (items != null) {
			try {
				int size = 0;
				if (items.length() > Integer.MAX_VALUE) {
					size = Integer.MAX_VALUE;
				} else {
					size = items.length();
				}
				for (int i = 0; i < size; i++) {
					PageUri uri = new PageUri(items.getJSONObject(i).getString(
							"page"));
					addTabItemInfo(items.getJSONObject(i).getString("text"),
							prePath + "/" + items.getJSONObject(i).getString("image"),
							prePath + "/"
									+ items.getJSONObject(i).getString(
											"image_selected"), uri);
				}				
			} catch (JSONException e) {
				LogHandler.e(TAG, "initailizeTabItem 解析items 异常 " + e.getMessage());
			}
			if (mTabItemInfoList == null || mTabItemInfoList.size() == 0) {
				throw new IllegalArgumentException(prePath + "/pages/tab.json 初始化的时候无法识别 "+ itemsString);
			}
		}
	}

	/**
	 * A tab is added only when AppFactory resolves the URI to a page with a non-empty class name;
	 * other entries are skipped, so there can be fewer tabs than JSON entries.
	 */
	private void addTabItemInfo(String sTabName, String sNormalIconPath,
			String sPressIconPath, PageUri sUri) {
		if (sUri != null) {
			PageWrapper pageWrapper = AppFactory.instance().getPage(this, sUri);
			if (pageWrapper != null) {
				String sClassName = pageWrapper.getClassName();
				if (!TextUtils.isEmpty(sClassName)) {
					TabItemInfo tabItemInfo = new TabItemInfo();
					tabItemInfo.setShowName(sTabName);
					tabItemInfo.setNormalIconPath(sNormalIconPath);
					tabItemInfo.setPressIconPath(sPressIconPath);
					tabItemInfo.setPageWrapper(pageWrapper);
					tabItemInfo.setCurrentUrl(sUri);
					mTabItemInfoList.add(tabItemInfo);
				}

			}
		}

	}

	/**
	 * Draws a filled anti-aliased oval on an ARGB_8888 bitmap, so the area outside the oval stays
	 * transparent; used as a badge background.
	 */
	private Bitmap getOvalBitmap(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawOval(new RectF(0, 0, width, height), paint);
		return bitmap;
	}

	/**
	 * Inflates one footer item per tab with width 0 and weight 1, so the items split the footer
	 * width evenly.
	 */
	private void initComponent() {
		
		int length = mTabItemInfoList.size();
		mContainer = (LinearLayout) findViewById(R.id.main_frame_layout);
		mfootContainer = (LinearLayout) findViewById(R.id.main_foot_layout);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.maincomponent_tab_msgcount_bg);
		bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int footMaxHeight = Tools.dipToPx(this, 65);
		if (bitmapHeight > (footMaxHeight - 4)) {
			int msgHeight = footMaxHeight - 4;
		}

		bitmap.recycle();
		for (int i = INDEX_0; i < length; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			ViewGroup iconStyle = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.maincomponent_activity_item_layout,
					null);
			mTabViewList.add((TextView) iconStyle
					.findViewById(R.id.main_foot_text));

			TextView msgCountTextView = (TextView) iconStyle
					.findViewById(R.id.main_foot_count_msg);
			msgCountMap.put(mTabItemInfoList.get(i).getmPageName(),
					msgCountTextView);
			// onClick reads this tag back as a string and parses it to get the tab index.
			iconStyle.setTag(i + INDEX_0);
			iconStyle.setVisibility(View.VISIBLE);
			iconStyle.setOnClickListener(this);
			iconStyle.setLayoutParams(lp);
			mfootContainer.addView(iconStyle, i);
		}
	}
	
	private void addFloatView(){
		MainComponent mainComponent = (MainComponent)AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if(mainComponent != null){
			MapScriptable param = mainComponent.getParam();
			if(param != null){
				View floatView = (View) param.get("floatView");
				WindowManager.LayoutParams windowManagerParams = (android.view.WindowManager.LayoutParams) param.get("windowManagerParams");
				
				if(floatView != null && windowManagerParams != null){
					this.mFloatView  = floatView;
					WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					windowManager.addView(floatView, windowManagerParams);
				}
			}
		}
	}

	/**
	 * Colours load only once, since they are skipped when already set. The icon size is 32 dp
	 * rounded to pixels, e.g. density 3 gives 96.5, cast to 96. Starting the current page must
	 * come before badge registration so footer views are filled; each tab's badge component is
	 * then queried and subscribed, plus one subscription under "not" on the main component id.
	 */
	private void initComponentValue() {
		if (mPressColor == 0) {
			mPressColor = getResources().getColor(R.color.main_foot_text_press);
		}
		if (mNormalColorStateList == null) {
			mNormalColorStateList = getResources().getColorStateList(
					R.color.maincomponent__foot_text_color);
		}

		float density = getResources().getDisplayMetrics().density;
		mIconSize = (int) (DEFAULT_ICON_SIZE * density + 0.5f);

		startTargetActivity(mCurrentIndex);
		for (TabItemInfo ele : mTabItemInfoList) {
			getAndRegiterBadget(ele.getCurrentUrl());
		}
		LogHandler.i(TAG, "mComPonentId------------- is " + mComPonentId);
		IBadget iBadget = getIBadget(mComPonentId);
		if(iBadget != null){
			iBadget.registerBadgetChange("not", this);
		}
	}

	private boolean checkConfig() {
		return true;
	}

	/**
	 * Iterates by tab count and indexes mTabViewList, so both lists must have equal length.
	 */
	private void initOrResetFootView() {
		int size = mTabItemInfoList.size();
		for (int i = INDEX_0; i < size; i++) {

			setTextViewValue(mTabViewList.get(i), i);

		}
	}

	/**
	 * The selected tab gets its pressed drawable and fixed press colour, others the multi-state
	 * drawable and colour list. Bounds are set because setCompoundDrawables draws drawables at
	 * their current bounds.
	 */
	private void setTextViewValue(TextView tv, int index) {
		TabItemInfo tabItemInfo = mTabItemInfoList.get(index);
		if (tabItemInfo != null) {
			tv.setText(tabItemInfo.getShowName());
			Drawable drawable = null;
			if (index == mCurrentIndex) {
				drawable = tabItemInfo.getPressedDrawable(this);
				tv.setTextColor(mPressColor);
			} else {
				drawable = tabItemInfo.getMultiStatusDrawable(this);
				tv.setTextColor(mNormalColorStateList);
			}
			drawable.setBounds(0, 0, mIconSize, mIconSize);
			tv.setCompoundDrawables(null, drawable, null, null);
		}
	}

	private void setMainItem(int mainIndex) {
		mCurrentIndex = mainIndex;
	}

	/**
	 * Reselecting the current tab does not restart its page; the page is still notified, with
	 * isChange false.
	 */
	@Override
	public void onClick(View v) {
		boolean isChange = true;
		String v_extra = "" + v.getTag();
		int mNewIndex = Integer
				.valueOf(v_extra);
		TabItemInfo tabItemInfo = mTabItemInfoList.get(mNewIndex);
		String className = null;
		if(tabItemInfo != null){
			className = tabItemInfo.getClassName();
		}
		if (mNewIndex == mCurrentIndex) {
			isChange = false;
		} else {
			isChange = true;
			startTargetActivity(mNewIndex);
		}
		noticeOnClick(isChange, className);
	}

	/**
	 * Hides the soft keyboard first, then returns when there are no tabs. It clears animations and
	 * removes the previous window before adding the new page's decor view at full size. The class
	 * name serves as the embedded activity id, which noticeOnClick and onActivityResult rely on to
	 * find the page. The footer is then redrawn for the new selection.
	 */
	private void startTargetActivity(int index) {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		if(mTabItemInfoList == null || mTabItemInfoList.isEmpty()){
			return;
		}

		if (index >= mTabItemInfoList.size()) {
			index = INDEX_0;
		}
		setMainItem(index);
		TabItemInfo tabItemInfo = mTabItemInfoList.get(index);
		if (tabItemInfo != null) {
			mCurrentIndex = index;
			try {
				for (int i = 0; i < mContainer.getChildCount(); i++) {
					View v = mContainer.getChildAt(i);
					v.clearAnimation();
				}
				mContainer.clearAnimation();

				mContainer.removeAllViews();
			}
			catch (IllegalArgumentException e){
				Logger.w(TAG, e.getMessage());
			}
			Intent intent = new Intent();
			intent.setClassName(this, tabItemInfo.getClassName());
			Bundle bundle = tabItemInfo.getBundle();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Window subActivity = mLocalActivityManager.startActivity(
					tabItemInfo.getClassName(), intent);
			
			mContainer.addView(subActivity.getDecorView(),
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			initOrResetFootView();
		}
	}

	/**
	 * Looks up the embedded page by class name and, if it implements ItemOnClickListener, passes
	 * the click on; exceptions from the page are logged, not thrown.
	 */
	private void noticeOnClick(boolean isChange, String className) {
		Activity currentAc = mLocalActivityManager.getActivity(className);
		boolean should = currentAc instanceof ItemOnClickListener;
		LogHandler.d(TAG,
				"调用子界面响应点击事件 调用 " + should
						+ " the class is " + (currentAc != null ? currentAc.getLocalClassName() : "currentAc is null")  + " isChange =" + isChange);
		if (should) {
			ItemOnClickListener currentActivity = (ItemOnClickListener) currentAc;
			if (currentActivity != null) {
				try {
					currentActivity.itemOnClick(isChange);
				} catch (Exception e) {
					LogHandler.e(TAG, "调用子界面响应点击事件出现异常 " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the current user from the database when none is loaded, before pages resume.
		resetUser();
		mLocalActivityManager.dispatchResume();
		AppFactory.instance().triggerEvent(this,"event_send_open_tab_activity", null);
		MapScriptable table = new MapScriptable();
		try{
			// The count goes out both as a number and as a flag, e.g. 3 gives new_tab_num 3 and
			// show_red_msg true; a failure only logs a warning.
			int mainCount = MainComponentTagsUtils.getNewCountFromMore(this);
			table.put("new_tab_num",mainCount);
			table.put("show_red_msg",mainCount > 0);
			AppFactory.instance().triggerEvent(this, "event_send_new_tab_count", table);
		}catch (Exception e){
			com.nd.smartcan.commons.util.logger.Logger.w(TAG,"trigger event for new tab count fail!");
		}
		checkUpdate();
		if(mFloatView != null){
			mFloatView.setVisibility(View.VISIBLE);
		}
	}
	
	private void resetUser() {
		if (null == UCManager.getInstance().getCurrentUser()) {
			UCManager.getInstance().initCurrentUserFromDBIfExisted();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(isFinishing());
		if(mFloatView != null){
			mFloatView.setVisibility(View.GONE);
		}
	}

	/**
	 * Before each badge listener is removed, the tab's latest status is applied once more. Pending
	 * badge messages are dropped so the handler does not touch views after destroy. The embedded
	 * activities are destroyed after super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		try {
			if (mTabItemInfoList != null) {
				for (TabItemInfo ele : mTabItemInfoList) {
					PageUri uri = ele.getCurrentUrl();
					IBadget iBadget = getIBadget(uri);
					if(iBadget != null){
						String pageName = uri.getPageName();
						BadgetStatus badge = iBadget.queryBadget(pageName);
						dealWithIcon(pageName,badge);
						LogHandler.i(TAG, "取消------------注册角标监听事件 pageName=" + pageName + " 组件id 是 " + uri.getPlugin());
						iBadget.unRegisterBadgetChange(pageName,this);
					}
				}
			}
			IBadget iBadget = getIBadget(mComPonentId);
			if(iBadget != null){
				iBadget.unRegisterBadgetChange("not", this);
			}
			if(handler != null){
				handler.removeMessages(BADGE_CHANGE);
			}
		} catch (Exception e) {
			LogHandler.e(TAG, "取消注册角标 unRegisterBadgetChange 出现问题" + e.getMessage());
		}
		if (mReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
			mReceiver = null ;
		}
		cancelCheckUpdate();
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	/**
	 * Forwards the result to the current embedded page by reflection, because
	 * Activity.onActivityResult is protected; reflection failures are only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity subActivity = mLocalActivityManager.getCurrentActivity();
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(subActivity, requestCode, resultCode, data);
        }catch (NoSuchMethodException e){
            LogHandler.e(TAG, "onActivityResult NoSuchMethodException  requestCode " + requestCode + " resultCode " + resultCode + " " + e.getMessage());
        }catch (InvocationTargetException e){
            LogHandler.e(TAG, "onActivityResult InvocationTargetException  requestCode " + requestCode + " resultCode " + resultCode + " " + e.getMessage());
        }catch (IllegalAccessException e){
            LogHandler.e(TAG, "onActivityResult IllegalAccessException  requestCode " + requestCode + " resultCode " + resultCode + " " + e.getMessage());
        }
		// Request GET_TABS_CODE with RESULT_OK rebuilds all tabs from storage. It selects the tab whose
		// URL-encoded page URL matches the "source_uri" extra, or tab 0 if none matches.
		if (requestCode == MainComponentTagsUtils.GET_TABS_CODE && resultCode == Activity.RESULT_OK) {
			// Old tabs, views and footer children are cleared first, or the rebuild would add to
			// them.
			clearAll();
			initailizeTabItem(this);
			int i = 0;
			if (data != null) {
				String code = data.getStringExtra("source_uri");
				if (!TextUtils.isEmpty(code)) {
					for (int j = 0; j < mTabItemInfoList.size(); j++) {
						String url = null;
						try {
							url = URLEncoder.encode(
									mTabItemInfoList.get(j).getCurrentUrl()
											.getPageUrl(), "utf-8");
							if (TextUtils.equals(code, url)) {
								i = j;
								break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Set before initComponentValue, which starts the tab at this index.
			setMainItem(i);
			mTabItemWidth = getScreenWidth();
			if (mTabItemInfoList.size() > 0) {
				mTabItemWidth = getScreenWidth() / mTabItemInfoList.size();
			}
			if (checkConfig()) {
				initComponent();
				initComponentValue();
			}
		}
	}

	public int getmPressColor() {
		return mPressColor;
	}

	public ColorStateList getmNormalColorStateList() {
		return mNormalColorStateList;
	}

	/**
	 * The registered handler gets the event first; the default dispatch runs only when it returns
	 * false or none is set.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean result = false;
		if(mCallKeyBack != null){
			result = mCallKeyBack.callForKeyCodeBack(this, event);
			if(!result){
				result = super.dispatchKeyEvent(event);
			}
		}else{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	public void setCallKeyBack(ICallForKeyCodeBack callKeyBack){
		this.mCallKeyBack = callKeyBack;
	}
	


	/**
	 * Cancels a still-running check first, so repeated resumes do not leave several update tasks
	 * running.
	 */
	private void checkUpdate() {
		cancelCheckUpdate();
		mUpdateAsyncTask = mAppUpdate.update(this, getPackageName(), new AppUpdate.DefaultUpdateListener(getApplicationContext(), false), false);
	}

	/**
	 * Only a RUNNING task is cancelled and released; a pending or finished task stays referenced.
	 */
	private void cancelCheckUpdate() {
		if (mUpdateAsyncTask != null && mUpdateAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mUpdateAsyncTask.cancel(true);
			mUpdateAsyncTask = null;
		}
	}

    /**
     * A null status or a page with no footer item is ignored. Text is shown only for the HAVE_MSG
     * type and cleared otherwise, then background and visibility follow the status.
     */
    private void dealWithIcon(String pageName, BadgetStatus status){
		LogHandler.i(TAG, "收到页面角标处理变化 pageName= " + pageName + " 状态是 " + (status != null ? status.toString() : "状态为null"));
		if(status == null){
			return ;
		}
		TextView element = this.msgCountMap.get(pageName);
		if(element == null){
			return ;
		}
		LogHandler.i(TAG, "收到页面角标处理变化 pageName= " + pageName + " 找到相应的tab");
		String msg = status.getMessage();
		if(ProtocolConstant.TYPE_BADGET.HAVE_MSG.equals(status.getType())){
			element.setText(msg);
		}else{
			element.setText("");
		}
		setTipBackground(element,status);
		element.setVisibility(status.isVisible() ? View.VISIBLE : View.GONE);
    }

	/**
	 * Returns without change when the status message is empty, leaving the old background. With
	 * IsWork true, size, margins, colour and text size come from the status in dp. Otherwise the
	 * badge is a circle whose diameter is the text width plus 10 dp, with right margin 40% of tab
	 * width minus that diameter, at least 2 dp. E.g. tab width 270 and diameter 60 give right
	 * margin 48 and left margin 270 - 48 - 60 = 162. Height is capped at 63 dp either way.
	 */
	private void setTipBackground(TextView element,BadgetStatus badgetStatus) {
		if(badgetStatus == null){
			return ;
		}
		String message = badgetStatus.getMessage();
		if(TextUtils.isEmpty(message)) {
			return;
		}
		final float pressScale = (float) 0.4;
		float bgOvalWidth = 0;
		float bgOvalheight = 0;
		float bgMarginTop = 0;
		float bgMarginRight = 0;
		float textSize = 10;
		int color = this.getResources().getColor(R.color.tab_tip_bg);
		int footMaxHeight = Tools.dipToPx(this, 65) - Tools.dipToPx(this,2);
		if(badgetStatus.IsWork()){
			bgOvalWidth = Tools.dipToPx(this,badgetStatus.getBgOvalWidth());
			bgOvalheight = Tools.dipToPx(this,badgetStatus.getBgOvalHeight());
			bgMarginTop = Tools.dipToPx(this,badgetStatus.getBgMarginTop());
			bgMarginRight = Tools.dipToPx(this,badgetStatus.getBgMarginRight());
			color = badgetStatus.getBgColor();
			textSize = badgetStatus.getTextSize();
			if(bgOvalheight > footMaxHeight){
				bgOvalheight = footMaxHeight;
			}
		}else{
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(Tools.dipToPx(this,textSize));
			bgOvalWidth = (int) paint.measureText(badgetStatus.getMessage()) + Tools.dipToPx(this,10);
			bgOvalheight = bgOvalWidth;
			bgMarginRight = (int) (mTabItemWidth * pressScale - bgOvalWidth);
			if(bgOvalheight > footMaxHeight){
				bgOvalheight = footMaxHeight;
			}
			if(bgMarginRight <=0){
				bgMarginRight = Tools.dipToPx(this,2);
			}
			if((bgMarginTop + bgOvalheight) > footMaxHeight ){
				bgMarginTop = (footMaxHeight - bgOvalheight)/3;
			}
		}
		element.setTextSize(textSize);
		Bitmap bkBitmap = getOvalBitmap((int)bgOvalWidth,(int)bgOvalheight,color);
		if(bkBitmap != null){
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bkBitmap);
			element.setBackgroundDrawable(bitmapDrawable);
		}
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int)(mTabItemWidth - bgMarginRight - bgOvalWidth), (int)bgMarginTop, 0, 0);
		layoutParams.width = (int)bgOvalWidth;
		layoutParams.height = (int) bgOvalheight;
		element.setLayoutParams(layoutParams);
	}



	/**
	 * Copies the change into a Message and posts it, so view updates run in handleMessage on the
	 * handler's looper.
	 */
	@Override
	public void onChange(String pageName, BadgetStatus badget) {
        Message message = new Message();
        message.what = BADGE_CHANGE;
        Bundle bundle = new Bundle();
        bundle.putString("pageName",pageName);
        bundle.putParcelable("status",badget);
        message.setData(bundle);
        handler.sendMessage(message);
	}

    /**
     * Created when the activity is constructed, so it runs on that thread's looper; only
     * BADGE_CHANGE messages update badges.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case BADGE_CHANGE:
                    Bundle bundle = msg.getData();
                    if(bundle != null){
                        String pageName = bundle.getString("pageName");
                        BadgetStatus badge = bundle.getParcelable("status");
                        dealWithIcon(pageName,badge);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


	/**
	 * Applies the current status right away, then subscribes for later changes; a tab whose
	 * component is not an IBadget gets neither.
	 */
	private void getAndRegiterBadget(PageUri uri){
		IBadget iBadget = getIBadget(uri);
		if(iBadget != null){
			String pageName = uri.getPageName();
			BadgetStatus badge = iBadget.queryBadget(pageName);
			dealWithIcon(pageName,badge);
			LogHandler.i(TAG, "注册角标监听事件 pageName=" + pageName + " 组件id 是 " + uri.getPlugin());
			iBadget.registerBadgetChange(pageName,this);
		}
	}

	private IBadget getIBadget(PageUri uri){
		IBadget iBadget = null;
		if(uri != null){
			String comId = uri.getPlugin();
            iBadget = getIBadget(comId);
        }
		return iBadget;
	}

    /**
     * Returns null when no component has this id or it does not implement IBadget.
     */
    private IBadget getIBadget(String comId){
        IBadget iBadget = null;
        ComponentBase component = AppFactory.instance().getComponent(comId);
        boolean isOk = component instanceof IBadget;
        LogHandler.i(TAG, "通过组件ID " + comId + " 获取组件，并判断当前组件是否是 IBadget 是否= " + isOk );
        if(isOk){
            iBadget = (IBadget) component;
        }
        return iBadget;
    }
    /**
     * Empties the three parallel collections and the footer together, so the index-based lookups
     * stay aligned after a rebuild.
     */
    private void clearAll(){

        mTabItemInfoList.clear();
        mTabViewList.clear();
        msgCountMap.clear();
		mfootContainer.removeAllViews();

    }
    
}
