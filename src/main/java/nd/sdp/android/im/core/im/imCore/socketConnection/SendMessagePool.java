/*
 * Singleton enum holding outgoing frames in a priority blocking queue, wrapped in FIFOEntry, plus
 * a UserSignal gate. Producers add frames with setMessage, which does not wake the consumer, or
 * setMessageAndNotify, which does. getMessage, when offline and allowed to wait, blocks on the
 * signal before taking from the queue. notifytMessagePool opens the gate without adding a frame.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.concurrent.PriorityBlockingQueue;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.core.utils.LogUtils;

/**
 * 消息池
 * 
 */
public enum SendMessagePool {

	instance;

	/**
	 * Entries are wrapped in FIFOEntry, and queue order comes from that wrapper's comparison.
	 */
	private PriorityBlockingQueue<FIFOEntry<IMSPFrame>> aryltMessagePool = null;

	/**
	 * PriorityBlockingQueue is unbounded, so 65536 is only the starting capacity, not a limit.
	 */
	private static final int CAPABILITY_MAXVALUE = 65536;
	private UserSignal signal=null;
	
	SendMessagePool() {		
		aryltMessagePool = new PriorityBlockingQueue<FIFOEntry<IMSPFrame>>(CAPABILITY_MAXVALUE);
		signal=new UserSignal();
	}
	
	/**
	 * 将消息写入消息池
	 * 
	 * @param btaryInput
	 */
	public synchronized void setMessage(IMSPFrame btaryInput) {
		// A null frame is logged and dropped.
		if (null==btaryInput) {
			LogUtils.i(IMSDKConst.LOG_TAG,"SendMessagePool setMessage is null");
		}  else{	
			// add never blocks on this unbounded queue.
			aryltMessagePool.add(new FIFOEntry<IMSPFrame>(btaryInput));
		}
	}
	
	/**
	 * 将信令写入消息池
	 * 
	 * @param btaryInput
	 */
	public synchronized void setMessageAndNotify(IMSPFrame btaryInput) {
		if (null==btaryInput) {
			LogUtils.i(IMSDKConst.LOG_TAG,"SendMessagePool setMessage is null");
		}  else{	
			aryltMessagePool.add(new FIFOEntry<IMSPFrame>(btaryInput));
			// Wakes a consumer blocked on the signal in getMessage.
			signal.notifyTheWait();
			LogUtils.v(IMSDKConst.LOG_TAG,"send start cmd notifyTheWait");
		}
	}

	/**
	 * 从消息池中取出消息
	 * 
	 * @return 消息
	 */
	public IMSPFrame getMessage(boolean bNoWait) {
		// When offline and waiting is allowed, this blocks until signalled. After that, take()
		// still blocks while the queue is empty. An interrupted wait returns null.
		if ((!IMStateManager.getInstance().isOnline()) && (!bNoWait) ) {
			try {
				signal.waitForNotify();
			} catch (InterruptedException e) {
				e.printStackTrace();	
				Logger.e(IMSDKConst.LOG_TAG,"SendMessagePool getMessage InterruptedException");
				// 线程被中断(服务销毁)时不再取消息，以免拿走下一次登录的消息
				return null;
			}
		}

		IMSPFrame objMsg = null;
		try {
			// An interrupt during take also returns null after the stack trace.
			objMsg = aryltMessagePool.take().getEntry();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return objMsg;
	}
	
	/**
	 * notify 
	 */
	public void notifytMessagePool() {
		// Wakes the waiting consumer without adding a frame.
		signal.notifyTheWait();
		LogUtils.v(IMSDKConst.LOG_TAG,"status online notifyTheWait ");
	}
	
	/**
	 * Returns the queue itself, so changes made by the caller act on the pool.
	 */
	public PriorityBlockingQueue<FIFOEntry<IMSPFrame>> getQueue() {
		return aryltMessagePool;
	}

}
