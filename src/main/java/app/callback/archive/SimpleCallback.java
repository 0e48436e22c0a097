package app.callback.archive;

/**
 * Marks an object handed along with an archive job; it declares no calls of its own.
 */
public interface SimpleCallback {
}
