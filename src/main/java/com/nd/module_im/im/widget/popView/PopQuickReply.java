/*
 * Manages a quick-reply list shown inside a ListView that the caller supplies, not in a popup
 * window. On the first show the list is filled from QuickReplyOperator, falling back to resource
 * defaults, and then sized. Picking a row hands its text to the select listener; when editing is
 * allowed, the trailing settings row opens QuickReplyAcitivty instead. setListView must be called
 * before show or dismiss, and the context must be an Activity for the settings row to start its
 * screen.
 */
package com.nd.module_im.im.widget.popView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.IMConfig;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.im.activity.QuickReplyAcitivty;
import com.nd.module_im.im.adapter.QuickReplyAdapter;
import com.nd.module_im.im.bean.QuickReply;
import com.nd.module_im.im.bean.QuickReplyList;
import com.nd.module_im.im.db.QuickReplyOperator;

/**
 * 快速回复界面逻辑，主要是监听器提供给外部
 */

public class PopQuickReply {

    public long usrId;

    public static interface onItemSelectListener {
        public void onItemSelect(String pSelected);
    }

    public static interface OutSideTouchListener {
        public void onTouch(MotionEvent event);
    }

    //快速回复方案
    private String[] mPostQuickReplies;
    private Context mContext;
    private static final int MAX_ITEM = 5;

    private ListView listView;

    private onItemSelectListener mItemSelectListener;
    private boolean mIsInit = false;//是否已经初始化
    private ListView lvQuickReply;
    private QuickReplyList mReplyList;//快速回复列表
    private QuickReplyAdapter mQuickReplyAdapter;
    private int mItemHeight;
    private boolean mbIsToEdit = false;//是否流转到编辑的界面
    private boolean mbIsAllowEdit = true;//是否允许编辑

    public PopQuickReply(Context pContext, long pUsrId) {
        mContext = pContext;
        usrId = pUsrId;
    }

    public void setAllowEdit(boolean pAllow) {
        mbIsAllowEdit = pAllow;
    }

    public void setOnItemSelectListener(onItemSelectListener pItemSelectListener) {
        mItemSelectListener = pItemSelectListener;
    }


    /**
     * Runs only on the first show. The list height stays as computed here, so later
     * refreshQuickReply calls change the rows but not the height.
     */
    private void buildWindow(View pParent) {
        mIsInit = true;

        //快速回复的数据源
        getReplyTexts();
        mQuickReplyAdapter = new QuickReplyAdapter(mContext, mReplyList);
        lvQuickReply.setAdapter(mQuickReplyAdapter);
        lvQuickReply.setOnItemClickListener(itemClickListener);

        mItemHeight = DisplayUtil.dip2px(mContext, 40);
        //设置listview的宽高
        int h = mItemHeight * mReplyList.size();
        h = Math.min(h, mItemHeight * MAX_ITEM);
        int w = pParent.getWidth() * 19 / 20;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lvQuickReply.getLayoutParams();
        lp.width = w;
        lp.height = h;
        lvQuickReply.setLayoutParams(lp);

    }

    ////////////////////////////////////////////////////////////快速回复界面的单项click的响应监听器
    private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //如果点击的是最后一项（设置项）
            if (mbIsAllowEdit && position == mReplyList.size() - 1) {
                Intent intent = new Intent(mContext, QuickReplyAcitivty.class);
                ((Activity) mContext).startActivity(intent);
                mbIsToEdit = true;
            } else {
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemSelect(mReplyList.get(position).getText());
                }
            }
            dismiss();
        }
    };


    public void setListView(ListView pListView) {
        lvQuickReply = pListView;
    }

    private boolean isInPopUpWindow(int pX, int pY) {

        if (listView == null) {
            return false;
        }
        Rect rect = new Rect();
        listView.getGlobalVisibleRect(rect);
        return rect.contains(pX, pY);
    }

    /**
     * 刷新快速回复的话语
     */
    public void refreshQuickReply() {
        getReplyTexts();
        if (mQuickReplyAdapter != null) {
            mQuickReplyAdapter.setData(mReplyList);
            mQuickReplyAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 这个外部公开使用
     *
     * @param pReplyTexts 快速回复文字显示的列表
     */
    public void setQuickReply(String[] pReplyTexts) {
        mPostQuickReplies = pReplyTexts;
    }


    /**
     * 加载快速回复的列表
     */
    public void getReplyTexts() {

        //如果当前系统设置的语言环境与进入程序之初默认的不同
        if (!IMConfig.getInstance().getDefaultQuickReplyLanguage().equals(CommonUtils.getCurrSysLanguage()))
        {
            //同步
            QuickReplyOperator.getInstance().synDefaultReplyLanguage();
            IMConfig.getInstance().setDefaultQuickReplyLanguageWithCurr();
        }


        mReplyList = QuickReplyOperator.getInstance().getReply();
        if (mReplyList == null || mReplyList.size() == 0) {
            //取默认值
            String[] defaultReply = mContext.getResources().getStringArray(R.array.default_quick_reply);
            mReplyList = new QuickReplyList();
            int len = defaultReply.length;
            for (int i = 0; i < len; i++) {
                int resId = i;
                String strValue = defaultReply[i];

                QuickReply reply = new QuickReply();
                reply.setText(strValue);
                reply.setOrder(i);
                reply.setResId(resId);
                mReplyList.add(reply);

                //插入数据库中
                QuickReplyOperator.getInstance().insertReply(reply);
            }
        }


        if (mbIsAllowEdit) {
            //添加一个默认的——设置项
            QuickReply set = new QuickReply();
            set.setText(mContext.getString(R.string.chat_quick_reply_set));
            mReplyList.add(set);
        }
    }


    /**
     * pParent is read only on the first call, for its width. After that the list is scrolled back
     * to the top and made visible.
     */
    public void show(View pParent, int pDx, int pDy) {

        if (!mIsInit) {
            buildWindow(pParent);
        }

        //每次回复展示前，1、回到顶部
        lvQuickReply.setSelection(0);
        //2、显现
        lvQuickReply.setVisibility(View.VISIBLE);

    }


    public void dismiss() {
        lvQuickReply.setVisibility(View.GONE);
    }
}
