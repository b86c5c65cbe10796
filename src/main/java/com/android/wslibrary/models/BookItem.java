/*
 * Holds one book name so the row can be passed in an Intent or Bundle as a Parcelable.
 */
package com.android.wslibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A checkable book row under a group of the multi-check book list.
 */
public class BookItem implements Parcelable {
    private final String name;

    public BookItem(String name) {
        this.name = name;
    }

    protected BookItem(Parcel in) {
        // Must read in the order writeToParcel writes. With one string that is trivial, but any
        // added field goes in both places at the same position.
        name = in.readString();
    }

    public String getName() { return name; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookItem> CREATOR = new Creator<BookItem>() {
        @Override
        public BookItem createFromParcel(Parcel in) {
            return new BookItem(in);
        }

        @Override
        public BookItem[] newArray(int size) {
            return new BookItem[size];
        }
    };
}
