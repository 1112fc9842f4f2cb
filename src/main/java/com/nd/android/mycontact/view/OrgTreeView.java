/*
 * An Android layout view that shows the signed-in user's organization as an expandable tree of org
 * units and users, with a user search bar above it. On attach it inflates its layout, builds
 * adapters, and loads the root org units and users on a background pool; it then hands the flat
 * TreeBean list to the TreeNodeBinder and attaches the adapter on the main thread through the
 * Handler. Tapping an org unit with no loaded children starts a UsrOrgLoader, which fetches that
 * unit's child units and users in parallel, queues them as TNMsg pairs, and drains the queue into
 * the binder on a single-thread executor. It then posts a message so the main thread can expand
 * the node. Search text flows through a debounced RxJava PublishSubject into a second, paged list.
 * Check state is kept by the ListenersManager singleton, which both click handlers and the
 * IOrgTreeViewCheck methods delegate to.
 */
package com.nd.android.mycontact.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.mycontact.R;
import com.nd.android.mycontact.adapter.SearchTreeAdapter;
import com.nd.android.mycontact.adapter.SimpleTreeAdapter;
import com.nd.android.mycontact.bean.SearchBean;
import com.nd.android.mycontact.bean.TreeBean;
import com.nd.android.mycontact.common.CommonUtil;
import com.nd.android.mycontact.common.ImageLoaderConst;
import com.nd.android.mycontact.common.ListenersManager;
import com.nd.android.mycontact.inter.IOrgTreeViewCheck;
import com.nd.android.mycontact.inter.OnOrgTreeDataChangeListener;
import com.nd.android.mycontact.tree.Node;
import com.nd.android.mycontact.tree.TreeNodeBinder;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import widgets.MaskLayer;

public class OrgTreeView extends RelativeLayout implements IOrgTreeViewCheck {
    /**
     * Set to true on the main thread only after the root tree's adapter is attached; doSearch
     * refuses to run until then, and initData resets it on each load or retry.
     */
    private boolean isTreeLoadSuc;

    /**
     * Flat list of every bean created, root and lazily loaded children alike; background loader
     * threads append to it while the main thread may be reading.
     */
    private List<TreeBean> mDatas = new CopyOnWriteArrayList<TreeBean>();
    private Organization organization;
    /**
     * Maps an org unit's node id to its OrgNode, so a tree click, which only has the Node id, can
     * find the OrgNode to query for children. Only org units are put here, never users.
     */
    private Map<Long, OrgNode> cache = new ConcurrentHashMap<Long, OrgNode>();

    /**
     * Hand-off between loader threads, which fill it through putQueue, and the single-thread
     * executor, which empties it through pollQueue.
     */
    private BlockingQueue<TNMsg> queue = new LinkedBlockingDeque<TNMsg>();
    private TreeNodeBinder<TreeBean> mNodeBinder;
    private SimpleTreeAdapter mAdapter;
    private ListView listView;
    private ProgressBar progressBar;
    private ProgressBar progressBarSearch;
    private View errLayout;
    private TextView errTextView;
    private Button errBtn;
    /**
     * The adapters receive this value only once, in initAdapter at attach time, while both click
     * listeners read it on every click.
     */
    private boolean isMultiSelect = true;
    /**
     * Set by loader threads when a fetch throws DaoException; the Handler shows a network toast
     * from it only when a load added nothing.
     */
    private boolean isNetWorkErr;

    private MaskLayer mMaskLayer;
    /**
     * 搜索组件
     */
    private SearchBarWidget searchBarWidget;
    private ListView searchListView;
    private SearchTreeAdapter searchTreeAdapter;
    private TextView fooderView;
    /**
     * Page size for search, and also the threshold: a result of at least this many rows keeps the
     * "more" footer and advances currrentPage.
     */
    private int sPageNum = 10;
    /**
     * Next page to request; reset to 0 on each new search text and incremented once per full page
     * received.
     */
    private int currrentPage;
    private String currrentText;
    /**
     * True after the search bar is cancelled, until the edit box is tapped again; while true, new
     * text returns to the tree instead of searching.
     */
    private boolean isSearchCancel;
    /**
     * Checked by every posted main-thread callback so view updates queued before release() are
     * skipped.
     */
    private boolean mIsRelease = false;

    /**
     * Each doSearch call emits one SearchParam here; the subscription that consumes them is built
     * lazily and dropped on cancel or release.
     */
    private PublishSubject<SearchParam> mSearchPublishSubject = PublishSubject.create();
    private Subscription mSubscribe;

    public OrgTreeView(Context context) {
        super(context);
    }

    public OrgTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrgTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters: initAdapter needs the list views found by initView, and initData needs
     * progressBar. Because initView removes all children first, each attach starts from a freshly
     * inflated layout and reloads the data.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsRelease = false;
        initView();
        initAdapter();
        initData();
    }

    /**
     * shutdownNow interrupts running tasks and rejects new ones. mIsRelease makes main-thread
     * runnables that are already queued skip their view work.
     */
    public void release() {
        mIsRelease = true;
        executorService.shutdownNow();
        moreExecutorService.shutdownNow();
        if (mMaskLayer != null) {
            mMaskLayer.hideLayer();
            mMaskLayer = null;
        }
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
            mSubscribe = null;
        }
    }

    private void initView() {
        final Context context = getContext();
        // Clears views from any earlier attach so inflating again does not stack a second layout
        // into this RelativeLayout.
        removeAllViews();
        OrgTreeView.this.inflate(context, R.layout.org_tree_view, this);
        mTipsView = findViewById(R.id.tv_tips);
        mTipsView.setVisibility(GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBarSearch = (ProgressBar) findViewById(R.id.progress_bar_search);
        listView = (ListView) findViewById(R.id.id_tree);

        errLayout = findViewById(R.id.err_layout);
        errTextView = (TextView) findViewById(R.id.err_text_view);
        errBtn = (Button) findViewById(R.id.err_btn);

        // Footer row for the search list; tapping it fetches the next page.
        fooderView = new TextView(context);
        fooderView.setGravity(Gravity.CENTER);
        fooderView.setText(R.string.tree_more);
        fooderView.setHeight(CommonUtil.dip2px(context, 40));

        fooderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the last searched text and appends the results (isAdd true). currrentPage
                // was already advanced by refleshSearchData after the previous full page.
                doSearch(currrentText, sPageNum, currrentPage, true);
            }
        });

        searchListView = (ListView) findViewById(R.id.id_search_tree);
        searchListView.addFooterView(fooderView);
        searchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
        searchBarWidget.setHint(context.getString(R.string.tree_search));
        searchBarWidget.setOnSearchListener(onSearchListener);
        searchBarWidget.setOnStateListener(onStateListener);
        mMaskLayer = new MaskLayer(context);
        // Tapping the dimmed area ends search editing, which closes the overlay.
        mMaskLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBarWidget.stop();
            }
        });
    }

    /**
     * Callbacks from the search bar: text changes start a fresh search from page 0, and cancel
     * returns to the tree.
     */
    private SearchBarWidget.OnSearchListener onSearchListener = new SearchBarWidget.OnSearchListener() {
        @Override
        public void onSearchChange(String text) {
            if (mMaskLayer.isLayerShowing()) {
                mMaskLayer.hideLayer();
            }
            currrentPage = 0;
            // After a cancel, text changes such as a cleared field do not start a search.
            if (!isSearchCancel) {
                doSearch(text);
            }
        }

        @Override
        public void onSearchCancel() {
            CommonUtil.hideSoftInput(getContext(), searchBarWidget);
            if (mMaskLayer.isLayerShowing()) {
                mMaskLayer.hideLayer();
            }
            isSearchCancel = true;
            // Hides the search list and unsubscribes, so a debounced search still pending is
            // dropped and its result never arrives.
            refleshCancel();
        }
    };

    private SearchBarWidget.OnStateListener onStateListener = new SearchBarWidget.OnStateListener() {
        @Override
        public void OnCancel() {
        }

        // Tapping the edit box re-enables searching and dims the tree below the bar until text
        // arrives or the mask is tapped.
        @Override
        public void OnEditClick() {
            if (!mMaskLayer.isLayerShowing()) {
                mMaskLayer.maskLayoutBelow(searchBarWidget, 10);
            }
            isSearchCancel = false;
        }
    };

    /**
     * Toggles the row's expansion first, then acts by node kind in this order: in multi-select, a
     * user toggles its check; an org unit that shows as a leaf fetches its children; in
     * single-select, a user fires the single-click callback, or a toast if its data is not a User;
     * an expanded org unit scrolls into view.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mNodeBinder.expandOrCollapse(position);
            mAdapter.notifyDataSetChanged();
            final Node node = mAdapter.getItem(position);
            if (isMultiSelect && node.isUser()) {
                User user = (User) node.getObjData();
                // The new state is the opposite of the current one: a uid not yet recorded becomes
                // checked.
                boolean isCheck = !ListenersManager.getInstance().isExistUser(user.getUid());
                ListenersManager.getInstance().removeOrAdd(user.getUid(), isCheck, true);
            } else if (node.isLeaf() && !node.isUser()) {
                // An org unit whose children were never fetched is a leaf. A unit that fetched
                // nothing stays a leaf, so each tap on it fetches again.
                addSubData(node, position);
            } else if (node.isUser()) {
                Object o = node.getObjData();
                if (o != null && o instanceof User) {
                    User u = (User) o;
                    ListenersManager.getInstance().onSingleClick(getContext(), u.getUid());
                } else {
                    Context context = getContext();
                    CommonUtil.showToast(context, context.getString(R.string.tree_unavailable_node, node.getName()));
                }
            } else if (node.isExpand()) {
                listView.setSelection(position);
            }
        }
    };

    /**
     * Search rows always carry a user, so the same toggle or single-click rule as the tree
     * applies, without a node-kind check.
     */
    private AdapterView.OnItemClickListener onSearchClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            SearchBean it = searchTreeAdapter.getItem(pos);
            if (isMultiSelect) {
                boolean isCheck = !ListenersManager.getInstance().isExistUser(it.user.getUid());
                ListenersManager.getInstance().removeOrAdd(it.user.getUid(), isCheck, true);
            } else {
                ListenersManager.getInstance().onSingleClick(getContext(), it.user.getUid());
            }
        }
    };

    private void initAdapter() {
        mNodeBinder = new TreeNodeBinder<TreeBean>();
        // One binder is shared by the tree adapter, the loaders and the Handler. Node positions
        // reported by the binder are the adapter's row positions.
        mAdapter = new SimpleTreeAdapter(mNodeBinder);
        mAdapter.setMultiSelect(isMultiSelect);
        listView.setOnItemClickListener(mOnItemClickListener);
        searchTreeAdapter = new SearchTreeAdapter(getContext(), isMultiSelect);
        searchListView.setAdapter(searchTreeAdapter);
        searchListView.setOnItemClickListener(onSearchClickListener);
    }

    /**
     * Shows the error panel; the retry button appears only when a listener is given, otherwise
     * only the message is shown.
     */
    private void showErr(String msg, OnClickListener onClickListener) {
        errLayout.setVisibility(View.VISIBLE);
        errTextView.setText(msg);
        if (onClickListener == null) {
            errBtn.setVisibility(View.GONE);
        } else {
            errBtn.setVisibility(View.VISIBLE);
            errBtn.setText(R.string.tree_refresh);
            errBtn.setOnClickListener(onClickListener);
        }
    }

    private void dismissErr() {
        errLayout.setVisibility(View.GONE);
    }

    /**
     * Resolves the organization once and keeps it. It tries the user object first, then the user
     * info, and logs any exception. If both fail, organization stays null, and loadOrgData's first
     * call on it throws inside its try block, so the load returns false and the retry error is
     * shown.
     */
    private void getOrganization() {
        if (organization == null) {
            try {
                organization = UCManager.getInstance().getCurrentUser().getUser().getOrganization();
            } catch (Exception e) {
                e.printStackTrace();
                if(e.getMessage() != null) {
                    Logger.w(OrgTreeView.class, "UCManager.getInstance().getCurrentUser().getUser().getOrganization() error:" + e.getMessage());
                }else {
                    Logger.w(OrgTreeView.class, "UCManager.getInstance().getCurrentUser().getUser().getOrganization() error:null");
                }
            }
            if (organization == null) {
                try {
                    organization = UCManager.getInstance().getCurrentUser().getUserInfo().getOrganization();
                } catch (Exception e) {
                    e.printStackTrace();
                    if(e.getMessage() != null) {
                        Logger.w(OrgTreeView.class, "UCManager.getInstance().getCurrentUser().getUserInfo().getOrganization() error:" + e.getMessage());
                    }else {
                        Logger.w(OrgTreeView.class, "UCManager.getInstance().getCurrentUser().getUserInfo().getOrganization() error:null");
                    }

                }
            }
        }
    }

    /**
     * A single thread, so queue draining and binder additions from different loaders run one at a
     * time.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor(); // 队列池

    /**
     * Runs the initial load and, for each UsrOrgLoader, three tasks: the unit fetch, the user
     * fetch and the wait loop.
     */
    private ExecutorService moreExecutorService = Executors.newCachedThreadPool();


    /**
     * Retry button handler; it runs the full initial load again.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            initData();
        }
    };


    /**
     * Shows progress on the main thread, then does all network and tree building work on the pool.
     * On failure, only the error panel is posted back.
     */
    private void initData() {
        isTreeLoadSuc = false;
        progressBar.setVisibility(View.VISIBLE);
        dismissErr();

        moreExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                getOrganization();
                boolean isSuc = loadOrgData();
                if (isSuc) {
                    loadTree();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsRelease) {
                                progressBar.setVisibility(View.GONE);
                                showErr(getContext().getString(R.string.tree_load_fail_text), reloadListener);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called on the pool thread, so the binder builds its structure off the main thread; only
     * attaching the adapter and hiding progress are posted. Exceptions from the binder are only
     * printed, leaving the progress bar visible.
     */
    private void loadTree() {
        try {
            mNodeBinder.setData(mDatas, 0);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsRelease) {
                        listView.setAdapter(mAdapter);
                        isTreeLoadSuc = true;
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the root level: top org units first, then the organization's own users. Returns true
     * only if every call succeeds. A null unit list throws at the size() call and ends as false.
     */
    private boolean loadOrgData() {
        boolean result = false;
        try {
            List<OrgNode> onBackList = organization.getSubOrgNodes(-1, 0);
            for (int i = 0; i < onBackList.size(); i++) {
                OrgNode node = onBackList.get(i);
                long useramount = node.getUserAmount();
                addData(node, useramount);
            }

            List<User> onBackUserList = organization.getUsers(-1, 0);

            // Root users are placed under the same parent as the first top unit, so they show at
            // the same level. For example, if the units have parent 5, each user bean gets parent
            // 5; with no units, the parent is 0.
            long parentId = 0;

            if (onBackList != null && onBackList.size() > 0) {
                parentId = onBackList.get(0).getParentId();
            }

            if (onBackUserList != null) {
                for (User user : onBackUserList) {
                    addData(user, parentId);
                }
            }

            if (onBackList == null || onBackList.isEmpty()) {
                // The pattern is filled in only when the org name is non-empty; otherwise the raw
                // pattern, placeholders included, is logged.
                String pattern = "getSubOrgNodes: orgname=%s, orgId=%d org data is empty!";
                if (!TextUtils.isEmpty(organization.getOrgName())) {
                    pattern = String.format(pattern, organization.getOrgName(), organization.getOrgId());
                }

                Logger.e(OrgTreeView.class, pattern);
                Log.e(OrgTreeView.class.getSimpleName(), pattern);
            }

            result = true;
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Logger.e(OrgTreeView.class, "getSubOrgNodes:" + e.getMessage());
            } else {
                Logger.e(OrgTreeView.class, "getSubOrgNodes: not error message!");
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates an org unit bean labeled with its user count, for example name "Sales" and 12 users
     * gives "Sales[12]", and registers the OrgNode in cache for later child loading. Returns null
     * for a null node without adding anything.
     */
    private TreeBean addData(OrgNode orgNode, long userAmount) {
        TreeBean bean = null;

        if (orgNode == null) {
            return bean;
        }

        long parentId = orgNode.getParentId();
        bean = new TreeBean(orgNode.getNodeId(), parentId, orgNode.getNodeName() + "[" + userAmount + "]");
        mDatas.add(bean);
        cache.put(orgNode.getNodeId(), orgNode);
        return bean;
    }

    /**
     * User beans carry the User as object data so click handlers can cast it. They are not put in
     * cache, because users have no children to fetch.
     */
    private TreeBean addData(User user, long parentId) {
        TreeBean bean = null;
        if (user == null) {
            return bean;
        }

        bean = new TreeBean(user.getUid(), parentId, user.getNickName());
        bean.setObjData(user);
        mDatas.add(bean);
        return bean;
    }

    /**
     * Runs on the main thread from a tree click. If the id is missing from cache, orgNode is null;
     * both fetch tasks then hit an exception, which is caught, their done flags still become true,
     * and the load ends with nothing added and the progress bar hidden.
     */
    private void addSubData(Node node, int position) {
        isNetWorkErr = false;
        OrgNode orgNode = cache.get(node.getId());
        progressBar.setVisibility(View.VISIBLE);
        UsrOrgLoader usrOrgLoader = new UsrOrgLoader();
        usrOrgLoader.addSubData(orgNode, node, position);
        // Kept so onDetachedFromWindow can stop it; startQueueThread removes it once its drain
        // finishes.
        mUsrOrgLoaders.add(usrOrgLoader);
    }

    List<UsrOrgLoader> mUsrOrgLoaders = new CopyOnWriteArrayList<UsrOrgLoader>();

    /**
     * 加载一个组织节点下的子组织和用户，两者都返回后再加入树中
     */
    private class UsrOrgLoader {
        /**
         * Filled by a pool thread and read by the wait thread only after isLoadOrgSuc is true.
         */
        public List<OrgNode> orgBackList = new ArrayList<OrgNode>();
        public List<User> userBackList = new ArrayList<User>();
        /**
         * Each flag means "finished", not "succeeded": it is set to true even after an exception,
         * so the wait loop does not stall on failed fetches.
         */
        private AtomicBoolean isLoadOrgSuc = new AtomicBoolean(false);
        private AtomicBoolean isLoadUserSuc = new AtomicBoolean(false);
        /**
         * Set by onDetachedFromWindow to end the wait loop without queuing anything, and to stop
         * an ongoing queue drain early.
         */
        public boolean isStopQueueThread;

        /**
         * The done flag and list are reset on the calling thread before the task is submitted, so
         * the wait task, submitted afterwards, cannot see a stale true.
         */
        private void loadOrgNode(final OrgNode orgNode, final Node node) {
            orgBackList.clear();
            isLoadOrgSuc.set(false);
            moreExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<OrgNode> orgList = orgNode.getSubOrgNodes(-1, 0);
                        if (orgList != null && orgList.size() > 0) {
                            orgBackList.addAll(orgList);
                        }
                    } catch (DaoException e) {
                        e.printStackTrace();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Logger.e(OrgTreeView.class, "getSubOrgNodes:" + e.getMessage());
                        } else {
                            Logger.e(OrgTreeView.class, "getSubOrgNodes: not error message!");
                        }
                        Log.e("OrgTreeView", "Method loadUserNode:" + e.getMessage());
                        // Only DaoException counts as a network error for the toast; other
                        // exceptions are just printed.
                        isNetWorkErr = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch so every outcome marks the fetch as finished.
                    isLoadOrgSuc.set(true);
                }
            });
        }

        /**
         * Same pattern as loadOrgNode, for the users directly under the unit.
         */
        private void loadUserNode(final OrgNode orgNode, final Node node) {
            userBackList.clear();
            isLoadUserSuc.set(false);
            moreExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<User> userList = orgNode.getUsers(-1, 0);
                        if (userList != null && userList.size() > 0) {
                            userBackList.addAll(userList);
                        }
                    } catch (DaoException e) {
                        e.printStackTrace();
                        Log.e("OrgTreeView", "Method loadUserNode:" + e.getMessage());
                        isNetWorkErr = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isLoadUserSuc.set(true);
                }
            });
        }

        /**
         * Checks every 200 ms until both fetches finish, then turns the results into beans, child
         * units before users, so that order is kept in the queue. The break after the try means
         * the loop runs the conversion at most once; an exception in it also ends the loop.
         */
        private void loadWaitThread(final Node node, final int position) {
            isStopQueueThread = false;
            moreExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    while (!isStopQueueThread) {
                        try {
                            Thread.sleep(200);
                            if (!isLoadOrgSuc.get() || !isLoadUserSuc.get()) {
                                continue;
                            }

                            for (int i = 0; i < orgBackList.size(); i++) {
                                OrgNode org = orgBackList.get(i);
                                long amount = org.getUserAmount();
                                TreeBean bean = addData(org, amount);
                                putQueue(node, bean);
                            }
                            for (int j = 0; j < userBackList.size(); j++) {
                                User user = userBackList.get(j);
                                // Users are attached directly under the clicked node's id.
                                TreeBean bean = addData(user, node.getId());
                                putQueue(node, bean);
                            }
                            startQueueThread();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            });
        }

        /**
         * Empties the shared queue, including entries any loader queued, into the binder, and
         * remembers the last entry's parent node as the one to expand. A message is sent even when
         * nothing was added, so the main thread always hides the progress bar; arg1 is 1 only if
         * at least one node was added.
         */
        private void startQueueThread() {
            isStopQueueThread = false;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    Node expNode = null;
                    boolean isDataChange = false;
                    while (!queue.isEmpty() && !isStopQueueThread) {
                        TNMsg tnMsg = pollQueue();
                        mNodeBinder.addNode(tnMsg.node, tnMsg.bean);
                        isDataChange = true;
                        expNode = tnMsg.node;
                    }

                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 0;
                    if (isDataChange) {
                        msg.arg1 = 1;
                    }
                    msg.obj = expNode;
                    handler.sendMessage(msg);

                    // Deregisters this loader so onDetachedFromWindow no longer tries to stop it.
                    mUsrOrgLoaders.remove(UsrOrgLoader.this);

                }
            });
        }

        /**
         * Starts both fetches and the wait task together; the wait task polls the done flags until
         * both are set.
         */
        public void addSubData(final OrgNode orgNode, final Node node, final int position) {
            loadOrgNode(orgNode, node);
            loadUserNode(orgNode, node);
            loadWaitThread(node, position);
        }
    }


    /**
     * The deque is unbounded, so put does not wait for space. If the thread is interrupted, for
     * example by shutdownNow, the entry is dropped.
     */
    private void putQueue(Node node, TreeBean bean) {
        TNMsg tnMsg = new TNMsg();
        tnMsg.bean = bean;
        tnMsg.node = node;

        try {
            this.queue.put(tnMsg);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on an empty queue; the drain loop checks isEmpty first.
     */
    private TNMsg pollQueue() {
        return this.queue.poll();
    }


    /**
     * Built with the no-argument constructor during view construction, so it runs on the
     * constructing thread's Looper, which for an inflated view is the main thread. Code 1 is the
     * only message handled, sent after each loader drain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        Node expNode = (Node) msg.obj;
                        // The binder reports a row for the expanded node; a negative value means
                        // there is no row to scroll to.
                        int moveto = mNodeBinder.expandNode(expNode);
                        mAdapter.notifyDataSetChanged();
                        if (moveto >= 0) {
                            listView.setSelection(moveto);
                        }
                    } else if (isNetWorkErr) {
                        CommonUtil.showToast(getContext(), R.string.tree_network_error);
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Pairs a parent tree node with a new child bean waiting to be added under it.
     */
    private class TNMsg {
        public TreeBean bean;
        public Node node;
    }

    /**
     * Entry point for typed text. Guards in order: the tree must be loaded, the organization must
     * be resolved, and search must not be cancelled. It then searches with the standard page size
     * from currrentPage, which is 0 for new text.
     */
    private void doSearch(String searcText) {
        if (!isTreeLoadSuc) {
            CommonUtil.showToast(getContext(), R.string.tree_load_not_finish_text);
            return;
        }

        if (organization == null) {
            CommonUtil.showToast(getContext(), R.string.tree_init_not_finish_text);
            return;
        }

        if (isSearchCancel) {
            refleshCancel();
            return;
        }
        doSearch(searcText, sPageNum, currrentPage, false);
    }

    /**
     * Checks the network before showing progress. The subscription is built once and reused, so
     * every request shares one 1000 ms debounce: only the last request after a second of quiet is
     * run. For example, typing "a", "ab", "abc" quickly queries only "abc". The query runs off the
     * main thread, and results are delivered on the main thread.
     */
    private void doSearch(final String searcText, final int pageNum, final int page, final boolean isAdd) {
        if (!Tools.isNetworkAvailable(getContext())) {
            CommonUtil.showToast(getContext(), R.string.tree_network_error);
            return;
        }
        progressBarSearch.setVisibility(View.VISIBLE);
        if (mSubscribe == null) {
            mSubscribe = mSearchPublishSubject
                    .debounce(1000, TimeUnit.MILLISECONDS)
                    .map(new Func1<SearchParam, SearchParam>() {
                        @Override
                        public SearchParam call(SearchParam searchParam) {
                            searchParam.mList = null;
                            // Blank or whitespace-only text skips the query and leaves the list
                            // null, which clears the results; a failed query also yields null.
                            if (searchParam.text != null && !searchParam.text.trim().equals("")) {
                                try {
                                    searchParam.mList = organization.searchUsers(searchParam.text, searchParam.num, searchParam.page);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return searchParam;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SearchParam>() {
                        @Override
                        public void call(SearchParam searchParam) {
                            if (!mIsRelease) {
                                refleshSearchData(searchParam.mList, searchParam.isAdd);
                                progressBarSearch.setVisibility(View.GONE);
                            }
                        }
                    });
        }
        SearchParam searchParam = new SearchParam();
        searchParam.text = searcText;
        searchParam.num = pageNum;
        searchParam.page = page;
        searchParam.isAdd = isAdd;
        // Recorded before emitting so the footer's "more" click pages through the latest text.
        currrentText = searcText;
        mSearchPublishSubject.onNext(searchParam);
    }


    /**
     * Applies one page of results. An empty page removes the footer and, unless appending, clears
     * the list. A full page (10 rows) advances currrentPage and shows the footer; a short page
     * removes it. For example, 10 rows on page 0 set currrentPage to 1; tapping the footer appends
     * page 1, and 4 rows there remove the footer.
     */
    private void refleshSearchData(List<User> userList, boolean isAdd) {
        if (userList == null || userList.size() <= 0) {
            if (searchListView.getFooterViewsCount() > 0) {
                searchListView.removeFooterView(fooderView);
            }

            if (!isAdd) {
                searchTreeAdapter.setData(null);
            }

        } else {
            List<SearchBean> searchBeenList = converUserToSearchBean(userList);

            if (searchBeenList.size() >= sPageNum) {
                currrentPage++;

                if (searchListView.getFooterViewsCount() <= 0) {
                    searchListView.addFooterView(fooderView);
                }

            } else {
                searchListView.removeFooterView(fooderView);
            }

            if (isAdd) {
                searchTreeAdapter.addData(searchBeenList);
            } else {
                searchTreeAdapter.setData(searchBeenList);
            }
        }
        // Any result, even an empty one, replaces the tree with the search list; the tips view
        // shows when the list ends up empty.
        searchListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        searchTreeAdapter.notifyDataSetChanged();
        if(searchTreeAdapter.getCount() == 0){
            mTipsView.setVisibility(VISIBLE);
        }else{
            mTipsView.setVisibility(GONE);
        }
        // A cancel that happened while the search was pending takes effect here, returning to the
        // tree.
        if (isSearchCancel) {
            refleshCancel();
        }
    }

    private View mTipsView;

    /**
     * Nulls the subscription after unsubscribing, so the next doSearch builds a new pipeline
     * instead of emitting into one that no longer delivers.
     */
    private void refleshCancel() {
        searchListView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        progressBarSearch.setVisibility(View.GONE);
        mTipsView.setVisibility(GONE);
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
            mSubscribe = null;
        }
    }

    /**
     * One object carries both the request and, after the map step, its result list.
     */
    private class SearchParam {
        public List<User> mList;
        public String text;
        public int num;
        public int page;
        public boolean isAdd;
    }

    /**
     * Returns null for a null or empty list; refleshSearchData calls it only with a non-empty
     * list.
     */
    private List<SearchBean> converUserToSearchBean(List<User> userList) {
        List<SearchBean> searchBeanList = null;
        if (userList != null && userList.size() > 0) {
            searchBeanList = new ArrayList<SearchBean>();
            for (User u : userList) {
                SearchBean it = new SearchBean();
                it.user = u;
                searchBeanList.add(it);
            }
        }
        return searchBeanList;
    }

    /**
     * Drops all loaded data, queued entries and in-flight loader results, and clears the shared
     * selection state so checks do not carry over. The executors are not shut down here; release()
     * does that.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDatas.clear();
        cache.clear();
        queue.clear();
        for (UsrOrgLoader usrOrgLoader : mUsrOrgLoaders) {
            // Stops the wait loop and any ongoing drain so late results are not queued into the
            // cleared tree.
            usrOrgLoader.isStopQueueThread = true;
            usrOrgLoader.orgBackList.clear();
            usrOrgLoader.userBackList.clear();
        }
        //清除图片缓存
        ImageLoaderConst.clearCache();
        ListenersManager.getInstance().clear();
    }

    /**
     * 设置树控件是否是多选
     */
    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }


    /**
     * Check state lives in the ListenersManager singleton, shared with both click listeners.
     */
    @Override
    public void initCheck(List<Long> checkUserIds, List<Long> invalidUserIds) {
        ListenersManager.getInstance().initCheck(checkUserIds, invalidUserIds);
    }

    @Override
    public void setCheck(long uid, boolean isChecked) {
        ListenersManager.getInstance().setCheck(uid, isChecked);
    }

    @Override
    public void setOnOrgTreeDataChangeListener(OnOrgTreeDataChangeListener onOrgTreeDataChangeListener) {
        ListenersManager.getInstance().setOnOrgTreeDataChangeListener(onOrgTreeDataChangeListener);
    }

    /**
     * Ends search editing only while the mask is showing.
     */
    public void closeMarker() {
        if (mMaskLayer.isLayerShowing()) {
            searchBarWidget.stop();
        }
    }

    /**
     * Releases background work and the search subscription, then also clears the shared selection
     * state.
     */
    public void clear() {
        release();
        ListenersManager.getInstance().clear();
    }
}
