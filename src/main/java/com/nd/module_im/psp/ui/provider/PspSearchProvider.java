/*
 * Supplies official-account results to a generic search screen: onSearch queries locally stored
 * accounts page by page, and setOverviewData fills a preview of up to three rows plus a more link.
 * The paged list uses PspSearchItemViewHolder rows, bound by the same setOfficialAccountToView as
 * the preview. Between onCreate and onDestroy it listens for account unsubscribe events and, on
 * the main thread, tells the registered OnProviderDataChange to delete that account. A row click
 * creates a fresh instance of the OnPspClick class given to the constructor and passes it the
 * account and the bundle from setOperBundle. Parceling keeps only that class.
 */
package com.nd.module_im.psp.ui.provider;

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

import java.util.List;

import nd.sdp.android.im.contact.psp.MyOfficialAccounts;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.observer.IOAStatusObserver;
import nd.sdp.android.im.contact.psp.observer.OAObserverManager;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 搜索公众号
 */
public class PspSearchProvider implements SearchProvider {

	private SearchProvider.OnProviderDataChange mObserver;
	/**
	 * Stored as a class rather than an instance so it can be written to a Parcel; newInstance
	 * needs an accessible no-argument constructor.
	 */
	private Class<? extends OnPspClick> mOnPspClick;
	/**
	 * Extra data handed to every OnPspClick; null until setOperBundle is called.
	 */
	private Bundle mBundle;

	public PspSearchProvider(final Class<? extends OnPspClick> pOnPspClick) {
		mOnPspClick = pOnPspClick;
	}


	@Override
	public Bundle getBundle() {
		return mBundle;
	}

	@Override
	public int getName() {
		return R.string.chat_search_psp;
	}

	@Override
	public List<? extends Object> onSearch(String pKeyWord, int pOffset, int pLimit) throws Throwable {
		return MyOfficialAccounts.INSTANCE.searchLocalOfficialAccount(pKeyWord, pOffset, pLimit);
	}

	@Override
	public View onCreateOverview(Context pContext) {
		LayoutInflater layoutInflater = LayoutInflater.from(pContext);
		// Inflated without a parent; the layout must contain the three result stubs and the more
		// view that setOverviewData looks up.
		return layoutInflater.inflate(R.layout.psp_search_psp_overview, null);
	}

	@Override
	public void setOverviewData(View vOverView, List<? extends Object> pData, SearchProvider.OnMoreClickListener pOnMoreClickListener) {
		// A null list leaves the overview as it was, without hiding rows from an earlier call.
		if (null == pData) {
			return;
		}
		//显示几个
		int size = pData.size();

		//预览View
		View vStub1 = vOverView.findViewById(R.id.vStubResult1);
		View vStub2 = vOverView.findViewById(R.id.vStubResult2);
		View vStub3 = vOverView.findViewById(R.id.vStubResult3);
		View vStubMore = vOverView.findViewById(R.id.vSearchMore);
		//先隐藏下
		vStub1.setVisibility(View.GONE);
		vStub2.setVisibility(View.GONE);
		vStub3.setVisibility(View.GONE);
		vStubMore.setVisibility(View.GONE);
		if (size >= 1) {
			OfficialAccountDetail item = (OfficialAccountDetail) pData.get(0);
			// The holder is cached in the stub's tag, so repeated calls bind the same views
			// instead of creating a new holder.
			PspSearchItemViewHolder holder = (PspSearchItemViewHolder) vStub1.getTag();
			if (null == holder) {
				holder = new PspSearchItemViewHolder(vStub1);
				vStub1.setTag(holder);
			}
			setOfficialAccountToView(holder, item);
			vStub1.setVisibility(View.VISIBLE);
		}
		if (size >= 2) {
			OfficialAccountDetail item = (OfficialAccountDetail) pData.get(1);
			PspSearchItemViewHolder holder = (PspSearchItemViewHolder) vStub2.getTag();
			if (null == holder) {
				holder = new PspSearchItemViewHolder(vStub2);
				vStub2.setTag(holder);
			}
			setOfficialAccountToView(holder, item);
			vStub2.setVisibility(View.VISIBLE);
		}
		if (size >= 3) {
			OfficialAccountDetail item = (OfficialAccountDetail) pData.get(2);
			PspSearchItemViewHolder holder = (PspSearchItemViewHolder) vStub3.getTag();
			if (null == holder) {
				holder = new PspSearchItemViewHolder(vStub3);
				vStub3.setTag(holder);
			}
			setOfficialAccountToView(holder, item);
			vStub3.setVisibility(View.VISIBLE);
		}
		// The more link shows only when there are more results than preview rows, so exactly three
		// results show no link.
		if (size > 3) {
			vStubMore.setOnClickListener(pOnMoreClickListener);
			vStubMore.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemViewType(Object pData) {
		// Every result uses the single row type that onCreateMoreViewHolder creates.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateMoreViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.psp_search_psp_item_view, parent, false);
		return new PspSearchItemViewHolder(view);
	}

	@Override
	public void onBindMoreViewData(RecyclerView.ViewHolder pView, Object pData) {
		PspSearchItemViewHolder pspSearchItemViewHolder = (PspSearchItemViewHolder) pView;
		// pData is expected to be an OfficialAccountDetail as returned by onSearch; any other type
		// fails the cast.
		setOfficialAccountToView(pspSearchItemViewHolder, (OfficialAccountDetail) pData);
	}

	@Override
	public void onCreate() {
		// Must be paired with onDestroy so that the global observer manager drops this provider's
		// observer.
		OAObserverManager.getInstance().addOAStatusObserver(mOAStatusObserver);
	}


	@Override
	public void onDestroy() {
		OAObserverManager.getInstance().removeOAStatusObserver(mOAStatusObserver);
	}

	@Override
	public void registerObserver(SearchProvider.OnProviderDataChange observer) {
		mObserver = observer;
	}

	@Override
	public void unregisterObserver(SearchProvider.OnProviderDataChange observer) {
		// Clears the observer whichever one is passed.
		mObserver = null;
	}

	@Override
	public boolean supportPage() {
		return true;
	}

	@Override
	public void setOperBundle(Bundle pBundle) {
		mBundle = pBundle;
	}

	public interface OnPspClick {
		void onClick(View pView, OfficialAccountDetail pOfficialAccountDetail, Bundle pBundle);
	}

	private IOAStatusObserver mOAStatusObserver = new IOAStatusObserver() {
		@Override
		public void onOfficialAccountSubed(OfficialAccountDetail pDetail) {

		}

		@Override
		public void onOfficialAccountUnsubed(final OfficialAccountDetail pDetail) {
			// The delete notice is moved to the main thread and is skipped if no observer is
			// registered when it runs.
			Observable.just(pDetail).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<OfficialAccountDetail>() {
						@Override
						public void call(OfficialAccountDetail pDetail) {
							if (null != mObserver) {
								mObserver.onDelete(PspSearchProvider.this, pDetail);
							}
						}
					});
		}

		@Override
		public void onOfficialAccountChanged(OfficialAccountDetail pDetail) {

		}

		@Override
		public void onOfficialAccountCanceled(long psp_id) {

		}

		@Override
		public void onOfficialAccountLogoChanged(OfficialAccountDetail account) {

		}

		@Override
		public void onOfficialAccountMenuChanged(OfficialAccountDetail account) {

		}
	};

	/**
	 * A null account leaves the holder's earlier text, avatar and click targets in place.
	 */
	private void setOfficialAccountToView(PspSearchItemViewHolder pHolder, final OfficialAccountDetail pData) {
		if (null != pData) {
			AvatarManger.instance.displayAvatar(MessageEntity.PUBLIC_NUMBER, pData.getUri(), pHolder.ivAvatar, true);
			// This listener replaces the holder's own onAvatarClick, so a bound row opens the
			// avatar as PUBLIC_NUMBER, not PSP_AGENT.
			pHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View pView) {
					AvatarManger.instance.clickAvatar(MessageEntity.PUBLIC_NUMBER, pData.getUri(), pView.getContext());
				}
			});

			pHolder.tvName.setText(pData.getPsp_name());
			// String concatenation turns the id into text for the view.
			pHolder.tvID.setText("" + pData.getPsp_id());

			pHolder.setOfficialAccount(pData);
		}
	}

	public class PspSearchItemViewHolder extends RecyclerView.ViewHolder {

		public PspSearchItemViewHolder(View view) {
			super(view);
			ivAvatar = (ImageView) view.findViewById(R.id.civ_psp_pic);
			tvName = (TextView) view.findViewById(R.id.tv_psp_name);
			tvID = (TextView) view.findViewById(R.id.tv_psp_no);

			ivAvatar.setOnClickListener(onAvatarClick);
		}

		private OfficialAccountDetail mAccount;

		public void setOfficialAccount(OfficialAccountDetail pAccount) {
			mAccount = pAccount;
			// The row becomes clickable only once an account is bound.
			itemView.setOnClickListener(onItemClick);
		}

		private View.OnClickListener onItemClick = new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				try {
					// A new handler object is created on every click; if the class cannot be
					// instantiated, the error is printed and the click does nothing.
					OnPspClick pspClick = mOnPspClick.newInstance();
					pspClick.onClick(pView, mAccount, mBundle);
				} catch (InstantiationException pE) {
					pE.printStackTrace();
				} catch (IllegalAccessException pE) {
					pE.printStackTrace();
				}
			}
		};

		private final View.OnClickListener onAvatarClick = new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				if (null != mAccount) {
					// Active only until setOfficialAccountToView replaces the avatar listener.
					AvatarManger.instance.clickAvatar(MessageEntity.PSP_AGENT, mAccount.getUri(), pView.getContext());
				}
			}
		};

		public ImageView ivAvatar;
		public TextView tvName;
		public TextView tvID;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the click class is written; the bundle and observer are not parceled and must be
		// set again on a restored provider.
		dest.writeSerializable(this.mOnPspClick);
	}

	protected PspSearchProvider(Parcel in) {
		this.mOnPspClick = (Class<? extends OnPspClick>) in.readSerializable();
	}

	public static final Parcelable.Creator<PspSearchProvider> CREATOR = new Parcelable.Creator<PspSearchProvider>() {
		@Override
		public PspSearchProvider createFromParcel(Parcel source) {
			return new PspSearchProvider(source);
		}

		@Override
		public PspSearchProvider[] newArray(int size) {
			return new PspSearchProvider[size];
		}
	};
}
