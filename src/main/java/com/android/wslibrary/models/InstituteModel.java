package com.android.wslibrary.models;

/**
 * An institute the user belongs to, with the batch the user is in. fullLibraryView "true" lets the
 * user see the institute's whole library.
 */
public class InstituteModel {
    private String id;
    private String name;
    private String batchId;
    private String batchName;
    private String fullLibraryView;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBatchId() { return batchId; }
    public void setBatchId(String batchId) { this.batchId = batchId; }
    public String getBatchName() { return batchName; }
    public void setBatchName(String batchName) { this.batchName = batchName; }
    public String getFullLibraryView() { return fullLibraryView; }
    public void setFullLibraryView(String fullLibraryView) { this.fullLibraryView = fullLibraryView; }
}
