package app.net.archive;

import base.net.request.SingleRequest;

/**
 * 存档上传
 */
public class ArchiveUploadRequest extends SingleRequest<String> {

    public ArchiveUploadRequest() {
    }

    @Override
    public String getMethodName() {
        return "v3.migaArchive.uploadDownloadDta";
    }

    /**
     * The body string is sent as params.id, while setAccountId fills accountId.
     */
    public void setBody(String body) {
        params.id = body;
    }

    public void setAccountId(String accountId) {
        params.accountId = accountId;
    }
}
