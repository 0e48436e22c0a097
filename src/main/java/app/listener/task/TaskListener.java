/*
 * Receives the lifecycle steps of a task: start, pause, resume, stop and cancel.
 */
package app.listener.task;

public interface TaskListener {

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onCancel();

}
