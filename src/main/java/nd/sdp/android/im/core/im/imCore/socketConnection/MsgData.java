/*
 * Holds one decoded packet: body bytes, op code, body length, status code, error text, method id,
 * returned payload and sender URI. Setting the sequence number also resolves the method id from
 * the global sequence-to-method map and removes that map entry.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import com.google.protobuf.ByteString;

import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;

/**
 * 消息数据
 *
 */
public class MsgData {
	
	private byte[] mBody;  //包体

	private int mOp;
	
    private int mContentLength;//包体长度
    
    /**
     * Defaults to 200 until a decoder overwrites it.
     */
    public int mStatusCode = 200;
    
    public String errMsg;
   
    /**
     * Either assigned directly or filled in by setmSeq from the sequence map.
     */
    public int mMethodId; // 包体返回的方法ID

    public ByteString mData;  //服务返回的消息体
    
    public com.nd.sdp.im.protobuf.rpc.Package.Uri from;
    
    private int mSeq;
    
    public byte[] getBody() {
		return mBody;
	}
	public void setBody(byte[] mBody) {
		this.mBody = mBody;
	}
	public int getOp() {
		return mOp;
	}
	public void setOp(int mOp) {
		this.mOp = mOp;
	}
	
	public int getContentLength() {
		return mContentLength;
	}
	
	public void setContentLength(int mContentLength) {
		this.mContentLength = mContentLength;
	}
		
	public int getwStatusCode() {
		return mStatusCode;
	}
	
	public String getErrMsg(){
		return errMsg;
	}
	
	/**
	 * Returns the method id as the command value.
	 */
	public int getwCmd() {
		return mMethodId;
	}

	public int getDwSeq() {
		return mSeq;
	}
	
	public void setmSeq(int mSeq) {
		this.mSeq = mSeq;
		// A zero result leaves mMethodId untouched, so an id assigned earlier survives a missing
		// map entry.
		int methid=IMSGlobalVariable.getInstance().getMethIdMapValue(mSeq);
		if (0!=methid) {
			this.mMethodId=methid;
		}	
		// The entry is removed whether or not it was found.
		IMSGlobalVariable.getInstance().removeMethIdMapValue(mSeq);
	}
	
}
