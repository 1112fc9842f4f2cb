package stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tokens the sign-in stand-in has handed out (MAC id, i.e. access token, to user id), read by
 * every route that needs the signed-in user.
 */
public final class Tokens {
    private static final Pattern MAC_ID = Pattern.compile("id=\"([^\"]*)\"");
    private static final Map<String, Long> ISSUED = new ConcurrentHashMap<>();

    private Tokens() {
    }

    public static void issue(String accessToken, long uid) {
        ISSUED.put(accessToken, uid);
    }

    public static void revoke(String accessToken) {
        ISSUED.remove(accessToken);
    }

    /** Revokes every token of a user (a forced sign-out), returning how many there were. */
    public static int revokeAll(long uid) {
        int n = 0;
        for (Map.Entry<String, Long> e : ISSUED.entrySet()) {
            if (e.getValue() == uid && ISSUED.remove(e.getKey()) != null) {
                n++;
            }
        }
        return n;
    }

    public static Long uidOfToken(String accessToken) {
        return accessToken == null ? null : ISSUED.get(accessToken);
    }

    /** The user of a "MAC id=\"...\",nonce=\"...\",mac=\"...\"" header; 0 for none or an unknown id. */
    public static long uidOf(String authorization) {
        if (authorization == null) {
            return 0;
        }
        Matcher m = MAC_ID.matcher(authorization);
        Long uid = m.find() ? ISSUED.get(m.group(1)) : null;
        return uid == null ? 0 : uid;
    }

    /** The server's time as the client's date parsers read it. */
    public static String serverTime() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
