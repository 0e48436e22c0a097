/*
 * Builds PNGs of random noise and runs ImageCompressor over a big one, a non-image and a small
 * one. The callback records every report, so the test can check that exactly one list arrives.
 * That list must hold an entry for each input, with the broken file left at its source path. The
 * other two must be written as smaller JPEGs in the output folder.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import testutil.AppTest;

/**
 * Native graphics mode makes Bitmap encoding and decoding real, so file sizes and decoded bounds
 * mean something.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest extends AppTest {

    static File noisyPng(int width, int height) throws Exception {
        // Seeding with the width makes each image's pixels the same on every run.
        Random random = new Random(width);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Sets alpha opaque and draws random RGB; nextInt's bound excludes 0xffffff itself.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Each image is compressed into the output folder (a JPEG, at most 1920 pixels a side and
     * smaller than its source); one that fails keeps its source path; one list comes once all are done.
     */
    @Test
    public void compressesEachImageIntoTheFolderAndReportsOneList() throws Exception {
        File big = noisyPng(2400, 1200);
        File small = noisyPng(300, 200);
        File broken = File.createTempFile("broken", ".jpg");
        Files.write(broken.toPath(), "not an image".getBytes());
        // The out folder is not created here, so the compressor has to create it before writing.
        File out = new File(Files.createTempDirectory("compressed").toFile(), "out");
        ImageCompressor compressor = new ImageCompressor(
                List.of(big.getPath(), broken.getPath(), small.getPath()), out.getPath());
        List<List<String>> reports = new ArrayList<>();
        compressor.setCallback(paths -> reports.add(new ArrayList<>(paths)));
        compressor.compressAll(RuntimeEnvironment.getApplication());
        waitFor(() -> !reports.isEmpty());

        // Only two files land in the folder, because the broken input is reported at its own path.
        assertEquals(1, reports.size());
        List<String> paths = reports.get(0);
        assertEquals(3, paths.size());
        assertTrue(paths.contains(broken.getPath()));
        assertEquals(2, out.list().length);
        for (File source : new File[]{big, small}) {
            File result = null;
            for (String path : paths) {
                // Outputs are matched by name prefix: a source named photo123.png expects a result
                // whose name starts with photo123_.
                if (new File(path).getName().startsWith(source.getName().replace(".png", "_"))) {
                    result = new File(path);
                }
            }
            assertEquals(out, result.getParentFile());
            assertTrue(result.length() < source.length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            byte[] jpeg = Files.readAllBytes(result.toPath());
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
            assertEquals("image/jpeg", options.outMimeType);
            // The 2400x1200 source comes out 1200 wide, half its width, while the 300-wide one
            // keeps its size.
            assertEquals(source == big ? 1200 : 300, options.outWidth);
        }
    }
}
