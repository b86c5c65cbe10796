/*
 * Holds what DeepLinkTask learns about a link: query parameters are copied in through setters it
 * finds by name, and the server's fields through plain setter calls. Each field starts as "" and
 * each setter turns null into "", so no getter returns null. This lets DeepLinkTask switch on
 * getResType and call isEmpty on getResId without null checks.
 */
package com.android.whitelabels.Utils;

/**
 * A shared link resolved into the resource it opens: its type, ids, link and the resource's JSON as the
 * server describes it. Every value is text; unset values are "".
 */
public class DeepLinkResource {
    /**
     * Dates, indexes and flags are kept as the raw text received, not parsed.
     */
    private String bookId = "", resId = "", resType = "", resSubType = "", resLink = "", resName = "", chapterId = "", chapterIndex = "", chapterName = "", fromScreen = "", testStartDate = "", testEndDate = "", testStartDateValue = "", quizJson = "", resJson = "", annotationJson = "", bookLanguage = "", bookTitle = "", coverImage = "", deepLink = "", ebook = "", isEbook = "", publisher = "", publisherId = "", uriString = "", videoPlayer = "", videoPlayerValue = "";

    public String getBookId() { return bookId; }
    /**
     * setBookId, setChapterId, setResId, setResType, setChapterIndex, setChapterName and
     * setFromScreen are looked up by reflection from query parameter names. Renaming one makes any
     * link carrying that parameter fail at run time with NoSuchMethodException.
     */
    public void setBookId(String bookId) { this.bookId = bookId == null ? "" : bookId; }
    public String getResId() { return resId; }
    public void setResId(String resId) { this.resId = resId == null ? "" : resId; }
    public String getResType() { return resType; }
    /**
     * Set first from the link's resType parameter, then overwritten with the server's resType for
     * links resolved through api/getResourceDetails.
     */
    public void setResType(String resType) { this.resType = resType == null ? "" : resType; }
    public String getResSubType() { return resSubType; }
    /**
     * DeepLinkTask fills this from the server's videoPlayer field, the same value that videoPlayer
     * gets.
     */
    public void setResSubType(String resSubType) { this.resSubType = resSubType == null ? "" : resSubType; }
    public String getResLink() { return resLink; }
    public void setResLink(String resLink) { this.resLink = resLink == null ? "" : resLink; }
    public String getResName() { return resName; }
    public void setResName(String resName) { this.resName = resName == null ? "" : resName; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId == null ? "" : chapterId; }
    public String getChapterIndex() { return chapterIndex; }
    public void setChapterIndex(String chapterIndex) { this.chapterIndex = chapterIndex == null ? "" : chapterIndex; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName == null ? "" : chapterName; }
    public String getFromScreen() { return fromScreen; }
    public void setFromScreen(String fromScreen) { this.fromScreen = fromScreen == null ? "" : fromScreen; }
    public String getTestStartDate() { return testStartDate; }
    public void setTestStartDate(String testStartDate) { this.testStartDate = testStartDate == null ? "" : testStartDate; }
    public String getTestEndDate() { return testEndDate; }
    public void setTestEndDate(String testEndDate) { this.testEndDate = testEndDate == null ? "" : testEndDate; }
    public String getTestStartDateValue() { return testStartDateValue; }
    public void setTestStartDateValue(String testStartDateValue) { this.testStartDateValue = testStartDateValue == null ? "" : testStartDateValue; }
    public String getQuizJson() { return quizJson; }
    /**
     * For links resolved through the server, quizJson, resJson and annotationJson each hold the
     * same full response text.
     */
    public void setQuizJson(String quizJson) { this.quizJson = quizJson == null ? "" : quizJson; }
    public String getResJson() { return resJson; }
    public void setResJson(String resJson) { this.resJson = resJson == null ? "" : resJson; }
    public String getAnnotationJson() { return annotationJson; }
    public void setAnnotationJson(String annotationJson) { this.annotationJson = annotationJson == null ? "" : annotationJson; }
    public String getBookLanguage() { return bookLanguage; }
    public void setBookLanguage(String bookLanguage) { this.bookLanguage = bookLanguage == null ? "" : bookLanguage; }
    public String getBookTitle() { return bookTitle; }
    public void setBookTitle(String bookTitle) { this.bookTitle = bookTitle == null ? "" : bookTitle; }
    public String getCoverImage() { return coverImage; }
    public void setCoverImage(String coverImage) { this.coverImage = coverImage == null ? "" : coverImage; }
    public String getDeepLink() { return deepLink; }
    /**
     * deepLink and uriString are both set to the full link text, so they hold the same value after
     * resolving.
     */
    public void setDeepLink(String deepLink) { this.deepLink = deepLink == null ? "" : deepLink; }
    public String getEbook() { return ebook; }
    public void setEbook(String ebook) { this.ebook = ebook == null ? "" : ebook; }
    public String getIsEbook() { return isEbook; }
    /**
     * isEbook is the server's text value, not a boolean, so it has to be compared as text.
     */
    public void setIsEbook(String isEbook) { this.isEbook = isEbook == null ? "" : isEbook; }
    public String getPublisher() { return publisher; }
    /**
     * publisher, publisherId and coverImage are filled only for BOOKDETAILS and CHAPTERLIST links,
     * from the api/getBookDetails response.
     */
    public void setPublisher(String publisher) { this.publisher = publisher == null ? "" : publisher; }
    public String getPublisherId() { return publisherId; }
    public void setPublisherId(String publisherId) { this.publisherId = publisherId == null ? "" : publisherId; }
    public String getUriString() { return uriString; }
    public void setUriString(String uriString) { this.uriString = uriString == null ? "" : uriString; }
    public String getVideoPlayer() { return videoPlayer; }
    public void setVideoPlayer(String videoPlayer) { this.videoPlayer = videoPlayer == null ? "" : videoPlayer; }
    public String getVideoPlayerValue() { return videoPlayerValue; }
    public void setVideoPlayerValue(String videoPlayerValue) { this.videoPlayerValue = videoPlayerValue == null ? "" : videoPlayerValue; }
}
