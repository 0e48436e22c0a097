/*
 * Pages through category 1 with one archive per page and checks the names on each page. names is
 * shared with ArchiveInsertRequestTest. It asserts success before touching data, so a failed
 * request fails with its message.
 */
package app.net.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.base.data.bean.result.ResultBean;
import app.model.archive.Archive;
import testutil.AppTest;
import testutil.Requests;

/**
 * The archive list through ArchiveListRequest against the server stand-in.
 */
public class ArchiveListRequestTest extends AppTest {

    @Test
    public void listsOneCategoryPageByPage() throws Exception {
        // Category 1 holds the passed archives 1 and 3 (4 is pending, 5 failed review): newest
        // first, one a page.
        assertEquals(Arrays.asList("Harvest story"), names(page(1)));
        ResultBean<List<Archive>> second = page(2);
        assertEquals(2, second.page);
        assertEquals(Arrays.asList("Seaside house"), names(second));
        // Two listed archives at limit 1 make exactly two pages, so page 3 comes back empty rather
        // than as an error.
        assertTrue(page(3).data.isEmpty());
    }

    /**
     * A fresh request is built per call so no setting carries over between pages.
     */
    private static ResultBean<List<Archive>> page(int page) throws Exception {
        ArchiveListRequest request = new ArchiveListRequest();
        request.setCategory("1");
        request.setLimit(1);
        request.setPage(page);
        return Requests.send(request);
    }

    static List<String> names(ResultBean<List<Archive>> result) {
        assertTrue(result.msg, result.isSuccess());
        List<String> names = new ArrayList<>();
        for (Archive archive : result.data) {
            names.add(archive.archiveName);
        }
        return names;
    }
}
