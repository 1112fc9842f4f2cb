/*
 * Opens, configures and closes the TCP SocketChannel used for IM traffic, and controls the receive
 * thread that reads from it. startSocketChannel builds the server address into isa, connects a
 * blocking socket with a timeout, then makes the channel non-blocking and registers it for reads
 * on the selector. startReceiveThread then gives that selector to the MessageReceiveClient and
 * starts, wakes or rebuilds its thread depending on the thread's state. reConnectedService retries
 * the open, and closeSocketChannel pauses the receiver before closing the channel. The lock object
 * guards isa and connectLbsCount between connect attempts and resets after a network change.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.android.smartcan.network.util.IpUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.IOException;
import java.lang.Thread.State;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import javax.net.SocketFactory;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreConfig;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;

/**
 * 内部辅助类,实现对网络的手动连接操作(SDK内部使用)
 * 
 * 
 */
public class MessageSendClentHelper {

	/**
	 * Used as both the send and the receive buffer size of the socket, 64 KiB.
	 */
	private static final int MAX_BUFFER_SIZE = 65536;
	/**
	 * Connect timeouts in milliseconds: 10 s for a first login, 2 s when startSocketChannel is
	 * called with isrelogin true.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int RECONNECT_TIMEOUT = 2 * 1000;

	private Handler mHandler;
	private Selector selector;
	/**
	 * Zero-length array used only as a monitor for isa.
	 */
	private byte[] lock = new byte[0];
	private SocketFactory socketFactory = SocketFactory.getDefault();
	private SocketChannel socketChannel = null;
	private InetSocketAddress isa = null;
	private int connectLbsCount = 0;
	/**
	 * Holds the converted host once a domain has been converted, so later address builds skip the
	 * converter; nothing in this class clears it.
	 */
	private String strDnsIP = "";
	private MessageReceiveClient messageReceiveClient;
	private Thread receiveMessageThread;

	/**
	 * The receive thread is created here but not started; startReceiveThread starts it once a
	 * selector exists.
	 */
	MessageSendClentHelper(Handler handler) {
		mHandler = handler;
		messageReceiveClient = new MessageReceiveClient(mHandler);
		receiveMessageThread = new Thread(messageReceiveClient);
		receiveMessageThread.setPriority(Thread.MAX_PRIORITY);
	}

	protected boolean startReceiveThread() {
		connectLbsCount = 0;
		// setMessageReceiveClientNull clears both fields, so a new client and thread pair is built
		// before use.
		if ((receiveMessageThread == null) || (messageReceiveClient == null)) {
			receiveMessageThread = null;
			messageReceiveClient = null;
			messageReceiveClient = new MessageReceiveClient(mHandler);
			receiveMessageThread = new Thread(messageReceiveClient);
			receiveMessageThread.setPriority(Thread.MAX_PRIORITY);
		}

		// Must run after startSocketChannel so the selector handed over already has the channel
		// registered.
		messageReceiveClient.setSocketChannel(selector);
		messageReceiveClient.setReceiveClientWaitFlag(false);
		messageReceiveClient.setNConnectFlag(false);
		// WAITING is resumed with a notify, RUNNABLE is left alone, NEW is started, and TERMINATED
		// gets a new Thread around the same client; BLOCKED and TIMED_WAITING fall through with no
		// action.
		if ((receiveMessageThread.getState() != null)
				&& (receiveMessageThread.getState() == State.WAITING)) {
			messageReceiveClient.notifyMessageReceiveClientThread();
		} else if ((receiveMessageThread.getState() != null)
				&& (receiveMessageThread.getState() == State.RUNNABLE)) {
			// 接收线程已在运行，无需处理
		} else if ((receiveMessageThread.getState() != null)
				&& (receiveMessageThread.getState() == State.NEW)) {
			LogUtils.v(IMSDKConst.LOG_TAG + " startReceiveThread status is start");
			receiveMessageThread.start();
		} else if ((receiveMessageThread.getState() != null)
				&& (receiveMessageThread.getState() == State.TERMINATED)) {
			IMErrorLogger.log(IMSDKConst.LOG_TAG,
					"MessageSendClentHelper startReceiveThread:status is TERMINATED");
			receiveMessageThread = null;
			// A Java Thread cannot be started twice, so a terminated one is replaced rather than
			// restarted.
			receiveMessageThread = new Thread(messageReceiveClient);
			receiveMessageThread.setPriority(Thread.MAX_PRIORITY);
			receiveMessageThread.start();
		}

		return true;
	}

	protected void closeSocketChannel() {
		try {
			// 暂停接收线程
			if (messageReceiveClient == null) {
				closeSelector();
			} else {
				// With a receiver present, these flags plus the selector wakeup make the receive
				// loop stop using the channel before it is closed; the selector itself stays open
				// for reuse.
				messageReceiveClient.setNConnectFlag(true);
				messageReceiveClient.setReceiveClientWaitFlag(true);
				messageReceiveClient.wakeupSelector();
			}
			if (socketChannel != null) {
				socketChannel.close();
				socketChannel = null;
				LogUtils.v(IMSDKConst.LOG_TAG + " close socket success");
			}
		} catch (IOException e) {
			// The reference is dropped even when close fails, so the next startSocketChannel opens
			// a fresh channel.
			socketChannel = null;
			Logger.e(IMSDKConst.LOG_TAG, "close socket exception");
		}
	}

	protected void closeSelector() {
		try {
			if (selector != null) {
				selector.close();
				selector = null;
				LogUtils.v(IMSDKConst.LOG_TAG + "main selector.close");
			}
		} catch (IOException e) {
			selector = null;
		}
	}

	/**
	 * Makes at most two connect attempts, one second apart: the counter starts at 1, a failure
	 * raises it to 2 (not over 2, so sleep and retry), and a second failure raises it to 3 and
	 * stops. An interrupted sleep is only logged and the retry still happens.
	 */
	protected boolean reConnectedService() {
		int reconnCounter = 1;
		boolean flag = false;
		boolean stop = false;
		while (stop != true) {
			if (reopenSocketChannel()) {
				flag = true;
				break;
			} else {
				LogUtils.v(IMSDKConst.LOG_TAG + "Number of reconnect:"
						+ reconnCounter);
				if ((++reconnCounter) > 2) {
					flag = false;
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Logger.e(IMSDKConst.LOG_TAG,
							"reConnectedService sleep InterruptedException");
				}
			}
		}

		return flag;
	}

	private boolean reopenSocketChannel() {
		boolean result = true;
		// On failure both the selector and the channel are discarded, so the next attempt opens a
		// new selector too.
		if (startSocketChannel(true) == false) {
			if (selector != null) {
				try {
					selector.close();
					selector = null;
				} catch (IOException e) {
					selector = null;
				}
			}
			if (socketChannel != null) {
				try {
					socketChannel.close();
					socketChannel = null;
				} catch (IOException e) {
					socketChannel = null;
				}
			}
			Logger.e(IMSDKConst.LOG_TAG, "reopenSocketChannel  failed ");
			result = false;
		}

		return result;
	}

	public void initIsaByNetAvailable() {
		// Clearing isa under the lock makes the next connect rebuild the address; strDnsIP is
		// kept, so a converted domain is not converted again.
		synchronized (lock) {
			isa = null;
			connectLbsCount = 0;
		}
	}

	public void initIsaNullValue() {
		isa = null;
	}

	/**
	 * Up to three attempts; the buffer keeps its position across attempts, so a retry continues
	 * with the unwritten remainder instead of resending from the start. The inner loop is needed
	 * because a non-blocking write may write only part of the buffer, or nothing.
	 */
	protected boolean sendVerifyByte(byte[] cmdbyte) {
		boolean result = false;

		ByteBuffer bytebuf = ByteBuffer.wrap(cmdbyte);
		for (int i = 0; i < 3; i++) {
			try {
				while (bytebuf.hasRemaining()) {
					writeByteBuffer(bytebuf);
				}
				break;
			} catch (IOException e) {
				if (i == 2) {
					Logger.e(IMSDKConst.LOG_TAG, "Send message error:");
					return result;
				}
			} catch (NotYetConnectedException e) {
				e.printStackTrace();
				if (i == 2) {
					Logger.e(IMSDKConst.LOG_TAG, "Send message error:");
					return result;
				}
			}
		}

		return true;
	}

	protected int writeByteBuffer(ByteBuffer bytebuf) throws IOException {
		int len = socketChannel.write(bytebuf);
		return len;
	}

	protected boolean isConnected() {
		if ((socketChannel != null) && socketChannel.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false when no address can be built or any IOException occurs, including a connect
	 * timeout. The socket connects while the channel is still in blocking mode, which is what
	 * honours the timeout; only then is it switched to non-blocking, which register requires.
	 */
	protected boolean startSocketChannel(boolean isrelogin) {
		boolean result = true;
		try {
			// Any existing channel is closed first and the receiver paused, so each call starts
			// from a new connection.
			closeSocketChannel();
			if ((socketChannel == null) || !(socketChannel.isOpen())
					|| !(socketChannel.isConnected())) {
				synchronized (lock) {
					getInetSocketAddress();
					// isa获取失败，则直接返回失败
					if (isa == null) {
						return false;
					}
					socketChannel = SocketChannel.open();
					Socket socketclient = socketChannel.socket();
					socketclient.setTcpNoDelay(true);
					socketclient.setKeepAlive(true);
					socketclient.setReceiveBufferSize(MAX_BUFFER_SIZE);
					socketclient.setSendBufferSize(MAX_BUFFER_SIZE);
					if (isrelogin) {
						socketclient.connect(isa, RECONNECT_TIMEOUT);
					} else {
						socketclient.connect(isa, CONNECT_TIMEOUT);
					}
				}
			}
			socketChannel.configureBlocking(false);
			if ((selector == null) || !(selector.isOpen())) {
				// These properties are set just before a new selector is opened.
				System.setProperty("java.net.preferIPv4Stack", "true");
				System.setProperty("java.net.preferIPv6Addresses", "false");
				selector = Selector.open();
			}
			// The receive thread reads from this selector, so this registration is what lets
			// incoming data reach it.
			socketChannel.register(selector, SelectionKey.OP_READ);
		} catch (IOException e) {
			e.printStackTrace();
			if (e != null) {
				Logger.e(IMSDKConst.LOG_TAG, "Failed to create a SocketChannel: " + e.getMessage());
			}
			result = false;
		}

		return result;
	}

	public void setMessageReceiveClientNull() {
		// Stops the receive loop and interrupts the thread; with both fields null, the next
		// startReceiveThread builds a new pair.
		if (receiveMessageThread != null) {
			messageReceiveClient.setmMessageReceiveRunFlag(false);
			receiveMessageThread.interrupt();
			receiveMessageThread = null;
		}
		messageReceiveClient = null;
	}

	/**
	 * 使用Ip和IpPort创建连接地址
	 * @return 始终返回true
	 */
	private boolean getInetSocketAddress () {
		//没有使用LBS，直接连接在同一个接口上
		//如果IM 对应的 ip地址是IP，直接使用IMCoreConfig对象中的IpAddress创建Isa
		//若ip地址是域名，则先进行域名解析然后再创建Isa
		if (IpUtils.isIpFormat(IMCoreConfig.getInstance().getmIpAddress())) {
			// A literal IP is used as-is with no conversion.
			isa = new InetSocketAddress(IMCoreConfig.getInstance().getmIpAddress(),
					IMCoreConfig.getInstance().getmIpPort());
		} else {
			//已有解析结果，直接使用缓存的DNS IP
			if (!TextUtils.isEmpty(strDnsIP)) {

				isa = new InetSocketAddress(strDnsIP,
						IMCoreConfig.getInstance().getmIpPort());
			} else {
				//获取解析域名

				String strIp = IMCoreConfig.getInstance().getmIpAddress();
				// The optional URL converter from NetworkOptions may turn the domain into another
				// host string.
				if (NetworkOptions.getUrlConverter() != null) {
					strIp = NetworkOptions.getUrlConverter().convertUrl(strIp);
				}
				//若解析不成功，直接使用原生IP或者域名
				if (TextUtils.isEmpty(strIp)) {
					// When conversion yields nothing, the configured host is used directly and
					// InetSocketAddress resolves it itself; nothing is cached in this case, so the
					// converter is tried again next time.
					isa = new InetSocketAddress(IMCoreConfig.getInstance().getmIpAddress(),
							IMCoreConfig.getInstance().getmIpPort());
				} else {
					strDnsIP = strIp;
					isa = new InetSocketAddress(strDnsIP,
							IMCoreConfig.getInstance().getmIpPort());
				}
			}
		}
		return true;
	}
}
