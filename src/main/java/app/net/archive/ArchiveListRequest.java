/*
 * Paged request for archive lists. The instance initializer runs before the constructor and sets
 * the defaults: ten per page, the passed review status, list type 0 and order 3. Setters then
 * narrow the list by user, account, package, category, keyword or type. Several of them write the
 * same field, so the last call wins.
 */
package app.net.archive;

import android.text.TextUtils;

import app.auth.login.AuthorizedLoginHelper;

import app.model.archive.Archive;

import base.net.request.PageRequest;

public class ArchiveListRequest extends PageRequest<Archive> {

    public static final String STATUS_1 = "1";
    public static final String STATUS_2 = "2";
    public static final String STATUS_3 = "3";
    public static final String STATUS_4 = "4";
    public static final String STATUS_5 = "5";
    public static final String STATUS_6 = "6";


    {
        this.setLimit(10);
        // flag carries the review status of the listed archives (setStatus), "1" passed.
        this.setStatus(Archive.STATUS_PASSED);
        this.params.listType = "0";
        this.params.order = STATUS_3;
    }

    public ArchiveListRequest() {
    }

    public void setUserId(String userId) {
        params.userId = userId;
    }

    @Override
    public String getMethodName() {
        return "v3.migaArchive.list";
    }

    public void setPackageFilter(String packageName, String category_id) {

        // An empty package name clears both package and category to empty strings and discards
        // category_id; a non-empty one sets both.
        if (!TextUtils.isEmpty(packageName)) {
            params.filterPackageName = packageName;
            params.categoryId = category_id;
        } else {
            params.filterPackageName = "";
            params.categoryId = "";
        }
    }

    public void setCurrentUser() {
        // accountId is taken from the logged-in user at call time, unlike userId, which the caller
        // supplies.
        params.accountId = AuthorizedLoginHelper.getInstance().getUserId();
    }

    public void setStatus(int status) {
        params.flag = String.valueOf(status);
    }

    /**
     * searchType names the field the keyword is looked for in: "archiveName" or "creator".
     */
    public void setKeyword(String keyword, String searchType) {
        params.keyword = keyword;
        params.searchType = searchType;
    }

    /**
     * "1" lists only the recommended archives.
     */
    public void setListType(String listType) {
        params.listType = listType;
    }

    /**
     * setCategoryId, setCategory and setPackageFilter all write categoryId. For example,
     * setCategoryId(4) followed by setPackageFilter(null, x) leaves it empty.
     */
    public void setCategoryId(int categoryId) {
        this.params.categoryId = String.valueOf(categoryId);
    }

    public void setOrder(String order) {
        this.params.order = order;
    }

    public void setCategory(String category) {
        this.params.categoryId = category;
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
