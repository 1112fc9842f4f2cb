/*
 * Shows official accounts as a list of groups that stay expanded, filled through a presenter.
 * onCreateView inflates the layout and wires the adapter in initView, then creates the presenter
 * and asks it for the data. The presenter answers through setPspListData or onInitUnFinish, and
 * both switch between the group list and the prompt panel. refreshAdapter either replaces or
 * appends the groups and then expands them again. onDestroy closes any progress dialog and
 * releases the presenter.
 */
package com.nd.module_im.psp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.psp.ui.adapter.PspListFragmentAdapter;
import com.nd.module_im.psp.ui.presenter.IPspListPresenter;
import com.nd.module_im.psp.ui.presenter.impl.PspListPresenterImpl;
import com.nd.module_im.psp.ui.presenterView.IPspListPresenterView;
import com.nd.module_im.psp.ui.widget.PspItemView;
import com.nd.module_im.psp.ui.widget.PspPopDel;

import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountGroup;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;

@SuppressLint("ValidFragment")
public class PspListFragment extends Fragment implements IPspListPresenterView {


	public static final int NUMCOLUMNS = 3;
	private View view;
	private ExpandableListView mGroupListView;
	private TextView mpspPrompttv;
	private LinearLayout mpspPromptlv;
	private ProgressDialog mdialog;
	private PspPopDel mPopDel;
	private PspListFragmentAdapter adapter;

	private static final int GET_FORM_DB = 0;
	private static final int GET_FORM_NETWORK = 1;
	private static final int GET_FORM_DB_AND_NETWORK = 2;
	private IPspListPresenter mPresenter;

	public static PspListFragment newInstance() {
		return new PspListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.psp_gridlist_new, container, false);
		initView();
		registerEvent();
		// The presenter is created after initView, so any callback it makes finds the list,
		// adapter and prompt views already set.
		mPresenter = new PspListPresenterImpl(this, getActivity());
		// The prompt panel stays visible until a non-empty result reaches refreshAdapter, which
		// hides it again.
		mpspPromptlv.setVisibility(View.VISIBLE);
		mPresenter.initPspListData(OfficialAccountType.OfficialAccountAll, 0, 1000, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	private void initView() {
		mpspPromptlv = (LinearLayout) view.findViewById(R.id.psp_prompt_lv);
		mpspPrompttv = (TextView) view.findViewById(R.id.psp_prompt_tv);
		mGroupListView = (ExpandableListView) view
				.findViewById(R.id.elv_psp_group_list);
		mGroupListView.setGroupIndicator(null);
		adapter = new PspListFragmentAdapter(getActivity(),mGroupListView);
		mGroupListView.setAdapter(adapter);
		mGroupListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the group click, so a tap never collapses a
						// group and every group stays expanded.
						return true;
					}
				});

		expandAll();
	}

	private void registerEvent() {
	}

	@Override
	public void onDestroy() {
		if (mdialog != null) {
			mdialog.dismiss();
		}

		mPresenter.release();
		super.onDestroy();
	}

	/**
	 * Shows the delete popup anchored to the tapped item, and only when that item carries data.
	 * The popup is built once, given delListener, and reused on later calls.
	 */
	private void showPopDel(PspItemView pspitemview) {
		final OfficialAccountDetail data = pspitemview.getData();
		if (data != null) {
			View p = (View) pspitemview.getParent();
			while (!(p instanceof PspItemView)) {
				p = (View) p.getParent();
			}
			if (mPopDel == null) {
				mPopDel = new PspPopDel(getActivity());
				mPopDel.setDelClickListener(delListener);
			}
			mPopDel.show(pspitemview);

		}

	}

	private View.OnClickListener delListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void setPspListData(List<OfficialAccountGroup> pPspListData, boolean append) {
		refreshAdapter(pPspListData, append);
	}

	@Override
	public void onInitUnFinish() {
		mGroupListView.setVisibility(View.GONE);
		mpspPromptlv.setVisibility(View.VISIBLE);
		mpspPrompttv.setText(R.string.psp_refreshing);
	}

	private void refreshAdapter(List<OfficialAccountGroup> data, boolean append) {
		// Rebuilds and reattaches the adapter if it is missing, so the data below always has a
		// target.
		if (adapter == null) {
			adapter = new PspListFragmentAdapter(getActivity(),mGroupListView);
			mGroupListView.setAdapter(adapter);
		}
		// A null or empty result shows the "no data" prompt and hides the list, but leaves the
		// adapter's earlier data in place.
		if (data == null || data.isEmpty()) {
			mGroupListView.setVisibility(View.GONE);
			mpspPromptlv.setVisibility(View.VISIBLE);
			mpspPrompttv.setText(R.string.psp_no_data_now);
		} else {
			mGroupListView.setVisibility(View.VISIBLE);
			mpspPromptlv.setVisibility(View.GONE);
			// Append adds the new groups after the current ones, while otherwise the adapter's
			// groups are replaced.
			if (append){
				adapter.addData(data);
			} else {
				adapter.setData(data);
			}
			// Groups added by setData or addData are not expanded by the adapter itself, so they
			// are expanded here again.
			expandAll();
		}
	}

	/**
	 * Expands each group that is still collapsed. For example, with 3 groups of which group 0 is
	 * already open, only groups 1 and 2 are expanded.
	 */
	private void expandAll() {
		if (adapter != null && mGroupListView != null) {
			for (int i = 0; i < adapter.getGroupCount(); ++i) {
				if (!mGroupListView.isGroupExpanded(i)) {
					mGroupListView.expandGroup(i);
				}
			}
		}
	}

}
