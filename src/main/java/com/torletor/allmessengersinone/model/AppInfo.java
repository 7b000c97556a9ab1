/*
 * Holds one app entry: database id, click count, show flag, drawable name, launch target and
 * display name. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, three ints and then three strings. That lets a list of entries travel in an Intent extra,
 * and CREATOR is what the platform calls to rebuild each entry from the parcel.
 */
package com.torletor.allmessengersinone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the appslocat table; Parcelable so ApplistActivity can hand a list back.
 */
public class AppInfo implements Parcelable {
    private int id;
    /**
     * Tap count; the tests show the stored list is ordered by it, most clicked first.
     */
    private int click;
    /**
     * 1 puts the app on the chosen grid; the adapters treat every other value as hidden.
     */
    private int show;
    /**
     * Name of a drawable resource, resolved at draw time by HomeAppAdapter.
     */
    private String photoPath;
    private String toPath;
    private String appName;

    public AppInfo(int id, int click, int show, String photoPath, String toPath, String appName) {
        this.id = id;
        this.click = click;
        this.show = show;
        this.photoPath = photoPath;
        this.toPath = toPath;
        this.appName = appName;
    }

    // Config entries have no Id until the database assigns one.
    public AppInfo(int click, int show, String photoPath, String toPath, String appName) {
        this(0, click, show, photoPath, toPath, appName);
    }

    protected AppInfo(Parcel in) {
        // Java evaluates arguments left to right, so these reads follow writeToParcel's order;
        // reordering either side would swap fields silently instead of failing.
        this(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: id, click, show, then the three
        // strings.
        dest.writeInt(id);
        dest.writeInt(click);
        dest.writeInt(show);
        dest.writeString(photoPath);
        dest.writeString(toPath);
        dest.writeString(appName);
    }

    public int getId() {
        return id;
    }

    public int getClick() {
        return click;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    // What a tap opens: a package name, or "null" for the tile that opens the app picker.
    public String getToPath() {
        return toPath;
    }

    public String getAppName() {
        return appName;
    }
}
