/*
 * Two-outcome callback that RequestCommand.post calls exactly once on the main thread.
 */
package com.nd.smartcan.frame.command;

/**
 * 命令执行结果的回调，在主线程调用
 *
 * @param <T> 结果的类型
 */
public interface CommandCallback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
