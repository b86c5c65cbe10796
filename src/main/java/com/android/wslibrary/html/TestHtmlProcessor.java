package com.android.wslibrary.html;

import com.android.wslibrary.process.DataRepository;

/**
 * The page a test-series test runs in: the MCQ page with its var data, tempExamMst, tempExamDtl and tempTestSeries.
 */
public class TestHtmlProcessor {

    public String getTemplate() {
        return new DataRepository().getQuizTemplate();
    }
}
