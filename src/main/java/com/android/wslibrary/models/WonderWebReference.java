package com.android.wslibrary.models;

import java.io.Serializable;

/**
 * A resource of a chapter reached through a link (a web page, a video, a document), stored in the
 * local ReferenceLinkTable.
 */
public class WonderWebReference implements Serializable {
    private final String id;
    private final String chapterId;
    private final String rescType;
    private final String reference;
    private final String rescName;
    private final String fileType;
    private String dateCreated = "";
    /** Row id in the local database; -1 until stored. */
    private long dbID = -1;

    public WonderWebReference(String id, String chapterId, String rescType, String reference, String rescName,
                              String fileType) {
        this.id = id;
        this.chapterId = chapterId;
        this.rescType = rescType;
        this.reference = reference;
        this.rescName = rescName;
        this.fileType = fileType;
    }

    public String getID() { return id; }
    public String getChapterId() { return chapterId; }
    public String getRescType() { return rescType; }
    /** The resource's link. */
    public String getReference() { return reference; }
    public String getRescName() { return rescName; }
    public String getFileType() { return fileType; }
    public String getDateCreated() { return dateCreated; }
    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }
    public long getDbID() { return dbID; }
    public void setDbID(long dbID) { this.dbID = dbID; }
}
