package app.core.base.net.callback;

import app.core.base.data.bean.result.ResultBean;

/**
 * Receives a request's result on the main thread: onSuccess with the parsed data, onFail with the
 * code and message of an HTTP, parse or server failure.
 */
public abstract class ResponseCallback<T> {

    public void onSuccess(ResultBean<T> result) {
    }

    public void onFail(ResultBean<T> result) {
    }
}
