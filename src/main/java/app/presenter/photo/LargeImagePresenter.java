/*
 * The preview's photo list comes through the static pendingPhotos slot: setPhotos must run before
 * readArguments, which takes the list and empties the slot. The list is used by reference, not
 * copied, so toggling selected changes the caller's photo objects too. The shown count is num plus
 * the checked photos, and each new check passes PhotoChoicePresenter.canSelect.
 */
package app.presenter.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrivia.base.bean.community.PhotoBean;

import app.contract.photo.LargeImageView;
import core.presenter.ArchivePresenterContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's preview: the same photos as the picker's grid (handed over through setPhotos, as
 * they are too many for an intent), each checked in place; confirm returns the checked ones as
 * "data_selected".
 */
public class LargeImagePresenter extends ArchivePresenterContract<LargeImageView> {
    /**
     * Holds a list only between setPhotos and the next readArguments; if none was set, photos
     * stays an empty list.
     */
    private static List<PhotoBean> pendingPhotos;

    public List<PhotoBean> photos = new ArrayList<>();
    public int position;
    public int num;
    public int maxNum;
    public long maxSize;

    public static void setPhotos(ArrayList<PhotoBean> photos) {
        pendingPhotos = photos;
    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        position = arguments.getInt("position", 0);
        num = arguments.getInt("num", 0);
        // Defaults to one, and the limit counts num as well.
        maxNum = arguments.getInt("max_num", 1);
        maxSize = arguments.getLong("max_size", 0);
        if (pendingPhotos != null) {
            photos = pendingPhotos;
            pendingPhotos = null;
        }
    }

    @Override
    public void loadData() {
        view.showPhotos(photos, getCount(), position, isSelected(position));
    }

    /**
     * Every chosen photo: the checked ones here and the num chosen outside the preview.
     */
    private int getCount() {
        return num + getSelection().size();
    }

    private ArrayList<PhotoBean> getSelection() {
        ArrayList<PhotoBean> selection = new ArrayList<>();
        for (PhotoBean photo : photos) {
            if (photo.selected) {
                selection.add(photo);
            }
        }
        return selection;
    }

    /**
     * Out-of-range pages read as unchecked rather than throwing.
     */
    public boolean isSelected(int page) {
        return page >= 0 && page < photos.size() && photos.get(page).selected;
    }

    public void toggleSelect(int page) {
        if (page < 0 || page >= photos.size()) {
            return;
        }
        PhotoBean photo = photos.get(page);
        // The limit counts getCount, which includes num: with num 2 and maxNum 3 only one more
        // photo can be checked here.
        if (photo.selected) {
            photo.selected = false;
        } else if (PhotoChoicePresenter.canSelect(photo, getCount(), maxNum, maxSize)) {
            photo.selected = true;
        }
        // Runs even when canSelect refused the check, so the view then gets photo.selected still
        // false.
        view.updateConfirmState(getCount(), photo.selected);
    }

    public void confirm() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data_selected", getSelection());
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
