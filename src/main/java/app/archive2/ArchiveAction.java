/*
 * Lists the five archive actions as plain enum constants with no extra data.
 */
package app.archive2;

public enum ArchiveAction {
    TYPE_DOWN,
    TYPE_USE,
    TYPE_UPLOAD,
    TYPE_SHARE,
    TYPE_EDIT
}
