/*
 * Gathers one output path per source path and, once as many paths are gathered as there are
 * sources, passes the list to the CompressCallback. compressAll starts one builder chain per
 * source, and its result handlers call addResult with the produced file's path or, on a Throwable,
 * an empty string that addResult replaces with the source path. Paths are stored in the order
 * addResult is called.
 */
package app.share;

import android.content.Context;
import android.text.TextUtils;

import h.a.a.f;
import h.a.a.g_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageCompressor {

    public List<String> sourcePaths;
    /**
     * Grows by one on each addResult call; its size reaching the size of sourcePaths is what
     * triggers the callback.
     */
    public List<String> compressedPaths = new ArrayList<>();
    public String outputDir;
    public CompressCallback callback;

    public ImageCompressor(List<String> sourcePaths, String outputDir) {
        this.sourcePaths = sourcePaths;
        this.outputDir = outputDir;
    }

    private void compressFile(Context context, String path) {
        f.n(context)
                .o(new File(path))
                .l(512)
                .w(outputDir)
                .t(new g_2() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void a(File result) {
                        addResult(path, result.getAbsolutePath());
                    }

                    @Override
                    public void b(Throwable e) {
                        addResult(path, "");
                    }

                })
                .m();
    }

    /**
     * An empty target keeps the source path, e.g. if three sources report through a, b and a in
     * that order, the list is out1, source2, out3.
     */
    private void addResult(String source, String target) {
        if (TextUtils.isEmpty(target)) {
            compressedPaths.add(source);
        } else {
            compressedPaths.add(target);
        }
        // The callback must be set before the last result arrives; with no sources addResult never
        // runs, so the callback is never called.
        if (compressedPaths.size() == sourcePaths.size()) {
            callback.onComplete(compressedPaths);
        }
    }

    public interface CompressCallback {
        void onComplete(List<String> paths);
    }

    public void setCallback(CompressCallback callback) {
        this.callback = callback;
    }

    public void compressAll(Context context) {
        Iterator<String> iterator = sourcePaths.iterator();
        while (iterator.hasNext()) {
            compressFile(context, iterator.next());
        }
    }
}
