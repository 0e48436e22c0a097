/*
 * Reads the photo path from the "data" argument and, on confirm, returns that same path under
 * "data" with RESULT_OK, then closes the page.
 */
package app.presenter.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import base.view.core.SimpleView;
import core.presenter.ArchivePresenterContract;

/**
 * The camera photo's screen: its path comes as "data", confirm hands it back.
 */
public class CameraPresenter extends ArchivePresenterContract<SimpleView> {
    public String imagePath;

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        imagePath = arguments.getString("data");
    }

    public String getImagePath() {
        return imagePath;
    }

    public void confirmPhoto() {
        Intent intent = new Intent();
        intent.putExtra("data", imagePath);
        activity.setResult(Activity.RESULT_OK, intent);
        // The result is set before finish so the caller receives it.
        finish();
    }
}
