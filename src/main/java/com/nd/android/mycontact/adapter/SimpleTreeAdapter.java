/*
 * Renders organization tree rows for whatever nodes a TreeNodeBinder exposes by position,
 * indenting each row by the node's level. A user node shows a resolved display name, an avatar
 * that opens the person-home page, and, when multi-select is on, a checkbox driven by
 * ListenersManager. Any other node shows an optional icon and its plain name on a different
 * background. The constructor registers with the ListenersManager singleton so selection changes
 * redraw the list. Multi-select is off by default, and setMultiSelect does not redraw, so a change
 * shows only on the next redraw.
 */
package com.nd.android.mycontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.mycontact.R;
import com.nd.android.mycontact.common.ImageLoaderConst;
import com.nd.android.mycontact.common.ListenersManager;
import com.nd.android.mycontact.tree.Node;
import com.nd.android.mycontact.tree.TreeNodeBinder;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class SimpleTreeAdapter extends BaseAdapter
{
    /**
     * The only source of row count and nodes; the adapter keeps no list of its own.
     */
    private TreeNodeBinder mBinder;
    
    private boolean isMultiSelect;

    public SimpleTreeAdapter(TreeNodeBinder binder)
    {
        mBinder = binder;
        init();
    }

    /**
     * Registers this adapter's listener so that adds and removes in the shared selection call
     * notifyDataSetChanged.
     */
    private void init()
    {
        ListenersManager.getInstance().addDataChangeListener(onSelectDataChangeListener);
    }

    @Override
    public int getCount()
    {
        return mBinder.getCount();
    }

    @Override
    public Node getItem(int position)
    {
        return mBinder.getItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so it changes whenever the binder's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {	
        Node node = getItem(position);
        View itemView = getConvertView(node, position, convertView, parent);
        // Padding is set on every bind, so recycled rows get the right indent too: the left
        // padding is level times 30 pixels, for example level 2 gives 60, and the other three
        // sides get 3.
        itemView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return itemView;
    }

    private View getConvertView(final Node node, int position, View convertView, ViewGroup parent)
    {
    	// The adapter stores no Context, so it takes one from the parent list.
    	final Context context = parent.getContext();
    	ViewHolder viewHolder;
        if (convertView == null)
        {
            // Inflating against the parent without attaching keeps the item root's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.tree_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.id_user_icon);
            viewHolder.userLayout = convertView.findViewById(R.id.treenode_user_layout);
            viewHolder.userNameText = (TextView) convertView.findViewById(R.id.treenode_user_label);
            viewHolder.userDescText = (TextView) convertView.findViewById(R.id.treenode_user_desc);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check_box);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon value of -1 means the node has no icon, so the icon view is hidden.
        if (node.getIcon() == -1)
        {
            viewHolder.icon.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        // Hidden for every row first, so a non-user row, or any row while single-select, never
        // keeps a box left visible by the view's last use.
        viewHolder.checkBox.setVisibility(View.GONE);
        if(node.isUser()){
        	// The node's object data must be a User when isUser is true, or this cast throws.
        	User user = (User)node.getObjData();
        	if(isMultiSelect){
        		viewHolder.checkBox.setVisibility(View.VISIBLE);
        		ListenersManager.getInstance().setAdapterCheckBox(viewHolder.checkBox, user.getUid());
        	}
        	// The background is set in both branches because a recycled view keeps the color from
        	// its last use.
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        	viewHolder.photoView.setVisibility(View.VISIBLE);
        	viewHolder.userLayout.setVisibility(View.VISIBLE);
        	viewHolder.label.setVisibility(View.GONE);
        	// Display name falls back: real name, nick name, user name, then uid
        	String name = "";
        	// Two property keys are tried for the real name, the underscore form first and then
        	// the dotted form; each later step runs only if the name is still null, blank after
        	// trimming, or the text "null". For example, a value of "  " under the first key moves
        	// on to the second key. Values are cast to String, so a non-String value throws.
        	Map<String,Object> map = user.getAdditionalProperties();
			if(map != null && map.containsKey("org__real_name")){
				name = (String)map.get("org__real_name");
			}
        	if((name == null || name.trim().equals("") || name.trim().equals("null")) && map != null && map.containsKey("org.real_name")){
        		name = (String)map.get("org.real_name");
			}
        	if(name == null || name.trim().equals("") || name.trim().equals("null")){
        		name = user.getNickName();
        	}
        	if(name == null || name.trim().equals("") || name.trim().equals("null")){
        		name = user.getUserName();
        	}
        	if(name == null || name.trim().equals("") || name.trim().equals("null")){
        		name = ""+user.getUid();
        	}
        	viewHolder.userNameText.setText(name);
        	viewHolder.userDescText.setVisibility(View.GONE);
        	// The avatar and the page link below both use the node's id as the uid.
        	String photoUrl = UCManager.getInstance().getAvatarWithUid(node.getId(),null,CsManager.CS_FILE_SIZE.SIZE_80.getSize());
    		ImageLoader.getInstance().displayImage(photoUrl, viewHolder.photoView, ImageLoaderConst.getDisplayOption(R.drawable.org_tree_default_face), 
    				null, ImageLoaderConst.getHttpHashMap());
    		// Reset on every bind and captures this row's node, so a recycled row opens the page
    		// for the node it now shows.
    		viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				AppFactory.instance().goPage(context, "cmp://com.nd.social.personhome/personHomePage?uid=" + node.getId());
    			}
    		});	
        }else{
        	// Non-user rows hide the user part and photo and show only the node's name on the tree
        	// background.
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.tree_bg));
        	viewHolder.photoView.setVisibility(View.GONE);
        	viewHolder.userLayout.setVisibility(View.GONE);
        	viewHolder.label.setVisibility(View.VISIBLE);
        	viewHolder.label.setText(node.getName());
        }
        return convertView;
    }

    private final class ViewHolder
    {
        ImageView icon;
        ImageView photoView;
        TextView label,userNameText,userDescText;
        View userLayout;
        CheckBox checkBox;
    }
    
    /**
     * Redraws the whole tree on any add or remove, whatever the user.
     */
    private ListenersManager.OnSelectDataChangeListener onSelectDataChangeListener = new ListenersManager.OnSelectDataChangeListener() {
		
    	@Override
    	public void onChange(long userId,boolean isAdd){
    		SimpleTreeAdapter.this.notifyDataSetChanged();
    	}
	};
	
	public boolean isMultiSelect() {
		return isMultiSelect;
	}

	/**
	 * Does not redraw; call notifyDataSetChanged afterwards for the change to show.
	 */
	public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}
    
}
