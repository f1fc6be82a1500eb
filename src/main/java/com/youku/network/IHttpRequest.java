/*
 * Contract for an HTTP request started from an HttpIntent, which reports success or a failure
 * message through the nested callback.
 */
package com.youku.network;

public interface IHttpRequest {
    public void request(HttpIntent model, IHttpRequestCallBack callBack);

    public void cancel();

    public <T> T parse(T t);

    public String getDataString();

    public interface IHttpRequestCallBack {
        void onSuccess(HttpRequestManager manager);

        void onFailed(String message);
    }
}
