package com.android.whitelabels.Views.Activity;

import android.content.Intent;

import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.wslibrary.models.ChapterElementsModel;
import com.arihant.publication.R;

import org.json.JSONObject;

/**
 * The chapter screen of the HR layout: the chapter's resources as in BookContentActivity, plus the
 * calls its HRAllElementsFragment makes on its host.
 */
public class HRBookContentActivity extends BookContentActivity {

    public void checkType(String resType, String resLink, String bookId, int chapterId, String resId, boolean shopView,
                          boolean isTest, boolean fromDeepLink, boolean fromAllElements, String testType) {
        checkType(resType, resLink, bookId, chapterId, resId, shopView, isTest, fromDeepLink, fromAllElements);
    }

    /** A quiz row's LEARN (HRAllElementsFragment): its questions with answers in LearnActivity. */
    public void openLearn(ChapterElementsModel model, boolean fromAllElements, String testType) {
        openLearn(model, fromAllElements);
    }

    /** Tells a shop-view reader that the resource type opens once the book is in the library. */
    public void showTwoButtonSnackbar(String resType) {
        showMessage(getString(R.string.screens_only_in_library, resType));
    }

    /** "true" when the loaded chapter has a quiz resource, "false" when it has none, "" before loading. */
    public String isBookHasQuiz() {
        if (resources.isEmpty()) return "";
        for (JSONObject res : resources) {
            if ("Multiple Choice Questions".equalsIgnoreCase(res.optString("resType"))) return "true";
        }
        return "false";
    }

    /** A shop-view book's price as its caller gave it ("bookPrice"), or "ADD TO LIBRARY" for a free book. */
    public String getBookFreeOrPaid() {
        String price = getIntent().getStringExtra("bookPrice");
        if (price == null || price.isEmpty() || "null".equalsIgnoreCase(price) || "0".equals(price) || "0.0".equals(price))
            return "ADD TO LIBRARY";
        return price;
    }

    /** Buying or adding a shop-view book goes through its details screen, which holds that flow. */
    public void processBookAddToLibOrBuy() {
        Intent details = new Intent(this, HRBookDetailsActivity.class);
        details.putExtra(WhitelabelApplication.bookIdKey, bookId);
        startActivity(details);
    }
}
