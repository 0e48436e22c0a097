/*
 * Stand-in for the listener of the outside image compressor library (not served here); see f.
 */
package h.a.a;

import java.io.File;

public interface g_2 {

    void onStart();

    /**
     * The compressed file.
     */
    void a(File result);

    /**
     * Compression failed.
     */
    void b(Throwable e);
}
