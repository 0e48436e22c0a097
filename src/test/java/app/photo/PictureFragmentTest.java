package app.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.ralrivia.base.activity.BaseActivity;
import com.ralrivia.base.bean.community.PhotoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.core.base.image.ImageLoader;
import core.lib.base.utils.permission.PermissionUtils;
import testutil.AppTest;

/** J16: the picture viewer pages through the photos and saves the current one. */
public class PictureFragmentTest extends AppTest {

    @Test
    public void swipesBetweenPhotosAndSavesOne() throws Exception {
        Glide.tearDown(); // Glide outlives a test: its disk cache would sit in an earlier test's folder
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermissions());
        ArrayList<PhotoBean> photos = new ArrayList<>();
        for (String name : new String[]{"red", "green"}) {
            PhotoBean photo = new PhotoBean();
            photo.url = server.getUrl() + "files/pics/" + name + ".png";
            photos.add(photo);
        }
        PictureFragment.start(app, photos, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        PictureFragment viewer = (PictureFragment) activity.fragment;
        assertEquals("2/2", viewer.indexView.getText().toString());
        viewer.viewPager.setCurrentItem(0);
        assertEquals("1/2", viewer.indexView.getText().toString());

        File cached = new File(ImageLoader.getInstance().getCacheFilePath(photos.get(0).url));
        waitFor(cached::exists);
        viewer.saveButton.performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MigaArchive/files_pics_red.png");
        assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved.toPath()));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存到：" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }
}
