/*
 * Plain data holder for one mention; its public fields are set and read directly, unchecked.
 */
package utils.wbAtUtils;

/**
 * One @mention found in content: the shown name ("@name") and the user's id.
 */
public class WbAtInfo {
    public String atName;
    public long atUid;
}
