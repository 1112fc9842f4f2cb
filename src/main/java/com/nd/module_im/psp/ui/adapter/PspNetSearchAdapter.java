/*
 * Adapts a list of OfficialAccountDetail records to rows with a circular avatar, the name or
 * numeric id, a description, a follower count and an authentication badge. The list reference is
 * kept exactly as passed to setPspList and is read on every getCount, getItem and getView call.
 * getCount treats a null list as empty.
 */
package com.nd.module_im.psp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.im.widget.CircleProcessor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 新关注的公共号/公共号搜索结果列表适配器
 *
 */
public class PspNetSearchAdapter extends BaseAdapter {
    /**
     * Threshold for follower counts; counts above it are shown with digit grouping.
     */
    private final static int DEVICE = 999;

    private Context mContext;
    private List<OfficialAccountDetail> mPspList;
    private DisplayImageOptions mNoCachDiskOptions = null;

    public PspNetSearchAdapter(Context context) {
        mContext = context;
        // Avatars show a default circle while loading, for an empty uri and on failure. They are
        // cached in memory but not on disk, and CircleProcessor crops them round.
        mNoCachDiskOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.psp_default_circle)
            .showImageForEmptyUri(R.drawable.psp_default_circle)
            .showImageOnFail(R.drawable.psp_default_circle)
            .cacheInMemory(true)
            .cacheOnDisk(false).preProcessor(new CircleProcessor()).build();
    }

    public void setPspList(List<OfficialAccountDetail> PspList) {
        mPspList = PspList;
    }

    @Override
    public int getCount() {
        return mPspList == null ? 0 : mPspList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPspList == null ? null : mPspList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflate = LayoutInflater.from(mContext);
            convertView = inflate.inflate(R.layout.psp_search_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.logo_imgv);
            holder.nameTitle = (TextView) convertView.findViewById(R.id.name_tv);
            holder.content = (TextView) convertView.findViewById(R.id.psp_desc);
            holder.numFollow = (TextView) convertView.findViewById(R.id.num_follow_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OfficialAccountDetail pspinfo = mPspList.get(position);
        // Stores the account id under the logo view's id as a keyed tag, leaving the holder in the
        // plain tag.
        convertView.setTag(R.id.logo_imgv,pspinfo.getPsp_id());
        // An account without a name shows its psp_id instead.
        if (TextUtils.isEmpty(pspinfo.getPsp_name())) {
            holder.nameTitle.setText(pspinfo.getPsp_id() + "");
        } else {
            holder.nameTitle.setText(pspinfo.getPsp_name());
        }
        holder.content.setText(pspinfo.getDescription());
        long subcount = pspinfo.getSub_count();
        // The pattern 0,000 groups digits by three, so 12345 becomes 12,345 and 1000 becomes
        // 1,000. If formatting throws, the raw number is shown instead.
        if (subcount > DEVICE) {
            DecimalFormat df = new DecimalFormat();
            String format = "0,000";
            df.applyPattern(format);
            String subCount;
            try {
                subCount = df.format(subcount);
                holder.numFollow.setText(mContext.getString(R.string.psp_follow_num, subCount));
            } catch (Exception e) {
                holder.numFollow.setText(mContext.getString(R.string.psp_follow_num, subcount));
            }
        } else {
            holder.numFollow.setText(mContext.getString(R.string.psp_follow_num, subcount));
        }

        // The else branch clears the badge explicitly, because a recycled row may still carry it
        // from an authenticated account.
        if (pspinfo.getIs_auth() == 1) {
            holder.nameTitle
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psp_auth_public, 0);
        } else {
            holder.nameTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        AvatarManger.instance.displayAvatar(MessageEntity.PUBLIC_NUMBER,pspinfo.getUri(),holder.image, true, mNoCachDiskOptions);
        return convertView;
    }

    public static class Holder {
        ImageView image;
        TextView nameTitle;
        TextView content;
        TextView numFollow;
    }

}
