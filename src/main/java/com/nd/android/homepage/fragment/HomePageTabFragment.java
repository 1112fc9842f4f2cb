/*
 * Builds a profile tab as one column of section views inside a scrolling layout. getInstance
 * stores the own-page flag and user id in the arguments, onCreate reads them back, and
 * onCreateView then creates the sections. Person-info and album sections are built for every
 * profile; backpack, send-flower and lot-history sections are built only for the user's own page.
 * Each created section is kept in viewList so that onDestroy can call onDestory on all of them,
 * and notifyAvatarChange forwards an avatar update to the person-info section.
 */
package com.nd.android.homepage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.android.homepage.R;
import com.nd.android.homepage.widget.tabview.AlbumView;
import com.nd.android.homepage.widget.tabview.BackpackView;
import com.nd.android.homepage.widget.tabview.CommonViewBase;
import com.nd.android.homepage.widget.tabview.LotHistoryView;
import com.nd.android.homepage.widget.tabview.PersonInfoView;
import com.nd.android.homepage.widget.tabview.SendFlowerView;

import java.util.ArrayList;

public class HomePageTabFragment extends Fragment{
	/**
	 * Defaults to true, so a fragment created without arguments shows the full own-page set of
	 * sections.
	 */
	private boolean isMy = true;
	private long uid;
	private static final String PARAM_UID = "uid";
	private static final String PARAM_IS_MY_PAGE = "isMyPage";
	/**
	 * Packs both values into the argument bundle, which Android keeps when it recreates the
	 * fragment, so onCreate reads them back from there.
	 */
	public static HomePageTabFragment getInstance(boolean isMy, long uid) {
		HomePageTabFragment fragment = new HomePageTabFragment();
		Bundle args = new Bundle();
		args.putBoolean(PARAM_IS_MY_PAGE, isMy);
		args.putLong(PARAM_UID, uid);
		fragment.setArguments(args);
		return fragment;
	}
	private PersonInfoView personInfoView;
	private SendFlowerView sendFlowerView ;
	private AlbumView albumView;
	private BackpackView backpackView;
	private LotHistoryView lotHistoryView;
	private ArrayList<CommonViewBase> viewList;

	private Activity mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			isMy = bundle.getBoolean(PARAM_IS_MY_PAGE);
			uid = bundle.getLong(PARAM_UID);
		}
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		// Inflated with no parent, so each section gets explicit layout params when it is added
		// below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.hp_tab_scroll, null);
		LinearLayout scroll = (LinearLayout) view.findViewById(R.id.root);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewList = new ArrayList<CommonViewBase>();
		personInfoView = new PersonInfoView(mContext, uid);
		scroll.addView(personInfoView,param);
		viewList.add(personInfoView);
		albumView = new AlbumView(mContext, uid);
		scroll.addView(albumView,param);
		viewList.add(albumView);
		// Sections appear in the order they are added. The last three exist only for the user's
		// own page, so on another user's page their fields stay null.
		if(isMy){
			backpackView = new BackpackView(mContext);
			scroll.addView(backpackView,param);
			viewList.add(backpackView);
			sendFlowerView = new SendFlowerView(mContext, isMy, uid);
			scroll.addView(sendFlowerView,param);
			viewList.add(sendFlowerView);
			lotHistoryView = new LotHistoryView(mContext);
			scroll.addView(lotHistoryView,param);
			viewList.add(lotHistoryView);
		}
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		for (CommonViewBase view : viewList) {
			if(view != null){
				view.onDestory();
			}
		}
		viewList.clear();
	}
	public void notifyAvatarChange(){
		if(personInfoView != null){
			personInfoView.notifyAvatarChange();
		}
	}
}
