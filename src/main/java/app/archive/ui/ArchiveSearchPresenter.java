/*
 * Holds a search page's keyword and search type: readArguments fills both from the screen's
 * arguments, and the getters and setters read or replace them afterwards.
 */
package app.archive.ui;

import android.os.Bundle;

import base.view.core.SimpleView;
import core.presenter.ArchivePresenterContract;

public class ArchiveSearchPresenter extends ArchivePresenterContract<SimpleView> {
    public String keyword;
    public String searchType = "archiveName";

    public ArchiveSearchPresenter() {

    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // A missing "search_type" keeps "archiveName", the same value the field starts with.
        searchType = arguments.getString("search_type", "archiveName");
        // With no "keyword" argument the keyword becomes null, replacing any earlier value.
        keyword = arguments.getString("keyword");
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
