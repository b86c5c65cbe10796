package com.android.wslibrary.parser;

import com.android.wslibrary.process.DataRepository;

/**
 * The result page of a test: the MCQ page, whose createMCQ call the rank screen turns into
 * setResultsMode(...) and scoreAndShowAnswersMCQ(...) with the stored answers.
 */
public class ScoreHtmlBuilder {

    public String build() {
        return new DataRepository().getQuizTemplate();
    }
}
