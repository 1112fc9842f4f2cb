/*
 * Contract for listing, creating, deleting and renaming friend groups. Each request is answered by
 * its own success or fail callback on View. The two nested exceptions are what the fail callbacks
 * receive when a group operation is refused rather than thrown by the SDK.
 */
package com.nd.module_im.friend.presenter;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;

/**
 * 好友分组管理
 */
public interface IFriendGroupManagerPresenter {

    public interface View {
        public void getFriendGroupListSuccess(List<FriendGroup> groupList);

        public void getFriendGroupListFail(Throwable e);

        public void addFriendGroupSuccess(FriendGroup friendGroup);

        public void addFriendGroupFail(Throwable e);

        public void deleteFriendGroupSuccess();

        public void deleteFriendGroupFail(Throwable e);

        public void renameFriendGroupSuccess();

        public void renameFriendGroupFail(Throwable e);
    }

    /**
     * The group cannot be deleted or renamed: it still holds friends, or the server refused.
     */
    public static class FriendGroupException extends Exception {
        /**
         * In the implementation, the message is the name of the group involved: the requested name
         * on create or rename, or the existing name on delete.
         */
        public FriendGroupException(String message) {
            super(message);
        }
    }

    /**
     * The default group (id 0) keeps its name.
     */
    public static class RenameDefaultGroupException extends Exception {
        /**
         * Has no message; its type alone tells the View that a rename of group id 0 was refused.
         */
        public RenameDefaultGroupException() {
            super();
        }
    }

    public void getFriendGroupList();

    public void addFriendGroup(String groupName);

    public void deleteFriendGroup(FriendGroup friendGroup);

    public void renameFriendGroup(FriendGroup friendGroup, String newName);

    public void release();
}
