/*
 * Keeps one process-wide registry, as a single enum constant, that maps each SystemNotify code to
 * one IBusinessProcessor, plus one fixed processor that getIMProcessor returns. Callers register
 * handlers first and later look them up by code.
 */
package nd.sdp.android.im.core.im.imCore.businessProcessor;

import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.core.im.processor.IMBusinessProcessor;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

/**
 * 业务处理类工厂
 */
public enum BusinessProcessorFactory {
	instance;

	private ConcurrentHashMap<SystemNotify, IBusinessProcessor> mProcessorMap
					= new ConcurrentHashMap<SystemNotify, IBusinessProcessor>();

	private IBusinessProcessor mIMBusinessProcessor = new IMBusinessProcessor();

	/**
	 * 添加业务处理器，已注册的操作码不会被覆盖
	 * @param pNotify 操作码
	 * @param pProcessor 业务处理器
	 */
	public void registerBusinessProcessor(SystemNotify pNotify,
										  IBusinessProcessor pProcessor) {
		// The first processor registered for a code is kept, and a later registration for the same
		// code is dropped without notice.
		if (!mProcessorMap.containsKey(pNotify)) {
			mProcessorMap.put(pNotify, pProcessor);
		}
	}

	/**
	 * 根据操作码获取业务处理器
	 *
	 * @param pNotify 操作码
	 * @return 对应业务处理器
	 */
	public IBusinessProcessor getBusinessProcessor(SystemNotify pNotify) {
		// Returns null when no processor was registered for the code.
		return mProcessorMap.get(pNotify);
	}

	/**
	 * 获取IM框架业务处理器
	 *
	 * @return IM框架业务处理器
	 */
	public IBusinessProcessor getIMProcessor() {
		return mIMBusinessProcessor;
	}
}
