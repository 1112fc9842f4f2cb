/*
 * Shared header for IM fragments: finds the back, add, blacklist, search and setting icons and the
 * title text in the common header layout, and sends all five icon clicks to one onClick. initEvent
 * uses the fields that initComponent fills, so initComponent has to run first. A layout missing
 * any of these ids leaves that field null, and the listener call on it then throws.
 */
package com.nd.module_im.common.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;

/**
 * 通用头部标题
 */
public class BaseIMHeaderFragment extends BaseIMFragment implements View.OnClickListener{

    protected ImageView mIvHeaderBack;
    protected ImageView mIvHeaderAdd;
    protected ImageView mIvHeaderBlacklist;
    protected ImageView mIvHeaderSearch;
    protected ImageView mIvHeaderSetting;
    protected TextView mTvTitle;

    @Override
    protected void initComponent(){
        mIvHeaderBack = ( ImageView ) findViewById( R.id.common_iv_header_back );
        mTvTitle = ( TextView ) findViewById( R.id.common_tv_header_title );
        mIvHeaderAdd = ( ImageView ) findViewById( R.id.common_iv_header_add );
        mIvHeaderBlacklist = (ImageView) findViewById( R.id.common_iv_header_blacklist );
        mIvHeaderSearch = (ImageView) findViewById( R.id.common_iv_header_search );
        mIvHeaderSetting = (ImageView) findViewById( R.id.common_iv_header_setting );
    }

    @Override
    protected void initEvent(){
        mIvHeaderBack.setOnClickListener( this );
        mIvHeaderAdd.setOnClickListener( this );
        mIvHeaderBlacklist.setOnClickListener( this );
        mIvHeaderSearch.setOnClickListener( this );
        mIvHeaderSetting.setOnClickListener( this );
    }

    @Override
    protected void initComponentValue(){
    }

    /**
     * Sets the title from a string resource id. The overload below takes literal text.
     */
    protected void setActivityTitle( int resid ){
        mTvTitle.setText( resid );
    }

    protected void setActivityTitle( String title ){
        mTvTitle.setText( title );
    }

    /**
     * Only the back icon is handled here, and it finishes the host activity. Clicks on the other
     * four icons do nothing unless a subclass overrides this method.
     */
    @Override
    public void onClick( View v ){
        if( R.id.common_iv_header_back == v.getId() ){
            getActivity().finish();
        }
    }
}
