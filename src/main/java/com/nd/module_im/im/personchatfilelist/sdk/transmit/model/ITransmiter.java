package com.nd.module_im.im.personchatfilelist.sdk.transmit.model;

import com.nd.module_im.im.personchatfilelist.sdk.transmit.bean.TransmitDentry;

/**
 * @ClassName: ITransmiter
 * @Description: 传输接口
 */

public interface ITransmiter {
	
	/**
	 * @Title: start
	 * @Description: 开始传输
	 * @return boolean
	 */
	public boolean start();
	
	
	/**
	 * @Title: close
	 * @Description: 关闭传输
	 * @return void
	 */
	public void close();
	
	/**
	 * @Title: setTransmitListener
	 * @Description: 设置传输状态监听器
	 * @param transmitListener
	 * @return void
	 */
	public void setTransmitListener(TransmitListener transmitListener);
	
	
	/**
	 * @Title: getTransmitDentry
	 * @Description: 获取传输文件对象
	 * @return TransmitDentry
	 */
	public TransmitDentry getTransmitDentry();
	
	/**
	 * @ClassName: TransmitListener
	 * @Description: 传输监听
	 */
	public interface TransmitListener {
		
		
		/**
		 * @Title: onTransmitStateChage
		 * @Description: 当传输状态发生变化
		 * @param transmitDentry 传输对象
		 * @param preState 之前的状态
		 * @param state 状态
		 * @return void
		 */
		void onTransmitStateChage(final TransmitDentry transmitDentry, int preState, int state);
		
		/**
		 * @Title: onTransmitProgress
		 * @Description: 当传输进度发生变化
		 * @param transmitDentry 传输对象
		 * @param transmitSize 已传输的大小
		 * @param allSize 文件大小
		 * @return void
		 */
		public void onTransmitProgress(final TransmitDentry transmitDentry, long transmitSize, long allSize);
		
		
		/**
		 * @Title: onException
		 * @Description: 当传输异常
		 * @param transmitDentry
		 * @param e
		 * @return void
		 */
		void onException(TransmitDentry transmitDentry, Exception e);
	}
}
