/*
 * Callback contract for the list of group events that concern the current user: the outcome of
 * loading that list, and single RelatedGroup items added, changed or deleted, with separate calls
 * for the aid list.
 */
package nd.sdp.android.im.sdk.group;

import nd.sdp.android.im.contact.group.local_model.RelatedGroup;

/**
 * 与我相关的群事件(群助手)的观察者
 */
public interface IRelatedGroupObserver {
    void onLoadListSuccess();

    void onLoadListFailed(Throwable e);

    void onAdd(RelatedGroup relatedGroup);

    void onRelatedGroupChange(RelatedGroup relatedGroup);

    void onDelete(long groupId);

    void onAddAidRelatedGroup(RelatedGroup relatedGroup);

    void onAidRelatedGroupChange(RelatedGroup relatedGroup);
}
