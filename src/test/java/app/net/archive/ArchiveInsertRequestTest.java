package app.net.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.auth.login.AuthorizedLoginHelper;
import app.core.base.data.bean.result.ResultBean;
import app.model.archive.Archive;
import stubs.server.BackendServer;
import testutil.AppTest;
import testutil.Requests;

/**
 * An upload through ArchiveInsertRequest, read back with ArchiveByIdRequest and the user's lists
 * (ArchiveListRequest as the my-uploads pages build it), against the server stand-in.
 */
public class ArchiveInsertRequestTest extends AppTest {

    @Before
    public void signInWithTheGame() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.demo.farmsim";
        info.versionCode = 20;
        info.versionName = "2.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Bundle extras = new Bundle();
        extras.putString(AuthorizedLoginHelper.EXTRA_USER_ID, "1003");
        AuthorizedLoginHelper.getInstance().restoreFromBundle(extras);
    }

    @Test
    public void insertedArchiveIsPendingAndFoundById() throws Exception {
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
        insert.setExtra("2,3");
        insert.addFile("file", zip);
        insert.addFile("photo", photo);
        ResultBean<String> inserted = Requests.send(insert);
        assertTrue(inserted.msg, inserted.isSuccess());

        ArchiveByIdRequest query = new ArchiveByIdRequest();
        query.setPrimaryKey(inserted.data);
        Archive archive = Requests.send(query).data;
        assertEquals("Second year farm", archive.archiveName);
        assertEquals("Fields and a barn.", archive.archiveDescription);
        assertEquals("1003", archive.creatorId);
        assertEquals("Lena", archive.creator);
        assertEquals("com.demo.farmsim", archive.packageName);
        assertEquals(20, archive.versionCode);
        assertEquals(BackendServer.STATUS_PENDING, archive.publishStatus);
        assertEquals(2, archive.categories.size());
        assertArrayEquals("masked zip".getBytes(), fetch(archive.staticArchiveFile));
        assertArrayEquals(new byte[]{1, 2, 3}, fetch(archive.watermarkPics.get(0).url));

        // Pending: on the user's pending page only, not in the public list.
        assertEquals(Collections.singletonList("Second year farm"), mine(0));
        assertFalse(ArchiveListRequestTest.names(Requests.send(new ArchiveListRequest())).contains("Second year farm"));
    }

    @Test
    public void reviewMovesAnUploadBetweenTheUsersLists() throws Exception {
        Bundle extras = new Bundle();
        extras.putString(AuthorizedLoginHelper.EXTRA_USER_ID, "1001");
        AuthorizedLoginHelper.getInstance().restoreFromBundle(extras);
        assertEquals(Arrays.asList("Seaside house"), mine(1));
        assertEquals(Arrays.asList("Mina's draft house"), mine(0));
        assertEquals(Integer.valueOf(3), Requests.send(new ArchiveTotalRequest()).data);

        server.review(4, BackendServer.STATUS_PASSED, null);
        assertEquals(Arrays.asList("Mina's draft house", "Seaside house"), mine(1));
        assertEquals(Integer.valueOf(4), Requests.send(new ArchiveTotalRequest()).data);
        assertEquals(Boolean.FALSE, Requests.send(new ArchiveTipsQueryRequest("1001")).data);

        // Taken down: on the failed-or-taken-down page, with the user's review notice until
        // the user clears it.
        server.review(1, BackendServer.STATUS_TAKEN_DOWN, "copied");
        assertEquals(Arrays.asList("Mina's draft house"), mine(1));
        assertEquals(Arrays.asList("Seaside house"), mine(44));
        assertEquals(Boolean.TRUE, Requests.send(new ArchiveTipsQueryRequest("1001")).data);
        Requests.send(new ArchiveTipsCancelRequest("1001"));
        assertEquals(Boolean.FALSE, Requests.send(new ArchiveTipsQueryRequest("1001")).data);
    }

    /**
     * The signed-in user's page of that status, as ArchiveListPresenter asks for it.
     */
    private static List<String> mine(int status) throws Exception {
        ArchiveListRequest request = new ArchiveListRequest();
        request.setPageSize(status);
        request.setCategory(null);
        request.setKeyword(null, "archiveName");
        request.setDeviceId();
        if (status == 0) {
            request.setOrder("2");
        }
        return ArchiveListRequestTest.names(Requests.send(request));
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
