/*
 * Keeps the library's per-user and per-device settings in one private SharedPreferences file,
 * reached through a single lazily created instance. getInstance builds that instance on its first
 * call, opens the file and copies some values, such as the access token, public IP, first-run
 * flag, keys and Google account name, into fields. Getters for those values return the copies, so
 * the matching setters write both the file and the field, while most other getters read the file
 * directly with a fallback default. Lists and maps are kept as text: comma-wrapped id strings,
 * JSON produced by Gson or org.json, or a map's toString form. Each update reads, changes and
 * rewrites the whole value, and every write uses commit, so it is finished before the method
 * returns.
 */
package com.android.wslibrary.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.process.AesCipher;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.CurrentInstituteBooks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getInstance creates an object, because the constructor is private, so instance and this are
 * the same object in every method; that is why getters may read instance.preferences or
 * preferences alike.
 */
public class WonderPrefs {

    private Context context = null;
    private SharedPreferences preferences = null;

    private String acceptedTouVersion;
    private String latestTouVersion;
    private Boolean userPermStorage;
    private Boolean userPermSms;
    private Boolean firstRun;
    /**
     * Cached copy returned by getPublicIpAddress; setPublicIpAddress updates both it and the
     * stored value.
     */
    private String publicIpAddress = "";
    /**
     * Shared by all calls: each subject method assigns it and builds the key
     * "<subject>_READ_IMAGE" or "<subject>_SVG_UPDATED" at once, so it holds only the last subject
     * passed in.
     */
    private static String resourceKey;


    /**
     * Copy of "AccessToken" returned by getAccessToken; "nil" marks no session (the default at
     * load and the value clearSessionToken writes), and addResAddedToDo and addSeenResource record
     * nothing while it is "nil".
     */
    private String accessToken;
    private String keys;
    private String userId;
    /**
     * These three are written by their setters, but getUserName, getUserEmail and getUserMobile
     * read the stored values, not these fields.
     */
    private String userName;
    private String userEmail;
    private String userMobile;

    /**
     * Returned directly by getGoogleAccountName; null when nothing was ever stored, because the
     * load in getInstance uses null as its default.
     */
    private String googleAccountName;
    private String userImage;


    private String siteId;
    private Boolean bookHistoryValid;
    private String pendingApiRequests;
    private boolean userHasBooks;

    /**
     * Created once by getInstance and then reused for the life of the process.
     */
    private static WonderPrefs instance;

    /**
     * Only the first call does any work: the Context passed then is kept and its preferences file
     * opened, and later calls return the same object and ignore their argument. The defaults below
     * apply when a key is absent, for example "nil" for the token and "1" for the site id.
     */
    public static WonderPrefs getInstance(Context context) {

        if(null == instance) {

            instance = new WonderPrefs(context);

            instance.preferences = context.getSharedPreferences("WonderPublishSP", Context.MODE_PRIVATE);

            instance.acceptedTouVersion = instance.preferences.getString("acceptedTOUVersion", "invalid");
            instance.latestTouVersion = instance.preferences.getString("latestTOUVersion", "unknown");
            instance.userPermStorage = instance.preferences.getBoolean("userPermStorage", false);
            instance.userPermSms = instance.preferences.getBoolean("userPermSMS", false);
            instance.accessToken = instance.preferences.getString("AccessToken", "nil");
            instance.publicIpAddress = instance.preferences.getString("publicIpAddress", "");
            instance.siteId = instance.preferences.getString("SiteId", "1");
            instance.bookHistoryValid = instance.preferences.getBoolean("bookHistoryValid", false);
            // Defaults to true, so a fresh install reports a first run until setFirstRun(false) is
            // written.
            instance.firstRun=instance.preferences.getBoolean("firstrun", true);
            instance.keys=instance.preferences.getString("keys","nil");
            instance.userImage = instance.preferences.getString("UserImage", "");
            instance.userId = instance.preferences.getString("UserId", "");
            instance.googleAccountName = instance.preferences.getString("googleAccountName", null);

            instance.pendingApiRequests= instance.preferences.getString("pendingAPIRequests","");
            instance.userHasBooks = instance.preferences.getBoolean("isUserHasBooks", false);

        }

        return instance;
    }

    private WonderPrefs(Context context) {
        this.context = context;
    }
    /**
     * Writes the token, then stamps tokenStoredDate through saveTokenStoredDate, then refreshes
     * the cached field, so a caller reading getAccessToken right after this call sees the new
     * value.
     */
    public void updateAccessToken(String AccessToken) {
        preferences.edit().putString("AccessToken", AccessToken).commit();
        saveTokenStoredDate();
        Log.e("LibraryPrefs: ", "Update Access Token");
        accessToken = AccessToken;
    }

    public String getUserSelectedLevel() {
        return preferences.getString("user_selected_level", "");
    }

    public void setLastClassSearch(Integer classValue) {
        preferences.edit().putInt("LastClassSearch", classValue).commit();
    }

    /**
     * Decodes the JSON array written by setLastGlobalSearch; when nothing is stored Gson receives
     * null and the method returns null, not an empty list.
     */
    public List<String> getLastGlobalSearch() {
        List<String> listValues = new Gson().fromJson(instance.preferences.getString("LastGlobalSearch", null), new TypeToken<List<String>>() {
        }.getType());
        return listValues;
    }

    public void setLastGlobalSearch(List<String> userGradePref) {

        Gson gson = new Gson();
        String jsonListOfUserGrade = gson.toJson(userGradePref);
        preferences.edit().putString("LastGlobalSearch", jsonListOfUserGrade).commit();
    }

    public String getUserState() {
        return instance.preferences.getString("UserState", "");
    }

    public void setLastGradeSearch(Integer gradeKey) {
        preferences.edit().putInt("LastGradeSearch", gradeKey).commit();
    }

    /**
     * Returns "0" until setLastAppLoginTime stores a value.
     */
    public String getLastAppLoginTime() {
        return instance.preferences.getString("LastAppLogedTime", "0");
    }

    public String getUserEmail() {
        return instance.preferences.getString("UserEmail", "");
    }

    public void setLastLevelSearch(String levelKey) {
        preferences.edit().putString("LastLevelSearch", levelKey).commit();
    }

    public String getLatestReleaseBooks() {
        return preferences.getString("LatestReleaseBooks", "");
    }

    public String getUserMobile() {
        return instance.preferences.getString("UserMobile", "");
    }

    public void setLastPublisherSearch(Integer publisherKey) {
        preferences.edit().putInt("LastPublisherSearch", publisherKey).commit();
    }

    public String getLiveVideos() {
        return preferences.getString("liveVideos", "");
    }

    public String getUserName() {
        return instance.preferences.getString("UserName", "");
    }

    public void setLastSyllabusSearch(String boardName) {
        preferences.edit().putString("LastSyllabusSearch", boardName).commit();

    }

    public String getUserLocation() {
        return instance.preferences.getString("UserLocation", "");
    }

    /**
     * Decodes the map written by saveVideoDownloadPausedLink; a missing or empty value yields a
     * new empty map. Each call builds a fresh map, so changes made to it are not stored.
     */
    public HashMap<String, String> getVideoDownloadPausedLinkMap() {
        String arrayList=preferences.getString("videoDownloadPausedLinkMap","");
        if (arrayList != null && !arrayList.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> fromJsonMap = gson.fromJson(arrayList, type);
            return fromJsonMap;
        }
        return new HashMap<>();
    }

    public void setRateUsStatus(String value) {
        preferences.edit().putString("rateUsStatus", value).commit();
    }

    public String getLoginWith() {
        return instance.preferences.getString("loginWith", "");
    }

    /**
     * Same decoding for the Long map that saveVideoDownloadPaused writes and
     * removeVideoDownloadPaused trims.
     */
    public HashMap<String, Long> getVideoDownloadPausedMap() {
        String arrayList=preferences.getString("videoDownloadPausedMap","");
        if (arrayList != null && !arrayList.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Long>>() {
            }.getType();
            HashMap<String, Long> fromJsonMap = gson.fromJson(arrayList, type);
            return fromJsonMap;
        }
        return new HashMap<>();
    }

    public void setUserChaptersDetails(String parentId, String userChaptersDetails) {
        preferences.edit().putString("userChaptersDetails_"+parentId, userChaptersDetails).commit();
    }

    /**
     * Defaults to true, so a device that never stored the flag reports it as set.
     */
    public boolean isMigrationPasswordSet() {
        return instance.preferences.getBoolean("migrationPasswordSet", true);

    }

    /**
     * Reads the per-video progress written by saveDownloadVideoPercentage, keyed by video id; an
     * empty map when nothing is stored.
     */
    public HashMap<String, Integer> getDownloadVideoPercentage() {
        String arrayList=preferences.getString("downloadVideoPercentage","");
        if (arrayList != null && !arrayList.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            HashMap<String, Integer> fromJsonMap = gson.fromJson(arrayList, type);
            return fromJsonMap;
        }
        return new HashMap<>();
    }

    public void setUserChapters(String categoryId, String userChaptersList) {
        preferences.edit().putString("userChapters_"+categoryId, userChaptersList).commit();
    }

    public boolean isNotifIntent() {
        return preferences.getBoolean("notifIntent", false);
    }

    public String getVideoResumePosition() {
        return preferences.getString("video_resume_position", "");
    }

    public void setUserGradePref(List<String> userGradePref) {

        Gson gson = new Gson();
        String jsonListOfUserGrade = gson.toJson(userGradePref);
        preferences.edit().putString("UserGradePref", jsonListOfUserGrade).commit();
    }

    public int getNotifId() {
        return preferences.getInt("notifId", 0);
    }

    /**
     * Returns the field loaded at startup, which setFirstRun keeps in step with the stored flag.
     */
    public boolean isFirstRun() {
        return firstRun;
    }

    /**
     * A null object is stored as "", which getUserInstitute turns back into an empty JSONObject.
     */
    public void setUserInstitute(JSONObject userInstitute) {
        if (userInstitute != null) {
            preferences.edit().putString("userInstitute", userInstitute.toString()).commit();
        } else {
            preferences.edit().putString("userInstitute", "").commit();
        }
    }

    public HashMap<String, String> getVideoFileLength() {
        String arrayList=preferences.getString("videoFileLength","");
        if (arrayList != null && !arrayList.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> fromJsonMap = gson.fromJson(arrayList, type);
            return fromJsonMap;
        }
        return new HashMap<>();
    }

    public boolean isDeviceRegistered() {
        return preferences.getBoolean("DeviceRegistration", false);
    }

    public void setUserLangPref(String language) {
        preferences.edit().putString("userLangPref", language).commit();
    }

    /**
     * Reads the stored keys with "" as fallback, while the cached keys field defaults to "nil";
     * saveHshd and decryptHshd use this stored value to build their cipher.
     */
    public String getKeys() {
        return instance.preferences.getString("keys", "");
    }

    /**
     * Builds a cipher from the stored keys, the given device id and a new 16-byte array, the same
     * inputs saveHshd uses. When the cipher cannot be built or nothing is stored, the stored text,
     * possibly "", is returned without decryption.
     */
    public String decryptHshd(String deviceId) {
        String hshd=preferences.getString("hshd","");
        if(AesCipher.create(getKeys(),deviceId,new byte[16])!=null&&(!hshd.isEmpty()))
        hshd=AesCipher.create(getKeys(),deviceId,new byte[16]).decrypt(hshd);
        return hshd;
    }

    /**
     * Per-subject flag kept under "<subject>_READ_IMAGE"; a subject with no stored flag returns
     * true.
     */
    public boolean isReadImage(String subjectName) {
        resourceKey=subjectName;
        return preferences.getBoolean(resourceKey+"_READ_IMAGE", true);
    }

    public void setUserLastReadBook(String userLastReadBook) {
        preferences.edit().putString("userLastReadBook", userLastReadBook).commit();


    }

    public String getPlayStoreVersion() {
        return instance.preferences.getString("playStoreVersion", "");
    }

    /**
     * A null id returns false. Wrapping the id in commas stops partial matches: with ",13,34,"
     * stored, id 3 is sought as ",3," and is not found.
     */
    public boolean isResAddedToDo(String resourceId) {
        boolean isAdded=false;

        if (resourceId==null)
            return isAdded;

        String existingStringOfResAddedToODo = getResAddedToDo();

        if(existingStringOfResAddedToODo==null)
            return isAdded;

        // ids are stored as ",id1,id2,"
        String searchId="," + resourceId + ",";

        if (existingStringOfResAddedToODo.contains(searchId)) {
            isAdded=true;
        }
        return isAdded;
    }

    public void setUserLastReadBooks(String userLastReadBook) {
        preferences.edit().putString("userLastReadBooks", userLastReadBook).commit();
    }

    public synchronized String getPublicIpAddress() {
        return publicIpAddress;
    }

    /**
     * Same per-subject scheme as isReadImage, but under "<subject>_SVG_UPDATED" and returning
     * false when nothing is stored.
     */
    public boolean isSvgUpdated(String subjectName) {
        resourceKey=subjectName;
        return preferences.getBoolean(resourceKey+"_SVG_UPDATED", false);
    }

    public void setUserLevelPref(String levelId) {
        preferences.edit().putString("UserLevelPref", levelId).commit();
    }

    /**
     * Returns a new JSONObject on each call: parsed from the stored text, or empty when nothing is
     * stored or the text is not valid JSON, in which case the error is logged.
     */
    public JSONObject getQuizInstructionJson()
    {
        if(!preferences.getString("quizInstructionJSON","").isEmpty()) {
            try {
                return new JSONObject(preferences.getString("quizInstructionJSON", ""));
            } catch (JSONException e) {
                Log.d("WPSharedPrefs","Exception while getting quiz instruction json",e);
                return new JSONObject();
            }
        }
        return new JSONObject();
    }

    public boolean isTopicSubscribed() {
        return preferences.getBoolean("TopicSubscription", false);
    }

    public void setUserPermStatus(boolean status) {
        preferences.edit().putBoolean("userPermStatus", status).commit();
    }

    /**
     * Called only from updateAccessToken, so tokenStoredDate records when the current token was
     * written.
     */
    private void saveTokenStoredDate() {
        String date=currentTimestamp();
        preferences.edit().putString("tokenStoredDate", date).commit();
    }

    /**
     * Formats the device's local time as day-month-year with a 24-hour clock and seconds, the text
     * getTokenStoredDate later returns.
     */
    private String currentTimestamp(){
        LocalDateTime dateTime=LocalDateTime.now();
        return dateTime.toString(DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss"));
    }

    public String getResAddedToDo() {
        return preferences.getString("resAddedToDo", "");
    }

    /**
     * Replaces ",id," with a single comma, so ",5,7," minus 5 becomes ",7,". When the last id
     * goes, the text left is "," (length 1) and the key is reset to "", so later adds start a
     * fresh list. An id not in the list leaves the store untouched.
     */
    public void removeResAddedToDo(String resourceId) {
        String removeId = resourceId + ",";
        String searchId = "," + removeId;
        String existingStringOfResAddedToODo = getResAddedToDo();
        if (existingStringOfResAddedToODo.contains(searchId)) {
            String valuesWithoutCurrentRemovableId = existingStringOfResAddedToODo.replace(searchId, ",");
            if (valuesWithoutCurrentRemovableId.length() == 1) {
                saveResAddedToDo("");
            } else {
                saveResAddedToDo(valuesWithoutCurrentRemovableId);
            }
        }
    }

    private void saveResAddedToDo(String valuesWithoutCurrentId) {
        preferences.edit().putString("resAddedToDo", valuesWithoutCurrentId).commit();
    }

    public void setUserPrivileges(String privilege) {
        preferences.edit().putString("userPrivileges", privilege).commit();
    }

    /**
     * Returns the cached token rather than re-reading the file; "nil" when no session is stored.
     */
    public synchronized String getAccessToken() {
        return accessToken;
    }

    public String getAffiliationContent() {
        return instance.preferences.getString("affiliationContent", "");
    }

    /**
     * Read-modify-write of the whole JSON map: with {"a":40} stored, saving ("b", 10) stores
     * {"a":40,"b":10}, and saving ("a", 55) replaces 40. With nothing stored, the key is first set
     * to "" and then to a one-entry map.
     */
    public void saveDownloadVideoPercentage(String videoId,int progressInPercent)
    {
        String arrayList=preferences.getString("downloadVideoPercentage","");
        Gson gson=new Gson();
        Type type=new TypeToken<HashMap<String,Integer>>(){}.getType();
        if(arrayList!=null&&!arrayList.isEmpty()) {
            HashMap<String, Integer> fromJsonMap = gson.fromJson(arrayList, type);
            fromJsonMap.put(videoId,progressInPercent);
            preferences.edit().putString("downloadVideoPercentage", gson.toJson(fromJsonMap)).commit();
        }
        else
        {
            preferences.edit().putString("downloadVideoPercentage","").commit();
            HashMap<String, Integer> fromJsonMap=new HashMap<>();
            fromJsonMap.put(videoId,progressInPercent);
            preferences.edit().putString("downloadVideoPercentage", gson.toJson(fromJsonMap)).commit();

        }

    }

    public void setUserRecentReadBooks(String values) {
        preferences.edit().putString("userRecentReadBooks", values).commit();

    }

    public String getAffiliationTime() {
        return instance.preferences.getString("affiliationTime", "");
    }

    /**
     * Holds one chapter at a time under downloadVideoChapterObject; each call overwrites the
     * previous one, and getDownloadVideoChapter reads it back.
     */
    public void setDownloadVideoChapter(ChapterElementsModel chapterElementsModel)
    {
        Gson gson=new Gson();
        String chapterString=gson.toJson(chapterElementsModel);
        preferences.edit().putString("downloadVideoChapterObject", chapterString).commit();
    }

    public void setUserSyllabusPref(List<String> userSyllabusPref) {

        Gson gson = new Gson();
        String jsonListOfUserSyllabus = gson.toJson(userSyllabusPref);
        preferences.edit().putString("UserSyllabusPref", jsonListOfUserSyllabus).commit();
    }

    public Integer getChapterOpen() {
        return instance.preferences.getInt("ChapterOpen", 0);
    }

    /**
     * Keeps one file length per video key in videoFileLength, read back by getVideoFileLength; a
     * second call for the same key replaces the length.
     */
    public void saveVideoFileLength(String videoKey,String fileLength)
    {
        String arrayList=preferences.getString("videoFileLength","");
        Gson gson=new Gson();
        Type type=new TypeToken<HashMap<String,String>>(){}.getType();
        // When nothing is stored, or the StringUtil.isBlank check on the stored text is true, the stored map is
        // discarded and restarted with only this entry.
        if(arrayList!=null&&!arrayList.isEmpty()&&!org.jsoup.internal.StringUtil.isBlank(arrayList)) {
            HashMap<String, String> fromJsonMap = gson.fromJson(arrayList, type);
            fromJsonMap.put(videoKey, fileLength);
            preferences.edit().putString("videoFileLength", gson.toJson(fromJsonMap)).commit();
        }
        else
        {
            preferences.edit().putString("videoFileLength","").commit();
            HashMap<String, String> fromJsonMap=new HashMap<>();
            fromJsonMap.put(videoKey,fileLength);
            preferences.edit().putString("videoFileLength", gson.toJson(fromJsonMap)).commit();

        }

    }

    public void setSiteMst(String siteMst) {
        preferences.edit().putString("siteMst", siteMst).commit();
    }

    public String getLastLevelSearch() {
        return instance.preferences.getString("LastLevelSearch", "");
    }

    /**
     * Writes nothing when the cipher cannot be built, when the value is null, empty or the text
     * "null" in any letter case, or when encryption returns null; in each of those cases the
     * earlier stored value stays.
     */
    public void saveHshd(String hshd,String deviceId) {
        if(AesCipher.create(getKeys(),deviceId,new byte[16])!=null) {
            if (hshd != null) {
                if (!hshd.isEmpty() && !hshd.equalsIgnoreCase("null")) {
                    String encrypteddData = AesCipher.create(getKeys(), deviceId, new byte[16]).encrypt(hshd);
                    if(encrypteddData!=null)
                        preferences.edit().putString("hshd", encrypteddData).commit();
                }
            }
        }
    }

    public String getLastSyllabusSearch() {
        return instance.preferences.getString("LastSyllabusSearch", "");
    }

    public void setUserBatches(String userBatchIdString) {
        preferences.edit().putString("userBatches", userBatchIdString).commit();
    }

    /**
     * Defaults to "later" until setRateUsStatus stores another value.
     */
    public String getRateUsStatus() {
        return instance.preferences.getString("rateUsStatus", "later");
    }

    public void setAllCourseArray(String jsonAllCourseString) {
        preferences.edit().putString("all_course_array", jsonAllCourseString).commit();
    }

    public void setUserCountry(String userCountry) {
        preferences.edit().putString("UserCountry", userCountry).commit();
    }

    public String getSeenResources() {
        return instance.preferences.getString("seenResources", "");
    }

    public void setCurrentAudioSpeed(String audioSpeed) {
        preferences.edit().putString("current_audio_speed", audioSpeed).commit();
    }

    public void setUserDesignation(String userDesignation) {
        preferences.edit().putString("UserDesigination", userDesignation).commit();
    }

    /**
     * One key per parent id, "userChaptersDetails_" plus the id, matching setUserChaptersDetails;
     * "" when that parent has nothing stored.
     */
    public String getUserChaptersDetails(String parentId) {
        return instance.preferences.getString("userChaptersDetails_"+parentId, "");
    }

    /**
     * Writes the track first, then ties the speed to it: an empty id clears the speed to "", any
     * other id resets it to "NORMAL", so each newly set track starts at that speed. chapterId must
     * not be null, since isEmpty is called on it.
     */
    public void setCurrentAudioTrack(String chapterId) {
        preferences.edit().putString("current_audio_track", chapterId).commit();

        if(chapterId.isEmpty()){
            setCurrentAudioSpeed("");
        }else {
            setCurrentAudioSpeed("NORMAL");
        }
    }


    public void setUserDistrict(String userDistrict) {
        preferences.edit().putString("UserDistrict", userDistrict).commit();
    }

    public String getUserChapters(String categoryId) {
        return instance.preferences.getString("userChapters_"+categoryId, "");
    }

    /**
     * Before serializing, each non-null entry (currently using, currently playing from) gets a new
     * empty package book list, so the stored JSON carries no package books.
     */
    public void setCurrentInstituteBook(CurrentInstituteBooks currentInstituteBooks) {
        if(currentInstituteBooks.getCurrentlyUsing()!=null) {
            currentInstituteBooks.getCurrentlyUsing().setPackageBook(new ArrayList<>());
        }
        if(currentInstituteBooks.getCurrentlyPlayingFrom()!=null) {
            currentInstituteBooks.getCurrentlyPlayingFrom().setPackageBook(new ArrayList<>());
        }

        Gson g=new Gson();
        String bookStr=g.toJson(currentInstituteBooks);
        preferences.edit().putString("currentInstituteBook", bookStr).commit();
    }


    /**
     * Normalizes null, "" and the text "null" in any letter case to "" before storing, so
     * getUserEmail returns "" for all three.
     */
    public void setUserEmail(String userEmail) {
        Log.e("LibraryPrefs: ", "Update Useremail to " + userEmail);
        if ((userEmail == null) || (userEmail.isEmpty())|| (userEmail.equalsIgnoreCase("null"))) {
            userEmail = "";
        }

        preferences.edit().putString("UserEmail", userEmail).commit();
        this.userEmail = userEmail;

    }

    /**
     * Returns null when nothing is stored, as Gson does for null input; otherwise the list written
     * by setUserGradePref.
     */
    public List<String> getUserGradePref() {
        List<String> listValues = new Gson().fromJson(instance.preferences.getString("UserGradePref", null), new TypeToken<List<String>>() {
        }.getType());
        return listValues;
    }

    /**
     * A null link is stored as "", and getDeepLink then parses "" into an empty Uri rather than
     * returning null.
     */
    public void setDeepLink(Uri deepLink) {
        if (deepLink != null) {
            preferences.edit().putString("deepLink", deepLink.toString()).commit();
        } else {
            preferences.edit().putString("deepLink", "").commit();
        }
    }

    public void setUserId(String userId) {
        preferences.edit().putString("UserId", userId).commit();
        Log.e("LibraryPrefs: ", "Update UserId to " + userId);
        this.userId = userId;
    }

    /**
     * Appends only when the id is non-empty, not yet listed and a session exists (token not
     * "nil"). With "" stored, adding 12 stores ",12,"; with ",12," stored, adding 34 stores
     * ",12,34,". The resourceId parameter is reused to hold the full new list text before the
     * write.
     */
    public void addResAddedToDo(String resourceId) {
        String searchId = "," + resourceId + ",";
        String existingStringOfResAddedToODo = getResAddedToDo();
        if (!existingStringOfResAddedToODo.contains(searchId) && resourceId.length() > 0&& (!this.getAccessToken().equalsIgnoreCase("nil"))) {
            if (existingStringOfResAddedToODo.isEmpty()) {
                resourceId = "," + resourceId + ",";
            } else if (resourceId.charAt(resourceId.length() - 1) != ',') {
                resourceId = existingStringOfResAddedToODo + resourceId + ",";
            }
            preferences.edit().putString("resAddedToDo", resourceId).commit();
        }
    }

    public void setFeaturedCourse(String jsonFeaturedCourse) {
        preferences.edit().putString("featured_course", jsonFeaturedCourse).commit();
    }

    public void setUserImage(String userImage) {
        preferences.edit().putString("UserImage", userImage).commit();
        Log.e("LibraryPrefs: ", "Update UserImage to " + userImage);
        this.userImage = userImage;
    }

    /**
     * Same fallbacks as getQuizInstructionJson: a stored "" or unparseable text gives a new empty
     * JSONObject.
     */
    public JSONObject getUserInstitute() {
        if(!preferences.getString("userInstitute","").isEmpty()) {
            try {
                return new JSONObject(preferences.getString("userInstitute", ""));
            } catch (JSONException e) {
                Log.d("WPSharedPrefs", "Exception while getting quiz instruction json", e);
                return new JSONObject();
            }
        }
        return new JSONObject();
    }

    /**
     * Same append rules as addResAddedToDo, applied to the "seenResources" list, so an id is
     * recorded once and only while a session exists.
     */
    public void addSeenResource(String resourceId) {
        String searchId = "," + resourceId + ",";
        String existingStringOfSeenResources = getSeenResources();
        if (!existingStringOfSeenResources.contains(searchId) && resourceId.length() > 0&& (!this.getAccessToken().equalsIgnoreCase("nil"))) {
            if (existingStringOfSeenResources.isEmpty()) {
                resourceId = "," + resourceId + ",";
            } else if (resourceId.charAt(resourceId.length() - 1) != ',') {
                resourceId = existingStringOfSeenResources + resourceId + ",";
            }
            preferences.edit().putString("seenResources", resourceId).commit();
        }
    }

    /**
     * Returns "en" when no language has been chosen.
     */
    public String getUserLangPref() {
        return instance.preferences.getString("userLangPref", "en");
    }

    public void setGoogleAccountName(String googleAccountName) {
        preferences.edit().putString("googleAccountName", googleAccountName).commit();
        this.googleAccountName = googleAccountName;
    }

    public void setUserLibraryBooks(String userLibraryBooksIdString) {
        preferences.edit().putString("userLibraryBooks", userLibraryBooksIdString).commit();
    }

    /**
     * Stores one link per video id in the JSON map read by getVideoDownloadPausedLinkMap; a second
     * call for the same id replaces the link.
     */
    public void saveVideoDownloadPausedLink(String videoId,String link)
    {
        String arrayList=preferences.getString("videoDownloadPausedLinkMap","");
        Gson gson=new Gson();
        Type type=new TypeToken<HashMap<String,String>>(){}.getType();
        // The same rule as in saveVideoFileLength applies: the StringUtil.isBlank check or an empty store
        // restarts the map with only this link.
        if(arrayList!=null&&!arrayList.isEmpty()&&!org.jsoup.internal.StringUtil.isBlank(arrayList)) {
            HashMap<String, String> fromJsonMap = gson.fromJson(arrayList, type);
            fromJsonMap.put(videoId, link);
            preferences.edit().putString("videoDownloadPausedLinkMap", gson.toJson(fromJsonMap)).commit();
        }
        else
        {
            preferences.edit().putString("videoDownloadPausedLinkMap","").commit();
            HashMap<String, String> fromJsonMap=new HashMap<>();
            fromJsonMap.put(videoId,link);
            preferences.edit().putString("videoDownloadPausedLinkMap", gson.toJson(fromJsonMap)).commit();

        }
    }

    public String getUserLastReadBook() {
        return instance.preferences.getString("userLastReadBook", "");
    }

    /**
     * Writes the per-subject flag that isReadImage reads; the subject name is part of the key, so
     * each subject keeps its own value.
     */
    public void setReadImage(String subjectName,boolean isAlreadyRead) {
        resourceKey=subjectName;
        preferences.edit().putBoolean(resourceKey+"_READ_IMAGE", isAlreadyRead).commit();
    }

    public void setLoginType(String loginType) {
        preferences.edit().putString("loginType", loginType).commit();
        Log.e("LibraryPrefs: ", "Update LoginType to " + loginType);
        this.userImage = loginType;
    }

    /**
     * Keeps one Long per video id in videoDownloadPausedMap, merged into the stored map in the
     * same way as saveVideoDownloadPausedLink; an empty or blank store restarts with this entry
     * only.
     */
    public void saveVideoDownloadPaused(String videoId,Long currentDuration)
    {
        String arrayList=preferences.getString("videoDownloadPausedMap","");
        Gson gson=new Gson();
        Type type=new TypeToken<HashMap<String,Long>>(){}.getType();
        if(arrayList!=null&&!arrayList.isEmpty()&&!org.jsoup.internal.StringUtil.isBlank(arrayList)) {
            HashMap<String, Long> fromJsonMap = gson.fromJson(arrayList, type);
            fromJsonMap.put(videoId, currentDuration);
            preferences.edit().putString("videoDownloadPausedMap", gson.toJson(fromJsonMap)).commit();
        }
        else
        {
            preferences.edit().putString("videoDownloadPausedMap","").commit();
            HashMap<String, Long> fromJsonMap=new HashMap<>();
            fromJsonMap.put(videoId,currentDuration);
            preferences.edit().putString("videoDownloadPausedMap", gson.toJson(fromJsonMap)).commit();

        }
    }

    public String getUserLastReadBooks() {
        return instance.preferences.getString("userLastReadBooks", "");
    }

    public void setUserHasBooks(boolean userHasBooks) {
        preferences.edit().putBoolean("isUserHasBooks", userHasBooks).commit();
    }

    public void setUserPincode(String userPincode) {
        preferences.edit().putString("UserPincode", userPincode).commit();
    }

    /**
     * Merges into videoDownloadSizeMap by video id with the same read-modify-write steps,
     * replacing any size already stored for that id.
     */
    public void saveVideoDownloadSize(String videoId,String downloadSize)
    {
        String arrayList=preferences.getString("videoDownloadSizeMap","");
        Gson gson=new Gson();
        Type type=new TypeToken<HashMap<String,String>>(){}.getType();
        if(arrayList!=null&&!arrayList.isEmpty()&&!org.jsoup.internal.StringUtil.isBlank(arrayList)) {
            HashMap<String, String> fromJsonMap = gson.fromJson(arrayList, type);
            fromJsonMap.put(videoId, downloadSize);
            preferences.edit().putString("videoDownloadSizeMap", gson.toJson(fromJsonMap)).commit();
        }
        else
        {
            preferences.edit().putString("videoDownloadSizeMap","").commit();
            HashMap<String, String> fromJsonMap=new HashMap<>();
            fromJsonMap.put(videoId,downloadSize);
            preferences.edit().putString("videoDownloadSizeMap", gson.toJson(fromJsonMap)).commit();

        }
    }

    public String getUserLevelPref() {
        return instance.preferences.getString("UserLevelPref", "");
    }

    /**
     * Updates the stored keys, which getKeys and so the cipher in saveHshd and decryptHshd read,
     * and also the cached field.
     */
    public void setKeys(String keys) {
        preferences.edit().putString("keys", keys).commit();
        this.keys = keys;
    }

    public void setAppUserRating(float appUserRating) {

        preferences.edit().putFloat("appUserRating", appUserRating).commit();
    }

    /**
     * Resets both the stored token and the cached field to "nil", the value that marks no session
     * for addResAddedToDo and addSeenResource; the "Data" key is reset to "nil" at the same time.
     */
    public void clearSessionToken() {
        preferences.edit().putString("AccessToken", "nil").commit();
        preferences.edit().putString("Data", "nil").commit();
        Log.e("LibraryPrefs: ", "Clear Access Token");
        accessToken = "nil";
    }

    public boolean isUserPermStatus() {
        return instance.preferences.getBoolean("userPermStatus", false);
    }

    public void setPreferredVideoQuality(int quality) {
        preferences.edit().putInt("user_preferred_video_quality", quality).commit();
    }

    /**
     * Empties every key of this preferences file, then calls clearLibraryData, clearUserData and
     * clearCachedData on the "WonderLibraryUserDB" database, opened with the context held by
     * Wonderslate rather than the one kept here.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        UserDatabase userDatabase = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
        userDatabase.clearLibraryData();
        userDatabase.clearUserData();
        userDatabase.clearCachedData();
    }

    /** The user's profile as the server last sent it, for use offline; "" until then. */
    public String getCachedProfile() {
        return preferences.getString("cachedProfile", "");
    }

    public void setCachedProfile(String profile) {
        preferences.edit().putString("cachedProfile", profile).commit();
    }

    public String getUserPrivileges() {
        return instance.preferences.getString("userPrivileges", "");
    }

    public void setLastAppLoginUser(String userEmail) {
        preferences.edit().putString("LastAppLogedUser", userEmail).commit();
    }

    /**
     * Stores the list's toString form, for example "[12, 15]"; getPurchasedBookIds strips the
     * brackets and spaces to read it back.
     */
    public void setPurchasedBookIds(List<String> purchasedBookIds) {
        preferences.edit().putString("purchasedBookIds", purchasedBookIds.toString()).commit();
    }

    public void removeVideoDownloadPaused(String videoId) {
        String arrayList=preferences.getString("videoDownloadPausedMap","");
        Gson gson=new Gson();
        Type type=new TypeToken<HashMap<String,Integer>>(){}.getType();
        // Removing from a missing map, or from one that fails the same StringUtil.isBlank check, resets the key
        // to "".
        if(arrayList!=null&&!arrayList.isEmpty()&&!org.jsoup.internal.StringUtil.isBlank(arrayList)) {
            HashMap<String, Integer> fromJsonMap = gson.fromJson(arrayList, type);
            // Removing an id that is not in the map changes nothing, but the map is still written
            // back.
            fromJsonMap.remove(videoId);
            preferences.edit().putString("videoDownloadPausedMap", gson.toJson(fromJsonMap)).commit();
        }
        else
        {
            preferences.edit().putString("videoDownloadPausedMap","").commit();

        }
    }

    public String getUserRecentReadBooks() {
        return instance.preferences.getString("userRecentReadBooks", "");
    }

    public void setLastAppLoginTime(String installedTime) {
        preferences.edit().putString("LastAppLogedTime", installedTime).commit();
    }

    public void setUserSchool(String userSchool) {
        preferences.edit().putString("UserSchool", userSchool).commit();
    }

    public void clearUserLog() {
        preferences.edit().putString("userLog", "").commit();
    }

    /**
     * Returns null when nothing is stored; otherwise the list written by setUserSyllabusPref.
     */
    public List<String> getUserSyllabusPref() {
        List<String> listValues = new Gson().fromJson(instance.preferences.getString("UserSyllabusPref", null), new TypeToken<List<String>>() {
        }.getType());
        return listValues;
    }

    public void setLastFilterUsed(String nameInString) {
        preferences.edit().putString("LastFilerUsed", nameInString).commit();

    }

    public void setUserSelectedCourse(String userSelectedCourse) {
        preferences.edit().putString("user_selected_course", userSelectedCourse).commit();
    }

    public void setDeviceRegistered(boolean isRegistered) {
        preferences.edit().putBoolean("DeviceRegistration", isRegistered).commit();

    }

    public String getSiteMst() {
        return preferences.getString("siteMst", "");
    }

    public void setLatestReleaseBooks(String latestReleaseBooks) {
        preferences.edit().putString("LatestReleaseBooks", latestReleaseBooks).commit();
    }

    public void setUserSelectedLevel(String userSelectedLevel) {
        preferences.edit().putString("user_selected_level", userSelectedLevel).commit();
    }

    /**
     * Parses "APICallDate" as year-month-day; a missing value ("" cannot be parsed) or any other
     * parse failure returns null, so callers must handle null.
     */
    public LocalDate getApiCallDate() {
        LocalDate parsedDate;

        try{
            parsedDate= LocalDate.parse(preferences.getString("APICallDate", ""), DateTimeFormat.forPattern("yyyy-MM-dd"));
        }
        catch (Exception e)
        {
            parsedDate=null;
        }
        return parsedDate;

    }

    public String getTokenStoredDate() {
        return instance.preferences.getString("tokenStoredDate", "");
    }

    public void setLiveVideos(String liveVideos) {
        preferences.edit().putString("liveVideos", liveVideos).commit();
    }

    public void setUserState(String userState) {
        preferences.edit().putString("UserState", userState).commit();
    }

    /**
     * Splits the comma-separated text written by setUserBatches: "4,9" gives ["4", "9"], and ""
     * gives an empty list. The result is a new ArrayList, so callers may change it without
     * touching the store.
     */
    public List<String> getUserBatches() {
        String listOfUserBatchIdInString=preferences.getString("userBatches", "");
        List<String> userBatches;
        if(!listOfUserBatchIdInString.isEmpty()) {
            userBatches = new ArrayList<>(Arrays.asList(listOfUserBatchIdInString.split(",")));
        }else{
            userBatches = new ArrayList<>();
        }
        return userBatches;
    }

    public void setUserLocation(String location) {
        Log.e("LibraryPrefs: ", "Update Location to " + location);
        preferences.edit().putString("UserLocation", location).commit();
    }

    /**
     * Same normalization as setUserEmail: null, "" and "null" in any letter case are stored as "".
     */
    public void setUserMobile(String userMobile) {
        if ((userMobile == null) || (userMobile.isEmpty())|| (userMobile.equalsIgnoreCase("null"))) {
            userMobile = "";
        }

        preferences.edit().putString("UserMobile", userMobile).commit();
        Log.e("LibraryPrefs: ", "Update Usermobile to " + userMobile);
        this.userMobile = userMobile;

    }

    public String getAllCourseArray() {
        return preferences.getString("all_course_array", "");

    }

    public String getUserCountry() {
        return instance.preferences.getString("UserCountry", "");
    }

    public void setLoginWith(String loginWith) {
        preferences.edit().putString("loginWith", loginWith).commit();
    }

    /**
     * getFirstName and getLastName split the value stored here.
     */
    public void setUserNameValue(String userName) {
        preferences.edit().putString("UserName", userName).commit();
        Log.e("LibraryPrefs: ", "Update Username to " + userName);
        this.userName = userName;
    }

    public String getAppVersion() {
        return instance.preferences.getString("appVersion", "");
    }

    public String getUserDesignation() {
        return instance.preferences.getString("UserDesigination", "");
    }

    public void setMigrationPasswordSet(boolean migrationPasswordSet) {
        preferences.edit().putBoolean("migrationPasswordSet", migrationPasswordSet).commit();
    }

    public void setDownloadVideoFirstTime(boolean value)
    {
        preferences.edit().putBoolean("downloadVideoFirstTime", value).commit();
    }

    /**
     * "" when no track is set or after an empty track id; "NORMAL" right after
     * setCurrentAudioTrack sets a new track.
     */
    public String getCurrentAudioSpeed() {
        return preferences.getString("current_audio_speed", "");
    }

    public String getUserDistrict() {
        return instance.preferences.getString("UserDistrict", "");
    }

    public void setUserMigration(boolean isMigrationDone) {
        preferences.edit().putBoolean("userMigration", isMigrationDone).commit();
        Log.e("LibraryPrefs: ", "Update Username to " + isMigrationDone);
    }

    // positions are stored as the toString() of a map: "{id1=ms1, id2=ms2}"
    public void saveVideoResumePosition(Long milisecond, String activityId) {
        try {
            if (!activityId.isEmpty() && milisecond > 0) {
                if (!getVideoResumePosition().isEmpty()) {
                    HashMap<String, Long> fromJsonMap = new HashMap<>();
                    String[] videoResumeArray = getVideoResumePosition().split(",");
                    // Splitting "{a=100, b=200}" on commas gives "{a=100" and " b=200}"; in each
                    // piece the last "=" divides key from value, the key loses "{" and spaces, and
                    // the value loses "=", "}" and spaces, giving a to 100 and b to 200.
                    for (int i = 0; i < videoResumeArray.length; i++) {
                        String singleResumeStr = videoResumeArray[i];
                        int key_index = singleResumeStr.lastIndexOf("=");
                        String keyPrefixStr = singleResumeStr.substring(0, key_index);
                        String valSuffixStr = singleResumeStr.substring(key_index);
                        String actualKeyStr = keyPrefixStr.replace("{", "").trim();
                        String actualValStr = valSuffixStr.replace("=", "");
                        actualValStr = actualValStr.replace("}", "");
                        actualValStr = actualValStr.trim();
                        fromJsonMap.put(actualKeyStr, Long.valueOf(actualValStr));
                    }

                    if (!fromJsonMap.isEmpty()) {
                        fromJsonMap.remove(activityId);
                        fromJsonMap.put(activityId, milisecond);
                        preferences.edit().putString("video_resume_position", fromJsonMap.toString()).commit();
                    }
                } else {
                    HashMap<String, Long> fromJsonMap = new HashMap<>();
                    fromJsonMap.put(activityId, milisecond);
                    preferences.edit().putString("video_resume_position", fromJsonMap.toString()).commit();
                }
            }
        } catch (Exception e) {
            Log.e("WPSharedPrefs","Exception while saving video resume position",e);
        }
    }


    /**
     * Returns null when nothing is stored, since Gson gives null for empty input.
     */
    public ChapterElementsModel getDownloadVideoChapter() {
       Gson g=new Gson();
       ChapterElementsModel chapterElementsModel=g.fromJson(preferences.getString("downloadVideoChapterObject", ""),ChapterElementsModel.class);
       return chapterElementsModel;
    }

    public String getCurrentAudioTrack() {
        return preferences.getString("current_audio_track", "");
    }

    public String getUserId() {
        return instance.preferences.getString("UserId", "");
    }

    public void setNotifIntent(boolean notifIntent) {
        if(notifIntent) {
            preferences.edit().putBoolean("notifIntent", true).commit();
        }
        else {
            preferences.edit().putBoolean("notifIntent", false).commit();
        }
    }

    /**
     * Returns 0 until setAppUserRating stores a rating.
     */
    public float getAppUserRating() {
        return preferences.getFloat("appUserRating", 0);
    }

    public void setFirstRun(boolean firstRun) {
        preferences.edit().putBoolean("firstrun", firstRun).commit();
        this.firstRun=firstRun;
    }

    /**
     * Reads with "{}" as fallback, so a missing key still parses to an object; a null result or a
     * parse error, which is logged, falls back to a new CurrentInstituteBooks with both entries
     * null.
     */
    public CurrentInstituteBooks getCurrentInstituteBook() {
        Gson gson=new Gson();
        try {
            CurrentInstituteBooks currentInstituteBooks = gson.fromJson(preferences.getString("currentInstituteBook", "{}"), CurrentInstituteBooks.class);
            if(currentInstituteBooks!=null){
                return currentInstituteBooks;
            }
        }catch (Exception e){
            Log.e("WPSharedPrefs", "setCurrentInstituteBooks: ",e);

        }
        return new CurrentInstituteBooks(null, null);

    }

    public String getUserImage() {
        return instance.preferences.getString("UserImage", "");
    }

    /**
     * null, "" and "null" leave the stored id unchanged; other text must be a decimal integer, or
     * Integer.valueOf throws NumberFormatException to the caller.
     */
    public void setNotifId(String notifId) {
        if ((notifId != null) && (!notifId.isEmpty())&& (!notifId.equalsIgnoreCase("null"))) {
            preferences.edit().putInt("notifId", Integer.valueOf(notifId)).commit();
        }
    }

    /**
     * synchronized so two log calls on this object cannot interleave their read and write of
     * userLog. Each entry is appended to the JSON array; if the stored text is not a valid array,
     * the error is logged and the new entry is dropped. clearUserLog resets the log to "".
     */
    public synchronized void addUserLog(JSONObject logJson) {
        String userLogString = getUserLog();
        JSONArray userLogArray = new JSONArray();
        if (userLogString.isEmpty()) {
            userLogArray.put(logJson);
            preferences.edit().putString("userLog", userLogArray.toString()).commit();
        } else {
            try {
                userLogArray = new JSONArray(userLogString);
                userLogArray.put(logJson);
                preferences.edit().putString("userLog", userLogArray.toString()).commit();
            } catch (JSONException e) {
                Log.e("WPSharedPrefs",  "JSON user log storing", e);
            }
        }
    }

    /**
     * Same split as getUserBatches, over the userLibraryBooks text: "" gives an empty list, and
     * the result is a new ArrayList.
     */
    public List<String> getUserLibraryBooks() {
        String listOfUserLibraryBookIdInString=preferences.getString("userLibraryBooks", "");
        List<String> userLibraryBooks;
        if(!listOfUserLibraryBookIdInString.isEmpty()) {
            userLibraryBooks = new ArrayList<>(Arrays.asList(listOfUserLibraryBookIdInString.split(",")));
        }else{
            userLibraryBooks = new ArrayList<>();
        }
        return userLibraryBooks;
    }

    public void setPlayStoreVersion(String playStoreVersion) {
        preferences.edit().putString("playStoreVersion", playStoreVersion).commit();
    }

    public void setTopicSubscription(boolean status) {
        preferences.edit().putBoolean("TopicSubscription", status).commit();
    }

    public Uri getDeepLink() {
        return Uri.parse(preferences.getString("deepLink", ""));
    }

    public String getUserLog() {
        return instance.preferences.getString("userLog", "");
    }

    public void setPublicIpAddress(String ip) {

        preferences.edit().putString("publicIpAddress", ip).commit();
        this.publicIpAddress = ip;
    }

    public String getDeviceId() {
        return preferences.getString("deviceID", "");
    }
    public String getLoginType()
    {
        return instance.preferences.getString("loginType", "");
    }

    public void setQuizInstructionJson(JSONObject quizInstuctionJson) {
        if (quizInstuctionJson != null) {
            preferences.edit().putString("quizInstructionJSON", quizInstuctionJson.toString()).commit();
        } else {
            preferences.edit().putString("quizInstructionJSON", "").commit();
        }
    }

    public String getUserPincodeValue() {
        return instance.preferences.getString("UserPincode", "");
    }

    public boolean isDownloadVideoFirstTime() {
        return preferences.getBoolean("downloadVideoFirstTime", false);
    }
    /**
     * Writes the flag isSvgUpdated reads for this subject.
     */
    public void setSvgUpdated(String subjectName,boolean isSvgUpdated) {
        resourceKey=subjectName;
        preferences.edit().putBoolean(resourceKey+"_SVG_UPDATED", isSvgUpdated).commit();
    }

    public String getFeaturedCourse() {
        return preferences.getString("featured_course", "");
    }

    /**
     * Returns 0 when the user has never chosen a quality.
     */
    public int getPreferredVideoQuality() {
        return preferences.getInt("user_preferred_video_quality", 0);
    }

    public void setAffiliationContent(String affiliationContent) {
        preferences.edit().putString("affiliationContent", affiliationContent).commit();
    }

    public String getGoogleAccountName() {
        return googleAccountName;
    }

    /**
     * Undoes the toString form: "[12, 15]" loses "[", "]" and every space to become "12,15", then
     * splits into ["12", "15"]; "" gives an empty list.
     */
    public List<String> getPurchasedBookIds() {
        String listOfpurchasedBookIdsIdInString=preferences.getString("purchasedBookIds", "");
        List<String> purchasedBookIds;
        if(!listOfpurchasedBookIdsIdInString.isEmpty()) {
            String substring= listOfpurchasedBookIdsIdInString.replace("[", "");
            substring=substring.replace("]", "");
            substring=substring.replace(" ", "");
            purchasedBookIds = new ArrayList<>(Arrays.asList(substring.split(",")));
        }else{
            purchasedBookIds = new ArrayList<>();
        }
        return purchasedBookIds;
    }

    public void setAffiliationTime(String affiliationTime) {
        preferences.edit().putString("affiliationTime", affiliationTime).commit();
    }

    public String getUserSchool() {
        return instance.preferences.getString("UserSchool", "");
    }

    public void setAppVersion(String appVersion) {
        preferences.edit().putString("appVersion", appVersion).commit();
    }

    /**
     * Reads the stored flag written by setUserHasBooks.
     */
    public boolean isUserHasBooksFlag() {
        return preferences.getBoolean("isUserHasBooks", false);
    }

    public String getUserSelectedCourse() {
        return preferences.getString("user_selected_course", "");
    }

    public void setChapterOpen(int chapterOpen) {
        preferences.edit().putInt("ChapterOpen", chapterOpen).commit();
    }

    /** Quizzes the user has submitted, stored as ",id1,id2," like resAddedToDo. */
    public String getAttemptedQuizIds() {
        return preferences.getString("attemptedQuizIds", "");
    }

    /**
     * Null, empty and already listed ids are ignored. With "" stored, 7 gives ",7,", and then 9
     * gives ",7,9,"; the comma wrapping means id 7 is not matched inside ",17,".
     */
    public void markQuizSubmitted(String quizId) {
        String ids = getAttemptedQuizIds();
        if (quizId == null || quizId.isEmpty() || ids.contains("," + quizId + ",")) return;
        preferences.edit().putString("attemptedQuizIds", (ids.isEmpty() ? "," : ids) + quizId + ",").commit();
    }

    /** Whether a video download is under way. */
    public boolean isDownloadRunning() {
        return preferences.getBoolean("downloadActive", false);
    }

    /**
     * isDownloadRunning reads this flag back, returning false until it is set.
     */
    public void setDownloadActive(boolean active) {
        preferences.edit().putBoolean("downloadActive", active).commit();
    }

    /** The id of the newest notification the user has been shown; 0 before any. */
    public long getLatestNotificationId() {
        return preferences.getLong("latestNotificationId", 0);
    }

    /** Text that is not a number is ignored. */
    public void setLatestNotificationId(String notificationId) {
        // Long.parseLong also throws NumberFormatException for null, so a null id is ignored in
        // the same way.
        try {
            preferences.edit().putLong("latestNotificationId", Long.parseLong(notificationId)).commit();
        } catch (NumberFormatException e) {
            Log.e("WPSharedPrefs", "setLatestNotificationId: " + notificationId);
        }
    }

    /** How many times the app has asked for a review. */
    public Integer getReviewPromptCount() {
        return preferences.getInt("reviewPromptCount", 0);
    }

    /**
     * count must not be null, since putInt takes an int and the Integer is unboxed.
     */
    public void setReviewPromptCount(Integer count) {
        preferences.edit().putInt("reviewPromptCount", count).commit();
    }

    /** The user's name up to its first space. */
    public String getFirstName() {
        // Trimming first means " x y z " gives "x"; a name with no space comes back whole, and ""
        // when no name is stored.
        String name = getUserName().trim();
        int space = name.indexOf(' ');
        return space < 0 ? name : name.substring(0, space);
    }

    /** The user's name after its first space; "" for a single name. */
    public String getLastName() {
        // Everything after the first space, trimmed: " x y z " gives "y z", and "x" gives "".
        String name = getUserName().trim();
        int space = name.indexOf(' ');
        return space < 0 ? "" : name.substring(space + 1).trim();
    }

    /** What the audio player was last opened for; cleared (null) before a deep link opens the player afresh. */
    public void setAudioPlayerFlag(String flag) {
        preferences.edit().putString("audioPlayerFlag", flag).commit();
    }

    /** Whether the user signs in with a mobile number ("true") rather than an email. */
    public void setIsPhoneNumber(String isPhoneNumber) {
        preferences.edit().putString("isPhoneNumber", isPhoneNumber).commit();
    }

    /** Whether a user is signed in on this device. */
    public void setLoggedInStatus(boolean loggedIn) {
        preferences.edit().putBoolean("loggedInStatus", loggedIn).commit();
    }

    /** Whether the main screen should open on its dashboard after sign-in. */
    public boolean shouldShowDashboard() {
        return preferences.getBoolean("showDashboard", false);
    }
    /** Set once the library screen has shown the user's books. */
    public void setLibraryLoaded(boolean libraryLoaded) {
        preferences.edit().putBoolean("libraryLoaded", libraryLoaded).commit();
    }

    /** The link of the audio a chapter list is playing now; "" once stopped. */
    public void setPlayingAudioLink(String link) {
        preferences.edit().putString("playingAudioLink", link).commit();
    }

}
