/*
 * Android service hosting the IM send loop. onCreate stores the application context, publishes
 * itself as the static instance, starts a MessageSendClient on a max-priority thread and registers
 * a receiver for screen-on, connectivity and clock changes. The handler lets the client request a
 * thread rebuild (501) or report an exception (498). onDestroy stops the loop and timers,
 * unregisters the receiver and restarts the service unless options ask to stop. Static getters
 * give other classes the client and thread, returning null before the first onCreate.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nd.smartcan.commons.util.logger.Logger;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMSUtils;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.INCallPlatformIImpl;
import nd.sdp.android.im.core.utils.LogUtils;

/**
 * 
 * SDPChatService
 *
 */
public class SDPChatService extends Service {
	
	/** java.lang.Thread. */
	public Thread messageSendThread;
	
    private ScreenOnReceiver mReceiver;

    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final int PRIORITY=1000;
	private static SDPChatService _instance;
	/**
	 * Per instance: onCreate passes false and then sets it true, so only later rebuilds, such as
	 * code 501, call netWorkAvailable.
	 */
	private boolean isConvInited=false;
	public MessageSendClient messageSendClient;
	
	/**
	 * 
	 * @return message send client
	 */
	public static MessageSendClient getMessageSendClient() {
		// Null until onCreate has set the instance.
		if (null!=_instance)
			return _instance.messageSendClient;
		else
		    return null;
	}
	
	/**
	 *  send thread
	 * @return
	 */
	public static Thread getMessageSendThread() {
		if (null!=_instance)
			return _instance.messageSendThread;
		else
		    return null;
	}

	/**
	 * 创建发送线程
	 * 
	 * 
	 */
	public  void createMessageSendThread(boolean bstartIms ) {
		// The client is kept across rebuilds; only a new thread is made around it, and the old
		// thread reference is dropped without a join.
		if (null==messageSendClient) {
		    messageSendClient = new MessageSendClient(myHandler);
		}
		messageSendThread=null;
		messageSendThread=new Thread(messageSendClient);
		messageSendThread.setPriority(Thread.MAX_PRIORITY);
		messageSendThread.start();
				
		if (bstartIms) {
			// true asks the platform layer to reconnect after the thread starts.
			INCallPlatformIImpl.getInstance().netWorkAvailable();
		}
	}

	/** The handler for msg. */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int cmd = msg.what;
			switch (cmd) {
			    // Code 501 rebuilds the send thread and triggers a reconnect.
			    case 501: { // recreate thread
					Logger.e(IMSDKConst.LOG_TAG,"recreate thread ");
			    	createMessageSendThread(true);
				    break;
			    }
			    // Code 498 forwards an exception notice to the platform layer.
			    case 498: {
			        INCallPlatformIImpl.getInstance().notifyException();
			    	break;
			    }
			}
		}
	};
	
	public class LocalBinder extends Binder {
		public SDPChatService getService() {
			return SDPChatService.this;
		}
	}
    

    /* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	public void onCreate() {
		super.onCreate();
		IMSDKGlobalVariable.setContext(getApplicationContext());
		LogUtils.v(IMSDKConst.LOG_TAG+" onCreate  Service and create thread");
    	_instance = this;
    	createMessageSendThread(isConvInited);
    	isConvInited=true;
    	register();
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * SDK回收
	 */
	public void onDestroy() {
		LogUtils.v(IMSDKConst.LOG_TAG+"onDestroy myservice");
		if (messageSendThread != null) {
			// The run flag is cleared before the interrupt, so it is already false when the
			// blocked thread wakes.
			messageSendClient.mMessageSendRunFlag=false;
			messageSendThread.interrupt();
			messageSendThread=null;
		}
		if (null!=messageSendClient) {
			// The receive-client link is cleared and the timers in stopAllTimer are stopped before
			// the client is dropped.
			messageSendClient.messageSendHelper.setMessageReceiveClientNull();
			messageSendClient.messageTimer.stopAllTimer();
			messageSendClient=null;
		}
        unregister();
        
		//是否需要重启
		if( (IMCoreManager.getInstance().imoptions == null) || (!IMCoreManager.getInstance().imoptions.isNeedStopService())){
			//自启动
			LogUtils.v(IMSDKConst.LOG_TAG+"reStart myservice");
			Context context = getApplicationContext();
			Intent iIntent = new   Intent(context, SDPChatService.class);
			context.startService(iIntent);
		}
		super.onDestroy();
	}

    
    private void register() {
        if (null == mReceiver) {
        	mReceiver = new ScreenOnReceiver();
        }
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // Filter priority 1000 for this receiver.
        filter.setPriority(PRIORITY);
        registerReceiver(mReceiver, filter);
    }
    
    private class ScreenOnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	if(null != intent){
        		// Null intents are ignored; connectivity changes go to IMSUtils, and screen-on
        		// goes to the reconnect or heartbeat check.
        		if(CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())){
              		IMSUtils.networkChangeProcess(SDPChatService.this);
              	}else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
              		screenonCheckConnet();
              	} else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)){
					Logger.e(IMSDKConst.LOG_TAG, "ACTION_TIME_CHANGED");
					// After a clock change the keepalive alarm is registered again, but only while
					// online.
					if (IMStateManager.getInstance().isOnline()){
						Context mContext = getApplicationContext();
						IMSUtils.startKeepAlives(mContext, ServiceReceiver.class,IMSGlobalVariable.getInstance().getActionKeepalive(mContext));
					}
				}
        	}
        }        
    }
        
	/**
	 * Unregister.
	 */
    private void unregister() {
    	if(mReceiver != null){
    		unregisterReceiver(mReceiver);
    	}
    }

    /**
     * Local binder that returns this service instance to bound clients.
     */
    private final IBinder mBinder = new LocalBinder();
	/**
	 * on bind
	 * 
	 * @param intent
	 *            :intent
	 * @return mBinder
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
  
	/**
	 * 亮屏检测链接
	 * 
	 */
	private void screenonCheckConnet() {
		// Offline with a usable network sends a reconnect; online sends a heartbeat instead.
		if ((!IMStateManager.getInstance().isOnline()) && IMSUtils.isReconetBynetNormal()) {
			LogUtils.v(IMSDKConst.LOG_TAG+"The network is available,send reconnect command");
			INCallPlatformIImpl.getInstance().netWorkAvailable();
//		控制在线后，有亮屏产生的
		} else if (IMStateManager.getInstance().isOnline()) {
			int loseHearCount=IMSGlobalVariable.getInstance().getLoseheartreplycount();
			INCallPlatformIImpl.getInstance().sendHeartBeat();
			// Each screen-on heartbeat raises the lost-reply count by one, for example from 2 to
			// 3.
			IMSGlobalVariable.getInstance().setLoseheartreplycount(loseHearCount+1);
		}		
	}

}
