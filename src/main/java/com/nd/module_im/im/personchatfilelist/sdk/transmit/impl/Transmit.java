/*
 * Runs file downloads as a lazily created singleton that tracks each live transfer and relays its
 * events to registered observers. download builds a TransmitDentry, saves it through
 * TransmitDbOperator, then starts a DownloadTransmiter with this class as its listener. Each state
 * or progress callback saves the record again before notifying observers, and a state of 2 or 3
 * detaches, closes and drops that transmitter. The database is opened in onLogin and closed in
 * onLogout, after quit has released every transmitter and observer.
 */
package com.nd.module_im.im.personchatfilelist.sdk.transmit.impl;

import com.nd.module_im.im.personchatfilelist.sdk.PersonChatFileParams;
import com.nd.module_im.im.personchatfilelist.sdk.filelist.bean.FileDentry;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.ITransmit;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.ITransmitObserver;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.bean.TransmitDentry;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.db.TransmitDbOperator;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.model.ITransmiter;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.model.impl.DownloadTransmiter;

import java.util.List;
import java.util.Vector;

/**
 * @ClassName: Transmit
 * @Description: 大文件传输模块
 */

public class Transmit implements ITransmit, ITransmiter.TransmitListener {
	/**
	 * Filled only by getInstance; the private constructor below leaves getInstance as the only way
	 * to get an object.
	 */
	private static Transmit instance = null;
	private Transmit()
	{
		
	}
	

	/**
	 * @Title: getInstance
	 * @Description: 获取实例
	 * @return Transmit
	 */
	public static Transmit getInstance() {
		// The outer check skips locking once the instance exists, and the inner check stops two
		// threads that both passed the outer one from each creating an instance.
		if(instance == null) {
			synchronized (Transmit.class) {
				if(instance == null) {
					instance = new Transmit();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onLogin() {	
		TransmitDbOperator.getInstance().initDb();
	}

	@Override
	public void onLogout() {
		// quit runs before the database closes; because it clears each listener before close, a
		// close that marks a pending task as failed does not call back here or write to the
		// database.
		this.quit();
		TransmitDbOperator.getInstance().close();
	}

	@Override
	public void quit() {
		// Observers are dropped as well, so anyone still interested must register again after
		// quit.
		mTransmitObservers.clear();
		for(ITransmiter transmiter : mTransmiters)
		{
			transmiter.setTransmitListener(null);
			transmiter.close();
		}
		mTransmiters.clear();
	}

	@Override
	public List<TransmitDentry> getTransmitList() {
		// Only records for the current target user id from PersonChatFileParams are returned.
		return TransmitDbOperator.getInstance().getTransmitingList(PersonChatFileParams.getToUid());
	}
	
	/**
	 * Vector's add, remove and contains are synchronized, so registration from different threads
	 * does not corrupt these lists.
	 */
	private Vector<ITransmitObserver> mTransmitObservers = new Vector<ITransmitObserver>();
	private Vector<ITransmiter> mTransmiters = new Vector<ITransmiter>();
	

	@Override
	public void addTransmitObserver(ITransmitObserver observer) {
		mTransmitObservers.add(observer);
	}


	@Override
	public void removeTransmitObserver(ITransmitObserver observer) {
		mTransmitObservers.remove(observer);
	}
	
	/**
	 * @Title: isAddedObserver
	 * @Description: 查询此监听是否已被添加
	 * @param pObserver
	 * @return boolean
	 */
	@Override
	public boolean isAddedObserver(ITransmitObserver pObserver) {
		// A null observer gives false without searching.
		return pObserver != null && mTransmitObservers.contains(pObserver);
	}

	@Override
	public TransmitDentry download(FileDentry file, String pLocalPath) {
		TransmitDentry.TransmitDentryBuilder builder = new TransmitDentry.TransmitDentryBuilder();
		builder.setDentryId(file.getDentryId());
		builder.setLocalPath(pLocalPath);
		builder.setRemotePath(file.getPath());
		// 类型 0：下载
		builder.setType(0);
		// 初始状态 0
		builder.setState(0);
		builder.setSize(file.getSize());
		
		TransmitDentry transmitDentry = builder.builder();
		
		// The record is stored before the transmitter starts, so it exists in the database even if
		// the download fails at once.
		TransmitDbOperator.getInstance().updateOrSave(transmitDentry);
		
		ITransmiter transmiter = new DownloadTransmiter(transmitDentry);
		// With this class as listener, every state and progress event of the transmitter passes
		// through onTransmitStateChage and onTransmitProgress.
		transmiter.setTransmitListener(this);
		// The transmitter is added before start(), so a very fast callback reaching
		// removeTransmiter finds it in the list.
		mTransmiters.add(transmiter);
		transmiter.start();
		
		// The caller gets the same object the transmitter updates, so its state and transmit size
		// change as the download runs.
		return transmitDentry;
	}

	@Override
	public void onTransmitStateChage(final TransmitDentry transmitDentry,
			int preState, int state) {
		// Saving comes before notifying, so the stored row already holds the new state when
		// observers run.
		TransmitDbOperator.getInstance().updateOrSave(transmitDentry);
		notifyTransmitStateChage(transmitDentry, preState, state);
		// 2：完成，3：失败
		if(state == 2
				|| state == 3)
		{
			// Once finished or failed the transmitter is released; DownloadTransmiter.close
			// changes state only while it is 0, so this sends no further event.
			removeTransmiter(transmitDentry);
		}
	}

	@Override
	public void onTransmitProgress(final TransmitDentry transmitDentry,
			long transmitSize, long allSize) {
		// The dentry's transmit size is already set by BaseTransmiter.updateTransmit, so this
		// write stores the new progress.
		TransmitDbOperator.getInstance().updateOrSave(transmitDentry);
		notifyTransmitProgress(transmitDentry, transmitSize, allSize);
	}
	
	@Override
	public void onException(TransmitDentry transmitDentry, Exception e) {
		// In both failure paths of DownloadTransmiter state 3 is reported first, so this only
		// forwards the exception and saves nothing.
		for(ITransmitObserver observer : mTransmitObservers)
		{
			observer.onException(transmitDentry, e);
		}
	}

	/**
	 * Matches by TransmitDentry.equals and returns the first match, or null when none is held.
	 */
	private ITransmiter getITransmiter(TransmitDentry transmitDentry) {
		ITransmiter inTransmiter = null;
		for(ITransmiter transmiter : mTransmiters)
		{
			if(transmiter.getTransmitDentry().equals(transmitDentry))
			{
				inTransmiter = transmiter;
				break;
			}
		}
		return inTransmiter;
	}

	private void removeTransmiter(TransmitDentry transmitDentry) {
		ITransmiter inTransmiter = getITransmiter(transmitDentry);

		// Clearing the listener first stops close from re-entering onTransmitStateChage through
		// its own state update.
		inTransmiter.setTransmitListener(null);
		inTransmiter.close();
		mTransmiters.remove(inTransmiter);
	}

	private void notifyTransmitStateChage(final TransmitDentry transmitDentry,
			int preState, int state) {
		for(ITransmitObserver observer : mTransmitObservers)
		{
			observer.onTransmitStateChage(transmitDentry, preState, state);
		}
	}

	private void notifyTransmitProgress(final TransmitDentry transmitDentry,
			long transmitSize, long allSize) {
		for(ITransmitObserver observer : mTransmitObservers)
		{
			observer.onTransmitProgress(transmitDentry, transmitSize, allSize);
		}
	}

}
