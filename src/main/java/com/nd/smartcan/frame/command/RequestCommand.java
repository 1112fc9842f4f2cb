/*
 * Runs a subclass's execute() on a shared background pool and posts exactly one outcome back
 * through a Handler, to either a CommandCallback or an IDataRetrieveListener.
 */
package com.nd.smartcan.frame.command;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个在后台线程执行的请求命令，结果交回调用方的线程
 *
 * @param <T> 结果的类型
 */
public abstract class RequestCommand<T> {
    /**
     * One cached pool serves all commands: idle threads are reused and new ones are created when
     * all are busy, so concurrent posts do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * 在后台线程执行的请求
     */
    public abstract T execute() throws Exception;

    /**
     * 在后台执行，结果在主线程交给回调
     */
    public void post(final CommandCallback<T> callback) {
        // Bound to the main looper rather than the caller's, so post can be called from any
        // thread, including threads without a looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = execute();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is allowed; the command still runs and only the
                            // result is dropped.
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Only Exception is caught, so an Error thrown by execute ends the worker run
                    // without any callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 在后台执行，结果作为服务端数据交给监听者（在它给出的 Handler 的线程，没有时在主线程），
     * 之后调用 done()；出错时先调用 onException()。
     *
     * @param listener 监听者
     * @param param    执行参数（命令自己的参数在构造时给出，这里可为 null）
     * @param force    是否强制从服务端取（命令直接请求服务端，总是如此）
     */
    public void post(final IDataRetrieveListener<T> listener, Map<String, Object> param, boolean force) {
        // The listener must be non-null, because its handler is read here before any work starts.
        Handler callbackHandler = listener.getCallBackLooperHandler();
        final Handler handler = callbackHandler != null ? callbackHandler : new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = execute();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onServerDataRetrieve(result);
                            // done() runs in the same posted task right after the result, so it
                            // always follows it.
                            listener.done();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e);
                            listener.done();
                        }
                    });
                }
            }
        });
    }
}
