/*
 * Checks three failure kinds by code and message. A refusal by the server gives code 0 with its
 * message. A server URL ending in files/ gives the HTTP status as the code, and a stopped server
 * gives code -1. The URL property is restored before the server stops, so reachability is the only
 * thing that changes in the last case.
 */
package base.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import app.core.base.data.bean.result.ResultBean;
import app.model.archive.Archive;
import app.net.archive.ArchiveByIdRequest;
import testutil.AppTest;
import testutil.Requests;

/**
 * A request's failures reach onFail: the server's refusal, an HTTP error, an unreachable server.
 */
public class SingleRequestTest extends AppTest {

    @Test
    public void failuresReachOnFail() throws Exception {
        assertEquals("0 no archive 99", queryById("99"));

        System.setProperty(SingleRequest.SERVER_URL_PROPERTY, server.getUrl() + "files/");
        assertEquals("404 HTTP 404", queryById("1"));

        System.setProperty(SingleRequest.SERVER_URL_PROPERTY, server.getUrl());
        server.stop();
        // Only the "-1" prefix is compared, because the message that follows depends on the
        // connection failure.
        assertEquals("-1", queryById("1").substring(0, 2));
    }

    private static String queryById(String id) throws Exception {
        ArchiveByIdRequest request = new ArchiveByIdRequest();
        request.setPrimaryKey(id);
        ResultBean<Archive> answer = Requests.send(request);
        assertFalse(answer.isSuccess());
        return answer.code + " " + answer.msg;
    }
}
