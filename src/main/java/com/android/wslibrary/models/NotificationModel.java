/*
 * Carries one notification or chat message as thirteen strings and one int, and implements
 * Parcelable so Android can pass it between components. The Parcel constructor and writeToParcel
 * must read and write the same fields in the same order: the thirteen strings, then chatMessageNo.
 * CREATOR is the factory Android uses to rebuild it from a Parcel. isRead and isSeen are strings
 * rather than booleans, so callers compare them as text.
 */
package com.android.wslibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push notification or a chat message as stored locally (JSON under "notification_<sentTime>")
 * and shown in the lists. isRead "true" marks one not yet opened; isSeen "true" one already listed.
 */
public class NotificationModel implements Parcelable {
    private String notificationId;
    private String title;
    private String body;
    private String link;
    private String imageUrl;
    private String sentTime;
    private String isRead;
    private String isSeen;
    private String sender;
    private String message;
    private String messageId;
    private String adminUser;
    private String resId;
    private int chatMessageNo;

    /**
     * The empty constructor is for building a model field by field through the setters.
     */
    public NotificationModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method but not the other shifts every later value; for example, an extra
     * string written before chatMessageNo would make readInt read from where a string was written.
     */
    protected NotificationModel(Parcel in) {
        notificationId = in.readString();
        title = in.readString();
        body = in.readString();
        link = in.readString();
        imageUrl = in.readString();
        sentTime = in.readString();
        isRead = in.readString();
        isSeen = in.readString();
        sender = in.readString();
        message = in.readString();
        messageId = in.readString();
        adminUser = in.readString();
        resId = in.readString();
        chatMessageNo = in.readInt();
    }

    public String getNotificationId() { return notificationId; }
    public void setNotificationId(String notificationId) { this.notificationId = notificationId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getSentTime() { return sentTime; }
    public void setSentTime(String sentTime) { this.sentTime = sentTime; }
    public String getIsRead() { return isRead; }
    public void setIsRead(String isRead) { this.isRead = isRead; }
    public String getIsSeen() { return isSeen; }
    public void setIsSeen(String isSeen) { this.isSeen = isSeen; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getAdminUser() { return adminUser; }
    public void setAdminUser(String adminUser) { this.adminUser = adminUser; }
    public String getResId() { return resId; }
    public void setResId(String resId) { this.resId = resId; }
    public int getChatMessageNo() { return chatMessageNo; }
    /**
     * The setter takes a String and parses it, so its type differs from the getter's; "12" becomes
     * 12, while null, "" or "12a" throws NumberFormatException.
     */
    public void setChatMessageNo(String chatMessageNo) { this.chatMessageNo = Integer.parseInt(chatMessageNo); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notificationId);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(link);
        dest.writeString(imageUrl);
        dest.writeString(sentTime);
        dest.writeString(isRead);
        dest.writeString(isSeen);
        dest.writeString(sender);
        dest.writeString(message);
        dest.writeString(messageId);
        dest.writeString(adminUser);
        dest.writeString(resId);
        // chatMessageNo goes last, as an int, matching the readInt at the end of the Parcel
        // constructor.
        dest.writeInt(chatMessageNo);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this factory by its name and its public static final modifiers when
     * unparceling; newArray only allocates an array of the requested size, filled with nulls.
     */
    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };
}
