/*
 * Caches display names for chat ids in one map per message entity type. Misses are resolved from
 * friend remarks, the user cache, local groups, official accounts or agent users. The singleton's
 * constructor subscribes to official account, group and user change observers. Each change goes
 * through updateNameCacheByListener, which stores the name and notifies registered listeners only
 * when the name is new or different. getName returns the id itself when nothing is found, and
 * isExistLocal uses that to decide whether a user is known locally. Entries never expire;
 * removeUserName drops a person entry so the next lookup resolves it again.
 */
package com.nd.module_im;

import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.common.utils.UserCache;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.contact.friend.model.ResultGetFriends;
import nd.sdp.android.im.contact.psp.OfficialAccountWrapper;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.observer.IOAStatusObserver;
import nd.sdp.android.im.contact.psp.observer.OAObserverManager;
import nd.sdp.android.im.core.agent.AgentUser;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

public enum NameCache {
    /**
     * Single enum instance. The observers below are registered when it is first used.
     */
    instance;
    /**
     * A plain list guarded by synchronising on itself; notifying iterates over a copy.
     */
    private ArrayList<INameChangerListener> mNameChangerListeners = new ArrayList<INameChangerListener>();
    /**
     * Maps id to name, one inner map per MessageEntity. All inner maps are created in the
     * constructor, and putName also creates one if it is missing.
     */
    private ConcurrentHashMap<MessageEntity, ConcurrentHashMap<String, String>> mNameCaches = new ConcurrentHashMap<MessageEntity, ConcurrentHashMap<String, String>>();

    public interface INameChangerListener {
        public void onNameChanged(String id, String name);
    }

    public static class NameCacheModel {
        String id;
        String name;

        public NameCacheModel(String pId, String pName) {
            id = pId;
            name = pName;
        }
    }

    private NameCache() {
        // Creating every inner map up front means readers and writers find one already present for
        // each type.
        MessageEntity[] entities = MessageEntity.values();
        for (MessageEntity entity : entities) {
            ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();
            mNameCaches.put(entity, cache);
        }

        OAObserverManager.getInstance().addOAStatusObserver(new IOAStatusObserver() {

            @Override
            public void onOfficialAccountSubed(OfficialAccountDetail account) {

            }

            @Override
            public void onOfficialAccountUnsubed(OfficialAccountDetail account) {

            }

            @Override
            public void onOfficialAccountCanceled(long pspid) {
            }

            @Override
            public void onOfficialAccountChanged(OfficialAccountDetail account) {
                // Ignores changes without a uri or name, so an empty name never replaces a cached
                // one.
                if (account == null || TextUtils.isEmpty(account.getUri()) || TextUtils.isEmpty(account.getPsp_name())) {
                    return;
                }
                updateNameCacheByListener(account.getUri(), account.getPsp_name(), MessageEntity.PUBLIC_NUMBER);
            }

            @Override
            public void onOfficialAccountLogoChanged(OfficialAccountDetail account) {

            }

            @Override
            public void onOfficialAccountMenuChanged(OfficialAccountDetail account) {

            }

        });

        _IMManager.instance.getMyGroups().addGroupChangedObserver(new IGroupChangedObserver() {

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

            }

            @Override
            public void onJoinGroupAccept(Group group) {

            }

            @Override
            public void onGroupInfoChange(Group group, Map<String, Object> data) {
                // Reacts only when the change data carries the gname key and the group has a
                // non-zero id and a non-empty name. Other group info changes leave the cache
                // untouched.
                if (group != null && group.getGid() != 0) {
                    String gid = String.valueOf(group.getGid());
                    if (data != null && data.containsKey("gname")) {
                        if (!TextUtils.isEmpty(group.getGroupName())) {
                            updateNameCacheByListener(gid, group.getGroupName(), MessageEntity.GROUP);
                        }

                    }
                }
            }

            @Override
            public void onGroupInitFailed(Throwable e) {

            }

        });

        UserCache.instance.addUserChangeListener(new UserCache.IUserChangeListener() {

            @Override
            public void OnUserInfoChange(String userName, User user) {
                // User changes update the PERSON cache under the user name with the new nickname.
                if (!TextUtils.isEmpty(userName) && user != null && !TextUtils.isEmpty(user.getNickName())) {
                    updateNameCacheByListener(userName, user.getNickName(), MessageEntity.PERSON);
                }
            }
        });
    }

    /**
     * Example: with "Ann" cached, an update to "Ann" does nothing, while "Anna" replaces it and
     * notifies. With nothing cached, the name is stored and listeners are notified.
     */
    private void updateNameCacheByListener(String id, String name, MessageEntity entity) {
        String localName = getNameFromCache(id, entity);
        if (TextUtils.isEmpty(localName)) {
            putName(id, name, entity);
            notifyNameChange(id, name);
        } else {
            if (!localName.equals(name)) {
                putName(id, name, entity);
                notifyNameChange(id, name);
            }
        }
    }

    public void addNameChangedListener(INameChangerListener listener) {
        // Duplicate registrations are ignored, so each listener is called once per change.
        synchronized (mNameChangerListeners) {
            if (!mNameChangerListeners.contains(listener))
                mNameChangerListeners.add(listener);
        }
    }

    public void removeNameChangedListener(INameChangerListener listener) {
        synchronized (mNameChangerListeners) {
            mNameChangerListeners.remove(listener);
        }
    }

    private void notifyNameChange(String id, String name) {
        ArrayList<INameChangerListener> listeners;
        synchronized (mNameChangerListeners) {
            // The list is copied under the lock and listeners are called outside it. A listener
            // can therefore add or remove listeners during notification without a concurrent
            // modification error.
            listeners = new ArrayList<INameChangerListener>(mNameChangerListeners);
        }
        for (INameChangerListener listener : listeners) {
            listener.onNameChanged(id, name);
        }
    }

    public String getName(Context pContext, String id) {
        return getName(pContext, id, false);
    }

    /**
     * isGroup is passed to MessageEntity.getType to choose the entity type. An empty id or an
     * unknown type returns the id unchanged.
     */
    public String getName(Context pContext, String id, boolean isGroup) {
        String name = id;
        if (TextUtils.isEmpty(id)) {
            return name;
        }
        MessageEntity entity = MessageEntity.getType(id, isGroup);
        if (entity == null) {
            return name;
        }
        // A cached name wins. On a miss only names actually found are cached, so failed lookups
        // repeat on later calls.
        name = getNameFromCache(id, entity);
        if (TextUtils.isEmpty(name)) {
            switch (entity) {
            case PERSON: {
                // For a person, a friend's remark name takes priority over the user cache
                // nickname. If neither is found, the id is returned.
                name = getNickName(id);
                if (!TextUtils.isEmpty(name)) {
                    putName(id, name, MessageEntity.PERSON);
                    break;
                }
                User user = UserCache.instance.getUser(id);
                if (user != null) {
                    name = user.getNickName();
                    if (!TextUtils.isEmpty(name)) {
                        putName(id, name, MessageEntity.PERSON);
                        break;
                    }
                }
                name = id;
                break;
            }
            case GROUP:
                name = getGroupNameFromDB(id);
                if (!TextUtils.isEmpty(name)) {
                    putName(id, name, MessageEntity.GROUP);
                    break;
                }
                name = id;
                break;
            case FRIEND_AGENT:
                // Agent types get a fixed localised label from resources, which is not cached.
                name = pContext.getString(R.string.chat_agent_friend);
                break;
            case GROUP_AGENT:
                name = pContext.getString(R.string.chat_agent_group);
                break;
            case PSP_AGENT:
                name = pContext.getString(R.string.chat_agent_psp);
                break;
            case PUBLIC_NUMBER:
                name = OfficialAccountWrapper.getOfficialAccountNameByUri(id);
                if (!TextUtils.isEmpty(name)) {
                    putName(id, name, MessageEntity.PUBLIC_NUMBER);
                    break;
                }
                name = id;
                break;
            case APP_AGENT: {
                name = getEntityName(id);
                if (!TextUtils.isEmpty(name)) {
                    putName(id, name, MessageEntity.APP_AGENT);
                    break;
                }
                name = id;
                break;
            }
            default:
                // 遗漏的类型 直接返回id
                name = id;
                break;
            }
        }
        return name;
    }

    private String getEntityName(String uri) {
        String name = null;
        AgentUser user = MessageEntity.getAgentUser(uri);
        if (user != null) {
            name = user.getCachename();
        }
        return name;
    }
    
    /**
     * 从本地DB中获取群组名称
     */
    private String getGroupNameFromDB(String gid) {
        // Returns the id itself for an empty id, null when the group is not stored locally, and
        // otherwise the stored group name. getName then falls back to the id whenever the result
        // is empty.
        String groupName = gid;
        if (!TextUtils.isEmpty(gid)) {
            Group g = _IMManager.instance.getMyGroups().getLocalGroupByGid(Long.parseLong(gid));
            if (g != null) {
                groupName = g.getGroupName();
            }else{
                groupName=null;
            }
        }
        return groupName;
    }

    public String getPersonNameSync(String pUri) throws DaoException {
        // Unlike getName, this checks only the PERSON cache and then the user cache's synchronous
        // lookup. It does not store the result and may return null or an empty value.
        String name = pUri;
        if (TextUtils.isEmpty(pUri)) {
            return name;
        }
        MessageEntity entityType = MessageEntity.PERSON;
        name = getNameFromCache(pUri, entityType);

        if (TextUtils.isEmpty(name)) {
            User user = UserCache.instance.getUserSync(pUri);
            if (user != null) {
                name = user.getNickName();
            }
        }
        return name;
    }

    private String getNickName(String id) {
        // Fetches the friend list with these arguments on each call and scans it in order. It
        // returns the remark name of the first friend whose user id matches, which may itself be
        // null or empty.
        ResultGetFriends data = _IMManager.instance.getMyFriends().getFriendListByPage(-1, 0, -1);
        if (data != null) {
            List<Friend> list = data.getList();
            if (list != null) {
                for (Friend f : list) {
                    if (id.equals(f.getUserId())) {
                        return f.getRemarkName();
                    }
                }
            }
        }
        return null;
    }

    private String getNameFromCache(String id, MessageEntity entity) {
        ConcurrentHashMap<String, String> nameCache = mNameCaches.get(entity);
        // If an entry is removed between containsKey and get, the result is null, the same as a
        // miss.
        if (nameCache != null && nameCache.containsKey(id)) {
            return nameCache.get(id);
        }
        return null;
    }

    private void removeName(String id, MessageEntity entityType) {
        // An empty id is ignored.
        if (TextUtils.isEmpty(id))
            return;
        ConcurrentHashMap<String, String> nameCache = mNameCaches.get(entityType);
        if (nameCache != null) {
            nameCache.remove(id);
        }
    }

    public void removeUserName(String uid) {
        removeName(uid, MessageEntity.PERSON);
    }

    public void putName(String id, String name, MessageEntity entityType) {
        // Empty ids or names are never stored, so this method cannot put an empty name into the
        // cache.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name))
            return;
        ConcurrentHashMap<String, String> nameCache = mNameCaches.get(entityType);
        if (nameCache == null) {
            nameCache = new ConcurrentHashMap<String, String>();
            mNameCaches.put(entityType, nameCache);
        }
        nameCache.put(id, name);
    }

    /**
     * 获取User信息，是否都在本地找到。都找到true，没找到（注意有一个null）false
     */
    public boolean isExistLocal(Context pContext, String uri) {
        // A null uri counts as found. While the user cache is still querying the uri, the answer
        // is false.
        if (uri != null) {
            if (UserCache.instance.isQuerying(uri))
                return false; // 查询远程未完成就不需要查询
            // With no friend remark, getName tries the user cache and caches any name it finds. It
            // returns the uri itself when nothing is found.
            if (getNickName(uri) == null) {
                String name = getName(pContext, uri);
                if (uri.equals(name))
                    return false; // 本地没找到情况下,如果返回uri就是没找到
            }
        }

        return true;
    }
}
