/*
 * Adapts a list of OfficialAccountDetail search results to rows showing the account avatar, its
 * name and a preview of the latest message in its conversation. Callers fill the adapter through
 * setData or empty it with cleanAllSearchResult. Neither method notifies the list, so the caller
 * must trigger the redraw. Each bound row opens the account's chat screen when clicked.
 */
package com.nd.module_im.psp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.psp.ui.activity.ChatFragment_Psp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 本地公共号搜索列表适配器
 *
 */
public class PspLocalSearchAdapter extends BaseAdapter{

    private List<OfficialAccountDetail> mSearchResults = new ArrayList<OfficialAccountDetail>();
    private Context mContext;
    private LayoutInflater mInflater;

    public PspLocalSearchAdapter(Context pContext) {
        mContext = pContext;
        // Replaces the ArrayList from the field initializer, so results are held in a LinkedList.
        mSearchResults = new LinkedList<OfficialAccountDetail>();
        mInflater = LayoutInflater.from(pContext);
    }

    /**
     * 清空现有数据
     */
    public void cleanAllSearchResult(){
        mSearchResults.clear();
    }

    /**
     * 设置搜索结果数据
     *
     * @param searchResult 搜索结果
     * @param append       是否是追加 true-追加 false-覆盖
     */
    public void setData(List<OfficialAccountDetail> searchResult, boolean append) {
        // With append false the old results are dropped first. A null or empty searchResult then
        // leaves the adapter empty; with append true it changes nothing.
        if (!append) {
            mSearchResults.clear();
        }
        if (searchResult != null && !searchResult.isEmpty()) {
            mSearchResults.addAll(searchResult);
        }
    }


    @Override
    public int getCount() {
        return mSearchResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        PspSearchItemViewHolder holder = null;
        // Rows are inflated once and then reused. The holder caches the three child views in the
        // view tag, so recycled rows skip findViewById.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.psp_search_psp_item_view, null);
            holder = new PspSearchItemViewHolder();
            holder.ivAvatar = (ImageView) view.findViewById(R.id.civ_psp_pic);
            holder.tvName = (TextView) view.findViewById(R.id.tv_psp_name);
            holder.tvInfo = (TextView) view.findViewById(R.id.tv_psp_additional);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PspSearchItemViewHolder) view.getTag();
        }
        final OfficialAccountDetail result = mSearchResults.get(position);
        if (result != null) {
            AvatarManger.instance.displayAvatar(
                    MessageEntity.PUBLIC_NUMBER,result.getUri(),
                    holder.ivAvatar, true);
            holder.tvName.setText(result.getPsp_name());
            CharSequence temp = null;
            try {
                // The preview comes from the conversation matched by the account's uri and
                // conv_id. If no conversation exists or it has no messages, temp stays null.
                Conversation mConversation = _IMManager.instance.getConversationByPsp(
                        result.getUri(), result.getConv_id());
                if (mConversation != null) {
                    SDPMessage latestMessage = mConversation.getLatestMessage();
                    if (null != latestMessage) {
                        temp = MessageUtils.getDisplayContentByType(IMGlobalVariable.getContext(), latestMessage);
                        // Emotion codes are decoded into images sized to the preview text, so the
                        // icons match the font height.
                        int size = (int) holder.tvInfo.getTextSize();
                        temp =
                            EmotionManager.getInstance().decode(temp, size, size);
                    }

                }
            } catch (IMException e) {
                // A lookup failure is only logged, leaving the preview blank instead of failing
                // the whole row.
                e.printStackTrace();
            }
            // Text is always set, even when empty, so a preview left on a recycled row is cleared.
            if (temp == null) {
                temp = "";
            }
            holder.tvInfo.setText(temp);
            // The listener is set on every bind, so a recycled row opens the chat for its current
            // result and not for the one it first showed.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = ActivityUtil.getChatIntent(mContext, result.getUri(),
                            result.getConv_id(), result.getPsp_name(), ChatFragment_Psp.class);
                    mContext.startActivity(intent);

                }
            });
        }
        return view;
    }

    private static class PspSearchItemViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvInfo;
    }
}
