/*
 * Searches users of the signed-in user's organization and renders them in the chat search screen.
 * onSearch pages through Organization.searchUsers. setOverviewData fills up to three fixed result
 * rows in an overview view and shows a "more" button when there are more than three.
 * onCreateMoreViewHolder and onBindMoreViewData render the full list. Clicking a row creates an
 * instance of the configured OnOrgClick class and passes it the user and the bundle set through
 * setOperBundle. Only that click class is written to the parcel, so a recreated provider has a
 * null bundle until setOperBundle is called again.
 */
package com.nd.module_im.search.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.search.SearchProvider;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

public class OrgSearchProvider implements SearchProvider {

    /**
     * 一村人点击事件
     */
    public interface OnOrgClick {
        /**
         * 当一村人的item被点击时，实现这个方法
         * @param v 一村人的item本身
         * @param pUser 一村人
         * @param pBundle 其他参数
         */
        void onClick(View v, User pUser, Bundle pBundle);
    }

    public final static String EXTRA_KEY_UID = "uid";

    /**
     * A Class object is Serializable, so writeToParcel can write it. Each row click creates a
     * fresh instance through newInstance, so the class needs an accessible no-argument
     * constructor; otherwise the click only logs a stack trace.
     */
    private Class<? extends OnOrgClick> mOnOrgClick;
    /**
     * Extra arguments handed to every OnOrgClick. They are set by setOperBundle and not written to
     * the parcel.
     */
    private Bundle mBundle;

    public OrgSearchProvider(Class<? extends OnOrgClick> pOnOrgClick) {
        this.mOnOrgClick = pOnOrgClick;
    }

    @Override
    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public int getName() {
        return R.string.chat_search_org;
    }

    @Override
    public List<User> onSearch(String pKeyWord, int pOffset, int pLimit) throws AccountException, DaoException {
        Organization currentOrg = UCManager.getInstance().getCurrentUser().getUserInfo().getOrganization();

        // The offset is turned into a page index by integer division, and the limit is passed
        // before the page. Offset 40 with limit 20 gives page 2; offset 25 with limit 20 rounds
        // down to page 1.
        List<User> users = currentOrg.searchUsers(pKeyWord, pLimit, pOffset / pLimit);

        return users;
    }

    @Override
    public View onCreateOverview(Context pContext) {
        LayoutInflater inflater = LayoutInflater.from(pContext);
        return inflater.inflate(R.layout.chat_search_org_overview, null);
    }

    @Override
    public void setOverviewData(View vOverView, List<? extends Object> pData, SearchProvider.OnMoreClickListener pOnMoreClickListener) {
        // With null data nothing is touched, so the rows keep whatever visibility the last call
        // left.
        if (pData != null) {
            int size = pData.size();
            View stubResult1 = vOverView.findViewById(R.id.vStubResult1);
            View stubResult2 = vOverView.findViewById(R.id.vStubResult2);
            View stubResult3 = vOverView.findViewById(R.id.vStubResult3);
            View moreStub = vOverView.findViewById(R.id.vSearchMore);

            // All rows are hidden first, so a reused overview that earlier showed three results
            // does not keep stale rows when the new list is shorter.
            stubResult1.setVisibility(View.GONE);
            stubResult2.setVisibility(View.GONE);
            stubResult3.setVisibility(View.GONE);
            moreStub.setVisibility(View.GONE);

            // session 1
            if (size >= 1) {
                User user1 = (User) pData.get(0);

                // The holder is cached in the row's tag, so later calls reuse the same view
                // lookups and listeners instead of building a new holder.
                OrgSearchViewHolder vh1 = (OrgSearchViewHolder) stubResult1.getTag();
                if (vh1 == null) {
                    vh1 = new OrgSearchViewHolder(stubResult1);
                    stubResult1.setTag(vh1);
                }
                setUserToView(vh1, user1);
                stubResult1.setVisibility(View.VISIBLE);
            }

            // session 2
            if (size >= 2) {
                User user2 = (User) pData.get(1);

                OrgSearchViewHolder vh2 = (OrgSearchViewHolder) stubResult2.getTag();
                if (vh2 == null) {
                    vh2 = new OrgSearchViewHolder(stubResult2);
                    stubResult2.setTag(vh2);
                }
                setUserToView(vh2, user2);
                stubResult2.setVisibility(View.VISIBLE);
            }

            // session 3
            if (size >= 3) {
                User user3 = (User) pData.get(2);

                OrgSearchViewHolder vh3 = (OrgSearchViewHolder) stubResult3.getTag();
                if (vh3 == null) {
                    vh3 = new OrgSearchViewHolder(stubResult3);
                    stubResult3.setTag(vh3);
                }
                setUserToView(vh3, user3);
                stubResult3.setVisibility(View.VISIBLE);
            }

            // more button
            if (size > 3) {
                moreStub.setOnClickListener(pOnMoreClickListener);
                moreStub.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setUserToView(OrgSearchViewHolder pView, User pUser) {
        AvatarManger.instance.displayAvatar(MessageEntity.PERSON, String.valueOf(pUser.getUid()), pView.mAvater, true);

        String name = pUser.getNickName();
        pView.mTvName.setText(name);

        // The uid line is always blanked, so only the avatar and nickname are shown.
        pView.mTvUid.setText(null);

        // This must run last for each bind: it stores the user that both click listeners read when
        // clicked, and it attaches the row click listener.
        pView.setUser(pUser);
    }

    /**
     * @param pData {@link User}
     */
    @Override
    public int getItemViewType(Object pData) {
        // Every user shares the single view type 0 built by onCreateMoreViewHolder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateMoreViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_search_item_friend, parent, false);
        return new OrgSearchViewHolder(v);
    }

    @Override
    public void onBindMoreViewData(RecyclerView.ViewHolder pView, Object pData) {
        OrgSearchViewHolder vh = (OrgSearchViewHolder) pView;
        setUserToView(vh, (User) pData);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void registerObserver(OnProviderDataChange observer) {

    }

    @Override
    public void unregisterObserver(OnProviderDataChange observer) {

    }

    @Override
    public boolean supportPage() {
        // Paging is enabled, so onSearch is called again with growing offsets.
        return true;
    }

    @Override
    public void setOperBundle(Bundle pBundle) {
        mBundle = pBundle;
    }

    /**
     * Row holder shared by the overview rows and the full list. Both listeners read the user field
     * at click time, so they always act on the most recently bound user.
     */
    public class OrgSearchViewHolder extends RecyclerView.ViewHolder {

        public final ImageView mAvater;

        public final TextView mTvName;

        public final TextView mTvUid;

        private User user;

        private View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new handler is created per click. Reflection failures are only printed,
                    // and the click then does nothing.
                    OnOrgClick onPspClick =  mOnOrgClick.newInstance();
                    onPspClick.onClick(v, user, mBundle);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        };

        private final View.OnClickListener onAvaterClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the avatar action for the user last bound by setUser, using the clicked
                // view's context.
                AvatarManger.instance.clickAvatar(MessageEntity.PERSON, String.valueOf(user.getUid()), v.getContext());
            }
        };

        public OrgSearchViewHolder(View itemView) {
            super(itemView);
            mAvater = (ImageView) itemView.findViewById(R.id.ivAvatar);
            mTvName= (TextView) itemView.findViewById(R.id.tvName);
            mTvUid = (TextView) itemView.findViewById(R.id.tvUid);
            // The avatar listener is attached once here. The row listener is attached only in
            // setUser.
            mAvater.setOnClickListener(onAvaterClick);
        }

        public void setUser(User pUser) {
            this.user = pUser;
            itemView.setOnClickListener(onItemClick);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the click class is written. The constructor below must read fields in this same
        // order.
        dest.writeSerializable(this.mOnOrgClick);
    }

    protected OrgSearchProvider(Parcel in) {
        // Unchecked cast that restores the click class written by writeToParcel.
        this.mOnOrgClick = (Class<? extends OnOrgClick>) in.readSerializable();
    }

    public static final Parcelable.Creator<OrgSearchProvider> CREATOR = new Parcelable.Creator<OrgSearchProvider>() {
        public OrgSearchProvider createFromParcel(Parcel source) {
            return new OrgSearchProvider(source);
        }

        public OrgSearchProvider[] newArray(int size) {
            return new OrgSearchProvider[size];
        }
    };
}
