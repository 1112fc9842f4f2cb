/*
 * Lets one thread block in waitForNotify until another calls notifyTheWait, which wakes every
 * waiting thread.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

public class UserSignal
{

    public synchronized void waitForNotify() throws InterruptedException
    {
        super.wait();
    }

    public synchronized void notifyTheWait()
    {
        super.notifyAll();
    }

}
