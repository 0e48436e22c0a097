/*
 * Stand-in for the outside image compressor library (not served here): a small working
 * replacement. n(context).o(source).l(limitKb).w(targetDir).t(listener).m() decodes the image
 * (scaled down to at most MAX_SIDE pixels a side), writes it as a JPEG into the target folder,
 * lowering the quality until the file is at most limitKb (or the lowest quality is reached), and
 * reports the file to the listener on the main thread.
 */
package h.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class f {
    public static final int MAX_SIDE = 1920;
    public static final int START_QUALITY = 90;
    public static final int MIN_QUALITY = 10;

    private final Context context;
    private File source;
    private int limitKb = 100;
    private String targetDir;
    private g_2 listener;

    private f(Context context) {
        this.context = context;
    }

    public static f n(Context context) {
        return new f(context);
    }

    /**
     * The image to compress.
     */
    public f o(File source) {
        this.source = source;
        return this;
    }

    /**
     * The size in KB the output aims to stay under.
     */
    public f l(int limitKb) {
        this.limitKb = limitKb;
        return this;
    }

    /**
     * The folder the output goes to; the app's cache folder when not set.
     */
    public f w(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public f t(g_2 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Compresses on a background thread.
     */
    public void m() {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.a(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.b(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no image: " + source);
        }
        // Decoded from its bytes (decodeFile's file-descriptor path fails under Robolectric).
        byte[] data = readAll(source);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = START_QUALITY;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > limitKb * 1024 && quality > MIN_QUALITY) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();

        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.nanoTime() + ".jpg");
        FileOutputStream output = new FileOutputStream(target);
        try {
            bytes.writeTo(output);
        } finally {
            output.close();
        }
        return target;
    }

    private static byte[] readAll(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream input = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            input.close();
        }
        return bytes.toByteArray();
    }
}
