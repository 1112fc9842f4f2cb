package com.nd.module_im.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 搜索的Provider
 */
public interface SearchProvider extends Parcelable{

    /**
     * -1 for offset or limit tells onSearch there is no paging or no cap on results.
     */
    int NO_OFFSET = -1;
    int NO_LIMIT  = -1;
    /**
     * Ten results per page for providers that report supportPage.
     */
    int PAGE_SIZE = 10;

    /**生命周期 创建*/
    void onCreate();
    /**生命周期 销毁*/
    void onDestroy();

    /**获取搜索名字，用于显示*/
    @StringRes int getName();
    /**
     * 搜索的参数
     * 如果需要支持搜索的事件，需要预先通过bundle传递给provider
     * */
    Bundle getBundle();
    /**
     * Passes extra operation parameters into the provider, complementing the bundle read back by
     * getBundle.
     */
    void setOperBundle(Bundle pBundle);
    /**是否支持分页*/
    boolean supportPage();
    /**返回一个View，用于显示搜索结果缩略（显示xxx更多）*/
    View onCreateOverview(Context pContext);
    /**
     * Fills the overview view from onCreateOverview with results from onSearch; the listener
     * handles the "more" entry.
     */
    void setOverviewData(View pView, List<? extends Object> pObjects, OnMoreClickListener pOnMoreClickListener);
    /**
     * 搜索操作接口
     * @param pText 搜索的关键字
     * @param pOffset 偏移量，透传(SearchProvider.NO_OFFSET表示无分页)
     * @param pLimit 限制结果数量，透传(SearchProvider.NO_LIMIT表示无限制)
     * @return 搜索后的结果
     * @throws Throwable 搜索操作中的异常，方法上层会做处理
     * */
    List<? extends Object> onSearch(String pText, int pOffset, int pLimit) throws Throwable;

    /***
     * 获取对应的ItemType, 在支持更多之后才有效
     * @param pObject 更多列表中的item对象
     * @return item的type, 用于显示
     **/
    int getItemViewType(Object pObject);

    /**
     * 初始化列表对应的ViewHolder
     * @param pParent parent
     * @param pViewType item的类型, 和getItemViewType(Object pObject);对应
     * @return 初始化的RecyclerView.ViewHolder对象
     **/
    RecyclerView.ViewHolder onCreateMoreViewHolder(ViewGroup pParent, int pViewType);
    /**
     * 绑定列表item的数据
     * @param pHolder RecyclerView.ViewHolder
     * @param pObject item对象
     **/
    void onBindMoreViewData(RecyclerView.ViewHolder pHolder, Object pObject);

    /**
     * Observers are notified through OnProviderDataChange when data is deleted or updated, so open
     * lists can refresh.
     */
    void registerObserver(OnProviderDataChange pOnProviderDataChange);

    void unregisterObserver(OnProviderDataChange pOnProviderDataChange);


    public interface OnProviderDataChange{
        /**当数据被删除时*/
        void onDelete(SearchProvider pSearchProvider, Object pObject);
        /**当数据更新后通知*/
        void onUpdate(SearchProvider pSearchProvider);
    }

    /**
     * Marker type so a "more" click handler is distinct from any other click listener.
     */
    public interface OnMoreClickListener extends View.OnClickListener{}
}
