/*
 * Result callback of the SDK's asynchronous calls. Server calls may answer on a worker thread.
 */
package com.galratro.core.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T t);
    void onFailure(String error);
}
