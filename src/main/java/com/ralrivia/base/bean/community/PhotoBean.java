package com.ralrivia.base.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture: a server image (url, with its title) or a local file (path). The pickers pass it in
 * intents and mark the chosen ones with selected.
 */
public class PhotoBean implements Parcelable {
    public String title;
    public String url;
    public String path;
    public boolean selected;

    public PhotoBean() {
    }

    protected PhotoBean(Parcel in) {
        title = in.readString();
        url = in.readString();
        path = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel in) {
            return new PhotoBean(in);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
