/*
 * Shows a group's shared files in a pull-to-refresh list and drives their download, upload, open
 * and delete actions. onCreate builds the views, then setData reads the group and conversation ids
 * from the intent and registers for conversation, group and download-manager callbacks, and the
 * first refresh loads the list on an io thread. Download events from GroupFileManager flow through
 * mProgressSubject to the adapter, while upload progress arrives through the conversation observer
 * and is written to adapter rows on the UI thread. Each refresh replaces the previous refresh
 * subscription and progress dialog, and onDestroy undoes every registration made in setData.
 */
package com.nd.module_im.group.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.common.widget.recorder.library.AudioRecordManager;
import com.nd.android.common.widget.recorder.library.player.AudioRecordPlayerConfig;
import com.nd.android.common.widget.recorder.library.player.SensorPlayerCallback;
import com.nd.android.sdp.module_file_explorer.FMLocalFileActivity;
import com.nd.android.sdp.module_file_explorer.utils.AndroidFileContext;
import com.nd.android.sdp.module_file_explorer.utils.FileType;
import com.nd.android.sdp.module_file_explorer.utils.FileUtil;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.BaseIMHeaderActivity;
import com.nd.module_im.common.singleton.GroupFileManager;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.adapter.ShareFileListAdapter;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.im.widget.ScrollListView;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.contact.group.groupFile.bean.GroupFileBean;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.group.IGroupMemberChangedObserver;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.FileTransmitStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.observer.IConversationObserver;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 群共享文件列表界面
 */
public class FileListActivity extends BaseIMHeaderActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
								, View.OnClickListener, ShareFileListAdapter.OnDownload, GroupFileManager.GroupDataProcessObserver, IGroupMemberChangedObserver, IGroupChangedObserver{

	/**
	 * Group id from the "gid" extra, 0 when absent; used to load the file list and to match group
	 * and role callbacks.
	 */
	private long mGid;
	/**
	 * Current user's role in the group; null until a network refresh finds the group or a
	 * role-change callback arrives, and checkIsManager treats null like a normal member.
	 */
	private GroupMemberRole mRole = null;

	/**
	 * Last upload progress fraction that was forwarded; reset to 0 on upload failure or success so
	 * the next transfer's first event always passes the throttle.
	 */
	private double mLastTransmitProgress = 0;

    private TextView mNoFileHeader;
	public static final int UPLOAD_FAILD_TIP = 1;
	/** 下载*/
	public static final int DOWNLOAD_GROUP_FILE = 2;

	private ScrollListView mScrollListView;
	private ShareFileListAdapter mAdapter;

	/**
	 * Local paths handed to the upload flow by this screen; a long press on a file whose local
	 * path is listed here refuses deletion.
	 */
	private ArrayList<String> mMapUploadTask = new ArrayList<>();

	/**
	 * Progress dialog of the current list refresh; refreshFileList dismisses any earlier one
	 * before showing a new one, so at most one is on screen.
	 */
	private ProgressDialog dialog;

	private String mConversationId;
	private Conversation mConversation;

	/**
	 * Carries download-progress and completion beans from the GroupFileManager callbacks to the
	 * adapter; the subscription has no observeOn, so the adapter update runs on whichever thread
	 * calls onNext.
	 */
	final PublishSubject<GroupFileBean> mProgressSubject = PublishSubject.create();
	private Subscription mRefreshSubscription;
	private Subscription mDownloadProgressSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_shared_file_list);
		// Order matters: initComponentValue needs the list view found in initComponent, and
		// setData must fill mGid and mConversationId before the refresh observable reads them on
		// an io thread.
		initComponent();
		initComponentValue();
		initEvent();
		setData();
		refreshFileList(refreshFromNet());
	}

    private void setData() {
		mGid = getIntent().getLongExtra("gid", 0);
        mConversationId = getIntent().getStringExtra("conversationId");

		// A null title falls back to the default group-share title.
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setActivityTitle(title);
		} else {
			setActivityTitle(R.string.chat_group_share);
		}

		// When no conversation is found, no upload-progress events are observed by this screen.
		mConversation = _IMManager.instance.getConversation(mConversationId);
		if (mConversation != null) {
            mConversation.addConversationObserver(mImObserver);
        }

		// Beans are dropped until the adapter exists; each one passed replaces its row and redraws
		// the list.
		mDownloadProgressSubscription = mProgressSubject.filter(new Func1<GroupFileBean, Boolean>() {
			@Override
			public Boolean call(GroupFileBean t1) {
				return mAdapter != null;
			}
		})
				.subscribe(new Action1<GroupFileBean>() {
					@Override
					public void call(GroupFileBean pFileBean1) {
						mAdapter.updateData(pFileBean1);
						mAdapter.notifyDataSetChanged();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						String message = GroupExceptionUtil.getExceptionMessage(throwable, R.string.chat_file_download_faild);
						Toast.makeText(FileListActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});

		// Registers for the download callbacks below and for group and member changes; onDestroy
		// removes each of these.
		GroupFileManager.getInstance().registerDownloadObserver(this);
		MyGroups.getInstance().addGroupMemberChangedObserver(this);
		MyGroups.getInstance().addGroupChangedObserver(this);
	}

	@Override
	protected void initComponent() {
		super.initComponent();

		// The header add button opens the local file picker through onClick.
		ImageView btnRight = (ImageView) findViewById(R.id.common_iv_header_add);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setImageResource(R.drawable.chat_add_upload_file);
		btnRight.setOnClickListener(this);

		findViewById(R.id.common_iv_header_back).setVisibility(View.VISIBLE);

		// 为ListView增加表头
		View header = LayoutInflater.from(this).inflate(R.layout.chat_file_list_view_header, null);
        mNoFileHeader = (TextView)header.findViewById(R.id.no_file);
		// The header is added as non-selectable and shifts adapter positions, which onItemClick
		// corrects with getHeaderViewsCount.
		mScrollListView = (ScrollListView) this.findViewById(R.id.file_list_view);
		mScrollListView.setSelector(android.R.color.transparent);

		// 为ListView增加表头
		mScrollListView.addHeaderView(header, null, false);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();

		// 设置下拉状态文字显示
		String[] state = { getString(R.string.chat_release_to_refresh),
                getString(R.string.chat_pull_to_refresh),
                getString(R.string.chat_refreshing),
                getString(R.string.chat_refresh_complete) };
		mScrollListView.setStatusTitles(state);

		// The adapter's download button calls onDown, which takes the same path as a row tap.
		mAdapter = new ShareFileListAdapter(this);
		mAdapter.setOnDownload(this);
		mScrollListView.setAdapter(mAdapter);
	}

    @Override
    protected void initEvent() {
        super.initEvent();
		// 设置下拉刷新监听器
		mScrollListView.setonRefreshListener(new ScrollListView.OnRefreshListener() {
			@Override public void onRefresh() {
				// Pull-down reloads from the network; when offline, refreshFromNet falls back to
				// the same list refreshFromLocal returns.
				refreshFileList(refreshFromNet());
			}
		});
		// 为列表项的点击设置监听器
		mScrollListView.setOnItemClickListener(this);
		mScrollListView.setOnItemLongClickListener(this);
    }

    @Override
	public void onDown(GroupFileBean pInfo, int pIndex) {
		doItemClick(pInfo, pIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The refresh subscription is cancelled so a late result does not reach the destroyed
		// views.
		if (mRefreshSubscription != null) {
			mRefreshSubscription.unsubscribe();
		}

        if (mConversation != null) {
            mConversation.removeConversationObserver(mImObserver);
        }
		if (mDownloadProgressSubscription != null) {
			mDownloadProgressSubscription.unsubscribe();
		}
		GroupFileManager.getInstance().unregisterDownloadObserver(this);
		MyGroups.getInstance().removeGroupChangedObserver(this);
		MyGroups.getInstance().removeGroupMemberChangedObserver(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header view, so with one header a tap on position 3 maps to adapter
		// index 2; getItem still takes the raw position because a ListView with headers wraps its
		// adapter in a header-aware one.
		doItemClick(parent.getAdapter().getItem(position), position - mScrollListView.getHeaderViewsCount());
	}

	/** 是否有可用网络 */
	private boolean isNetWork() {
		return NetWorkUtils.isNetworkAvaiable(this);
	}

	/**
	 * 列表项点击事件
	 *
	 * @param item 列表项对应的文件数据
	 */
	private void doItemClick(Object item, int index) {
		if (item == null) {
			return;
		}

		// Dispatches on the bean's state: 6 shows a busy toast, 5 or 8 starts a download after
		// network and storage checks, 7 opens the local copy, 4 resumes an upload; any other state
		// does nothing.
		GroupFileBean fileInfo = (GroupFileBean) item;

		// 6 is the state onNotifyProgress sets while a download runs, so a second tap does not
		// start another one.
		if (fileInfo.getState() == 6) {
			ToastUtils.display(this, this.getString(R.string.chat_downloading_now));
		} else if ((fileInfo.getState() == 5) || (fileInfo.getState() == 8)) {
			// 8 is the state onNotifyPostFail sets, so tapping a failed download retries it.
			if (!isNetWork()) {
				ToastUtils.display(this, this.getString(R.string.chat_net_not_work));
				return;
			}

			FileUtil fileUtil = FileUtil.getInstance();
			// The free-space check uses the remote file's size before anything is downloaded.
			if (!fileUtil.checkStorage(new AndroidFileContext(this), fileInfo.getINode().getSize())) {
				Toast.makeText(this, R.string.chat_release_spase_for_download, Toast.LENGTH_SHORT).show();
			} else {
				startDownload(fileInfo, index);
				mAdapter.notifyDataSetChanged();
			}
		} else if (fileInfo.getState() == 7) {
			// 7 is the state onNotifyPostExecute sets once a download completes.
			openFile(fileInfo.getLocalPath());
		} else if (fileInfo.getState() == 4) {
			if (!isNetWork()) {
				ToastUtils.display(this, this.getString(R.string.chat_net_not_work));
			} else {
				// State 4 resumes the upload within this conversation, only when a network is
				// available.
				GroupFileManager.getInstance().continueUploadFile(mConversationId, fileInfo);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returns true so the long press is consumed and no click follows it.
        doItemLongClick(parent.getAdapter().getItem(position));

		return true;
	}

	private void startDownload(GroupFileBean fileInfo, int index) {
		downloadFile(fileInfo, index);
	}

	private void startUpload(String info) {
		// The path is recorded before the upload starts so the delete guard in doItemLongClick
		// already sees it.
		mMapUploadTask.add(info);
		uploadFile(info);
	}

	/**
	 * 检查是否管理员或群主
	 *
	 * @return true/false
	 */
	private boolean checkIsManager() {
		// Any non-null role other than GroupMemberRoleNormal passes.
		if ((mRole == null) ||
				(mRole == GroupMemberRole.GroupMemberRoleNormal)) {
			return false;
		}

		return true;

	}

	private void doItemLongClick(Object item) {
		if (item == null) {
			return;
		}

		final GroupFileBean fileInfo = (GroupFileBean) item;

		// Deletion is offered only online, to the file's uploader (matching uid) or a non-normal
		// role, and not for a file this screen is uploading.
		long userId = IMGlobalVariable.getCurrentUid();

		if (!isNetWork()) {
			Toast.makeText(this, getString(R.string.chat_net_not_work), Toast.LENGTH_SHORT).show();
			return;
		}

		if ((fileInfo == null) || ((fileInfo.getUid() != userId) && !checkIsManager())) {
			Toast.makeText(this, getString(R.string.chat_hasnot_permit_to_delete_file), Toast.LENGTH_SHORT).show();

			return;
		}

		if (mMapUploadTask.contains(fileInfo.getLocalPath())) {
			Toast.makeText(this, getString(R.string.chat_cant_delete_uploading_file), Toast.LENGTH_SHORT).show();
			return;
		}


		String[] items = new String[] { getResources().getString(R.string.chat_delete) };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface pD, int pWhich) {
				// The menu has one entry, so index 0 is its only choice.
				switch (pWhich) {
					case 0:
						deleteFile(fileInfo);
						break;
				}
			}
		}).show();

	}

	private void deleteFile(GroupFileBean ... params) {
		// One blocking dialog covers the whole batch; it is dismissed on completion or on the
		// first error.
		final ProgressDialog dialog = ProgressDialog.show(this, getString(R.string.chat_dealing), getString(R.string.chat_deleting_file), true);
        // Each bean is deleted on an io thread by a blocking GroupFileManager call; a false result
        // becomes an error carrying the delete-failed text, which ends the stream.
        Observable.from(params)
				.flatMap(new Func1<GroupFileBean, Observable<GroupFileBean>>() {
					@Override
					public Observable<GroupFileBean> call(final GroupFileBean pGroupFile) {
						return Observable.create(new Observable.OnSubscribe<GroupFileBean>() {
							@Override
							public void call(Subscriber<? super GroupFileBean> subscriber) {
								boolean ret = GroupFileManager.getInstance().deleteFile(pGroupFile, mGid, mConversationId);
								if (!ret) {
									subscriber.onError(new Throwable(getString(R.string.chat_delete_fail)));
								} else {
									subscriber.onNext(pGroupFile);
								}
								subscriber.onCompleted();
							}
						});
					}
				})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<GroupFileBean>() {
					@Override
					public void onCompleted() {
						// The empty-list header is recomputed after rows were removed.
						checkHeader();
						dialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						String message = GroupExceptionUtil.getExceptionMessage(e, R.string.chat_delete_fail);
						Toast.makeText(FileListActivity.this, message, Toast.LENGTH_SHORT).show();
						checkHeader();
						dialog.dismiss();
					}

					@Override
					public void onNext(GroupFileBean t) {
						// Runs on the main thread and drops the deleted row from the adapter.
						mAdapter.removeData(t);
					}
				});
	}

	/**
	 * Shows the "no file" header only when the adapter has zero rows; does nothing before the
	 * adapter exists.
	 */
	private void checkHeader() {
		if (mAdapter != null) {
            if(mAdapter.getCount() == 0)
            {
                mNoFileHeader.setVisibility(View.VISIBLE);
            }
            else{
                mNoFileHeader.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * Takes a cold list observable, shows a fresh progress dialog and cancels any refresh still
	 * running so an older result cannot overwrite a newer one; loading runs on io and the result
	 * is applied on main.
	 */
	private void refreshFileList(Observable<List<GroupFileBean>> pListObservable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = ProgressDialog.show(this, null,
				getString(R.string.chat_wait_for_getting_shared_data), true);
		if (mRefreshSubscription != null) {
			mRefreshSubscription.unsubscribe();
		}
        mRefreshSubscription = pListObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<GroupFileBean>>() {
					@Override
					public void call(List<GroupFileBean> pGroupFileBeans) {
						// Success and failure both end the pull-to-refresh spinner, update the
						// header and close the dialog.
						mAdapter.setData(pGroupFileBeans);
						mAdapter.notifyDataSetChanged();
						mScrollListView.onRefreshComplete();
						checkHeader();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						mScrollListView.onRefreshComplete();
						checkHeader();
						if (dialog != null) {
							dialog.dismiss();
						}
						String message = GroupExceptionUtil.getExceptionMessage(throwable, R.string.chat_get_file_list_failure);
						Toast.makeText(FileListActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private Observable<List<GroupFileBean>> refreshFromLocal() {
		return Observable.create(new Observable.OnSubscribe<List<GroupFileBean>>() {
			@Override
			public void call(Subscriber<? super List<GroupFileBean>> subscriber) {
				// Same GroupFileManager call with the false flag as the offline branch of
				// refreshFromNet; used after local changes such as new uploads or upload failures.
				List<GroupFileBean> groupFileList = GroupFileManager.getInstance().getGroupFileList(mGid, false, Integer.MAX_VALUE);
				subscriber.onNext(groupFileList);
				subscriber.onCompleted();
			}
		});
	}

	private Observable<List<GroupFileBean>> refreshFromNet() {
		return Observable.create(new Observable.OnSubscribe<List<GroupFileBean>>() {
			@Override
			public void call(Subscriber<? super List<GroupFileBean>> subscriber) {
				try {
					// Offline, emits the same list as refreshFromLocal instead of failing.
					if (!isNetWork()) {
						List<GroupFileBean> groupFileList = GroupFileManager.getInstance().getGroupFileList(mGid, false, Integer.MAX_VALUE);
						subscriber.onNext(groupFileList);
						subscriber.onCompleted();
						return;
					}
					// The role is refreshed here, on the io thread, only when the group is found
					// in the local group list.
					Group group = _IMManager.instance.getMyGroups().getGroup(mGid);
					if (group != null) {
						mRole = group.getRole();
					}
					// Upload statuses for this conversation are updated before the list is fetched
					// with the flag set to true.
					GroupFileManager.getInstance().updateUploadFilesStaus(mConversationId, mGid);
					List<GroupFileBean> groupFileList = GroupFileManager.getInstance().getGroupFileList(mGid, true, Integer.MAX_VALUE);
					subscriber.onNext(groupFileList);
				} catch (Exception e) {
					// Any exception goes to the refresh error handler, which shows a toast; the
					// return skips onCompleted.
					subscriber.onError(e);
					return;
				}
				subscriber.onCompleted();
			}
		});
	}

	private void downloadFile(GroupFileBean pFileBean, int pIndex) {
		GroupFileManager.getInstance().downloadGroupFile(pFileBean);
	}

	private void uploadFile(String pPath) {

		GroupFileManager.getInstance().uploadNewGroupFile(mConversationId, pPath, mGid);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		// The picker result comes back to onActivityResult with request code 0.
		if (viewId == R.id.common_iv_header_add) {
			Intent intent = new Intent(this, FMLocalFileActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 with result code 1 is handled here; anything else goes straight to super.
		if ((requestCode == 0) && (resultCode == 1)) {
			if (data == null) {
				return;
			}
			List<String> pathList = (List<String>) data.getStringArrayListExtra("paths");
			if ((pathList == null) || (pathList.size() == 0)) {
				return;
			}

			int pathListSize = pathList.size();
			// 倒序遍历，删除元素时不影响未检查的下标
            for(int i=pathListSize-1;i>=0;i--){
				String path = pathList.get(i);
				File file = new File(path);
				// Missing files, empty files and files over 200 * 1024 * 1024 = 209,715,200 bytes
				// are removed with a toast each; for picks [a of 0 bytes, b of 1 MB] only b is
				// uploaded.
				if (file.exists()) {
					long size = file.length();
                    if (size == 0) {
						Toast.makeText(this, R.string.chat_canot_upload_null_file, Toast.LENGTH_SHORT).show();
						pathList.remove(i);
                    } else if (size > 200 * 1024 * 1024) {
						Toast.makeText(this, R.string.chat_canot_upload_over_2m, Toast.LENGTH_SHORT).show();
						pathList.remove(i);
					}
				} else {
					Toast.makeText(this, R.string.chat_file_not_exist, Toast.LENGTH_SHORT).show();
					pathList.remove(i);
				}
			}

			// refreshFileList at the end recomputes this header from the reloaded list.
			mNoFileHeader.setVisibility(View.GONE);
			for (String info : pathList) {
				startUpload(info);
			}

			// Reloads with the false flag, not from the network, after the uploads are started.
			refreshFileList(refreshFromLocal());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * FileType supplies a viewer intent when it knows the type; otherwise .amr files are played
	 * with the audio recorder player, and anything else, or any exception such as no activity
	 * handling the intent, shows an unsupported-type toast.
	 */
	private void openFile(String path) {
		try {
			File f = new File(path);
			FileType fileType = new FileType(f);
			Intent intent1 = fileType.getIntent();

			if (null != intent1) {
				startActivity(intent1);
			} else if (path.endsWith(".amr")){
				try {
					AudioRecordPlayerConfig playerConfig = new AudioRecordPlayerConfig.Builder(this)
							.setAudioRecordPlayerCallback(new SensorPlayerCallback(this))
							.setFilePath(path)
							.build();

					AudioRecordManager.play(this, playerConfig);
				} catch (Exception e) {
					// Playback errors are only logged.
					e.printStackTrace();
				}
			} else {
                Toast.makeText(this, getString(R.string.chat_not_support_file_type), Toast.LENGTH_SHORT).show();
            }
		} catch (Exception e) {
            Toast.makeText(this, getString(R.string.chat_not_support_file_type), Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Follows uploads through the conversation's file-transfer events; only
     * onFileTransmitStatusChanged does any work.
     */
    private IConversationObserver mImObserver = new IConversationObserver() {
        @Override
        public void onMessageSend(SDPMessage message) {

        }

        @Override
        public void onMessageReceived(SDPMessage message) {

        }

        @Override
        public void onFileTransmitStatusChanged(SDPMessage message, SDPFile file) {
            if(file.getStatus() == FileTransmitStatus.TRANSMITTING){
                // Throttle: progress is forwarded when nothing was recorded yet or when it grew by
                // more than 0.03; after 0.10 is forwarded, 0.12 is skipped and 0.14 is forwarded.
                if ((mLastTransmitProgress == 0) || file.getTransmitProgress() - mLastTransmitProgress > 0.03) {
                    double transmitProgress = file.getTransmitProgress();
                    GroupFileManager.getInstance().notifyGroupFileProgressUpdate(file.getPath(), transmitProgress);

                    // The adapter lookup is by local path and runs on the UI thread; a file that
                    // is not in the list is skipped.
                    final String path = file.getPath();
                    // A fraction of 0.42 becomes progress 42 of a total of 100.
                    final long percent = (long) (transmitProgress * 100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GroupFileBean groupFileBean = mAdapter.indexGroupFileBean(path);
                            if (groupFileBean == null) {
                                return;
                            }
                            // Upload progress rows get state 2, apart from the download states 6
                            // to 8.
                            groupFileBean.setState(2);
                            groupFileBean.setProgress(percent);
                            groupFileBean.setProgress_total(100);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
					mLastTransmitProgress = file.getTransmitProgress();
				}
			} else if(file.getStatus() == FileTransmitStatus.TRANSMIT_FAIL){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FileListActivity.this, getString(R.string.chat_uploading_file_faild), Toast.LENGTH_SHORT).show();
					}
				});
				GroupFileManager.getInstance().notifyGroupFileUploadFailed(file.getPath());

				// Reset so the next upload's first progress event is forwarded; the list then
				// reloads with the false flag.
				mLastTransmitProgress = 0;

				refreshFileList(refreshFromLocal());
			} else if(file.getStatus() == FileTransmitStatus.TRANSMIT_SUCCESS){
				GroupFileManager.getInstance().notifyGroupFileProgressUpdate(file.getPath(), file.getTransmitProgress());
				mLastTransmitProgress = 0;
				// A finished upload reloads the list from the network.
				refreshFileList(refreshFromNet());
			}
		}

		@Override
		public void onMessageDeleted(SDPMessage message, String cid) {

		}
	};

	@Override
	public void onNotifyProgress(String remoteUrl, String pLocalPath, boolean isDownFile, long progress, long progressTotal) {
		// Matches the download to an adapter row by local path; paths with no row are ignored.
		GroupFileBean groupFileBean = indexDownloadFileBean(pLocalPath);
		if (groupFileBean == null) {
			return;
		}
		groupFileBean.setProgress(progress);
		groupFileBean.setProgress_total(progressTotal);
		// Marks the row as in progress (6) and pushes it through the subject to redraw.
		groupFileBean.setState(6);
		mProgressSubject.onNext(groupFileBean);
	}

	@Override
	public void onNotifyPostExecute(String remoteUrl, String pLocalPath, boolean isDownFile, Object result) {
		GroupFileBean groupFileBean = indexDownloadFileBean(pLocalPath);
		if (groupFileBean == null) {
			return;
		}
		// State 7 makes a later tap open the downloaded file.
		groupFileBean.setState(7);
		mAdapter.updateData(groupFileBean);
		mProgressSubject.onNext(groupFileBean);
	}

	@Override
	public void onNotifyBeginExecute(String remoteUrl, String localFilePath, boolean isDownFile) {

	}

	@Override
	public void onNotifyPostFail(String remoteUrl, String pLocalPath, boolean isDownFile, Exception e) {
		GroupFileBean groupFileBean = indexDownloadFileBean(pLocalPath);
		if (groupFileBean == null) {
			return;
		}
		// State 8 makes a later tap retry the download.
		groupFileBean.setState(8);
		mAdapter.updateData(groupFileBean);

		// A ResourceException whose extra error code equals "CS/INVALID_ARGUMENT", ignoring case,
		// is reported with the file-deleted text; every other failure gets the generic
		// download-failed text.
		if (e != null && e instanceof ResourceException) {
			ResourceException exception = (ResourceException) e;
			ExtraErrorInfo extraErrorInfo = exception.getExtraErrorInfo();
			if (extraErrorInfo != null && "CS/INVALID_ARGUMENT".equalsIgnoreCase(extraErrorInfo.getCode())) {
				// The failure is shown as a message; the subject stays open, so later download
				// progress and completion events still reach the list.
				showDownloadFailure(getString(R.string.chat_file_deleted));
				return;
			}
		}
		showDownloadFailure(getString(R.string.chat_file_download_faild));
	}

	/**
	 * Posts the toast through runOnUiThread so it shows from the UI thread whatever thread reports
	 * the failure.
	 */
	private void showDownloadFailure(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.display(FileListActivity.this, message);
			}
		});
	}

	public GroupFileBean indexDownloadFileBean(String localPath) {
		// Returns null when no adapter row has this local path.
		return mAdapter.indexGroupFileBean(localPath);
	}

	@Override
	public void onAddGroupMember(long gId, List<GroupMember> groupMembers) {

	}

	@Override
	public void onRemoveGroupMember(long gId, List<String> uris) {

	}

	@Override
	public void onInviteGroupMemberAccept(long gId, GroupMember gb) {

	}

	@Override
	public void onGroupMemberQuit(long gid, String uri) {

	}

	@Override
	public void onGroupMemberRoleChange(long gid, List<String> uris, GroupMemberRole role) {
		// Role changes for other groups are ignored; the new role decides delete permission on the
		// next long press.
		if (gid == mGid) {
			mRole = role;
		}
	}

	@Override
	public void onGroupListInit() {

	}

	@Override
	public void onCreateGroup(Group group) {

	}

	@Override
	public void onAddGroup(Group group) {

	}

	@Override
	public void onRemoveGroup(long gid) {
		// Closes the screen with a toast when this group is removed.
		if (gid == mGid) {
			Toast.makeText(this, R.string.chat_group_has_been_deleted, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onJoinGroupAccept(Group group) {

	}

	@Override
	public void onGroupInfoChange(Group group, Map<String, Object> data) {

	}

	@Override
	public void onGroupInitFailed(Throwable e) {

	}
}
