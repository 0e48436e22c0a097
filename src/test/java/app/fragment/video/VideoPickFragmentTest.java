/*
 * Tests VideoPickFragment, which hosts a browser of the media store's videos and a cover screen
 * for the chosen one. addVideo writes a small file, registers it with MediaStoreStandIn and gives
 * ShadowMediaMetadataRetriever its length and one frame per second. Each frame is filled with the
 * colour second returns, so color can tell from a picture's centre pixel which second it shows.
 * The test picks, reselects, picks again, moves the seek bar, picks a frame and commits, advancing
 * the main looper wherever the screens post their work.
 */
package app.fragment.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.ralrivia.base.activity.BaseActivity;
import com.ralrivia.miga.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import app.model.archive.FileEntry;
import testutil.AppTest;
import testutil.Pages;
import testutil.MediaStoreStandIn;

/**
 * The picker lists the device's videos from the media store; the chosen one's cover screen
 * shows its frames along the seek bar; reselect goes back; commit returns the cover and video
 * paths to the caller.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPickFragmentTest extends AppTest {

    @Test
    public void picksAVideoAndACoverFrame() throws Exception {
        MediaStoreStandIn.install();
        String walk = addVideo("walk.mp4", "video/mp4", 20000);
        addVideo("ride.mkv", "video/x-matroska", 12000);

        // A plain activity acts as the caller, so the started intent and its request code 7 can be
        // read back.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPickFragment.startVideoPickForResult(caller, 7);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        BaseActivity activity = Pages.open(started.intent);
        VideoPickFragment pick = (VideoPickFragment) activity.fragment;
        VideoBrowserFragment browser = pick.browserFragment;
        VideoSetCoverFragment cover = pick.setCoverFragment;
        // Both videos come from the media store once loading is done.
        waitFor(() -> browser.items.size() == 2);
        assertEquals(2, browser.items.size());

        choose(browser, "ride.mkv");
        // Advances the main looper's clock by four seconds so the cover screen's delayed work
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        cover.getView().findViewById(R.id.fragment_set_video_reselect).performClick();
        // The cleared cover screen still draws: it holds none of the frames it let go.
        cover.getView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(browser.isHidden());
        // Reselect brings the browser back and hides the cover screen.
        assertTrue(cover.isHidden());

        choose(browser, "walk.mp4");
        assertTrue(browser.isHidden());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A 20 s video: the seek bar starts in the middle, the frames follow 3 s apart from there.
        assertEquals(20, cover.seekBar.getMax());
        assertEquals(10, cover.seekBar.getProgress());
        // Current and total time, followed by a fixed hint.
        assertEquals("00:00:10/00:00:20 (滑动进度条可更换封面)", cover.timeText.getText().toString());
        // The cover shows second 10, colour rgb(100, 155, 128).
        assertEquals(second(10), color(cover.coverView));
        for (int i = 0; i < 3; i++) {
            // Cells 0 to 2 show seconds 10, 13 and 16.
            assertEquals(second(10 + 3 * i), color((ImageView) cover.gallery.getChildAt(i).findViewById(R.id.layout_video_cover_item_icon)));
        }
        // The tracking callbacks are called by hand around setProgress, as a drag would call them;
        // setProgress alone is no touch.
        cover.onStartTrackingTouch(cover.seekBar);
        cover.seekBar.setProgress(2);
        cover.onStopTrackingTouch(cover.seekBar);
        // Three seconds of looper time let the frames reload from the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View frame = cover.gallery.getChildAt(1);
        // From position 2 the frames are seconds 2, 5 and 8, so cell 1 shows second 5.
        assertEquals(second(5), color((ImageView) frame.findViewById(R.id.layout_video_cover_item_icon)));
        frame.performClick();
        // Tapping a frame makes it the cover.
        assertEquals(second(5), color(cover.coverView));

        cover.getView().findViewById(R.id.fragment_set_video_commit).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // Commit finishes with RESULT_OK and puts both paths in the result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(walk, result.getStringExtra("video_file_path"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(result.getStringExtra("cover_file_path")).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved cover is a JPEG, so the red of its pixel at 160, 90, which is 50 for second 5,
        // may drift by up to 6.
        assertEquals(Color.red(second(5)), Color.red(saved.getPixel(160, 90)), 6);
    }

    /**
     * Adds a video, with the MIME type the media store keeps for it, and its length and a frame a
     * second for the retriever.
     */
    private static String addVideo(String name, String mimeType, int millis) throws Exception {
        // Placed in the public Movies folder.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
        file.getParentFile().mkdirs();
        // The file's content: a picture the list's thumbnail loader can read.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The media store time value is in seconds.
        MediaStoreStandIn.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, mimeType, System.currentTimeMillis() / 1000);
        // The retriever's data is keyed by this path string, and the commit's result is compared
        // to it as well.
        String path = file.getCanonicalPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        // Whole seconds only: 20000 ms gives frames 0 to 19, and 12000 ms gives 0 to 11.
        for (int s = 0; s < millis / 1000; s++) {
            Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            frame.eraseColor(second(s));
            // The frame time is in microseconds, so second s sits at s × 1,000,000.
            ShadowMediaMetadataRetriever.addFrame(path, s * 1000000L, frame);
        }
        return path;
    }

    private static int second(int s) {
        // Red rises by 10 and green falls by 10 each second, so seconds 0 to 19 each get their own
        // colour; second 5 is rgb(50, 205, 128).
        return Color.rgb(10 * s, 255 - 10 * s, 128);
    }

    private static int color(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads the centre pixel; the view must hold a BitmapDrawable.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void choose(VideoBrowserFragment browser, String name) {
        for (int i = 0; i < browser.items.size(); i++) {
            FileEntry video = browser.items.get(i);
            if (video.getName().equals(name)) {
                // Taps the name of each row whose file name matches.
                browser.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.layout_video_name).performClick();
            }
        }
        browser.getView().findViewById(R.id.fragment_video_browser_commit).performClick();
        // Runs the posted work so the screen switch is done by the time the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
