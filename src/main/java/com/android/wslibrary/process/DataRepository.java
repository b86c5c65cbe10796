package com.android.wslibrary.process;

import com.android.wslibrary.Wonderslate;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The HTML pages the quiz screens fill before loading them in a WebView; they ship in the app's assets.
 */
public class DataRepository {

    /** The MCQ page: createMCQ(...) over var jsonstring, cList, name, isPassage, passage and the test values. */
    public String getQuizTemplate() {
        return asset("quiz_template.html");
    }

    /** The question-and-answer page: displayQA(data1). */
    public String getQaTemplate() {
        return asset("qa_template.html");
    }

    /** The score history page: var data. */
    public String getScoreReviewHtml() {
        return asset("score_review.html");
    }

    /** The asset's text, or "" when it cannot be read. */
    public static String asset(String name) {
        try (InputStream in = Wonderslate.getInstance().getContext().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
