package nd.sdp.android.im.core.im.imCore.businessProcessor;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

import org.json.JSONObject;

/**
 * 业务通知处理类
 */
public interface IBusinessProcessor
{

	/**
	 * 业务下行数据处理
	 * @param pMsg 消息包
	 * @param pBody 消息体json格式
	 */
	public void processBusiness(SDPMessage pMsg, JSONObject pBody);

}
