/*
 * A list row for one activity: it inflates the row layout and fills the title, area, start and end
 * time, join count and status from an ActivityModule through ActivityUiUtil helpers. setData skips
 * rebinding when the module equals the one already shown.
 */
package com.nd.sdf.activityui.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.ui.utils.ActivityUiUtil;

public class ActNormalActivityItemView extends ActBaseActivityItemView {
	
	private Context mContext;
	private TextView mTvAcitivityTitle;//活动标题
	private TextView tvArea;//区域（江苏  南京）
	private TextView mTvStartTime;//活动开始时间
	private TextView mTvEndTime;//活动结束时间
	private TextView mTvStatus;//活动状态
	private TextView mTvApplyNumber;//报名人数
	private ActivityModule mINormalActModule = null;
	
	public ActNormalActivityItemView(Context context) {
		super(context);
		initView(context);
	}	
	
	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.act_item_activity, this, true);
		mTvAcitivityTitle = (TextView)findViewById(R.id.tvActivityTitle);
		tvArea = (TextView)findViewById(R.id.tvArea);
		mTvStartTime = (TextView)findViewById(R.id.tvStartTime);
		mTvEndTime = (TextView)findViewById(R.id.tvEndTime);
		mTvStatus = (TextView)findViewById(R.id.tvStatus);
		mTvApplyNumber = (TextView)findViewById(R.id.tvApplyNumber);
	}
	
	@Override
	public void setData(ActivityModule actModule) {
		// The first call compares against null and binds. Later calls rebind only when equals
		// reports a different module. actModule must not be null.
		if(!actModule.equals(this.mINormalActModule)){
			this.mINormalActModule = actModule;
	        mTvAcitivityTitle.setText(this.mINormalActModule.getName());		    
	        ActivityUiUtil.setViewText(tvArea, this.mINormalActModule.getGeo_name());
	        // Exceptions from time formatting are caught so the remaining fields are still filled.
	        try {
				ActivityUiUtil.handleTime(mContext, mTvStartTime, this.mINormalActModule.getBegin_date(), mTvEndTime, this.mINormalActModule.getEnd_date());
			} catch (Exception e) {
				e.printStackTrace();
			}
	        ActivityUiUtil.setViewText(mTvApplyNumber, ActivityUiUtil.getJoinInfo(mContext, mINormalActModule.getJoin_num(), mINormalActModule.getJoin_limit()));
		    ActivityUiUtil.handleAtyStatus(mContext, mTvStatus, this.mINormalActModule.getStatus());	        
		}
	}
	
	/**
	 * 获取实体bean参加限制人数
	 */
	public String getJoin_limit_Show(){
		// Requires setData to have been called first. Example: a limit of 50 gives "50"; 0 or a
		// negative value gives the "unlimited" string resource.
		return mINormalActModule.getJoin_limit() > 0 ? String.valueOf(mINormalActModule.getJoin_limit()) : mContext.getString(R.string.act_str_act_join_num_unlimited);
	}	

	@Override
	public void destroy() {
		// Drops the row's view references; no further setData calls should follow.
		mTvAcitivityTitle = null;
		mTvApplyNumber = null;
		mTvEndTime = null;
		mTvStartTime = null;
		mTvStatus = null;
	}
}
