/*
 * Opens the picture viewer on the second of two server-hosted PNGs and checks the index label as
 * the pager moves. It then saves the current image and compares the saved bytes with ImageLoader's
 * cache file for that URL. The bytes must match that file, so the test waits for it to exist
 * before pressing save. The toast arrives later, hence the second wait.
 */
package app.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.ralrivia.base.bean.community.PhotoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.core.base.image.ImageLoader;
import testutil.AppTest;
import testutil.Pages;

/** The picture viewer pages through the photos and saves the current one. */
public class PictureFragmentTest extends AppTest {

    @Test
    public void swipesBetweenPhotosAndSavesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mounted external storage and the storage grant are set before the viewer opens so saving
        // can write to the public Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grantStorage();
        ArrayList<PhotoBean> photos = new ArrayList<>();
        for (String name : new String[]{"red", "green"}) {
            PhotoBean photo = new PhotoBean();
            photo.url = server.getUrl() + "files/pics/" + name + ".png";
            photos.add(photo);
        }
        // Start index 1 makes the label "2/2": the label is one-based over the photo count.
        PictureFragment.start(app, photos, 1);
        PictureFragment viewer = (PictureFragment) Pages.open(shadowOf(app).getNextStartedActivity()).fragment;
        assertEquals("2/2", viewer.indexView.getText().toString());
        viewer.viewPager.setCurrentItem(0);
        assertEquals("1/2", viewer.indexView.getText().toString());

        File cached = new File(ImageLoader.getInstance().getCacheFilePath(photos.get(0).url));
        waitFor(cached::exists);
        viewer.saveButton.performClick();
        // The saved name comes from the URL path, files/pics/red.png with slashes turned into
        // underscores, inside a MigaArchive folder.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MigaArchive/files_pics_red.png");
        assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved.toPath()));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存到：" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }
}
