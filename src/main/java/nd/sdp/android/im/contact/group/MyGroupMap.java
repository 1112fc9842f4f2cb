/*
 * Answers whether a conversation belongs to one of the user's groups by looking it up in the local
 * group store.
 */
package nd.sdp.android.im.contact.group;

import android.content.Context;

/**
 * 用户所在的群，按会话id查询
 */
public final class MyGroupMap {
    private final GroupOperator mOperator;

    private MyGroupMap(Context context, String uri) {
        mOperator = GroupFactory.getGroupOperator(context, uri);
    }

    /**
     * Builds a new object on each call, so nothing is cached between lookups.
     */
    public static MyGroupMap getInstance(Context context, String uri) {
        return new MyGroupMap(context, uri);
    }

    public boolean isMyGroup(String convid) {
        return mOperator.dbGetGroup(convid) != null;
    }
}
