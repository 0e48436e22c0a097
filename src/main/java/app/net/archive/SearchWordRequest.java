/*
 * Fetches all archive search words as a paged SearchWord list, adding no parameters and turning
 * off caching and retry.
 */
package app.net.archive;

import app.model.archive.SearchWord;

import base.net.request.PageRequest;

public class SearchWordRequest extends PageRequest<SearchWord> {

    public SearchWordRequest() {
    }

    @Override
    public String getMethodName() {
        return "v3.migaArchiveSearchWord.queryAll";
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
