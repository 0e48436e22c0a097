package base.net.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import app.model.archive.Archive;
import app.net.archive.ArchiveByIdRequest;
import testutil.AppTest;

/**
 * A request's failures reach onFail: the server's refusal, an HTTP error, an unreachable server.
 */
public class SingleRequestTest extends AppTest {

    @Test
    public void failuresReachOnFail() throws Exception {
        assertEquals("fail 0 no archive 99", queryById("99"));

        System.setProperty(SingleRequest.SERVER_URL_PROPERTY, server.getUrl() + "files/");
        assertEquals("fail 404 HTTP 404", queryById("1"));

        System.setProperty(SingleRequest.SERVER_URL_PROPERTY, server.getUrl());
        server.stop();
        assertEquals("fail -1", queryById("1").substring(0, 7));
    }

    private static String queryById(String id) throws Exception {
        StringBuilder answer = new StringBuilder();
        ArchiveByIdRequest request = new ArchiveByIdRequest();
        request.setPrimaryKey(id);
        request.setCallback(new ResponseCallback<Archive>() {
            @Override
            public void onSuccess(ResultBean<Archive> result) {
                answer.append("success ").append(result.data.archiveName);
            }

            @Override
            public void onFail(ResultBean<Archive> result) {
                answer.append("fail ").append(result.code).append(' ').append(result.msg);
            }
        });
        request.start();
        waitFor(() -> answer.length() > 0);
        return answer.toString();
    }
}
