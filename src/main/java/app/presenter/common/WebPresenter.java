/*
 * Keeps the "url" argument for getUrl; it stays null until readArguments runs, and also when the
 * bundle has no such key.
 */
package app.presenter.common;

import android.os.Bundle;

import base.view.core.BaseView;
import core.presenter.ArchivePresenterContract;

/**
 * The web page's address, from the "url" argument.
 */
public class WebPresenter extends ArchivePresenterContract<BaseView> {
    public String url;

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        url = arguments.getString("url");
    }

    public String getUrl() {
        return url;
    }
}
