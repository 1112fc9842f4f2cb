/*
 * Holds the friend service base address and creates the friend database operators. Every getter
 * returns a new operator for the given Context.
 */
package nd.sdp.android.im.contact.friend;

import android.content.Context;

import nd.sdp.android.im.contact.friend.db.BlackListDbOperator;
import nd.sdp.android.im.contact.friend.db.FriendDbOperator;
import nd.sdp.android.im.contact.friend.db.FriendGroupDbOperator;
import nd.sdp.android.im.contact.friend.db.FriendRequestsDbOperator;

/**
 * 好友服务地址与好友数据库操作
 */
public final class FriendFactory {
    /**
     * Public and mutable; the friend DAOs read it on every request, so setBaseUrl affects all
     * requests made after it.
     */
    public static String BASE_URL = "http://im-friend.example/v0.1";

    private FriendFactory() {
    }

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public static FriendDbOperator getFriendDbOperator(Context context) {
        return new FriendDbOperator(context);
    }

    public static FriendGroupDbOperator getFriendGroupDbOperator(Context context) {
        return new FriendGroupDbOperator(context);
    }

    public static FriendRequestsDbOperator getFriendRequestDbOperator(Context context) {
        return new FriendRequestsDbOperator(context);
    }

    public static BlackListDbOperator getBlackListDbOperator(Context context) {
        return new BlackListDbOperator(context);
    }
}
