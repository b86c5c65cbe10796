package com.android.wslibrary.models;

/**
 * The id of one book inside a package book.
 */
public class PackageBookIdsModel {
    private String packageBookId;

    public String getPackageBookId() { return packageBookId; }
    public void setPackageBookId(String packageBookId) { this.packageBookId = packageBookId; }
}
