/*
 * Covers an upload from start to finish. A signed-in user with the game installed sends an
 * ArchiveInsertRequest carrying a zip and a photo, then reads the archive back by the key returned
 * in the insert's data. That key is the only link between the write and the reads, so the by-id
 * query depends on the insert succeeding. The two list calls at the end show where a pending
 * archive appears: in the current user's status-0 list, and not in a default list.
 */
package app.net.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import app.core.base.data.bean.result.ResultBean;
import app.model.archive.Archive;
import stubs.server.BackendServer;
import testutil.AppTest;
import testutil.Requests;

/**
 * An upload through ArchiveInsertRequest, read back with ArchiveByIdRequest and the user's pending
 * list (ArchiveListRequest as the my-uploads page builds it), against the server stand-in.
 */
public class ArchiveInsertRequestTest extends AppTest {

    @Test
    public void insertedArchiveIsPendingAndFoundById() throws Exception {
        // The request never sets a version, so the versionCode 14 asserted below is filled in
        // outside the setters called here.
        install("com.demo.farmsim", "Farm Sim");
        // The request carries no creator field, so both creatorId "1003" and the creator name
        // asserted later have to come from this sign-in.
        signIn("1003");
        File dir = Files.createTempDirectory("upload").toFile();
        File zip = new File(dir, "farm.zip");
        Files.write(zip.toPath(), "masked zip".getBytes());
        File photo = new File(dir, "p.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        ArchiveInsertRequest insert = new ArchiveInsertRequest();
        insert.setName("Second year farm");
        insert.setDescription("Fields and a barn.");
        insert.setPackageInfo("com.demo.farmsim");
        insert.setTime(1800000000000L);
        insert.setCount(1);
        // The two comma-separated values here match the two categories the read-back expects.
        insert.setExtra("2,3");
        // The field names decide where each upload ends up: the zip's bytes come back from
        // staticArchiveFile and the photo's from the first watermark picture.
        insert.addFile("file", zip);
        insert.addFile("photo", photo);
        ResultBean<String> inserted = Requests.send(insert);
        // msg is passed as the failure text so a refused insert shows the server's reason; on
        // success data is the new archive's key.
        assertTrue(inserted.msg, inserted.isSuccess());

        ArchiveByIdRequest query = new ArchiveByIdRequest();
        query.setPrimaryKey(inserted.data);
        Archive archive = Requests.send(query).data;
        assertEquals("Second year farm", archive.archiveName);
        assertEquals("Fields and a barn.", archive.archiveDescription);
        assertEquals("1003", archive.creatorId);
        assertEquals("Lena", archive.creator);
        assertEquals("com.demo.farmsim", archive.packageName);
        assertEquals(14, archive.versionCode);
        assertEquals(BackendServer.STATUS_PENDING, archive.publishStatus);
        assertEquals(2, archive.categories.size());
        // Whole byte arrays are compared, so a swapped or altered file fails here, not just a
        // missing one.
        assertArrayEquals("masked zip".getBytes(), fetch(archive.staticArchiveFile));
        assertArrayEquals(new byte[]{1, 2, 3}, fetch(archive.watermarkPics.get(0).url));

        // Pending: on the user's pending page only, not in the public list.
        ArchiveListRequest pending = new ArchiveListRequest();
        // Status 0 with the current user and order "2" is the pending-list setup, and the new
        // archive must be its only entry.
        pending.setStatus(0);
        pending.setCurrentUser();
        pending.setOrder("2");
        assertEquals(Collections.singletonList("Second year farm"), ArchiveListRequestTest.names(Requests.send(pending)));
        // A request with no setters called must leave the pending archive out.
        assertFalse(ArchiveListRequestTest.names(Requests.send(new ArchiveListRequest())).contains("Second year farm"));
    }

    /**
     * Opens the stored file's URL and reads every byte; try-with-resources closes the stream even
     * if reading throws.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
