/*
 * Receives progress values, a completion signal and text messages from a running operation.
 */
package app.listener.progress;

public interface ProgressListener {

    void onProgress(double progress);

    void onComplete();

    void onMessage(String msg);
}
