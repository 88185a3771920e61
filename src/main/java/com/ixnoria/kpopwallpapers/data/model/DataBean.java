/*
 * A photo record that Gson fills from the url field and that moves between activities as a
 * Parcelable. Because equals and hashCode ignore isFavorite, lists can find a photo again with
 * indexOf or contains after its favourite flag has changed, or when it comes back as a parcelled
 * copy.
 */
package com.ixnoria.kpopwallpapers.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One photo; two beans are equal when their URLs are.
 */
public class DataBean implements Parcelable {
    @SerializedName("url")
    public String mImageUrl;
    public boolean isFavorite;

    public DataBean(String url, boolean isFavorite) {
        this.mImageUrl = url;
        this.isFavorite = isFavorite;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, string then byte; changing one side
     * without the other would mix up the fields.
     */
    protected DataBean(Parcel in) {
        mImageUrl = in.readString();
        isFavorite = in.readByte() != 0;
    }

    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel in) {
            return new DataBean(in);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageUrl);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataBean)) return false;
        DataBean other = (DataBean) o;
        // Two beans with null URLs also count as equal, matching the hash of 0.
        return mImageUrl != null ? mImageUrl.equals(other.mImageUrl) : other.mImageUrl == null;
    }

    @Override
    public int hashCode() {
        return mImageUrl != null ? mImageUrl.hashCode() : 0;
    }
}
