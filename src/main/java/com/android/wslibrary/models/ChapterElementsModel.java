/*
 * Keeps one resource's server fields, mostly as plain strings, and flattens them into a Parcel and
 * back. writeToParcel and the Parcel constructor must walk the same fields in the same order:
 * twenty-three strings, the to-do status as an enum ordinal, two flags as single bytes, the ranges
 * as a Serializable, the tags as a string list and the permissions as a Serializable. A field
 * added on one side and not the other shifts every later read, so values land in the wrong fields
 * or the read fails.
 */
package com.android.wslibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One resource of a chapter (reading material, video, quiz, test, link, the user's highlight) as
 * listed on the chapter screens. Gson fills it from the server's JSON; it travels in intents as a
 * Parcelable.
 */
public class ChapterElementsModel implements Parcelable {

    /** Whether the resource is on the user's to-do list. */
    public enum TodoStatus { ADDED, NOT_ADDED, IN_PROGRESS }

    private String id;
    private String bookId;
    private String topicId;
    private String topicName;
    private String resName;
    private String resType;
    private String resLink;
    private String dateCreated;
    private String displayDate;
    private String displayTime;
    private String syllabus;
    private String sharing;
    private String testStartDate;
    private String testEndDate;
    private String testResultDate;
    private String videoPlayer;
    private String allowComments;
    private String displayComments;
    private String downloadingFromTab;
    private String activeDownloadLink;
    private String videoThumbnail;
    private String quote;
    private String text;
    /**
     * Starts as NOT_ADDED. The setter accepts null, which writeToParcel sends as NOT_ADDED, so a
     * model read from a parcel never has a null status.
     */
    private TodoStatus todoStatus = TodoStatus.NOT_ADDED;
    private boolean audioPlaying;
    private boolean custom;
    /**
     * Starts empty so callers can add to it at once; setRanges(null), or a parcel written from a
     * null list, leaves it null.
     */
    private List<Map<String, String>> ranges = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    /**
     * Like ranges, starts empty but can become null through the setter or a parcel.
     */
    private Map<String, List<String>> permissions = new HashMap<>();

    /**
     * Leaves every string null, the collections empty and the status NOT_ADDED; Gson or the
     * setters fill in the rest.
     */
    public ChapterElementsModel() {
    }

    /** A shortcut row of the chapter list, e.g. ("Show Solutions", "Solutions"). */
    public ChapterElementsModel(String resType, String resName) {
        // Only the type and label are set. Every other string stays null, so code reading such a
        // row must not expect an id or a link.
        this.resType = resType;
        this.resName = resName;
    }

    /**
     * readSerializable returns a plain Serializable, so the two casts to the generic types cannot
     * be checked at run time; the warning is silenced for them.
     */
    @SuppressWarnings("unchecked")
    protected ChapterElementsModel(Parcel in) {
        id = in.readString();
        bookId = in.readString();
        topicId = in.readString();
        topicName = in.readString();
        resName = in.readString();
        resType = in.readString();
        resLink = in.readString();
        dateCreated = in.readString();
        displayDate = in.readString();
        displayTime = in.readString();
        syllabus = in.readString();
        sharing = in.readString();
        testStartDate = in.readString();
        testEndDate = in.readString();
        testResultDate = in.readString();
        videoPlayer = in.readString();
        allowComments = in.readString();
        displayComments = in.readString();
        downloadingFromTab = in.readString();
        activeDownloadLink = in.readString();
        videoThumbnail = in.readString();
        quote = in.readString();
        text = in.readString();
        // The int is an index into the enum's constants: IN_PROGRESS is written as 2 and read back
        // as values()[2]. Reordering or inserting constants changes what a parcel's number means,
        // and a number past the end throws.
        todoStatus = TodoStatus.values()[in.readInt()];
        // Any non-zero byte reads as true, matching the 1 or 0 written for each flag.
        audioPlaying = in.readByte() != 0;
        custom = in.readByte() != 0;
        // A null list was written as a null Serializable and reads back as null, so after a round
        // trip ranges may be null even though the field starts empty.
        ranges = (List<Map<String, String>>) in.readSerializable();
        // Gives a new ArrayList, or null when tags was null at write time.
        tags = in.createStringArrayList();
        permissions = (Map<String, List<String>>) in.readSerializable();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getTopicName() { return topicName; }
    public void setTopicName(String topicName) { this.topicName = topicName; }
    public String getResName() { return resName; }
    public void setResName(String resName) { this.resName = resName; }
    public String getResType() { return resType; }
    public void setResType(String resType) { this.resType = resType; }
    public String getResLink() { return resLink; }
    public void setResLink(String resLink) { this.resLink = resLink; }
    public String getDateCreated() { return dateCreated; }
    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }
    public String getDisplayDate() { return displayDate; }
    public void setDisplayDate(String displayDate) { this.displayDate = displayDate; }
    public String getDisplayTime() { return displayTime; }
    public void setDisplayTime(String displayTime) { this.displayTime = displayTime; }
    public String getSyllabus() { return syllabus; }
    public void setSyllabus(String syllabus) { this.syllabus = syllabus; }
    public String getSharing() { return sharing; }
    public void setSharing(String sharing) { this.sharing = sharing; }
    public String getTestStartDate() { return testStartDate; }
    public void setTestStartDate(String testStartDate) { this.testStartDate = testStartDate; }
    public String getTestEndDate() { return testEndDate; }
    public void setTestEndDate(String testEndDate) { this.testEndDate = testEndDate; }
    public String getTestResultDate() { return testResultDate; }
    public void setTestResultDate(String testResultDate) { this.testResultDate = testResultDate; }
    public String getVideoPlayer() { return videoPlayer; }
    public void setVideoPlayer(String videoPlayer) { this.videoPlayer = videoPlayer; }
    public String getAllowComments() { return allowComments; }
    public void setAllowComments(String allowComments) { this.allowComments = allowComments; }
    public String getDisplayComments() { return displayComments; }
    public void setDisplayComments(String displayComments) { this.displayComments = displayComments; }
    public String getDownloadingFromTab() { return downloadingFromTab; }
    public void setDownloadingFromTab(String downloadingFromTab) { this.downloadingFromTab = downloadingFromTab; }
    public String getActiveDownloadLink() { return activeDownloadLink; }
    public void setActiveDownloadLink(String activeDownloadLink) { this.activeDownloadLink = activeDownloadLink; }
    public String getVideoThumbnail() { return videoThumbnail; }
    public void setVideoThumbnail(String videoThumbnail) { this.videoThumbnail = videoThumbnail; }
    public String getQuote() { return quote; }
    public void setQuote(String quote) { this.quote = quote; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public TodoStatus getTodoStatus() { return todoStatus; }
    public void setTodoStatus(TodoStatus todoStatus) { this.todoStatus = todoStatus; }
    public boolean isAudioPlaying() { return audioPlaying; }
    public void setAudioPlaying(boolean audioPlaying) { this.audioPlaying = audioPlaying; }
    public boolean isCustom() { return custom; }
    public void setCustom(boolean custom) { this.custom = custom; }
    /**
     * Getters hand out the stored collections themselves and setters keep the caller's object, so
     * a change made on either side shows in the model.
     */
    public List<Map<String, String>> getRanges() { return ranges; }
    public void setRanges(List<Map<String, String>> ranges) { this.ranges = ranges; }
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags; }
    public Map<String, List<String>> getPermissions() { return permissions; }
    public void setPermissions(Map<String, List<String>> permissions) { this.permissions = permissions; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bookId);
        dest.writeString(topicId);
        dest.writeString(topicName);
        dest.writeString(resName);
        dest.writeString(resType);
        dest.writeString(resLink);
        dest.writeString(dateCreated);
        dest.writeString(displayDate);
        dest.writeString(displayTime);
        dest.writeString(syllabus);
        dest.writeString(sharing);
        dest.writeString(testStartDate);
        dest.writeString(testEndDate);
        dest.writeString(testResultDate);
        dest.writeString(videoPlayer);
        dest.writeString(allowComments);
        dest.writeString(displayComments);
        dest.writeString(downloadingFromTab);
        dest.writeString(activeDownloadLink);
        dest.writeString(videoThumbnail);
        dest.writeString(quote);
        dest.writeString(text);
        // A null status is written as NOT_ADDED's ordinal, so the reader always has an index to
        // look up.
        dest.writeInt((todoStatus == null ? TodoStatus.NOT_ADDED : todoStatus).ordinal());
        dest.writeByte((byte) (audioPlaying ? 1 : 0));
        dest.writeByte((byte) (custom ? 1 : 0));
        // Copies into an ArrayList because writeSerializable needs a Serializable object and the
        // declared List may be of any kind. The copy is shallow, so each inner map must itself be
        // serializable.
        dest.writeSerializable(ranges == null ? null : new ArrayList<>(ranges));
        dest.writeStringList(tags);
        // The same shallow copy into a HashMap, so each value list must also be serializable for
        // the write to succeed.
        dest.writeSerializable(permissions == null ? null : new HashMap<>(permissions));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild the model from a Parcel, as when an Activity
     * reads it from its Intent extras.
     */
    public static final Creator<ChapterElementsModel> CREATOR = new Creator<ChapterElementsModel>() {
        @Override
        public ChapterElementsModel createFromParcel(Parcel in) {
            return new ChapterElementsModel(in);
        }

        @Override
        public ChapterElementsModel[] newArray(int size) {
            return new ChapterElementsModel[size];
        }
    };
}
