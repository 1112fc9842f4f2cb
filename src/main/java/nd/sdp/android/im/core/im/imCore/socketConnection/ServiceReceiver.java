/*
 * Receives the keepalive alarm and a few system broadcasts. The keepalive action sends an IMS
 * heartbeat; boot-complete, user-present and ringer-mode changes start SDPChatService unless the
 * options ask to stop. The global context is stored first, before any of this handling.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMSUtils;

public class ServiceReceiver extends BroadcastReceiver {

	/**
	 * 发送心跳包主动接收receive
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or context ends the call before the global context is touched.
		if (intent == null) {
			return;
		}
		if ((context == null)) {
			return;
		}
		// Stored even when the service has not been created yet.
		IMSDKGlobalVariable.setContext(context.getApplicationContext());
		// Compared against the action that MessageTimer.startAlarmTimer registers for this
		// receiver.
		if (IMSGlobalVariable.getInstance().getActionKeepalive(context).equals(intent.getAction())) {
			IMSUtils.sendIMSheart();
		} else if ((Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
				|| (Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
				|| ("android.media.RINGER_MODE_CHANGED".equals(intent.getAction()))) {
			// Same restart rule as SDPChatService.onDestroy: null options or isNeedStopService
			// false start the service.
			if ( (IMCoreManager.getInstance().imoptions == null) || !IMCoreManager.getInstance().imoptions.isNeedStopService()) {
                startSDPChatService(context, intent);
            }
        }
	}
	
	private void startSDPChatService(Context context, Intent intent) {
		Intent iStartor = new Intent(context, SDPChatService.class);
		// The start intent carries the original action and extras when there are any.
		iStartor.setAction(intent.getAction());
		if (intent.getExtras() != null) {
			iStartor.putExtras(intent.getExtras());
		}
		context.startService(iStartor);
	}
}
