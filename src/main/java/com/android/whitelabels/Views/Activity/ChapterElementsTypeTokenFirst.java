/*
 * Gson TypeToken subclass that fixes ChapterElementsModel as its type argument, so getType()
 * returns that model type for deserialization; it also holds the activity that created it.
 */
package com.android.whitelabels.Views.Activity;

import com.android.wslibrary.models.ChapterElementsModel;
import com.google.gson.reflect.TypeToken;

class ChapterElementsTypeTokenFirst extends TypeToken<ChapterElementsModel> {
    final HRBookContentActivity contentActivity;

    ChapterElementsTypeTokenFirst(HRBookContentActivity hrBookContentActivity) {
        super();
        this.contentActivity = hrBookContentActivity;
    }
}
