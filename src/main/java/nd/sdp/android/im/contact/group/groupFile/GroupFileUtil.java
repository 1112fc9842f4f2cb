/*
 * Fetches one page of a group's file listing. It takes the group's file session from
 * SessionProvider and asks the server for a new one when the cached session or its id is missing,
 * then lists the directory at the session's path through Dentry.list.
 */
package nd.sdp.android.im.contact.group.groupFile;

import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.DentryList;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.UUID;

import nd.sdp.android.im.core.im.httpCom.SessionProvider;

public class GroupFileUtil {

    /**
     * Returns null when no session with an id can be had or when the listing throws DaoException.
     * Otherwise it returns the entries ordered by updateAt ascending, with index passed through
     * unchanged as the list position.
     */
    public static List<Dentry> getGroupFileList(long gid, int index){
        List<Dentry> list = null;
        GroupFileSession session = SessionProvider.instance.getGroupFileSession(gid + "");
        if(session == null || session.getSession() == null){
            session = SessionProvider.instance.getGroupFileSessionFromServer(gid+"");
        }
        if(session != null && session.getSession() != null){
            String path = session.getPath();
            Dentry dentry =  new Dentry.DentryBuilder().setPath(path).build();
            try {
                // The session id must parse as a UUID, because UUID.fromString throws
                // IllegalArgumentException otherwise, and that exception is not caught here.
                DentryList result = Dentry.list(dentry, null, index, "updateAt asc", UUID.fromString(session.getSession()));
                list = result.getDentries();
            } catch (DaoException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


}
