/*
 * Supplies list rows for user search results: each row shows a display name, an avatar that opens
 * that user's person-home page when tapped, and, in multi-select mode, a checkbox whose state
 * comes from the shared ListenersManager selection. Both constructors register a listener with
 * that singleton, so any selection add or remove redraws the whole list. Items come from the
 * constructor, setData or addData, and neither setter calls notifyDataSetChanged, so callers must
 * do that themselves.
 */
package com.nd.android.mycontact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.mycontact.R;
import com.nd.android.mycontact.bean.SearchBean;
import com.nd.android.mycontact.common.ImageLoaderConst;
import com.nd.android.mycontact.common.ListenersManager;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchTreeAdapter extends BaseAdapter {
	private Context context;
	private List<SearchBean> items;
	private boolean isMultiSelected;
	
	public SearchTreeAdapter(Context context, List<SearchBean> items, boolean isMultiSelected) {
		this.context = context;
		this.items = items;
		this.isMultiSelected = isMultiSelected;
		ListenersManager.getInstance().addDataChangeListener(onSelectDataChangeListener);
	}
	
	/**
	 * This constructor leaves items null, so getCount reports 0 until setData or addData supplies
	 * a list.
	 */
	public SearchTreeAdapter(Context context, boolean isMultiSelected) {
		this.context = context;
		this.isMultiSelected = isMultiSelected;
		ListenersManager.getInstance().addDataChangeListener(onSelectDataChangeListener);
	}
	
	/**
	 * Stores the caller's list reference as is, so later changes to that list show up in the
	 * adapter.
	 */
	public void setData(List<SearchBean> items) {
		this.items = items;
	}
	
	/**
	 * Appends into the current list object, creating one only if there is none, so a list passed
	 * earlier by the caller grows too; a null argument changes nothing.
	 */
	public void addData(List<SearchBean> items) {
		if(this.items == null)
			this.items = new ArrayList<SearchBean>();
		if(items != null)
			this.items.addAll(items);
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public SearchBean getItem(int pos) {
		// No null guard here, so this is only valid while getCount is above 0.
		return items.get(pos);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0; rows are told apart by position only.
		return 0;
	}

	class ViewHolder {
		public CheckBox checkBox;
		public ImageView imageView;
		public TextView textView, departText;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A new row inflates the layout once and caches its child views in a ViewHolder on the
		// tag; a recycled row reuses them.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.pop_list_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.user_icon);
			holder.textView = (TextView) view.findViewById(R.id.label);
			holder.departText = (TextView)view.findViewById(R.id.depart);
			holder.checkBox = (CheckBox) view.findViewById(R.id.item_check_box);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final SearchBean it = items.get(pos);
		// Falls back from nick name to user name to uid, treating empty text or the literal "null"
		// as missing; for example, nick "null" and user name "" give the uid, such as "1001".
		String name = it.user.getNickName();
		if(TextUtils.isEmpty(name) || name.trim().equals("null")){
			name = it.user.getUserName();
		}
		if(TextUtils.isEmpty(name) || name.trim().equals("null")){
			name = String.valueOf(it.user.getUid());
		}
		holder.textView.setText(name);
		holder.departText.setVisibility(View.GONE);
		String photoUrl = UCManager.getInstance().getAvatarWithUid(it.user.getUid(),null,CsManager.CS_FILE_SIZE.SIZE_80.getSize());
		ImageLoader.getInstance().displayImage(photoUrl, holder.imageView, ImageLoaderConst.getDisplayOption(R.drawable.org_tree_default_face), 
				null, ImageLoaderConst.getHttpHashMap());
		// A fresh listener is set on every bind and captures this row's item, so a recycled row
		// opens the page for the user it now shows.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppFactory.instance().goPage(context, "cmp://com.nd.social.personhome/personHomePage?uid=" + it.user.getUid());
			}
		});	
		if (isMultiSelected) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// After the reset, setAdapterCheckBox sets the box's enabled state and checked state
			// from the manager's disabled and selected id lists.
			holder.checkBox.setChecked(false);
			ListenersManager.getInstance().setAdapterCheckBox(holder.checkBox, it.user.getUid());    
	    }else{
	    	holder.checkBox.setVisibility(View.GONE);
	    }
		
		return view;
	}
	
	
	/**
	 * Any selection change, for any user, redraws every visible row.
	 */
	ListenersManager.OnSelectDataChangeListener onSelectDataChangeListener = new ListenersManager.OnSelectDataChangeListener() {
		
		@Override
		public void onChange(long userId, boolean isAdd) {
			SearchTreeAdapter.this.notifyDataSetChanged();
		}
	};
}
