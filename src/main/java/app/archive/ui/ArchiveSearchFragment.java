package app.archive.ui;

import android.os.Bundle;

import app.core.base.view.camera.CameraPhotoView;
import app.core.base.mvp.presenter.ArchivePresenterContract;

public class ArchiveSearchFragment extends ArchivePresenterContract<CameraPhotoView> {
    public String keyword;
    public String searchType = "archiveName";

    public ArchiveSearchFragment() {

    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        searchType = arguments.getString("search_type", "archiveName");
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
