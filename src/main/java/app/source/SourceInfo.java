package app.source;

/**
 * Where an archive job's files come from. ArchiveTask keeps a slot for it; no job fills it.
 */
public class SourceInfo {
}
