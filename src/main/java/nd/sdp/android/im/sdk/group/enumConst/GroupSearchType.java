/*
 * Plain enum without int codes, unlike its neighbours; only constant identity matters.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 搜索群的方式
 */
public enum GroupSearchType {
    GroupSearchFromDatabase,
    DiscussionSearchFromDatabase,
    GroupSearchByKeyword,
    GroupSearchByGroupNumber
}
