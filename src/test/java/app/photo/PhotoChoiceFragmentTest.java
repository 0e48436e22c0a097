/*
 * Drives the photo picker over four temporary JPEGs of growing size, which are registered as
 * device images and opened for a result from a plain caller activity. openPicker launches the
 * picker and waits until the grid holds every image plus the camera cell. cell and paths read a
 * grid cell's view and the choice handed back. The tests chain screens: the picker starts a
 * preview or camera screen for a result, Pages opens that intent, and Pages.returnResult hands its
 * answer back. The picker's own activity result then carries the final choice under data_selected.
 */
package app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ralrivia.base.activity.BaseActivity;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.adapter.photo.PhotoChoiceAdapter;
import testutil.AppTest;
import testutil.MediaStoreStandIn;
import testutil.Pages;

public class PhotoChoiceFragmentTest extends AppTest {
    /** The device's images, oldest first; the picker lists them newest first. */
    private final List<File> images = new ArrayList<>();
    /**
     * A bare activity that starts the picker, so its started-for-result intent can be read back.
     */
    private Activity caller;

    @Before
    public void addImages() throws Exception {
        // Storage and camera are granted up front so no permission screen comes between the caller
        // and the picker.
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MediaStoreStandIn.install();
        // Image i has 100 + 1000*i bytes: 100, 1100, 2100 and 3100. Under the 2000 limit of the
        // second test, only images 0 and 1 qualify.
        for (int i = 0; i < 4; i++) {
            File image = File.createTempFile("img" + i, ".jpg");
            Files.write(image.toPath(), new byte[100 + 1000 * i]);
            MediaStoreStandIn.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image, "image/jpeg", 100 + i);
            images.add(image);
        }
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Lays out the grid first, because a view holder only exists for a laid-out position. Position
     * 0 is the camera cell, so an image's grid position is one more than its newest-first index.
     */
    static View cell(PhotoChoiceFragment picker, int position, int id) {
        Pages.layout(picker.recyclerView);
        return picker.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Reads the result intent the picker's activity set; data_selected holds parcelled PhotoBean
     * objects and only their paths are compared.
     */
    static List<String> paths(Activity page) {
        List<String> paths = new ArrayList<>();
        for (PhotoBean photo : shadowOf(page).getResultIntent().<PhotoBean>getParcelableArrayListExtra("data_selected")) {
            paths.add(photo.path);
        }
        return paths;
    }

    /**
     * earlier is the caller's previous choice and may be null. With maxSize 0 the first test
     * checks the 3100- and 2100-byte images without any size refusal.
     */
    PhotoChoiceFragment openPicker(boolean camera, int maxNum, long maxSize, ArrayList<PhotoBean> earlier) throws Exception {
        PhotoChoiceFragment.startPhotoPicker(caller, camera, 0, maxNum, maxSize, earlier);
        // The picker must be started for a result with REQUEST_CHOOSE_PHOTO; Pages.open then
        // builds its host and exposes the fragment.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PhotoChoiceFragment.REQUEST_CHOOSE_PHOTO, request.requestCode);
        PhotoChoiceFragment picker = (PhotoChoiceFragment) Pages.open(request.intent).fragment;
        // Items fill in later, so this waits for all four images plus the camera cell.
        waitFor(() -> picker.items.size() == images.size() + 1);
        return picker;
    }

    /**
     * The device's images in three columns after the camera cell, newest first; taps choose
     * up to the maximum; the preview pager toggles a check and its confirm sends the choice back
     * through the picker to the caller.
     */
    @Test
    public void choosesPhotosInTheGridAndThePreview() throws Exception {
        PhotoChoiceFragment picker = openPicker(true, 2, 0, null);
        assertEquals(3, ((GridLayoutManager) picker.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(PhotoChoiceAdapter.TYPE_CAMERA, picker.adapter.getItemViewType(0));
        // Grid position 1 holds the newest image, index 3 in images.
        assertEquals(images.get(3).getPath(), picker.items.get(1).path);

        // Two checks reach maxNum 2, so the third tap only shows the limit toast and leaves item 3
        // unchecked.
        cell(picker, 1, R.id.layout_choice_photo_check).performClick();
        cell(picker, 2, R.id.layout_choice_photo_check).performClick();
        assertTrue(cell(picker, 2, R.id.layout_choice_photo_check).isSelected());
        assertEquals("最多只能选择2张图片", Pages.toastAfter(cell(picker, 3, R.id.layout_choice_photo_check)));
        assertFalse(picker.items.get(3).selected);

        // The preview opens on the tapped image; the check moves from the first image to it.
        cell(picker, 3, R.id.layout_choice_photo_img).performClick();
        ShadowActivity.IntentForResult request = shadowOf(picker.getActivity()).getNextStartedActivityForResult();
        BaseActivity previewHost = Pages.open(request.intent);
        LargeImageFragment preview = (LargeImageFragment) previewHost.fragment;
        // The pager has no camera cell, so grid position 3 opens at pager index 2, which shows
        // image 1.
        assertEquals(2, preview.viewPager.getCurrentItem());
        assertFalse(preview.checkIcon.isSelected());
        View check = previewHost.findViewById(R.id.fragment_choice_photo_check_layout);
        assertEquals("最多只能选择2张图片", Pages.toastAfter(check));
        // Index 0 is image 3. Unchecking it frees a slot, so the retry at index 2 checks image 1.
        preview.viewPager.setCurrentItem(0);
        check.performClick();
        assertFalse(preview.checkIcon.isSelected());
        preview.viewPager.setCurrentItem(2);
        check.performClick();
        assertTrue(preview.checkIcon.isSelected());
        preview.confirmButton.performClick();
        // Hands the preview's result back to the picker's activity, which sets its own result. The
        // choice left is image 2 then image 1, in the order the remaining checks were made.
        Pages.returnResult(picker.getActivity(), request, previewHost);

        assertEquals(List.of(images.get(2).getPath(), images.get(1).getPath()), paths(picker.getActivity()));
    }

    /**
     * The caller's earlier choice shows checked, counts in the preview and is kept; an image over
     * the size limit is not chosen; a camera photo, confirmed on its screen, joins the choice.
     */
    @Test
    public void keepsTheEarlierChoiceAndAddsACameraPhoto() throws Exception {
        PhotoBean outside = new PhotoBean();
        outside.path = "/elsewhere/a.jpg";
        PhotoBean stored = new PhotoBean();
        stored.path = images.get(0).getPath();
        // Only stored matches a grid image (image 0, grid position 4); outside is kept even though
        // no cell shows it, and both count toward the limit of 3.
        PhotoChoiceFragment picker = openPicker(true, 3, 2000, new ArrayList<>(List.of(outside, stored)));
        assertTrue(picker.items.get(4).selected);
        // Position 1 is image 3 at 3100 bytes, over the 2000 limit, so the tap is refused.
        assertEquals("图片太大，请选择其他图片", Pages.toastAfter(cell(picker, 1, R.id.layout_choice_photo_check)));
        assertFalse(picker.items.get(1).selected);

        // The preview counts the earlier photos too: one more fits, the next is refused.
        cell(picker, 3, R.id.layout_choice_photo_img).performClick();
        BaseActivity previewHost = Pages.open(shadowOf(picker.getActivity()).getNextStartedActivityForResult().intent);
        LargeImageFragment preview = (LargeImageFragment) previewHost.fragment;
        // The count starts at 2 from the two earlier photos; checking image 1 (1100 bytes) raises
        // it to 3.
        assertEquals("完成(2)", preview.confirmButton.getText().toString());
        View check = previewHost.findViewById(R.id.fragment_choice_photo_check_layout);
        check.performClick();
        assertEquals("完成(3)", preview.confirmButton.getText().toString());
        // Index 0 is image 3, which would be a fourth photo, so the check is refused.
        preview.viewPager.setCurrentItem(0);
        assertEquals("最多只能选择3张图片", Pages.toastAfter(check));
        preview.viewPager.setCurrentItem(2);
        // This unchecks image 1 again, and the final result holds no image 1.
        check.performClick();
        previewHost.finish();

        cell(picker, 0, R.id.layout_choice_photo_img).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker.getActivity()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera app runs, so the test writes the photo at the path the presenter chose before
        // feeding RESULT_OK back.
        Files.write(new File(picker.presenter.cameraPath).toPath(), new byte[10]);
        shadowOf(picker.getActivity()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A successful capture opens a confirm screen for a result rather than joining the choice
        // directly; the screen's menu action confirms it.
        ShadowActivity.IntentForResult confirm = shadowOf(picker.getActivity()).getNextStartedActivityForResult();
        BaseActivity cameraHost = Pages.open(confirm.intent);
        ((CameraPhotoFragment) cameraHost.fragment).titleBar.getMenu().performIdentifierAction(R.id.menu_choice_photo, 0);
        Pages.returnResult(picker.getActivity(), confirm, cameraHost);

        // The earlier photos stay, with the one shown in the grid listed first, and the camera
        // photo is appended.
        assertEquals(List.of(stored.path, outside.path, picker.presenter.cameraPath), paths(picker.getActivity()));
    }
}
