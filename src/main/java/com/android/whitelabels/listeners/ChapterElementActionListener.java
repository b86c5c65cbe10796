/*
 * Receives user actions on a ChapterElementsModel item: a video or quiz with its position and a
 * followedBy value, share, add to to-do, flash cards, or any other resource type.
 */
package com.android.whitelabels.listeners;

import com.android.wslibrary.models.ChapterElementsModel;

public interface ChapterElementActionListener {
    void onOthers(int resourceType, ChapterElementsModel extra);

    void onVideo(int position, ChapterElementsModel video, int followedBy);

    void onShare(int pos, ChapterElementsModel model);

    void onAddToDo(int pos, ChapterElementsModel element);

    void onFlashCard(int pos, ChapterElementsModel element);

    void onQuiz(int pos, ChapterElementsModel element, int followedBy);
}
