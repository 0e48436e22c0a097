/*
 * Presenter that reads four launch options from its argument Bundle and exposes them through
 * getters; readArguments must run before the getters, since the fields hold Java defaults (false,
 * null) until it does.
 */
package e.a.b.l.archiveargs;

import android.os.Bundle;

import core.presenter.ArchivePresenterContract;
import app.view.archive.tips.ArchiveTipsView;

public class ArchiveArgs extends ArchivePresenterContract<ArchiveTipsView> {
    public boolean isArchive;
    public boolean isData;
    public String packageName;
    public boolean zipFileIsExist;

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Each flag defaults to true and the package name to an empty string when its key is
        // absent, so an empty Bundle yields true for all three flags and "" as the package.
        this.isData = bundle.getBoolean("is_data", true);
        this.isArchive = bundle.getBoolean("is_archive", true);
        this.packageName = bundle.getString("package_name", "");
        this.zipFileIsExist = bundle.getBoolean("file_exists", true);
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean getIsArchive() {
        return this.isArchive;
    }

    public boolean getIsData() {
        return this.isData;
    }

    public boolean getFileExists() {
        return this.zipFileIsExist;
    }
}
