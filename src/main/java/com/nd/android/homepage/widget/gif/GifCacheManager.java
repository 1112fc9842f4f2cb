/*
 * Holds decoded GIF frames in one shared cache keyed by either a file path String or an Integer
 * raw resource id. decodeGif queues a runDecode task on a 10-thread pool, and the task decodes
 * with GifDecoder and stores the result through put. put scales each frame, counts its bytes
 * against a 4 MB budget and writes it as a PNG under a per-key disk directory. get checks that
 * frames whose bitmaps were recycled can still be reloaded from those files. The mIsActive flag,
 * set by get and reset by deActive, blocks clear. While clear recycles everything, mIsClearing
 * makes decode tasks wait and makes put and get back off.
 */
package com.nd.android.homepage.widget.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.homepage.HomePageGlobalSetting;
import com.nd.android.homepage.utils.common.MD5ArithmeticUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import utils.DisplayUtil;

/*
 * GifCache采取单例模式，会缓存全部gif内容到内存中去，由于内存有限，会动态计算当前缓存的使用情况，在限定值之内。<br/>
 * 限定值由MAX_MEM和MIN_CACHE_COUNT确定<br/>
 * GifCache中解码采取异步（使用线程池），当gif数量较大时，可以避免阻塞主线程<br/>
 * 
 * 使用时，如果获取不到帧动画，需要注意下你的gif大小、个数，以及是否调用了setInuse来设置正在使用
 * 
 */
public enum GifCacheManager {
	INSTANCE;
	
	/**
	 * Both widths are in dp; the constructor converts them to pixels in mMinWidth and mMaxWidth,
	 * which bound frame scaling.
	 */
	private final static int MIN_WIDTH = 30;
	private final static int MAX_WIDTH=120;
	private ArrayList<ICheckUsingKeyInterface> mCheckUsingKeyInterfaces=new ArrayList<ICheckUsingKeyInterface>();
	private Map<Object,Vector<GifFrame>> mMaps;
	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes of live frame bitmaps before put tries to evict.
	 */
	private static final long MAX_MEM=4*1024*1024;
	/**
	 * Eviction is attempted only once at least this many frame sets are cached, so a few large
	 * GIFs may exceed MAX_MEM.
	 */
	private static final int MIN_CACHE_COUNT=5;
	private long mNowSize=0;
	/**
	 * removeUnusedFrames proceeds only while mMaps holds more keys than this list.
	 */
	private ArrayList<Object> mInuseKeys;
	/**
	 * Keys queued or being decoded; decodeGif skips them, and decodeStream removes each key when
	 * it finishes.
	 */
	private ArrayList<Object> mDecodingGifList;
	/**
	 * Keys whose decode produced nothing; decodeGif never queues them again until clear, or get's
	 * invalidation, removes them.
	 */
	private ArrayList<Object> mBrokenGifList;
	/**
	 * Single bitmaps loaded by getLocalBitmap, recycled only by clear.
	 */
	private Map<Object,Bitmap> mLocalBitmaps;
	private static final int MAX_THREAD_COUNT=10;
	private ArrayList<Future<?>> mFutures;
	private static final String DIR="gifcache";
	private volatile boolean mIsClearing=false;
	private volatile boolean mIsActive=false;
	private int mMaxWidth=0;
	private int mMinWidth=0;
	
	private ScheduledExecutorService mExecutorService;
	
	/**
	 * Decodes one key on a pool thread; mGenerateId is only passed through to notifyDeocdeResult.
	 */
	private class runDecode implements Runnable {
		private String mGenerateId;
		private Object mKey;

		public runDecode(String generateId,Object key){
			this.mGenerateId=generateId;
			this.mKey=key;
		}
		
		/**
		 * The resource id is boxed back to an Integer in decodeStream, so it matches mKey when
		 * removed from mDecodingGifList.
		 */
		private void decodeRes(int resid) {
			InputStream stream = HomePageGlobalSetting.applicationContext
									.getResources().openRawResource(resid);
			Vector<GifFrame> frames = decodeStream(resid, stream);
			if(frames!=null){
				notifyDeocdeResult(mKey, mGenerateId);
				put(mKey, frames);
			}
		}
		
		/**
		 * Paths under the two smiley prefixes are opened from the APK assets, all others from the
		 * file system. The put sits in finally, so it runs after the stream is closed, including
		 * after the asset branch's early return.
		 */
		private void decodeFile(String path) {
			AssetManager am = null;
			Vector<GifFrame> frames = null;
			InputStream stream = null;
			boolean putResult = false;
			try {
				if (TextUtils.isEmpty(path)) {
					return;
				}
				if (path.startsWith("smiley/smily_cat")||path.startsWith("smiley/smily_cos")) {
					am = HomePageGlobalSetting.applicationContext
							.getResources().getAssets();
					try {
						stream = am.open(path);
					} catch (IOException e) {
						e.printStackTrace();
					}
					frames = decodeStream(path,stream);
					putResult = frames != null;
					return;
				}
				// A missing file, or a FileNotFoundException, leaves putResult false, so nothing
				// is cached and run() then records the key as broken.
				File file = new File(path);
				if (file != null && file.exists()) {
					stream = new FileInputStream(file);
					frames = decodeStream(path,stream);
					putResult = frames != null;
				}
			}
			catch(FileNotFoundException e){
			}
			finally {
				if(stream!=null){
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(putResult){
					put(mKey, frames);
					notifyDeocdeResult(mKey, mGenerateId);
				}
			}
		}
		
		@Override
		public void run() {
			// Polls in 100 ms steps until clear() finishes. An interrupt ends the task before
			// decodeStream runs, so the key stays in mDecodingGifList until clear empties it.
			while (mIsClearing) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
			
			// Any key that is not a String is cast to Integer, so other key types throw
			// ClassCastException here.
			if(mKey instanceof String){
				String path=(String) mKey;
				decodeFile(path);
			}
			else{
				int resid=(Integer)mKey;
				decodeRes(resid);
			}
			// If put stored nothing (decode failed, frames empty, or put backed off), the key is
			// marked broken so decodeGif will not retry it.
			if (!mMaps.containsKey(mKey) && !mIsClearing) {
				synchronized (GifCacheManager.this) {
					mBrokenGifList.add(mKey);
				}
			}
		}
	}

	/**
	 * Runs on first use of INSTANCE, so HomePageGlobalSetting.applicationContext must already be
	 * set.
	 */
	GifCacheManager() {
		mMaps = new HashMap<Object, Vector<GifFrame>>();
		mNowSize=0;
		mInuseKeys = new ArrayList<Object>();
		mDecodingGifList = new ArrayList<Object>();
		mBrokenGifList = new ArrayList<Object>();
		mLocalBitmaps = new HashMap<Object, Bitmap>();
		mFutures = new ArrayList<Future<?>>();
		mExecutorService=Executors.newScheduledThreadPool(MAX_THREAD_COUNT);
		mMinWidth=DisplayUtil.dip2px(HomePageGlobalSetting.applicationContext, MIN_WIDTH);
		mMaxWidth=DisplayUtil.dip2px(HomePageGlobalSetting.applicationContext, MAX_WIDTH);
	}
	
	/**
	 * 缓存一组帧动画
	 * @param key
	 * 缓存key或者资源id
	 * @param frames
	 * 帧动画
	 */
	public void put(Object key, Vector<GifFrame> frames) {
		// The first frame set stored for a key wins, and later puts for the same key are ignored.
		if (frames == null||frames.isEmpty()||mMaps.containsKey(key)) {
			return;
		}
		
		// mNowSize is rebuilt from live frames before the budget test. For example, six sets
		// totalling 4.5 MB trigger eviction, while four sets of 2 MB each do not, because fewer
		// than MIN_CACHE_COUNT are cached.
		reCaculateCacheSize();
		
		if (mNowSize >= MAX_MEM && mMaps.size() >= MIN_CACHE_COUNT) {
			removeUnusedFrames();
		}
		
		if(mIsClearing){
			return;
		}
		
		// mIsClearing is checked again under the map lock so a clear that started meanwhile is not
		// undone.
		synchronized (mMaps) {
			if(mIsClearing){
				return;
			}
			mMaps.put(key, frames);
		}
		
		synchronized(frames){
			File subDir=getDiskCacheDir(key);
			int count=frames.size();
			for(int i=0;i<count;++i){
				Bitmap bitmap=frames.get(i).image;
				if(bitmap==null||bitmap.isRecycled()){
					continue;
				}
				// Each frame's size is taken after scaling; for example, a 120×120 ARGB_8888 frame
				// has rowBytes 480 × 120 rows = 57,600 bytes.
				bitmap=BitmapToolkit.zoomBitmap(bitmap, mMaxWidth, mMinWidth);
				frames.get(i).image=bitmap;
				
				frames.get(i).size=bitmap.getRowBytes()*bitmap.getHeight();
				mNowSize+=frames.get(i).size;
				
				// Frames are stored by index in the key's directory. An existing non-empty file is
				// kept, and an empty one is rewritten. path is set only when no exception occurs;
				// on failure any partial file is deleted.
				String filename=subDir.getAbsolutePath()+"/"+i;
				File file=new File(filename);
				
				try{
					if(!file.exists()){	
						file.createNewFile();
						BitmapToolkit.saveBitmap(file, bitmap,CompressFormat.PNG);
					}
					else if(file.length()==0){
						file.delete();
						BitmapToolkit.saveBitmap(file, bitmap,CompressFormat.PNG);
					}
					frames.get(i).path=filename;
				}
				catch(Exception e){
					if(file.exists()){
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 将缓存设置为正在使用中
	 * @param key
	 * 缓存key或者资源key
	 */
	public void setInuse(Object key) {
		// Only keys already in the cache can be marked, and repeats are ignored.
		if(key ==null){
			return;
		}
		synchronized (mInuseKeys) {
			if(mMaps.containsKey(key)&&!mInuseKeys.contains(key)){
				mInuseKeys.add(key);
			}
		}
	}

	/**
	 * 移除未使用的帧动画
	 */
	private void removeUnusedFrames() {
		// Removes at most one frame set per pass, skipping keys any registered checker reports as
		// in use or whose bitmaps are already freed, then recurses while a set was freed and the
		// cache is still over the limit.
		if(mMaps.size()>mInuseKeys.size()){
			boolean freed=false;
			Iterator<Entry<Object, Vector<GifFrame>>> iterator=mMaps.entrySet().iterator();
			while(iterator.hasNext()){
				Entry<Object, Vector<GifFrame>> entry=iterator.next();
				Object key=entry.getKey();
				boolean inUsing=false;
				for(ICheckUsingKeyInterface keyInterface:mCheckUsingKeyInterfaces){
					if(keyInterface.isKeyUsing(key)){
						inUsing=true;
						break;
					}
				}
				if(inUsing||!hasLiveFrames(entry.getValue())){
					continue;
				}
				
				// The bitmaps are recycled and their bytes subtracted, but the entry stays in
				// mMaps. The hasLiveFrames check makes the next pass skip it, and get later
				// reloads or drops it.
				clearFrames(mMaps.get(key));
				mInuseKeys.remove(key);
				freed=true;
				break;
			}
			while(iterator.hasNext()){
				Entry<Object, Vector<GifFrame>> entry=iterator.next();
				entry.getKey();
			}
			if(freed && mNowSize > MAX_MEM && mMaps.size() >= MIN_CACHE_COUNT) {
				removeUnusedFrames();
			}
		}
	}
	

	/**
	 * 获取缓存的帧动画
	 * @param key
	 * 缓存key或者资源id
	 * @return Vector<GifFrame>
	 * 帧动画
	 */
	public Vector<GifFrame> get(Object key) {
		// Marking the cache active here blocks clear() until deActive is called.
		mIsActive=true;
		Log.d("gifview", "get:"+mIsActive);
		
		if(key ==null||mIsClearing){
			if(mIsClearing){
				Log.d("gifview","get while isClearing");
			}
			return null;
		}

		// Frames whose bitmap is gone are kept only if their PNG path decodes to positive
		// dimensions. The bitmaps are not reloaded here; GifFrame.getBitmap does that lazily.
		Vector<GifFrame> frames = mMaps.get(key);
		if(frames!=null){
			// An empty set is dropped from the map, but this call still returns the empty vector
			// rather than null.
			if(frames.isEmpty()){
				mMaps.remove(key);
			}
			else{
				boolean isInvalid=false;
				for(GifFrame frame:frames){
					if (frame.image != null && !frame.image.isRecycled()){
						continue;
					}
					if(TextUtils.isEmpty(frame.path)){
						isInvalid=true;
						Log.d("gifview","frames path:" + key +","+frames.indexOf(frame));
						break;
					}
					
					try{
						Options opt=new Options();
						BitmapFactory.decodeFile(frame.path,opt);
						if(opt.outHeight<=0||opt.outWidth<=0){
							isInvalid=true;
							Log.d("gifview","bitmap invalid:" + key+","+frames.indexOf(frame));
							break;
						}
					}
					catch(Exception e){
						isInvalid=true;
						break;
					}
				}
				
				// An unreadable set is forgotten everywhere, so decodeGif can queue the key
				// afresh. Its disk directory is deleted, its remaining bitmaps are recycled and
				// null is returned.
				if(isInvalid){
					mMaps.remove(key);
					mBrokenGifList.remove(key);
					mDecodingGifList.remove(key);
					mInuseKeys.remove(key);
					
					File file=getDiskCacheDir(key);
					if(file!=null&&file.exists()){
						file.delete();
					}
					
					for(GifFrame frame:frames){
						if (frame != null&&frame.image!=null&&!frame.image.isRecycled()) {
							frame.image.recycle();
							frame.image=null;
						}
					}
					
					frames=null;
					
				}
			}
		}
		return frames;
	}

	
	/**
	 * 清空缓存，所有缓存调用recyle()
	 */
	public void clear() {
		// The flag is set before anything is recycled, so decode tasks wait and put and get back
		// off. Emptying the lists lets every key be decoded again.
		if(mIsActive){
			Log.d("gifview", "cache still in use,can't be clear");
			return;
		}
		Log.d("gifview", "start clear cache");
		mIsClearing = true;
		mInuseKeys.clear();
		mBrokenGifList.clear();
		mDecodingGifList.clear();
		
		// Entries stay in mMaps holding recycled bitmaps; get later reloads them from their PNG
		// paths or drops them.
		synchronized (mMaps) {
			Iterator<Entry<Object,Vector<GifFrame>>> iterator = mMaps.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<Object,Vector<GifFrame>> entry = iterator.next();
				if (entry == null) {
					break;
				}
				Vector<GifFrame> frames = entry.getValue();
				clearFrames(frames);
			}
		}
		
		synchronized(mLocalBitmaps){
			Iterator<Entry<Object,Bitmap>> iteratorBitmap=mLocalBitmaps.entrySet().iterator();
			while(iteratorBitmap.hasNext()){
				Entry<Object,Bitmap> entry=iteratorBitmap.next();
				if(entry==null){
					break;
				}
				Bitmap bmp=entry.getValue();
				if(bmp!=null){
					bmp.recycle();
					iteratorBitmap.remove();
				}
			}
		}
		mLocalBitmaps.clear();
		
		// The count is zeroed because clearFrames subtracted only map frames, not local bitmaps.
		mNowSize=0;
		mIsClearing = false;
	}
	
	/**
	 * Only live bitmaps are subtracted, so calling this twice on the same set does not count their
	 * bytes twice.
	 */
	private void clearFrames(Vector<GifFrame> frames){
		if (frames != null&&!frames.isEmpty()) {
			for (GifFrame f : frames) {
				if (f.image != null&&!f.image.isRecycled()) {
					f.image.recycle();
					mNowSize-=f.size;
				}
			}
		}
	}
	
	private boolean hasLiveFrames(Vector<GifFrame> frames){
		if(frames!=null){
			for(GifFrame f:frames){
				if(f.image!=null&&!f.image.isRecycled()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Extra work shares the 10-thread decode pool, so long tasks delay GIF decoding.
	 */
	public Future<?> createNewFutureTask(Runnable task){
		return mExecutorService.submit(task);
	}
	
	/**
	 * 清空正在使用标记
	 */
	public void clearInUseList(){
		mInuseKeys.clear();
	}
	
	/**
	 * Synchronized on the instance, the same monitor used by decodeStream's cleanup and run's
	 * broken-list update, so checking and adding a key cannot interleave with them.
	 */
	public synchronized void decodeGif(String generateId,Object key){
		if(mDecodingGifList.contains(key)||mBrokenGifList.contains(key)){
			return;
		}
		mDecodingGifList.add(key);
		mExecutorService.submit(new runDecode(generateId, key));
	}
	
	public void notifyDeocdeResult(Object key,String generateId){
		if(mIsClearing){
			return;
		}
	}
	
	/**
	 * statu starts at 1, so an OutOfMemoryError inside read counts as failure. The finally removes
	 * the key from mDecodingGifList whatever the outcome.
	 */
	private Vector<GifFrame> decodeStream(Object key,InputStream stream){
		GifDecoder decoder = new GifDecoder();
		Vector<GifFrame> frames=null;
		int statu=1;
		try{
			statu = decoder.read(stream);
		}
		catch(OutOfMemoryError e){
			
		}
		
		try {

			// 0 means the decoder read the stream successfully
			if (statu == 0) {
				int size=0;
				frames=decoder.getFrames();
				if(frames!=null){
					size = frames.size();
				}
			} 
		} 
		catch (Exception e) {
			
		}
		finally{
			synchronized (this) {
				mDecodingGifList.remove(key);
			}
		}
		return frames;
	}

	
	/**
	 * 获取本地图片bitmap
	 */
	public Bitmap getLocalBitmap(Object key){
		// The first frame of a cached GIF is preferred; getBitmap may reload it from disk. File
		// bitmaps wider or taller than mMaxWidth are resized into an mMaxWidth square, while
		// resource bitmaps keep their size. Added bytes drop out of mNowSize at the next put,
		// which recounts only map frames.
		Vector<GifFrame> frames=mMaps.get(key);
		if(frames!=null){
			return frames.get(0).getBitmap();
		}
		
		Bitmap bmp = null;
		if(mLocalBitmaps.containsKey(key)){
			return mLocalBitmaps.get(key);
		}
		if(key instanceof String){
			String path=(String) key;
			bmp = BitmapFactory.decodeFile(path);
			if(bmp!=null && (bmp.getWidth()>mMaxWidth || bmp.getHeight()>mMaxWidth)){
				bmp=BitmapToolkit.resizeBitmap(bmp, mMaxWidth, mMaxWidth);
			}
		}
		else if(key instanceof Integer){
			bmp = BitmapFactory.decodeResource(HomePageGlobalSetting.applicationContext.getResources(), (Integer)key);
		}
		
		if(bmp!=null){
			int rowbyte=bmp.getRowBytes();
			mNowSize+=rowbyte*bmp.getHeight();
			mLocalBitmaps.put(key, bmp);
		}
		
		return bmp;
	}
	
	/**
	 * A checker registered twice is stored once; removeUnusedFrames never evicts a key any checker
	 * reports as in use.
	 */
	public void registCheckUsingKeyInterface(ICheckUsingKeyInterface keyInterface) {
		if(!mCheckUsingKeyInterfaces.contains(keyInterface)){
			mCheckUsingKeyInterfaces.add(keyInterface);
		}
	}
	
	public void unregistCheckUsingKeyInterface(ICheckUsingKeyInterface keyInterface) {
		mCheckUsingKeyInterfaces.remove(keyInterface);
	}

	
	public void debug() {
		Log.d("gif", "=========inuse keys below");
		int size = mInuseKeys.size();
		for (int i = 0; i < size; i++) {
			Log.d("gif", mInuseKeys.get(i).toString());
		}
	}
	
	/**
	 * Each key gets a subdirectory named by the MD5 of key.toString(), so an Integer id 12345 and
	 * the String "12345" share one directory.
	 */
	private File getDiskCacheDir(Object key) {
		File dir=StorageUtils.getIndividualCacheDirectory(HomePageGlobalSetting.applicationContext, DIR);
        String name=MD5ArithmeticUtils.getMd5(key.toString()); 
        String subDirPath=dir.getAbsolutePath()+"/"+name;
        File subDir=new File(subDirPath);
        if(!subDir.exists()){
        	subDir.mkdirs();
        }
        return subDir;
    }
	
	/**
	 * Frames whose size was never set are measured here as rowBytes × height; recycled frames
	 * count as zero.
	 */
	private void reCaculateCacheSize(){
		synchronized(mMaps){
			mNowSize=0;
			Iterator<Entry<Object, Vector<GifFrame>>> iterator=mMaps.entrySet().iterator();
			while(iterator.hasNext()){
				Entry<Object, Vector<GifFrame>> entry=iterator.next();
				if(entry==null){
					break;
				}
				Vector<GifFrame> framesValue=entry.getValue();
				if(framesValue!=null&&!framesValue.isEmpty()){
					for(GifFrame f:framesValue){
						if (f.image != null&&!f.image.isRecycled()) {
							if(f.size==0){
								f.size=f.image.getRowBytes()*f.image.getHeight();
							}
							mNowSize += f.size;
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Must be called after get for clear() to do anything again.
	 */
	public void deActive(){
		mIsActive=false;
		
		Log.d("gifview", "deActive:"+mIsActive);
	}
}
