/*
 * Manages locally stored entries for uploaded resources under one key prefix in the user database,
 * and turns a selected resource into an intent that opens it in ReadChapterActivity. loadEntries
 * pulls every value for the prefix and marks unseen ones as seen. hasEntry then searches the
 * Gson-serialized list for the resource id. Opening a resource either records it as seen in the
 * shared DbAccess store, or, if it still has a stored entry, flags the intent as updated and
 * deletes that entry. The list starts empty, so hasEntry is false until loadEntries or
 * removeResource has run.
 */
package com.android.whitelabels.Utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.whitelabels.Views.Activity.ReadChapterActivity;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.constants.DbKeys;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.models.IndependentResModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.models.WonderNotes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndependentResHelper {
  private UserDatabase userDb;
  private Context context;
  private List<String> entries;
  private String keyPrefix;
  /**
   * Holds the value returned by getSeenResources; it is refreshed in removeResource.
   */
  private String userId = "";

  public IndependentResHelper(Context context, String keyPrefix) {
    this.context = context;
    this.keyPrefix = keyPrefix;
    userId = Wonderslate.getInstance().getDbAccess().getSeenResources();
    entries = new ArrayList<>();
    userDb = new UserDatabase(this.context, "WonderLibraryUserDB");
  }

  public String toJsonString() {
    String indResToJsonString = "";
    try {
      // An empty or null list yields "", so hasEntry then matches nothing.
      if ((entries != null) && (entries.size() > 0)) {
        indResToJsonString = new Gson().toJson(entries);
      }
    } catch (Exception ignored) {}
    return indResToJsonString;
  }

  public Intent buildReadIntent(IndependentResModel selectedResource, String chapterName) {
    Intent readIntent = new Intent(context, ReadChapterActivity.class);
    readIntent.putExtra(WhitelabelApplication.resIdKey, selectedResource.getResId());
    readIntent.putExtra(WhitelabelApplication.resLinkKey, selectedResource.getResLink());
    readIntent.putExtra(WhitelabelApplication.resNameKey, selectedResource.getResName());
    // The resource is wrapped in a one-chapter book, so selectedChapter 0 and selectedReadSection
    // 0 both point at that single chapter and its single notes item.
    readIntent.putExtra("book", buildBook(selectedResource, chapterName));
    readIntent.putExtra("selectedChapter", 0);
    readIntent.putExtra("selectedReadSection", 0);
    readIntent.putExtra("shopView", true);
    readIntent.putExtra("notesAvailable", 1);
    readIntent.putExtra("onlyReadAccess", true);
    // Resources with a stored entry are removed, and removeResource also records them as seen.
    // Others are only recorded as seen, so both paths leave the id in the seen list.
    if (hasEntry(selectedResource.getResId())) {
      readIntent.putExtra("updated", true);
      removeResource(selectedResource);
    } else {
      Wonderslate.getInstance().getDbAccess().addSeenResource(selectedResource.getResId());
    }
    return readIntent;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Builds a synthetic book and chapter with id "-1" that contain one notes item carrying the
   * resource's id, link and name.
   */
  public WonderBook buildBook(IndependentResModel uploadedResource, String chapterName) {
    WonderNotes uploadedResourceAsNotes =
        new WonderNotes(uploadedResource.getResId(), "-1", "Notes",
            uploadedResource.getResLink(), uploadedResource.getResName(), "");
    WonderBookChapter chapter = new WonderBookChapter("-1", "-1",
        chapterName);
    WonderBook independentResBook = new WonderBook("-1", "Independent Resources", "");

    chapter.addNotes(uploadedResourceAsNotes);
    independentResBook.addChapter(chapter);

    return independentResBook;
  }

  public boolean hasEntry(String resId) {
    String jsonString = toJsonString();
    // This is a plain substring test on the serialized list text, not a field comparison, so its
    // result depends on how RES_ID_FORMAT renders the id.
    String idQuery = String.format(DbKeys.RES_ID_FORMAT, resId);

    return jsonString.contains(idQuery);
  }

  public void loadEntries() {
    // The database must be open across markNotificationsSeen, which writes through userDb; it is
    // closed only after that step.
    userDb.open();
    entries = userDb.getValuesWithPrefix(keyPrefix, "", "");
    markNotificationsSeen();
    userDb.close();
  }

  public void removeResource(IndependentResModel uploadedResource) {
    Wonderslate.getInstance().getDbAccess().addSeenResource(uploadedResource.getResId());

    userDb.open();
    String addEntryKey = keyPrefix + uploadedResource.getResId();

    userDb.removeValue(addEntryKey);
    // Reloads the list so later hasEntry calls no longer see the removed id.
    entries = userDb.getValuesWithPrefix(keyPrefix, "", "");
    userId = Wonderslate.getInstance().getDbAccess().getSeenResources();

    userDb.close();
  }

  /**
   * Expects userDb to be open, as loadEntries arranges. The in-memory entries keep their original
   * text.
   */
  public void markNotificationsSeen() {
    for (String entryString : entries) {
      try {
        JSONObject entryJson = new JSONObject(entryString);
        // A missing isSeen counts as seen, so only entries that are explicitly false get
        // rewritten.
        if (!entryJson.optBoolean("isSeen", true)) {
          // The entry is removed and then written back under the same key (prefix plus resId),
          // with isSeen now true.
          userDb.removeValue(keyPrefix + entryJson.optString("resId"));
          entryJson.put("isSeen", true);
          String addEntryKey = keyPrefix + entryJson.optString("resId");
          userDb.putValue(addEntryKey, entryJson.toString());
        }
      } catch (JSONException e) {
        // A malformed entry is logged and skipped; the loop carries on with the rest.
        Log.e("IndResHelper", "updateNotificationInDb: ", e);
      }
    }
  }
}
