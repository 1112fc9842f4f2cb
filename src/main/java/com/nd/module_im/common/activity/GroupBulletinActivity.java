/*
 * Lists a group's notices page by page and lets members whose role is not normal add, modify and
 * delete them. onCreate needs a positive group id. initData then loads the group and the current
 * member on a worker thread; back on the UI thread, it sets the add button's visibility by role
 * and starts the first page. LoadMoreTask fetches PAGE_SIZE notices from an offset equal to the
 * list size, and the scroll listener asks for the next page when the footer row is reached and
 * scrolling stops. Add and modify open EditGroupBulletinActivity for a result, while deletes call
 * the server before the row is removed. Each local change can update latestNotice, which back
 * navigation returns as the "notice" extra.
 */
package com.nd.module_im.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commonResource.activity.BaseActivity;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.adapter.BulletinAdapter;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.utils.ContactSdkUtil;
import com.nd.module_im.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.group.GroupNotice;
import nd.sdp.android.im.contact.group.ResultGetGroupNoticeList;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

/**
 * 群公告列表
 */
public class GroupBulletinActivity extends BaseActivity
        implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
    public static final String GROUP_ID = "groupId";
    private ListView lvBulletin = null;
    private ImageView btnAddBulletin = null;
    private Group mGroup = null;
    private long lGid = 0;
    private List<GroupNotice> mList = new ArrayList<GroupNotice>();
    private BulletinAdapter mAdapter = null;
    private CustomLoadingDialog mDialog = null;
    private GroupMember mMember = null;
    private ImageView btnBack = null;
    private TextView tvTitle = null;
    /**
     * Head of the list after the last local add, modify or delete. It stays null until one
     * happens, and in that case back returns no result.
     */
    private GroupNotice latestNotice = null;
    private View loadMoreView = null;
    private TextView tv_load_more = null;
    private ProgressBar pb_load_progress = null;
    /**
     * Index of the last visible row. onScroll sets it, and onScrollStateChanged compares it with
     * the adapter's count to tell that the footer is showing.
     */
    private long lastItem = 0;
    /**
     * Set by LoadMoreTask once the offset plus the returned page reaches the server total. It
     * stops further loads and further lastItem updates.
     */
    private boolean mLoadEnd = false;

    /**
     * Request codes for EditGroupBulletinActivity. onActivityResult uses them to choose between
     * inserting a notice and updating one.
     */
    public final int REQUEST_CODE_CRETAE_BULLETIN = 10032;
    public final int REQUEST_CODE_MODIFY_BULLETIN = 10033;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
        } else {
            // A missing id reads as 0 and closes the screen.
            lGid = bundle.getLong(GROUP_ID, 0);

            if (lGid <= 0) {
                finish();
            } else {
                this.setContentView(R.layout.chat_activity_group_bulletin);
                initView();

                initEvent();
                initData();
            }
        }
    }

    private void initView() {
        btnAddBulletin = (ImageView) findViewById(R.id.common_iv_header_add);
        btnAddBulletin.setImageResource(R.drawable.chat_bt_header_edit);

        btnBack = (ImageView) findViewById(R.id.common_iv_header_back);
        btnBack.setVisibility(View.VISIBLE);

        tvTitle = (TextView) findViewById(R.id.common_tv_header_title);
        tvTitle.setText(getString(R.string.chat_group_notice_list_title));

        lvBulletin = (ListView) findViewById(R.id.lv_bulletion_list);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Footer row showing load progress. It stays under the list until every notice is loaded
        // and is then removed.
        loadMoreView = inflater.inflate(R.layout.chat_load_more_view, null);
        tv_load_more = (TextView) loadMoreView.findViewById(R.id.tv_load_more);
        pb_load_progress = (ProgressBar) loadMoreView.findViewById(R.id.pb_load_progress);
        lvBulletin.addFooterView(loadMoreView);

        // The adapter shares mList, so list changes show up after notifyDataSetChanged.
        mAdapter = new BulletinAdapter(GroupBulletinActivity.this, mList);
        lvBulletin.setAdapter(mAdapter);

        mDialog = new CustomLoadingDialog(GroupBulletinActivity.this, getString(R.string.chat_group_notice_list_loading));
        mDialog.setCancelable(true);
    }


    private void initEvent() {
        btnAddBulletin.setOnClickListener(this);
        lvBulletin.setOnItemLongClickListener(this);
        lvBulletin.setOnScrollListener(this);
        btnBack.setOnClickListener(this);
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The group and member lookups run on this worker thread, and views are
                    // touched only inside runOnUiThread.
                    mGroup = ContactSdkUtil.getGroupByGid(lGid);
                    if (mGroup == null) {
                        finish();
                    } else {
                        mMember = mGroup.getGroupMemberByUid(IMGlobalVariable.getCurrentUri());
                        if (mMember == null) {
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    // Normal members cannot add notices. onItemLongClick applies
                                    // the same role test before offering modify and delete.
                                    if (mMember.getRole() == GroupMemberRole.GroupMemberRoleNormal) {
                                        btnAddBulletin.setVisibility(View.GONE);
                                    } else {
                                        btnAddBulletin.setVisibility(View.VISIBLE);
                                    }
                                    // Started on the UI thread; its first page is the initial
                                    // load.
                                    loadMoreData();
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_iv_header_add) {
            // Only the group id is passed, so the editor has no notice and posts a new one.
            Intent intent = new Intent(GroupBulletinActivity.this, EditGroupBulletinActivity.class);
            intent.putExtra(GROUP_ID, lGid);
            startActivityForResult(intent, REQUEST_CODE_CRETAE_BULLETIN);
        } else if (v.getId() == R.id.common_iv_header_back) {
            // A result is set only after a local change; otherwise the activity finishes without
            // setting one.
            if (latestNotice != null) {
                Intent in = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("notice", latestNotice);
                in.putExtras(bundle);
                setResult(Activity.RESULT_OK, in);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the same result as the header back button. With no change, the default back
        // handling runs.
        if (latestNotice != null) {
            Intent in = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("notice", latestNotice);
            in.putExtras(bundle);
            setResult(Activity.RESULT_OK, in);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CRETAE_BULLETIN) {
                if (data != null) {
                    // A created notice is the newest, so it goes to the top of the list and
                    // becomes latestNotice.
                    GroupNotice notice = (GroupNotice) data.getSerializableExtra("notice");
                    if (notice != null) {
                        mList.add(0, notice);
                        latestNotice = notice;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == REQUEST_CODE_MODIFY_BULLETIN) {
                if (data != null) {
                    GroupNotice notice = (GroupNotice) data.getSerializableExtra("notice");
                    if (notice != null) {
                        updateNotice(notice);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Copies content and release time from the edited notice into every listed notice with the
     * same id. When the match is the head row, latestNotice becomes the edited notice.
     */
    private void updateNotice(GroupNotice notice) {
        if (notice == null || mList == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            GroupNotice n = mList.get(i);
            if (n.getNoticeId() == notice.getNoticeId()) {
                n.setContent(notice.getContent());
                n.setReleaseTime(notice.getReleaseTime());
                if (i == 0) {
                    latestNotice = notice;
                }
            }
        }
    }

    /**
     * Removes the first notice with a matching id. Removing the head moves latestNotice to the
     * next row, or to an empty-content notice when it was the only one: deleting A from [A, B]
     * makes B the latest.
     */
    private void deleteNotice(GroupNotice notice) {
        if (notice == null || mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            GroupNotice n = mList.get(i);
            if (n.getNoticeId() == notice.getNoticeId()) {
                if (i == 0) {
                    if (mList.size() > 1) {
                        latestNotice = mList.get(1);
                    } else {
                        latestNotice = new GroupNotice();
                        latestNotice.setContent("");
                    }
                }
                mList.remove(i);
                return;
            }
        }
    }


    /**
     * Checks the network, asks for confirmation, then deletes on the server from a worker thread.
     * The row is removed on the UI thread only after the server call returns without an exception;
     * a failure shows the exception message instead.
     */
    private void deleteNoticeFromNet(final GroupNotice notice) {
        if (!NetWorkUtils.isNetworkAvaiable(this)) {
            ToastUtils.display(this, R.string.chat_network_isnot_available);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.chat_group_notice_delete_notice));
            builder.setTitle(getString(R.string.chat_group_notice_delete_title));
            builder.setPositiveButton(getString(R.string.chat_group_notice_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The long-press guard requires mMember, which initData sets only
                                // after mGroup is found, so mGroup is set here.
                                mGroup.deleteNotice(notice.getNoticeId(), notice.getContent());

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        deleteNotice(notice);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(GroupBulletinActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            });
            builder.setNegativeButton(getString(R.string.chat_group_notice_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Rows beyond mList are the footer. Members with the normal role get no menu, and neither
        // does anyone before initData has found the member.
        if (position < mList.size() && mMember != null && mMember.getRole() != GroupMemberRole.GroupMemberRoleNormal) {
            String chooseItems[] = new String[]{getString(R.string.chat_group_notice_modify), getString(R.string.chat_group_notice_delete)};
            AlertDialog dialog = new AlertDialog.Builder(this).
                    setTitle(getString(R.string.chat_group_notice_operate)).
                    setItems(chooseItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // position is the row pressed when the menu opened; a long
                                    // press on the load-more footer opens no menu.
                                    GroupNotice notice = mList.get(position);
                                    Intent intent = new Intent(GroupBulletinActivity.this, EditGroupBulletinActivity.class);
                                    intent.putExtra(EditGroupBulletinActivity.GROUP_ID, lGid);
                                    intent.putExtra(EditGroupBulletinActivity.NOTICE_DATA, notice);
                                    startActivityForResult(intent, REQUEST_CODE_MODIFY_BULLETIN);
                                    break;
                                case 1:
                                    // Delete goes through a confirmation dialog before any server
                                    // call.
                                    notice = mList.get(position);
                                    deleteNoticeFromNet(notice);

                                    break;

                                default:
                                    break;
                            }
                        }
                    }).create();
            dialog.show();
        }
        // Returns false, so the long click is not reported as consumed.
        return false;
    }


    /**
     * Non-null while a page is loading. loadMoreData starts a task only when it is null, and
     * onPostExecute clears it.
     */
    private LoadMoreTask mLoadTask = null;

    private void loadMoreData() {
        if (mLoadTask == null) {
            // The footer shows the loading text and spinner during the fetch.
            tv_load_more.setText(R.string.chat_load_more_data);
            pb_load_progress.setVisibility(View.VISIBLE);
            mLoadTask = new LoadMoreTask();
            mLoadTask.execute();
        }
    }

    private class LoadMoreTask extends AsyncTask<Integer, Void, List<GroupNotice>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<GroupNotice> groupNotices) {
            super.onPostExecute(groupNotices);
            // Cleared first so the next scroll can start another page.
            mLoadTask = null;
            // A null result from a failed fetch adds nothing and leaves mLoadEnd false, so
            // reaching the footer again retries the same offset.
            if (groupNotices != null) {
                mList.addAll(groupNotices);
            }
            mAdapter.notifyDataSetChanged();
            // After the last page the footer is removed. This also ends the scroll trigger,
            // because onScroll stops updating lastItem.
            if (mLoadEnd) {
                lvBulletin.removeFooterView(loadMoreView);
                tv_load_more.setText(getString(R.string.chat_load_more_end));
                pb_load_progress.setVisibility(View.GONE);
            }
        }

        @Override
        protected List<GroupNotice> doInBackground(Integer... params) {
            // The offset is the number of notices already held: with 20 listed, the next request
            // starts at 20.
            int nIndex = 0;
            if (mList != null && mList.size() > 0) {
                nIndex = mList.size();
            }
            ResultGetGroupNoticeList ret = mGroup.getNoticebyPage(nIndex, PAGE_SIZE);
            if (ret != null && ret.getNotices() != null) {
                List<GroupNotice> list = ret.getNotices();
                // The page is appended to the adapter's list in onPostExecute, on the UI thread,
                // and the adapter is notified there.
                if (nIndex + list.size() >= ret.getTotal()) {
                    // The end is reached when the notices held plus this page cover the total:
                    // offset 20 with 7 returned and a total of 27 sets mLoadEnd.
                    mLoadEnd = true;
                } else {
                    mLoadEnd = false;
                }
                return list;
            } else {
                mLoadEnd = false;
            }
            return null;
        }
    }

    /**
     * Number of notices requested per page.
     */
    public final int PAGE_SIZE = 20;


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when the view stops scrolling with the footer as the last
        // visible row and more notices remain.
        if (lastItem == mAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mLoadEnd) {
            loadMoreData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mLoadEnd) {
            // With 20 notices the footer sits at position 20. When it is the last visible row,
            // lastItem becomes 20, which matches an adapter that counts one row per notice.
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }
    }
}
