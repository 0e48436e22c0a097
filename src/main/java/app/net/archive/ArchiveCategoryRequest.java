/*
 * Fetches the archive category list in one call: page 1, with the limit set to
 * ArchiveCategory.MAX_CATEGORIES and flag set to true. There is no caching or retry.
 */
package app.net.archive;

import app.model.archive.ArchiveCategory;

import base.net.request.PageRequest;

/**
 * 分类请求
 */
public class ArchiveCategoryRequest extends PageRequest<ArchiveCategory> {

    public ArchiveCategoryRequest() {
        setPage(1);
        setLimit(ArchiveCategory.MAX_CATEGORIES);
        params.flag = "true";
    }

    @Override
    public String getMethodName() {
        return "v3.migaArchiveCategory.list";
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

}
