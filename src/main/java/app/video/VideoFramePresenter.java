/*
 * Opens a video with MediaMetadataRetriever, reads its duration and supplies frames from it: raw
 * frames, centre crops of a requested size, or a JPEG written to the image directory. The handler
 * built in readArguments drives everything else, so readArguments must run before setVideoPath or
 * scheduleProgress. setVideoPath canonicalises the path and schedules loadMetadata, which opens
 * the retriever, reads the duration and refreshes the view. The same handler runs a short
 * animation that steps view.showFrame through frame indexes. The frame methods rely on the
 * retriever and durationMs left by a successful loadMetadata.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import app.view.archive.status.ArchiveStatusView;
import core.presenter.ArchivePresenterContract;
import app.core.base.util.StorageUtils;
import app.core.base.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoFramePresenter extends ArchivePresenterContract<ArchiveStatusView> {
    /**
     * Message codes for the handler: MSG_LOAD opens the video and MSG_PROGRESS advances the frame
     * animation by one step.
     */
    public static final int MSG_LOAD = 0;
    public static final int MSG_PROGRESS = 1;
    public String videoPath;
    public MediaMetadataRetriever retriever;
    /**
     * Video length in milliseconds. It stays 0 until loadMetadata succeeds and is reset to 0 when
     * parsing the duration fails.
     */
    public int durationMs;
    public Handler handler;
    /**
     * Placeholder bitmap from setVideoPath; getCroppedFrame returns it whenever it cannot produce
     * a crop.
     */
    public Bitmap defaultFrame;

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Handler(Callback) binds to the looper of the thread running readArguments, so
        // loadMetadata and the showFrame steps run on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MSG_LOAD:
                        loadMetadata();
                        break;
                    case MSG_PROGRESS:
                        // Steps arg1 up to 4, 500 ms apart: started from scheduleProgress,
                        // frames 0 to 4 are shown about 0.5 s to 2.5 s in.
                        if (msg.arg1 < 5) {
                            view.showFrame(msg.arg1);
                            Message next = Message.obtain(handler, MSG_PROGRESS, msg.arg1 + 1, 0);
                            handler.sendMessageDelayed(next, 500);
                        }
                        break;
                }
                return false;
            }
        });
    }

    public void cancelProgress() {
        // Each progress step posts the next one, so removing the pending MSG_PROGRESS message ends
        // the chain.
        handler.removeMessages(MSG_PROGRESS);
    }

    public void setVideoPath(String videoPath) {
        // Decoded before the path check, so the placeholder exists even when no video gets loaded.
        defaultFrame = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_frame);
        this.videoPath = videoPath;
        // The canonical form replaces the raw path. If canonicalising fails, the raw path is kept.
        this.videoPath = toCanonicalPath(videoPath);
        if (TextUtils.isEmpty(this.videoPath)) {
            return;
        }
        scheduleLoad();
    }

    /**
     * Returns the saved JPEG path, or an empty string when no retriever exists or writing fails; a
     * missing frame falls back to the placeholder drawable. at is in microseconds, unlike
     * durationMs in milliseconds.
     */
    public String captureFrameToFile(long at) {
        if (retriever != null) {
            // OPTION_CLOSEST_SYNC returns the sync frame nearest the given time, not the exact
            // frame at that time.
            Bitmap newBitmap = retriever.getFrameAtTime(at, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (newBitmap == null) {
                newBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_frame);
            }
            if (newBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // The name is stamped with the current millisecond time, so each capture writes a
                // new file.
                File file = new File(StorageUtils.getImageDir(App.getInstance(), false), "video_icon_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(baos.toByteArray());
                } catch (Exception e) {
                    ToastUtil.getInstance().show(R.string.toast_bitmap_compress_fail);
                    return "";
                }
                newBitmap.recycle();
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    public int getDuration() {
        return durationMs;
    }

    public Bitmap getFrame(long at) {
        return retriever.getFrameAtTime(at, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    public WeakReference<Bitmap> getCroppedFrame(long at, int width, int height) {
        // Extracting frames with MediaMetadataRetriever needs API 10 (GINGERBREAD_MR1); older
        // systems always get the placeholder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            Bitmap src = null;
            try {
                src = retriever.getFrameAtTime(at, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                src.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // crop the centre of the frame
                int x = (src.getWidth() - width) / 2;
                if(x<0){
                    x = 0;
                }
                int y = (src.getHeight() - height) / 2;
                if(y<0){
                    y = 0;
                }
                // For a 1280x720 frame and a 200x100 request, x is 540 and y is 310. A request
                // larger than the frame clamps the offset to 0. createBitmap then throws because
                // the area overruns the frame, and the caller gets the placeholder.
                Bitmap bitmap = Bitmap.createBitmap(src, x, y, width, height, new Matrix(), true);
                src.recycle();
                // The weak reference does not keep the crop alive, so callers must take a strong
                // reference straight away.
                return new WeakReference<>(bitmap);

            }catch (Exception e){
                // A null frame fails at compress and arrives here with nothing to recycle. In
                // every failure case the placeholder is returned.
                if (src != null) {
                    src.recycle();
                }
            }
            return new WeakReference<Bitmap>(defaultFrame);
        } else {
            return new WeakReference<Bitmap>(defaultFrame);
        }
    }

    /**
     * Resolves ".." segments and symbolic links. An empty path, or an IOException, returns the
     * path unchanged.
     */
    private String toCanonicalPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    private void scheduleLoad() {
        // loadMetadata runs about 1 s later on the handler's thread, not inside setVideoPath.
        handler.sendEmptyMessageDelayed(MSG_LOAD, 1000);
    }

    public int getDurationSeconds() {
        // durationMs is in milliseconds: 12345 gives 12 s; anything under 5000, including 0,
        // reports 5 s.
        return (durationMs >= 5000) ? durationMs / 1000 : 5;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void scheduleProgress() {
        // The first message carries arg1 0, so the animation starts at frame index 0.
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);
    }

    public void loadMetadata() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (retriever != null) {
                try {
                    // The previous retriever is released before a new one replaces it, so repeated
                    // loads do not keep old sources open.
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
            } catch (Exception e) {
                // A path the retriever cannot open ends here with a toast; durationMs and the view
                // stay unchanged.
                ToastUtil.getInstance().show(getString(R.string.toast_video_is_error));
                return;
            }
            try {
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration comes back as a millisecond string. A missing or non-numeric value
                // releases and drops the retriever and resets durationMs to 0.
                durationMs = Integer.parseInt(time);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    retriever.release();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                retriever = null;
                durationMs = 0;
            }
            // A zero duration, whether parsed or reset, marks the video as unusable; only a
            // nonzero duration refreshes the view.
            if (durationMs == 0) {
                ToastUtil.getInstance().show(getString(R.string.toast_video_is_error));
                return;
            }
            view.refresh();
        } else {
            if (videoPath.endsWith(".mp4")) {

            }
        }
    }

}
