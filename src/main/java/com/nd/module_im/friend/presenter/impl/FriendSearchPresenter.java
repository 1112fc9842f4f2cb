/*
 * Searches friends in two ways on AsyncTasks. A local search matches the friend list by id, sort
 * keys, remark name and cached user nicknames, and a server search looks through the current
 * user's organization. Starting either search cancels a running search of the other kind, and both
 * report through the view's searchFinish. Nicknames missing from a static cache are fetched in one
 * batch per search and kept for later searches.
 */
package com.nd.module_im.friend.presenter.impl;

import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.nd.module_im.friend.presenter.IFriendSearchPresenter;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.friend.MyFriends;

public class FriendSearchPresenter implements IFriendSearchPresenter {
    private IFriendSearchPresenter.View mIFriendSearchView;
    private SearchTask mSearchTask;
    /**
     * Holds the last loaded friend list; only onSearchFriends writes or reads it.
     */
    private List<Friend> mFriendList;
    private SearchServerTask mSearchServerTask;

    public FriendSearchPresenter(IFriendSearchPresenter.View iFriendSearchView) {
        this.mIFriendSearchView = iFriendSearchView;
    }

    @Override
    public void searchFriend(String sKey) {
        // A running server search is cancelled first; AsyncTask then calls onCancelled instead of
        // onPostExecute, so its results never reach the view.
        cancelServerSearch();
        // While a local search is running, a new key is dropped rather than queued. sKey must be
        // non-null because it is trimmed, and a blank key starts nothing.
        if (mSearchTask == null || mSearchTask.getStatus() != AsyncTask.Status.RUNNING) {
            final String s = sKey.trim();
            if (!TextUtils.isEmpty(s)) {
                mSearchTask = new SearchTask();
                mSearchTask.execute(s);
            }
        }
    }

    @Override
    public void searchFriendByServer(String sKey) {
        cancelLocalSearch();
        if (mSearchServerTask == null || mSearchServerTask.getStatus() != AsyncTask.Status.RUNNING) {
            final String s = sKey.trim();
            if (!TextUtils.isEmpty(s)) {
                mSearchServerTask = new SearchServerTask();
                mSearchServerTask.execute(s);
            }
        }
    }

    @Override
    public void release() {
        // cancel(true) also interrupts the background thread of whichever task is running.
        cancelLocalSearch();
        cancelServerSearch();
    }

    private void cancelServerSearch() {
        if (mSearchServerTask != null && mSearchServerTask.getStatus() == AsyncTask.Status.RUNNING) {
            mSearchServerTask.cancel(true);
        }
    }

    private void cancelLocalSearch() {
        if (mSearchTask != null && mSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
            mSearchTask.cancel(true);
        }
    }

    private class SearchTask extends AsyncTask<String, Void, List<Friend>> {

        @Override
        protected void onPostExecute(List<Friend> friends) {
            // friends is null when the friend list could not be loaded.
            mIFriendSearchView.searchFinish(friends);
        }

        @Override
        protected List<Friend> doInBackground(String... strings) {
            return onSearchFriends(strings[0]);
        }
    }

    private class SearchServerTask extends AsyncTask<String, Void, List<Friend>> {

        @Override
        protected void onPostExecute(List<Friend> friends) {
            mIFriendSearchView.searchFinish(friends);
        }

        @Override
        protected List<Friend> doInBackground(String... strings) {
            String skey = strings[0];
            try {
                // Searches the organization of the current user's org node; -1 and 0 are passed to
                // searchUsers as they stand.
                User user = UCManager.getInstance().getCurrentUser().getUserInfo();
                OrgNode node = user.getOrgNode();
                List<User> result = node.getOrgnization().searchUsers(skey, -1, 0);
                if (result != null) {
                    ArrayList<Friend> ret = new ArrayList<>(result.size());
                    Friend friend;
                    for (User userR : result) {
                        // Each result carries only the user id; no other Friend fields are set.
                        friend = new Friend();
                        friend.setUserId(String.valueOf(userR.getUid()));
                        ret.add(friend);
                    }
                    return ret;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns null when the friend list is null, otherwise the matches from two passes. Friends
     * matched by their own fields or by a cached User come first, in list order, and friends
     * resolved by the batch fetch are appended after them. Matching is a case-sensitive substring
     * test. Example: with key "li", friend A with remark "Julia" and uncached friend B whose
     * fetched nickname is "Olivia", the result is [A, B].
     */
    public List<Friend> onSearchFriends(String sKey) {
        ArrayList<Friend> ret = null;
        MyFriends myFriends = _IMManager.instance.getMyFriends();
        mFriendList = myFriends.getFriendListByPage(-1L, 0, -1).getList();
        if (mFriendList != null) {
            ret = new ArrayList<>();
            // Sized for the case where every friend is unresolved; copyOf trims it to unknownCount
            // before the fetch.
            long[] unknownUsers = new long[mFriendList.size()];
            int unknownCount = 0;
            LongSparseArray<Friend> unknownUsersMap = new LongSparseArray<>();
            for (Friend f : mFriendList) {
                if (isMatchFriend(sKey, f)) {
                    ret.add(f);
                    continue;
                }
                // User ids must parse as longs; a non-numeric id throws here.
                Long userId = Long.valueOf(f.getUserId());
                User user = UserCache.get(userId);
                if (isMatchUser(sKey, user)) {
                    ret.add(f);
                    continue;
                }
                // Only friends absent from the cache are fetched, and cached users that didn't
                // match are skipped.
                if (user == null) {
                    unknownUsers[unknownCount] = userId;
                    unknownUsersMap.append(userId, f);
                    unknownCount++;
                }
            } // end for(...)
            if (unknownCount > 0) {
                long[] unknown = Arrays.copyOf(unknownUsers, unknownCount);
                List<User> userList = null;
                try {
                    // One batch request covers all unresolved ids; on DaoException userList stays
                    // null and those friends don't match.
                    userList = User.getUserInfo(unknown, "");
                } catch (DaoException e) {
                    e.printStackTrace();
                }
                if (userList != null) {
                    for (User user : userList) {
                        if (user != null) {
                            // Cached even when it doesn't match, so later searches skip the fetch
                            // for this user.
                            UserCache.put(user.getUid(), user);
                            if (isMatchUser(sKey, user)) {
                                Friend friend = unknownUsersMap.get(user.getUid());
                                if (friend != null) {
                                    ret.add(friend);
                                }
                            }
                        }
                    } // end for(...)
                } // end if(...)
            } // end if(...)
        } // end if(...)
        return ret;
    }

    /**
     * Checks the nickname and its full and short forms in that order; a null user never matches.
     */
    private static boolean isMatchUser(String key, User user) {
        if (user != null) {
            String name = user.getNickName();
            if (name != null && name.contains(key)) {
                return true;
            }
            name = user.getNickNameFull();
            if (name != null && name.contains(key)) {
                return true;
            }
            name = user.getNickNameShort();
            if (name != null && name.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the user id, getFullSequencer, getSimpleSequencer and the remark name; any one
     * containing the key is a match.
     */
    private static boolean isMatchFriend(String key, Friend friend) {
        if (friend != null) {
            String param = friend.getUserId();
            if (param != null && param.contains(key)) {
                return true;
            }
            param = friend.getFullSequencer();
            if (param != null && param.contains(key)) {
                return true;
            }
            param = friend.getSimpleSequencer();
            if (param != null && param.contains(key)) {
                return true;
            }
            param = friend.getRemarkName();
            if (param != null && param.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static, so it is shared by every instance and every search; entries are added and nothing
     * shown removes them.
     */
    private static volatile LongSparseArray<User> UserCache = new LongSparseArray<>();

}
