/*
 * An enum singleton that routes socket command codes to message parsers through a SparseArray
 * filled in its constructor. A lookup returns the parser registered for a code, or null for an
 * unknown code. Each registered code gets its own parser instance.
 */
package nd.sdp.android.im.core.im.imCore.codec;

import android.util.Log;
import android.util.SparseArray;

public enum MessageParserFactory {

    INSTANCE;

    private SparseArray<IMessageParserInterface> mIntefaceMap = new SparseArray<>();

    private MessageParserFactory() {
        registDefault();
    }

    /**
     * Because this is public, a second call re-registers every code, logs a duplicate warning for
     * each and replaces the earlier instances.
     */
    public void registDefault() {
        int[] loginCmdArray = {12288, -16386, 16386};
        for (int i = 0; i < loginCmdArray.length; i++) {
            registerMessageParser(loginCmdArray[i], new LoginMessageParser());
        }
        int[] personCmdArray = {
                20500, -20486,
                -20487, -28720,
                28720, 28721,
                28722, 28724,
                28725, 20501
        };
        for (int i = 0; i < personCmdArray.length; i++) {
            registerMessageParser(personCmdArray[i], new PersonMessageParser());
        }
    }

    private void registerMessageParser(int cmd, IMessageParserInterface messageParserInterface) {
        // A duplicate is only logged; the later registration overwrites the earlier one.
        if (mIntefaceMap.get(cmd) != null) {
            Log.e("MessageParserFactory", "warning:duplicated register " + cmd + " of " + messageParserInterface);
        }
        mIntefaceMap.put(cmd, messageParserInterface);
    }

    public IMessageParserInterface getMessageParserInterface(int cmd) {
        return mIntefaceMap.get(cmd);
    }
}
