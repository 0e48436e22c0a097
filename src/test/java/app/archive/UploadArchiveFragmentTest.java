/*
 * Drives the archive upload form end to end in the sandbox. The setup caches the server's
 * categories and signs in as user 7, and openForm starts the form and returns its fragment. The
 * upload test fills the fields and picks two photos through PhotoChoiceFragment. It packs an
 * archive through ArchiveFileBrowserFragment, hands each picker's result back to the form's host,
 * then submits and reads what the server stored. entries unmasks and lists a packed file, shown
 * checks that a photo cell has drawn its picture, and the second test walks the field checks and
 * the leave dialog.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ralrivia.base.activity.BaseActivity;
import com.ralrivia.miga.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.archive2.ArchiveUtils;
import app.net.archive.ArchiveCategoryRequest;
import app.photo.PhotoChoiceFragment;
import app.trial.AppConfigCache;
import base.dialog.ConfirmDialog;
import testutil.MediaStoreStandIn;
import testutil.Pages;
import testutil.Requests;
import testutil.SandboxTest;

/** The upload form in the sandbox, signed in, the categories cached. */
public class UploadArchiveFragmentTest extends SandboxTest {
    /**
     * Id under which the server is expected to store the new upload; the first test reads it back
     * and the second checks that nothing was stored there.
     */
    private static final int NEW_ID = 6;

    @Before
    public void signInWithTheCategories() throws Exception {
        // The categories are fetched and cached before the form opens, because the form's category
        // grid is built from this cache and the upload test checks the chosen category against
        // entry 1 of it.
        AppConfigCache.getInstance().saveCategoryConfig(Requests.send(new ArchiveCategoryRequest()).data);
        signIn("7");
    }

    static UploadArchiveFragment openForm() throws Exception {
        UploadArchiveFragment.start(RuntimeEnvironment.getApplication());
        // start only launches the activity; the test takes the next started intent, opens it in a
        // page host and returns that host's fragment cast to the form.
        return (UploadArchiveFragment) Pages.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).fragment;
    }

    /**
     * The form takes the fields, two photos from the picker and the archive file packed from the
     * game's Mods and Saves entries; the submit sends them, and the server holds the archive,
     * pending, for this user.
     */
    @Test
    public void uploadsTheArchiveWithItsFileAndPhoto() throws Exception {
        File files = gameFiles();
        // mkdirs answers false for a folder that already exists, so this also checks that the
        // game's files start without Mods and Saves; the && skips the second call if the first
        // fails.
        assertTrue(new File(files, "Mods").mkdirs() && new File(files, "Saves/slot1").mkdirs());
        Files.write(new File(files, "Mods/house.mod").toPath(), "mod".getBytes());
        Files.write(new File(files, "Saves/slot1/save.dat").toPath(), "save data".getBytes());
        MediaStoreStandIn.install();
        for (int i = 0; i < 2; i++) {
            File photo = File.createTempFile("shot", ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A real 16 by 9 PNG, so the picker and the form's cells have an image they can
                // decode.
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each photo gets its own time value, 100 and then 101.
            MediaStoreStandIn.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, "image/png", 100 + i);
        }

        UploadArchiveFragment form = openForm();
        Activity host = form.getActivity();
        form.nameEdit.setText("Farm house");
        form.descriptionEdit.setText("A red farm house.");
        // Child 1 of the grid is the second cached category, which the submitted archive must
        // name.
        form.categoryGrid.getChildAt(1).performClick();

        // Two photos, through the picker; the form's cells show them.
        form.getView().findViewById(R.id.fragment_upload_pick_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PhotoChoiceFragment.REQUEST_CHOOSE_PHOTO, pick.requestCode);
        // The form lets the picker take up to three photos, so two stays under the cap.
        assertEquals(3, pick.intent.getIntExtra("max_num", 0));
        BaseActivity pickerHost = Pages.open(pick.intent);
        PhotoChoiceFragment picker = (PhotoChoiceFragment) pickerHost.fragment;
        // The picker loads the media store while the test keeps running; both photos must be
        // listed before their rows can be tapped.
        waitFor(() -> picker.items.size() == 2);
        for (int i = 0; i < 2; i++) {
            // Laid out again before each tap: a view holder exists only for laid-out rows, and the
            // previous tap's check change can leave the list waiting for layout.
            Pages.layout(picker.recyclerView);
            picker.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.layout_choice_photo_check).performClick();
        }
        // The menu action commits the checked photos as the picker's result.
        picker.titleBar.getMenu().performIdentifierAction(R.id.menu_choice_photo, 0);
        // Delivers the picker's result to the form's host, as the system would on return.
        Pages.returnResult(host, pick, pickerHost);
        assertEquals(2, form.photoAdapter.getCount());
        assertEquals(View.VISIBLE, form.photoGrid.getVisibility());
        // Waits until both cells are added, sized and drawn, since the pictures load after the
        // adapter already counts two.
        waitFor(() -> form.photoGrid.getChildCount() == 2 && shown(form, 0) && shown(form, 1));
        assertTrue(shown(form, 0) && shown(form, 1));

        // The archive file, through the file picker: select all, then leave the mod out.
        form.pickFileNotice.performClick();
        ShadowActivity.IntentForResult browse = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(UploadArchiveFragment.REQUEST_PICK_FILE, browse.requestCode);
        BaseActivity browserHost = Pages.open(browse.intent);
        ArchiveFileBrowserFragment browser = (ArchiveFileBrowserFragment) browserHost.fragment;
        // The browser lists the entries inside Mods and Saves together: the file house.mod and the
        // folder slot1.
        waitFor(() -> browser.items.size() == 2);
        assertEquals("house.mod", browser.items.get(0).getName());
        assertEquals("slot1", browser.items.get(1).getName());
        browserHost.findViewById(R.id.fragment_archive_file_browser_check_all).performClick();
        assertTrue(browser.items.get(0).isSelected() && browser.items.get(1).isSelected());
        Pages.layout(browser.recyclerView);
        // Tapping the first row toggles house.mod back off, leaving only slot1 selected.
        browser.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_file).performClick();
        assertFalse(browser.items.get(0).isSelected());
        browserHost.findViewById(R.id.fragment_archive_file_browser_commit).performClick();
        // The browser finishes only after its commit has done its work, so the test waits for
        // finishing instead of checking at once.
        waitFor(browserHost::isFinishing);
        Pages.returnResult(host, browse, browserHost);
        // The notice now shows the path of the packed file.
        String zip = form.pickFileNotice.getText().toString();
        // Packing slot1 takes the file inside it, named by its path from the storage root, and the
        // left-out mod is absent.
        assertEquals(List.of("Android/data/" + GAME + "/files/Saves/slot1/save.dat"), entries(new File(zip)));

        form.submitView.performClick();
        // The submit uploads and then finishes the host; once it is finishing, the server holds
        // the archive.
        waitFor(host::isFinishing);
        JSONObject archive = server.getArchive(NEW_ID);
        assertEquals("Farm house", archive.getString("archiveName"));
        assertEquals("A red farm house.", archive.getString("archiveDescription"));
        assertEquals("7", archive.getString("creatorId"));
        assertEquals(GAME, archive.getString("packageName"));
        assertEquals("1.4", archive.getString("versionName"));
        // 0 is the pending state the new upload gets.
        assertEquals(0, archive.getIntValue("publishStatus"));
        assertEquals(String.valueOf(AppConfigCache.getInstance().getCategoryConfig().get(1).categoryId),
                archive.getJSONArray("categorys").getJSONObject(0).getString("id"));
        // The reported size is the length of the packed file the notice names.
        assertEquals(new File(zip).length(), archive.getLongValue("archiveFileSize"));
        // Both chosen photos are sent as watermark pictures.
        assertEquals(2, archive.getJSONArray("staticArchiveWatermarkPics").size());
    }

    /** Whether the form's photo cell shows its picture. */
    static boolean shown(UploadArchiveFragment form, int cell) {
        ImageView image = form.photoGrid.getChildAt(cell).findViewById(R.id.layout_img);
        // A height above zero shows the cell was laid out with room for the image, and a drawable
        // shows the loader has set one.
        return image.getHeight() > 0 && image.getDrawable() != null;
    }

    /** The packed file: a 4-byte size and a zip, all masked with ArchiveUtils.xorBytes. */
    static List<String> entries(File packed) throws Exception {
        byte[] bytes = Files.readAllBytes(packed.toPath());
        // Applying the same mask again undoes it in place, leaving the 4-byte size header followed
        // by the zip.
        ArchiveUtils.xorBytes(bytes);
        List<String> names = new ArrayList<>();
        // The stream starts after the 4-byte header; only each entry's name is read.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes, 4, bytes.length - 4))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    /**
     * The form's checks toast in their order and send nothing; the description is cut at 100;
     * back with edits asks first: continue stays, exit leaves.
     */
    @Test
    public void checksTheFieldsInOrderAndAsksBeforeLeaving() throws Exception {
        UploadArchiveFragment form = openForm();
        // An empty name fails first.
        assertEquals("请输入存档名称", Pages.toastAfter(form.submitView));
        form.nameEdit.setText("ab");
        // A name under three characters fails next; "ab" has two.
        assertEquals("存档名称不能少于3个字", Pages.toastAfter(form.submitView));
        // "  abc " passes the name check, while " ab " below fails the description check despite
        // its four characters, so the description's surrounding spaces do not count.
        form.nameEdit.setText("  abc ");
        form.descriptionEdit.setText(" ab ");
        assertEquals("存档描述不能少于3个字", Pages.toastAfter(form.submitView));
        // 130 typed characters are cut to 100 by the field itself, before any submit.
        form.descriptionEdit.setText(new String(new char[130]).replace('\0', 'x'));
        assertEquals(100, form.descriptionEdit.getText().length());
        // With name and description valid, a missing category is the last check.
        assertEquals("请至少选择一个分类", Pages.toastAfter(form.submitView));
        assertNull(server.getArchive(NEW_ID));
        // None of the failed checks sends anything or opens another page.
        assertNull(shadowOf(form.getActivity()).getNextStartedActivity());

        // Back on a form with edits opens a confirm dialog instead of leaving.
        form.getActivity().onBackPressed();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // The confirm button is the one that keeps the form open.
        dialog.confirmButton.performClick();
        assertFalse(form.getActivity().isFinishing());
        form.getActivity().onBackPressed();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        // The cancel button of the second dialog is the one that leaves.
        assertTrue(form.getActivity().isFinishing());
    }
}
