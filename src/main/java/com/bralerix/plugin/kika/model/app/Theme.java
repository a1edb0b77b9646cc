/*
 * A parcelable theme record that cards and the detail screen display, passed between screens as an
 * Intent extra.
 */
package com.bralerix.plugin.kika.model.app;

import android.os.Parcel;
import android.os.Parcelable;

/** author is the designer's name, preview the URL of the image that a card shows. */
public class Theme implements Parcelable {
    public String name;
    public String author;
    public String downloadUrl;
    public String preview;

    public Theme() {
    }

    /**
     * Field order here must match writeToParcel; a null field comes back as null, since readString
     * returns null for a written null.
     */
    protected Theme(Parcel in) {
        name = in.readString();
        author = in.readString();
        downloadUrl = in.readString();
        preview = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(downloadUrl);
        dest.writeString(preview);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}
