package testutil;

import java.util.concurrent.atomic.AtomicReference;

import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import base.net.request.SingleRequest;

/**
 * Sends a request to the server stand-in and waits for its answer (the main looper runs while
 * it comes); success and failure alike are returned, isSuccess() tells which.
 */
public final class Requests {

    public static <T> ResultBean<T> send(SingleRequest<T> request) throws InterruptedException {
        AtomicReference<ResultBean<T>> answer = new AtomicReference<>();
        request.setCallback(new ResponseCallback<T>() {
            @Override
            public void onSuccess(ResultBean<T> result) {
                answer.set(result);
            }

            @Override
            public void onFail(ResultBean<T> result) {
                answer.set(result);
            }
        });
        request.start();
        AppTest.waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
